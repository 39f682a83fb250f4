package com.uc.platform.weex.stats;

import android.content.Context;
import android.text.TextUtils;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.weex.fragment.WeexFragmentPresenter;
import com.uc.weex.page.IWeexPageListener;
import com.uc.weex.page.WeexPage;

/**
 * A page that cannot be rendered falls back to its original url in the web container.
 */
public final class WeexPageListener implements IWeexPageListener {
    /**
     * The fallback needs only the page it is told about.
     */
    public WeexPageListener(Context context, WeexFragmentPresenter presenter, WeexPage page) {
    }

    @Override
    public void onRenderFailed(WeexPage page, String errCode, String msg) {
        String originalUrl = (String) page.getConfig().getOptions().get("uc_wx_inner_original_url");
        PlatformLog.w("WeexPageListener", "render %s failed (%s %s), open %s", page.getConfig().getPageName(), errCode, msg, originalUrl);
        if (!TextUtils.isEmpty(originalUrl)) {
            ServiceManager2.getInstance().getService(WebContainerBridge.class).openPage(originalUrl);
        }
    }
}
