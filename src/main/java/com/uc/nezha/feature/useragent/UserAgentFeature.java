/*
 * Chooses and applies user-agent strings for web views. Strings live in a UATypeStringMap and are
 * set through setUserAgent; the map's main-thread callback (onChanged) then updates
 * currentUserAgent or the X-UCBrowser-UA value. onStart wires three paths that all consult the
 * same UAMatcher: a network delegate that edits outgoing request headers, a route handler that
 * pushes a per-URL agent to the web view's UserAgentPlugin on navigation, and a request filter for
 * hosts in the header-hiding list. applyUserAgent pushes the resolved default agent to every
 * registered UserAgentPlugin.
 */
package com.uc.nezha.feature.useragent;

import android.text.TextUtils;

import com.uc.nezha.Nezha;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.delegate.DelegateRegistry;
import com.uc.nezha.delegate.network.NetworkDelegate;
import com.uc.nezha.invoke.Result;
import com.uc.nezha.property.Properties;
import com.uc.nezha.route.ListenerRegistry;
import com.uc.nezha.route.Handler2;
import com.uc.nezha.route.RouteTable;
import com.uc.nezha.feature.FeatureBase;
import com.uc.nezha.module.ModuleRegistry;
import com.uc.nezha.module.network.FilterModule;
import com.uc.nezha.module.network.RequestFilter;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UserAgentFeature extends FeatureBase implements UATypeStringMap.Observer {
    
    /**
     * Read only by applyUserAgent: when it is 0, an empty resolved agent is still applied.
     */
    public int uaType = 1;
    /**
     * Compared with the lowercased names that UATypeStringMap reports, so it must stay lowercase
     * for onChanged to react.
     */
    public String defaultUaKey = "mobileuadefault";
    public String currentUaType;
    
    private UATypeStringMap uaMap;
    
    private UAMatcher matcher;
    
    /**
     * Set only by onChanged for the name "xucbrowserua", and used as the X-UCBrowser-UA header
     * value.
     */
    private String xucbrowserUa;
    
    /**
     * The agent last applied through applyUserAgent or onChanged. Navigation falls back to it when
     * a URL has no specific agent.
     */
    private String currentUserAgent;
    
    public UserAgentFeature() {
        uaMap = new UATypeStringMap();
        // The observer is registered before any put, so setUserAgent calls made after construction
        // all reach onChanged.
        uaMap.setObserver(this);
        matcher = new UAMatcher(uaMap);
    }
    
    private NetworkDelegate networkDelegate = new NetworkDelegate() {

        @Override
        public IRequestData onSendRequest(IRequestData request) {
            try {
                if (request == null) {
                    return null;
                }
                String url = getValidUrlFromRequestData(request);
                // add XUA
                if (!TextUtils.isEmpty(url) && request != null && request.getHeaders() != null) {
                    // Requests whose host is in the hide list get no X-UCBrowser-UA header. All
                    // others get the current xucbrowserUa value.
                    if (!matcher.shouldAddXua(url)) {
                        String.format("handleRequestXUA [Hide XUA]: {%s}", url);
                    } else {
                        String.format("handleRequestXUA [Add XUA]: {%s}", url);
                        Map<String, String> map = request.getHeaders();
                        map.put("X-UCBrowser-UA", xucbrowserUa);
                        request.setHeaders(map);
                    }
                }
                // UA modify
                if (!TextUtils.isEmpty(url) && request != null && request.getHeaders() != null) {
                    // The User-Agent header is replaced only when the matcher finds a
                    // host-specific agent; otherwise the header is left as sent.
                    String ua = matcher.getUserAgentForUrl(url);
                    if(TextUtils.isEmpty(ua)) {
                        String.format("handleRequestUserAgent KEEP CurrentUA");
                    } else {
                        String.format("handleRequestUserAgent, set[%s] for [%s]", ua, url);
                        Map<String, String> map = request.getHeaders();
                        map.remove("User-Agent");
                        map.put("User-Agent", ua);
                        request.setHeaders(map);
                    }
                }
            } catch (Throwable e) {
                
            }
            return null;
        }

        @Override
        public IResponseData onReceiveResponse(IResponseData response) {
            return null;
        }
    };

    private static String getValidUrlFromRequestData(IRequestData request) {
        if(request == null) {
            return null;
        }
        Map<String, String> header = request.getHeaders();
        String url = request.getUrl();
        // When this header is present, its value replaces the request's own URL, so header
        // decisions follow that URL rather than the resource's.
        if (header != null && header.containsKey("x-ucspecific-main-frame-url") ) {
            url = header.get("x-ucspecific-main-frame-url");
        }
        return url;
    }

    private RequestFilter requestFilter = new RequestFilter() {
        @Override
        public boolean shouldFilter(String url) {
            try {
                // Returns true exactly for hosts in the hide list, and false if the check throws.
                boolean filter = !matcher.shouldAddXua(url);
                String.format("shouldInterceptUCParamExpand(%s) : %s", String.valueOf(filter), url);
                return filter;
            } catch (Throwable e) {

            }
            return false;
        }
    };

    Handler2 routeHandler = new Handler2() {
        @Override
        public final <T> boolean handle(final NezhaWebView webView, final String eventName,
                                        final Result<T> r, final Object... payloads) {
            // Always returns false. The three navigation branches differ only in which payload
            // holds the URL: index 0 for onUrlLoading_ events and index 1 for onGoBack and
            // onGoForward. A missing or non-String payload throws, and the throwable is swallowed.
            if (!TextUtils.isEmpty(eventName)) {
                String.format("onInvoke{%s}{%s}", eventName, Arrays.toString(payloads));
                try {
                    if ("onWebViewEvent_4".equals(eventName)) {
                        return false;
                    } else if (eventName.startsWith("onUrlLoading_")) {
                        UserAgentPlugin p = webView.getPlugin(UserAgentPlugin.class);
                        if (p == null) {
                            return false;
                        }
                        String newUrl = (String) payloads[0];
                        String urlUa = matcher.getUserAgentForUrl(newUrl);
                        String currentUa = currentUserAgent;
                        String.format("handleWebViewEventT0, urlUserAgent:{%s}, currentUserAgent:{%s}",
                                urlUa, currentUa);
                        // A host-specific agent is set only if it differs from currentUserAgent.
                        // With no host agent, the current one is restored. For example, with
                        // current A, loading a host mapped to B sets B, and a later unmatched URL
                        // sets A again.
                        if (!TextUtils.isEmpty(urlUa) && !TextUtils.equals(currentUa, urlUa)) {
                            p.setUserAgent(urlUa);
                        } else if (TextUtils.isEmpty(urlUa) && currentUa != null) {
                            p.setUserAgent(currentUa);
                        }
                    } else if (TextUtils.equals(eventName, "onGoBack")) {
                        UserAgentPlugin p = webView.getPlugin(UserAgentPlugin.class);
                        if (p == null) {
                            return false;
                        }
                        String newUrl = (String) payloads[1];
                        String urlUa = matcher.getUserAgentForUrl(newUrl);
                        String currentUa = currentUserAgent;
                        String.format("handleWebViewEventT0, urlUserAgent:{%s}, currentUserAgent:{%s}",
                                urlUa, currentUa);
                        if (!TextUtils.isEmpty(urlUa) && !TextUtils.equals(currentUa, urlUa)) {
                            p.setUserAgent(urlUa);
                        } else if (TextUtils.isEmpty(urlUa) && currentUa != null) {
                            p.setUserAgent(currentUa);
                        }
                    } else if (TextUtils.equals(eventName, "onGoForward")) {
                        UserAgentPlugin p = webView.getPlugin(UserAgentPlugin.class);
                        if (p == null) {
                            return false;
                        }
                        String newUrl = (String) payloads[1];
                        String urlUa = matcher.getUserAgentForUrl(newUrl);
                        String currentUa = currentUserAgent;
                        String.format("handleWebViewEventT0, urlUserAgent:{%s}, currentUserAgent:{%s}",
                                urlUa, currentUa);
                        if (!TextUtils.isEmpty(urlUa) && !TextUtils.equals(currentUa, urlUa)) {
                            p.setUserAgent(urlUa);
                        } else if (TextUtils.isEmpty(urlUa) && currentUa != null) {
                            p.setUserAgent(currentUa);
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
            return false;
        }
    };

    @Override
    public final void onStart() {
        // Registers the header-editing delegate, routes events to routeHandler under the built
        // table's owner, and installs requestFilter as FilterModule's filter.
        DelegateRegistry.register(networkDelegate, NetworkDelegate.class);
        RouteTable.Builder builder = RouteTable.newBuilder().anyId();
        RouteTable.Builder routeTable = builder.byIndex(4, "onWebViewEvent_4").withId(8).build();
        ListenerRegistry listenerRegistry = ListenerRegistry.Holder.getInstance();
        listenerRegistry.register(routeTable.owner, routeHandler);
        ModuleRegistry.getInstance(FilterModule.class).filter = requestFilter;
    }

    @Override
    public final String[] getDependencies() {
        return new String[0];
    }

    /**
     * Empty keys or values are ignored. The put triggers onChanged asynchronously, so
     * currentUserAgent does not change until the main thread runs it.
     */
    public final void setUserAgent(String key, String ua) {
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(ua)) {
            uaMap.put(key, ua);
        }
    }

    /**
     * Returns the same key whatever the type argument.
     */
    public static String getPhoneUaKey(int type) {
        return "mobileuaiphone";
    }

    public final void applyUserAgent(String key) {
        String realUaStr = resolveUserAgent(key);
        // With uaType 1, an empty result (such as from "mobileuanone") or a missing key changes
        // nothing. With uaType 0, the empty result is stored and pushed to the plugins.
        if (!TextUtils.isEmpty(realUaStr) || uaType == 0) {
            currentUserAgent = realUaStr;
            // The applied value is also stored in Properties under "current_ua_str", then set on
            // each non-null UserAgentPlugin.
            Properties.setString("current_ua_str", currentUserAgent);
            List<UserAgentPlugin> plugins = Nezha.getPlugins(UserAgentPlugin.class);
            if (!plugins.isEmpty()) {
                for (UserAgentPlugin p : plugins) {
                    if (p != null) {
                        p.setUserAgent(currentUserAgent);
                    }
                }
            }
        }
    }

    private String resolveUserAgent(String key) {
        // "mobileuanone" resolves to an empty agent. Other keys go through the case-insensitive
        // map and give null when absent.
        if (TextUtils.equals(key, "mobileuanone")) {
            return "";
        }
        return  uaMap.get(key);
    }

    @Override
    public final void onChanged(String name, String oldValue, String newValue) {
        // For the default key, applyUserAgent re-reads the map, so the value applied is the map's
        // current entry, which may be newer than newValue. Names other than these two are not
        // acted on here; the matcher reads them on demand.
        if (TextUtils.equals(name, defaultUaKey)) {
            String.format("onUAChanged[%s], oldValue:%s, newValue:%s", name, oldValue, newValue);
            currentUserAgent = newValue;
            applyUserAgent(name);
        } else if (TextUtils.equals(name, "xucbrowserua")) {
            String.format("onUAChanged[%s], oldValue:%s, newValue:%s", name, oldValue, newValue);
            xucbrowserUa = newValue;
        }
    }

    @Override
    public final void onChanged(String value) {}
}
