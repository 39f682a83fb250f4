/*
 * Hosts a Weex page inside a fragment, and keeps the page and its settings in the package-private
 * fields of WeexFragmentPresenter. onAttach builds a PageConfig from the "url" argument and
 * creates the page. After 300 ms it hands the page's view to the presenter's view, and
 * onCreateView supplies the WeexContainerLayout that setContentView fills. onPause, onResume and
 * onDestroy pass the lifecycle on to the page, and onDestroy also drops the page's entry from the
 * shared NavigatorHost. beforePopBackStackTo sends the options of a target URL to Weex pages as an
 * event.
 */
package com.uc.platform.weex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.cache.MemoryCache;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.weex.WeexPageConfigs;
import com.uc.platform.weex.host.NavigatorHost;
import com.uc.platform.weex.view.WeexContainerLayout;
import com.uc.platform.weex.stats.WeexPageListener;
import com.ucweb.common.util.CommonUtil;
import com.uc.util.base.thread.ThreadPoolHelper;
import com.uc.weex.WeexManager;
import com.uc.weex.ext.route.WeexRouteManager;
import com.uc.weex.page.PageConfig;

@Route(path = "/weex/weexFragment")
public class WeexFragment extends BaseFragment<WeexFragmentPresenter> implements WeexFragmentContract.View2 {

    /**
     * Created in onCreateView and null before that, so setContentView does nothing until the view
     * exists.
     */
    private WeexContainerLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        final WeexFragmentPresenter presenter = getPresenter();
        Bundle envBundle = getBundleArguments();
        if (envBundle != null) {
            String url = envBundle.getString("url");
            // Missing arguments or a null PageConfig leave presenter.mWeexPage null, and each
            // later lifecycle method then skips the page.
            final PageConfig pageConfig = WeexPageConfigs.createPageConfig(CommonUtil.getApplicationContext(), url);
            if (pageConfig != null) {
                pageConfig.setRenderListener(presenter.mRenderListener);

                presenter.mWeexPage = WeexManager.getInstance().createPage(presenter.mContext, pageConfig);
                presenter.mWeexPage.setListener(new WeexPageListener(presenter.mContext, presenter, presenter.mWeexPage));

                // Both values are read from the parsed options as Strings. A missing key leaves
                // the field null.
                presenter.mTitle = (String) pageConfig.getOptions().get("qk_wx_title");
                presenter.originalUrl = (String) pageConfig.getOptions().get("uc_wx_inner_original_url");

                // Attach the page view to the container after a short delay
                ThreadPoolHelper.postDelayed(ThreadPoolHelper.TYPE_MAIN, new Runnable() {
                    @Override
                    public final void run() {
                        // Either value may be null by the time the task runs on the main thread,
                        // and the attach is then skipped.
                        if (presenter.mView != null && presenter.mWeexPage != null) {
                            presenter.mView.setContentView(presenter.mWeexPage.getView());
                        }
                    }
                }, 300L);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new WeexContainerLayout(this.getContext());
        return container;
    }

    /**
     * Looks up the host activity by name at run time. If that class is not on the classpath, it
     * prints the stack trace and returns null.
     */
    @Override
    public Class getHostActivity () {
        try {
            Class clazz = Class.forName("com.uc.platform.sample.WeexActivity");
            return clazz;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void setContentView(View contentView) {
        if (container != null) {
            this.container.setContentView(contentView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final WeexFragmentPresenter presenter = getPresenter();
        if (presenter.mWeexPage != null) {
            presenter.mWeexPage.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final WeexFragmentPresenter presenter = getPresenter();
        if (presenter.mWeexPage != null) {
            presenter.mWeexPage.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final WeexFragmentPresenter presenter = getPresenter();
        if (presenter.mWeexPage != null) {
            // The navigator entry is keyed by the page instance id. Removing it stops the
            // process-wide NavigatorHost map from holding the destroyed page's navigator, and a
            // null or empty id skips the removal.
            NavigatorHost navigatorHost = NavigatorHost.getInstance();
            String weexPageId = presenter.mWeexPage.getInstanceId();
            if (!TextUtils.isEmpty(weexPageId)) {
                navigatorHost.navigators.remove(weexPageId);
            }

            presenter.mWeexPage.destroy();
        }
    }

    @Override
    public void beforePopBackStackTo(Bundle extras) {
        super.beforePopBackStackTo(extras);

        // Null extras, or a URL that WeexRouteManager cannot turn into a PageConfig, end the
        // method after a log line and send no event.
        if (extras == null) {
            PlatformLog.i("WeexFragment", "beforePopBackStackTo: bundle is nul");
            return;
        }

        String pageUrl = extras.getString("url");
        PageConfig config = WeexRouteManager.parseUrl(pageUrl);
        if (config == null) {
            PlatformLog.i("WeexFragment", "beforePopBackStackTo, pageConfig is nul");
            return;
        }

        PlatformLog.i("WeexFragment", "beforePopBackStackTo, weex jump: %s", config.getOptions());
        // The same options go out as a Weex event and also into MemoryCache under the same key, so
        // they can still be read after the emit.
        WeexManager.getInstance().emit("weex.initParamsEvent", config.getOptions());
        MemoryCache.Holder.getInstance().put("weex.initParamsEvent", config.getOptions());
    }
}
