/*
 * Implements the web container service. openPage launches the common web container fragment with
 * the url in a Bundle. sendEvent and dispatchJsCall forward to static WebViewEventFeature methods,
 * but only while that feature is registered. initialize does nothing.
 */
package com.uc.platform.webcontainer;

import android.os.Bundle;

import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.nezha.feature.FeatureRegistry;
import com.uc.nezha.feature.jssdk.WebViewEventFeature;
import com.uc.platform.framework.base.FrameworkFacade;

import org.json.JSONObject;

public class WebContainerImpl implements WebContainerBridge {
    private FrameworkFacade router;

    @Override
    public final void initialize() {

    }

    @Override
    public final void openPage(final String url) {
        Bundle headParams = new Bundle();
        headParams.putCharSequence("url", url);
        // The router is created on the first openPage and reused afterwards.
        if (router == null) {
            router = new FrameworkFacade();
        }
        router.launchFragment("/webcontainer/common", headParams);
    }

    @Override
    public final void sendEvent(final String eventName, final JSONObject data) {
        WebViewEventFeature feature = FeatureRegistry.getFeature(WebViewEventFeature.class);
        // When the feature is not registered, the event is dropped without notice.
        if (feature != null) {
            WebViewEventFeature.broadcastEvent(eventName, data);
        }
    }

    @Override
    public final void dispatchJsCall(final String[] names, final JsSdkHandlerFactory callback) {
        WebViewEventFeature feature = FeatureRegistry.getFeature(WebViewEventFeature.class);
        if (feature != null) {
            WebViewEventFeature.registerHandlers(names, callback);
        }
    }
}
