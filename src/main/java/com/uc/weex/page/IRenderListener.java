package com.uc.weex.page;

import com.uc.weex.bundle.JsBundle;
import com.uc.weex.bundle.JsBundleInfo;
import com.uc.weex.bundle.JsBundleSource;

/**
 * The stages of a page: created, bundle loaded, render started, first view, first screen, then
 * pause and destroy.
 */
public interface IRenderListener {
    void onCreatePage(String pageName, WeexPage page);

    void onBundleLoaded(JsBundleInfo info, JsBundle bundle, JsBundleSource source);

    void onStartRender(JsBundleInfo info, WeexPage page);

    void onFirstView(JsBundleInfo info, WeexPage page);

    void onFirstScreen(JsBundleInfo info, WeexPage page);

    void onBizFirstScreen(JsBundleInfo info, WeexPage page);

    void onPause(JsBundleInfo info, WeexPage page);

    void onDestroy(JsBundleInfo info, WeexPage page);
}
