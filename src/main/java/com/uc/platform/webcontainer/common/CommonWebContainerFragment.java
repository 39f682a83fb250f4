/*
 * Hosts a general-purpose H5 page. When the view is created it builds a Nezha web container with
 * the JS bridge and fullscreen plugins, loads the "url" argument, and wires the window-close and
 * URL-override callbacks to CommonWebContainerPresenter. The presenter receives the same
 * NezhaWebView through its package-private field, so the fragment creates the engine and the
 * presenter decides which navigations stay in the page. The engine is destroyed by closeContainer
 * or onDestroyView, whichever runs first; nulling the field makes the second call do nothing. The
 * back key first leaves an active fullscreen custom view.
 */
package com.uc.platform.webcontainer.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uc.nezha.Nezha;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.adapter.WebCoreProvider;
import com.uc.nezha.container.cache.ChromeClientHandler;
import com.uc.nezha.container.cache.WebViewClientHandler;
import com.uc.nezha.plugin.PluginContext;
import com.uc.nezha.plugin.fullscreen.FullscreenHelper;
import com.uc.nezha.plugin.fullscreen.FullscreenPlugin;
import com.uc.nezha.plugin.jsbridge.ShellBridgePlugin;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.webcontainer.R;
import com.uc.platform.webcontainer.WebViewActivity;
import com.uc.platform.webcontainer.databinding.AbstractWebContainerBinding;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

/**
 * 通用H5容器使用的 Fragment
 */

@Route(path = "/webcontainer/common")
public class CommonWebContainerFragment extends
    BaseFragment<CommonWebContainerPresenter> implements WebContainerContract.ContainerView {
    /**
     * Its container FrameLayout is passed to webEngine.addView at match-parent size.
     */
    private AbstractWebContainerBinding binding;
    /**
     * Null until onCreateView finds a web core, and null again after destroy, so every later use
     * null-checks it.
     */
    private NezhaWebView webEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_common_webcontainer, container, false);
        FrameLayout webViewLayout = binding.container;

        // Without a web core no engine is created, webEngine stays null and only the bare layout
        // is returned.
        if (Nezha.getWebCore() != null) {

            WebCoreProvider core = Nezha.getWebCore();
            PluginContext ctx = new PluginContext();
            // FullscreenPlugin is registered here so that onBackPressed can look it up with
            // getPlugin.
            Class[] pluginClasses = {ShellBridgePlugin.class, FullscreenPlugin.class};
            for (Class pluginClass : pluginClasses) {
                ctx.pluginClasses.add(pluginClass);
            }

            webEngine = core.createContainer(getContext(), ctx);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

            webEngine.addView(webViewLayout, layoutParams);

            Bundle args = getBundleArguments();
            // This fixed default address is used when there are no arguments or "url" is null or
            // empty.
            String url = "https://m.baidu.com";
            if (args != null) {
                String tmpUrl = args.getString("url");
                if (!TextUtils.isEmpty(tmpUrl)) {
                    url = tmpUrl;
                }
            }

            final CommonWebContainerPresenter presenter = getPresenter();
            presenter.webEngine = webEngine;
            // A close request from the page goes through the presenter's view to closeContainer,
            // which also destroys the engine.
            Nezha.getInstance(ChromeClientHandler.class).lookup(webEngine, new ChromeClientHandler.WindowHost() {
                @Override
                public void closeWindow() {
                    presenter.getView().closeContainer();
                }
            });
            // presenter.shouldOverrideUrl decides each navigation; a return of true keeps the
            // WebView from loading it.
            Nezha.getInstance(WebViewClientHandler.class).lookup(webEngine, new WebViewClientHandler.ClientHost() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    return presenter.shouldOverrideUrl(webView, request);
                }
            });
            // Loading is called last, after both handlers are registered for this engine.
            webEngine.loadUrl(url);
        }

        return binding.getRoot();
    }

    @Override
    public Class getHostActivity() {
        return WebViewActivity.class;
    }

    @Override
    public final void closeContainer() {
        // Pops this fragment when at least one other back-stack entry remains, and otherwise
        // finishes the host activity.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else {
            getActivity().finish();
        }

        if (webEngine != null) {
            webEngine.destroy();
            webEngine = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (webEngine != null) {
            webEngine.destroy();
            webEngine = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (webEngine != null) {
            FullscreenPlugin plugin = webEngine.getPlugin(FullscreenPlugin.class);
            if (plugin != null) {
                boolean handled = false;
                if (plugin.helper != null) {
                    FullscreenHelper helper = plugin.helper;
                    // A custom (fullscreen) view is currently shown inside its container
                    if (helper.mCustomView != null && helper.mCustomView.getParent() != null
                            && helper.mCustomView.getParent() == helper.decorView) {
                        // Only a custom view attached directly to the helper's decorView counts as
                        // fullscreen; a null, detached or otherwise parented view leaves the back
                        // press to super.
                        handled = true;
                    }
                    if (handled) {
                        plugin.helper.hideCustomView();
                    }
                }
                if (handled) {
                    return true;
                }
            }
        }
        return super.onBackPressed();
    }
}
