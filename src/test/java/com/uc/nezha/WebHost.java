package com.uc.nezha;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.feature.FeatureConfig;
import com.uc.nezha.feature.jssdk.ServiceBridge;
import com.uc.nezha.feature.jssdk.WebViewEventFeature;
import com.uc.nezha.module.ModuleConfig;
import com.uc.nezha.module.network.FilterModule;
import com.uc.nezha.plugin.Plugin;
import com.uc.nezha.plugin.PluginContext;

import java.util.Collections;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the web core as boot tasks 16 and 17 do (only the first start in a process counts, so
 * every test starts it the same way) and opens containers the way the web container screen does.
 */
public final class WebHost {

    public static void start() {
        Nezha.init(RuntimeEnvironment.getApplication(), new ModuleConfig().addModules(FilterModule.class));
        FeatureConfig featureConfig = new FeatureConfig();
        featureConfig.features.add(WebViewEventFeature.class);
        Nezha.getWebCore().installFeatures(featureConfig);
        JsSdkManager.getInstance().serviceBridge = ServiceBridge.Holder.getInstance();
    }

    /** A container with the given plugins, its view added to parent. */
    @SafeVarargs
    public static NezhaWebView open(ViewGroup parent, Class<? extends Plugin>... plugins) {
        PluginContext ctx = new PluginContext();
        for (Class<? extends Plugin> plugin : plugins) {
            ctx.pluginClasses.add(plugin);
        }
        NezhaWebView container = Nezha.getWebCore().createContainer(parent.getContext(), ctx);
        container.addView(parent, new ViewGroup.LayoutParams(-1, -1));
        return container;
    }

    /** The android.webkit.WebView inside the container's core view. */
    public static android.webkit.WebView host(ViewGroup parent) {
        return (android.webkit.WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
    }

    /** A request of the host web view, as it hands one to its client. */
    public static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
