/*
 * Wraps a lazily built NezhaWebView and defers work until that core exists. loadUrl and addView
 * act at once when the core is ready and otherwise queue actions. onReady builds the core,
 * installs client wrappers around the shared WebViewClientHolder, attaches the configured plugins,
 * then replays the queue. Navigation callbacks from the core go to the Mode8Invoker event
 * listener, and prepareCore hands the plugins' bridge scripts to the core's JS injection provider.
 * destroy unbinds this adapter's plugins, detaches and destroys the core and drops queued actions;
 * after that, loadUrl, evaluateJavascript and onReady return without acting.
 */
package com.uc.nezha.adapter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.uc.nezha.adapter.impl.action.AddViewAction;
import com.uc.nezha.adapter.impl.action.LoadAction;
import com.uc.nezha.adapter.impl.action.WebViewAction;
import com.uc.nezha.invoke.Mode1Invoker;
import com.uc.nezha.invoke.Mode16Invoker;
import com.uc.nezha.invoke.Mode2Invoker;
import com.uc.nezha.invoke.Mode4Invoker;
import com.uc.nezha.invoke.Mode8Invoker;
import com.uc.nezha.plugin.Plugin;
import com.uc.nezha.plugin.PluginContext;
import com.uc.nezha.plugin.PluginRegistry;
import com.uc.webview.export.extension.UCExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NezhaWebViewAdapter extends BaseWebView implements NezhaWebView.NavigationListener {

    // --------------------------------------------------------------

    // 是否销毁了，在销毁之后的事件忽略
    private volatile boolean mIsDestroyed = false;
    // 是否需要注入js
    private boolean injectJsEnabled = true;
    private boolean unusedFlag = false;
    // 是否使用新的构造函数
    private boolean useAltConstructor = false;

    // 构造WebView需要的context
    private Context mContext;
    // 构造时候传入的插件配置
    private PluginContext pluginConfig;
    /**
     * The set*Listener methods store their invokers here rather than on the core, so they can be
     * called before onReady builds it.
     */
    protected WebViewClientHolder clientHelper;

    /**
     * 加载链接和前进后退时的事件回调
     */
    private Mode8Invoker eventListener;

    /**
     * 销毁时回调
     */
    public com.uc.nezha.adapter.NezhaWebView.Listener destroyListener;

    /**
     * useAltConstructor is forced false, so onReady uses the one-argument NezhaWebView constructor
     * and attaches plugins with false.
     */
    public NezhaWebViewAdapter(Context context, PluginContext config, boolean custom) {
        this.mContext = context;
        this.pluginConfig = config;
        this.useAltConstructor = false;

        this.clientHelper = new WebViewClientHolder(this);
        pluginsByClass = new ConcurrentHashMap<Class<? extends Plugin>, Plugin>();
    }

    // --------------------------------------------------------------

    @Override
    public final boolean isCoreReady() {
        // Ready means not destroyed, core built, and the core itself not reporting destruction;
        // the deferred paths below branch on this test.
        return !mIsDestroyed && core != null && !core.isDestroied();
    }

    /**
     * 设置core层回调使用的各类监听
     */
    public final void setFrameListener(Mode1Invoker frameListener) {
        clientHelper.webViewHandler = frameListener;
    }

    public final void setLoadListener(Mode2Invoker loadListener) {
        clientHelper.chromeHandler = loadListener;
    }

    public final void setResourceListener(Mode4Invoker resourceListener) {
        this.clientHelper.browserHandler = resourceListener;
    }


    public final void setEventListener(Mode8Invoker eventListener) {
        // The invoker is kept here for navigation callbacks from the core and also in clientHelper
        // for the client wrappers.
        this.eventListener = eventListener;
        clientHelper.urlHandler = eventListener;
    }

    @Override
    public final Context getContext() {
        return this.mContext;
    }

    /**提供给外界的一些方法*/
    @Override
    public final void evaluateJavascript(final String script) {
        if (mIsDestroyed) {
            return;
        }

        // Unlike loadUrl, a script sent before the core is ready is dropped, not queued. It goes
        // through the core's loadUrl, so the navigation listener also sees it, tagged
        // onUrlLoading_1.
        if(isCoreReady()) {
            core.loadUrl(script);
        }
    }


    @Override
    public final void loadUrl(final String url) {
        if (mIsDestroyed) {
            return;
        }
        if (isCoreReady()) {
            super.loadUrl(url);
        } else {
            // Before the core exists, the URL is kept as a type-1 LoadAction that onReady replays
            // in call order.
            LoadAction loadAction = new LoadAction();
            loadAction.putParam("type", 1);
            loadAction.putParam("url", url);
            queueAction(loadAction);
        }
    }


    @Override
    public final void addView(final ViewGroup parent,
                              final ViewGroup.LayoutParams child) {
        // A null parent is ignored even before the core exists, so nothing is queued for it.
        if (parent == null) {
            return;
        }
        if (isCoreReady()) {
            // Index 0 places the core beneath any children the parent already has.
            parent.addView(core, 0, child);
        } else {
            AddViewAction addViewAction = new AddViewAction();
            addViewAction.putParam("ViewGroup", parent);
            addViewAction.putParam("index", 0);
            addViewAction.putParam("LayoutParams", child);
            queueAction(addViewAction);
        }
    }

    /**
     * 队列中的方法，　在core初始化完成之前, 会加到核心的等待序列里面
     */
    private List<WebViewAction> pendingActions = null;

    private void queueAction(WebViewAction action) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<WebViewAction>();
        }
        pendingActions.add(action);
    }


    /**
     * 釋放core,並且將其中的插件清理掉
     */
    @Override
    public final void destroy() {
        // The plugins are copied first because entries are removed from pluginsByClass inside the
        // loop.
        List<Plugin> plugins = new ArrayList<Plugin>(pluginsByClass.values());
        for (Plugin plugin : plugins) {
            if (plugin != null) {
                Class<? extends Plugin> clazz = plugin.getClass();
                // Only plugins still bound to this adapter are unbound and removed; a plugin
                // pointing at another adapter stays in the map.
                if (pluginsByClass.get(clazz) != null && plugin.webView == this) {
                    try {
                        plugin.webView = null;
                        plugin.alive = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pluginsByClass.remove(plugin.getClass());
                }
            }
        }



        // The core leaves its parent before it is destroyed; errors while detaching are swallowed
        // so destroy still runs.
        if (core != null) {
            try {
                final ViewParent vp = core.getParent();
                if (vp instanceof ViewGroup) {
                    ((ViewGroup) vp).removeView(core);
                }
            } catch (Throwable e) {
            }
            core.destroy();
            core = null;
        }
        // Queued actions are dropped, and once mIsDestroyed is set onReady returns early, so they
        // can never be replayed.
        if (pendingActions != null) {
            pendingActions.clear();
        }
        mIsDestroyed = true;
        // 销毁
        com.uc.nezha.adapter.NezhaWebView.Listener listener = this.destroyListener;
        if (listener != null) {
            listener.onCreated(this);
        }
        super.destroy();
    }


    @Override
    public final void onReady() {
        if (mIsDestroyed) {
            return;
        }
        // The core is built only once. A repeated onReady reuses it, re-installs the listener and
        // clients, and attaches only plugins not yet in the map.
        if (core == null) {
            if(useAltConstructor) {
                core = new NezhaWebView(this.mContext, (byte) 0);
            } else {
                core = new NezhaWebView(this.mContext);
            }
        }
        if (this.core != null) {
            // 仅监听加载链接和前进后退
            this.core.navigationListener = this;
        }

        WebViewClientHolder clientHelper = this.clientHelper;
        NezhaWebView core = this.core;
        if (core != null) {
            core.setNezhaWebViewClient(new WebViewClientWrapper(clientHelper));
            core.setNezhaWebChromeClient(new WebChromeClientWrapper(clientHelper));
            UCExtension ucExtension = core.getNezhaUCExtension();
            if (ucExtension != null) {
                ucExtension.setClient(new BrowserClientWrapper(clientHelper));
            }
        }

        // 加载插件
        // 新建的时候，加载设置的插件
        if(this.core != null && this.pluginConfig != null) {
            List<Class<? extends Plugin>> clazzs = this.pluginConfig.pluginClasses;
            for(Class<? extends Plugin> clazz : clazzs) {
                Plugin p = PluginRegistry.getPlugin(clazz);
                // 如果没被注册，就注册插件
                if(p != null) {
                    Class<? extends Plugin> clz = p.getClass();
                    // 之前不存在相同类型的插件，本次也没有开始使用插件
                    if (pluginsByClass.get(clz) == null && p.webView == null) {
                        try {
                            p.attach(this, useAltConstructor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The plugin is stored even when attach throws, so it still counts as
                        // loaded.
                        pluginsByClass.put(clz, p);
                    }
                }
            }

            pluginEventDispatcher.dispatch(this, "container_afterLoadPlugin", null);
        }

        // Queued actions replay in insertion order after the plugins are attached, then the list
        // is cleared so none runs twice.
        if(pendingActions != null && pendingActions.size() > 0) {
            for(WebViewAction action : pendingActions) {
                action.apply(this.core);
            }
            pendingActions.clear();
        }
    }

    @Override
    public final void onError(final int errorCode) {
        if (mIsDestroyed) {
            return;
        }
    }

    // ---------------------------- Plugin begins -----------------------------------------------

    // 插件事件处理
    /**
     * 子控件插件的事件触发调用这步
     */
    public Mode16Invoker pluginEventDispatcher ;

    /**
     * 存放此控件用到的所有插件
     *
     */
    Map<Class<? extends Plugin>, Plugin> pluginsByClass;

    @Override
    public final <T extends Plugin> T getPlugin(Class<T> clazz) {
        // Lookup is by exact runtime class, so passing a superclass or interface returns null.
        return (T) pluginsByClass.get(clazz);
    }

    /**
     * 加载核心内容的时候动态注入js
     */
    @Override
    protected final void prepareCore() {
        if (!injectJsEnabled) {
            return;
        }
        synchronized (this) {
            if (!injectJsEnabled) {
                return;
            }
            // The provider is installed only when the core is ready and has an extension;
            // otherwise this call does nothing.
            boolean isNZAEnabled = isCoreReady() && core.getUCExtension() != null;

            if (isNZAEnabled) {
                core.getUCExtension().setInjectJSProvider(new UCExtension.InjectJSProvider() {
                    @Override
                    public final String getJS(int instanceId, String url) {
                       // The script is built each time the core asks, from the plugins present at
                       // that moment, in map iteration order rather than attach order. Example:
                       // scripts a and b give CRLF, the opening script tag, CRLF, a, CRLF, b,
                       // CRLF, CRLF, the closing tag, CRLF. With no scripts, only the empty tag
                       // pair and its line breaks are returned.
                       StringBuilder builder = new StringBuilder();

                        for (Plugin plugin : pluginsByClass.values()) {
                            if (plugin != null) {
                                String js = plugin.jsBridgeScript;
                                if (!TextUtils.isEmpty(js)) {
                                    builder.append(js).append("\r\n");
                                }
                            }
                        }
                        builder.insert(0, "\r\n<script type=\"text/javascript\" charset=\"utf-8\">\r\n");
                        builder.append("\r\n</script>\r\n");
                        return builder.toString();
                    }

                }, 1);
            }
        }
    }


    @Override
    public final void onGoBack(String curUrl, String backUrl) {
        if (eventListener != null) {
            // Core navigation events are forwarded with the event name as the tag and null as the
            // third argument; nothing is sent when there is no event listener.
            eventListener.dispatch(NezhaWebViewAdapter.this, "onGoBack", null, curUrl, backUrl);
        }
    }

    @Override
    public final void onGoForward(String curUrl, String forwardUrl) {
        if (eventListener != null) {
            eventListener.dispatch(NezhaWebViewAdapter.this, "onGoForward", null, curUrl, forwardUrl);
        }
    }

    @Override
    public final void onUrlLoading(String tag, String url) {
        if (eventListener != null) {
            // The core's tag, onUrlLoading_1 or onUrlLoading_2, becomes the event name.
            eventListener.dispatch(NezhaWebViewAdapter.this, tag, null, url);
        }
    }

    @Override
    public final boolean isDestroyed() {
        // This flag is set at the end of destroy; isCoreReady is the stricter test.
        return mIsDestroyed;
    }

}
