/*
 * Builds a lite Weex page right away and renders it from the results of two tasks it depends on.
 * The constructor creates the page, reports it to any render listener, and registers a JS
 * framework init task and a LoadLiteBundleTask as dependencies. onNext then reads both results: a
 * failed init reports the engine-init error and rejects this task; otherwise any loaded bundle is
 * handed to the page and rendered. getWeexPage exposes the page whether or not it has rendered
 * yet.
 */
package com.uc.weex.eagle;

import android.content.Context;

import com.taobao.weex.utils.WXLogUtils;
import com.uc.weex.WeexErrorCode;
import com.uc.weex.infrastructure.ServiceManager;
import com.uc.weex.infrastructure.Task;
import com.uc.weex.page.LiteWeexPage;
import com.uc.weex.page.PageConfig;

public class CreateLitePageTask extends Task {
    private Task mInitJsFrameworkTask;
    private Task<LiteBundle> mLoadBundleTask;
    private LiteWeexPage mWeexPage;

    public CreateLitePageTask(Context context, String pageName, PageConfig pageConfig) {
        mWeexPage = ServiceManager.getWeexPagesManager().createLiteWeexPage(context, pageConfig);

        if (pageConfig.getRenderListener() != null) {
            // The listener's key is the page name, then "_", then the lite config key, so a page
            // "home" with no lite config is reported as "home_".
            String renderUrl = "";
            if (pageConfig.getLiteModeConfig() != null) {
                renderUrl = pageConfig.getLiteModeConfig().key;
            }
            pageConfig.getRenderListener().onCreatePage(pageConfig.getPageName() + "_" + renderUrl, mWeexPage);
        }
        mInitJsFrameworkTask = ServiceManager.getWeexJsFrameworkInitManager().genInitJsFrameworkTask();
        mLoadBundleTask = new LoadLiteBundleTask(pageConfig);

        dependOn(mInitJsFrameworkTask, mLoadBundleTask);
    }

    @Override
    public void onNext() {
        WXLogUtils.d("weex_lite", "lite weex page render : " + mWeexPage.getBundleName());
        ResultSuccess initResultSuccess = mInitJsFrameworkTask.getResultSuccess();
        // On init failure the page gets the error and this task is rejected with the init task's
        // error, and the bundle result is never read.
        if (ResultSuccess.FAIL == initResultSuccess) {
            mWeexPage.onException(mWeexPage.getInstance(), WeexErrorCode.WEEX_ERR_ENGINE_INIT_FAILED.getErrorCode(),
                    WeexErrorCode.WEEX_ERR_ENGINE_INIT_FAILED.getErrorMsg());
            reject(mInitJsFrameworkTask.getError());
            return;
        }

        LiteBundle bundleInfo = mLoadBundleTask.getResult();
        // A null bundle means no render, but the task still resolves.
        if (bundleInfo != null) {
            mWeexPage.setBundleInfo(bundleInfo);

            // Source 2 is set only by LiteBundleManager.saveBundleInfo for files fetched from a
            // remote URL, and such pages get "{}" as render data when none was set.
            if (bundleInfo != null
                    && bundleInfo.getSource() == 2
                    && !mWeexPage.hasRenderData()) {
                mWeexPage.setRenderData("{}");
            }

            mWeexPage.render();
        }
        resolve();
    }

    public LiteWeexPage getWeexPage() {
        return mWeexPage;
    }
}
