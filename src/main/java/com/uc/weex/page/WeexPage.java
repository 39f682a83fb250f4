/*
 * Renders one Weex page. render hands the bundle search to the shared background executor, which
 * tries the downloaded folder's main.js, then the packaged asset, then an HTTP GET through the
 * engine's http adapter. Every path ends in onBundleLoaded, which posts to the UI thread, records
 * the source in the PageConfig, tells the render listener and starts the engine render. The engine
 * then calls back onViewCreated, onRenderSuccess or onException on this object, and pause, resume
 * and destroy pass on to the engine and the listener. The mDestroyed flag, set by destroy, keeps a
 * load that finishes late from rendering.
 */
package com.uc.weex.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.uc.weex.bundle.JsBundle;
import com.uc.weex.bundle.JsBundleInfo;
import com.uc.weex.bundle.JsBundleSource;
import com.uc.weex.utils.IoUtils;
import com.uc.weex.utils.WeexExcuterService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One Weex page: an engine instance rendering into a root view. The bundle is taken from the
 * downloaded copy (main.js in its folder), else the built-in asset weex/&lt;page name&gt;.js, else
 * the page's bundle url. Render listener calls all come on the UI thread.
 */
public class WeexPage implements IWXRenderListener {
    /**
     * Entry file looked for inside the folder that mBundleInfo.getPath() names.
     */
    private static final String MAIN_MODULE = "main.js";
    /**
     * Prefix of the packaged asset path, so page "home" reads the asset "weex/home.js".
     */
    private static final String ASSET_DIR = "weex/";

    /**
     * Created and bound to this listener in the constructor, so the engine's view, success and
     * error callbacks all land in this class.
     */
    private final WXSDKInstance mInstance;
    private final PageConfig mConfig;
    private final JsBundleInfo mBundleInfo;
    /**
     * The container handed out by getView before any engine view exists; onViewCreated later puts
     * the rendered view inside it.
     */
    private final FrameLayout mView;
    /**
     * Only onException uses it; it may stay null, and then failures go unreported.
     */
    private IWeexPageListener mListener;
    /**
     * Volatile so that the write in destroy is seen by the runnable that onBundleLoaded posts.
     */
    private volatile boolean mDestroyed;

    public WeexPage(Context context, PageConfig config, JsBundleInfo bundleInfo) {
        mConfig = config;
        mBundleInfo = bundleInfo;
        mInstance = new WXSDKInstance(context);
        // Registered before render can be called, so no engine callback comes before this object
        // listens.
        mInstance.registerRenderListener(this);
        mView = new FrameLayout(context);
    }

    public void setListener(IWeexPageListener listener) {
        mListener = listener;
    }

    public View getView() {
        return mView;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public PageConfig getConfig() {
        return mConfig;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Loads the bundle off the UI thread, then renders it.
     */
    public void render() {
        // File and asset reads run on this single shared thread, one task at a time and off the UI
        // thread.
        WeexExcuterService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null path skips the downloaded copy. For example, path
                // "/data/b/home" reads "/data/b/home/main.js".
                String path = mBundleInfo.getPath();
                if (!TextUtils.isEmpty(path)) {
                    String js = IoUtils.loadFile(path + File.separator + MAIN_MODULE);
                    // loadFile returns null when the file cannot be read, so a missing or empty
                    // main.js falls through to the asset.
                    if (!TextUtils.isEmpty(js)) {
                        onBundleLoaded(js, JsBundleSource.SOURCE_LOCAL_FILE);
                        return;
                    }
                }
                try {
                    // Only an IOException, such as a missing asset, moves on to the remote url. An
                    // asset that opens but is empty still counts as loaded.
                    String js = IoUtils.readStream(mInstance.getContext().getAssets().open(ASSET_DIR + mConfig.getPageName() + ".js"));
                    onBundleLoaded(js, JsBundleSource.SOURCE_LOCAL_ASSET);
                } catch (IOException e) {
                    // Still on the background thread here. Whatever thread the http adapter
                    // answers on, onBundleLoaded moves the work to the UI thread.
                    loadRemote();
                }
            }
        });
    }

    private void loadRemote() {
        IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        // With no adapter or no url, the render still goes ahead with null js and the
        // SOURCE_LOCAL_EMPTY source, so listeners still hear of the attempt.
        if (adapter == null || TextUtils.isEmpty(mConfig.getBundleUrl())) {
            onBundleLoaded(null, JsBundleSource.SOURCE_LOCAL_EMPTY);
            return;
        }
        WXRequest request = new WXRequest();
        request.url = mConfig.getBundleUrl();
        request.method = "GET";
        // The request carries this page's engine instance id.
        request.instanceId = getInstanceId();
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            // Start, header and progress callbacks are ignored; only onHttpFinish decides the
            // result.
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                // The status code is a string. Only "200" with a non-empty body succeeds. "200"
                // with an empty body gives SOURCE_REMOTE_URL_EMPTY, as does "404", while "-1"
                // gives the network-error source.
                if ("200".equals(response.statusCode) && response.originalData != null && response.originalData.length > 0) {
                    onBundleLoaded(new String(response.originalData, StandardCharsets.UTF_8), JsBundleSource.SOURCE_REMOTE_URL);
                } else {
                    // "-1": no answer at all
                    onBundleLoaded(null, "-1".equals(response.statusCode)
                            ? JsBundleSource.SOURCE_REMOTE_URL_EMPTY_ERROR_NET : JsBundleSource.SOURCE_REMOTE_URL_EMPTY);
                }
            }
        });
    }

    private void onBundleLoaded(final String js, final JsBundleSource source) {
        // Every load path meets here. Posting with delay 0 puts the listener calls and the engine
        // render on the UI thread, whatever thread loaded the bundle.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // destroy may run while the bundle is still loading. Returning here keeps a
                // destroyed page from rendering or calling listeners after onDestroy.
                if (mDestroyed) {
                    return;
                }
                // After this, getSource on the config returns the ordinal plus 1 instead of 0.
                mConfig.setSource(source);
                IRenderListener listener = mConfig.getRenderListener();
                if (listener != null) {
                    // onBundleLoaded is always told before onStartRender, and both come before the
                    // engine starts rendering.
                    listener.onBundleLoaded(mBundleInfo, new JsBundle(js), source);
                    listener.onStartRender(mBundleInfo, WeexPage.this);
                }
                // The options map keeps one "bundleUrl" key, so a second render overwrites it with
                // the same url.
                mConfig.addOption("bundleUrl", mConfig.getBundleUrl());
                mInstance.render(mConfig.getPageName(), js, mConfig.getOptions(), null);
            }
        }, 0);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first means that a view created again replaces the old one instead of stacking
        // on it.
        mView.removeAllViews();
        mView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mConfig.getRenderListener() != null) {
            mConfig.getRenderListener().onFirstView(mBundleInfo, this);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        IRenderListener listener = mConfig.getRenderListener();
        if (listener != null) {
            listener.onFirstScreen(mBundleInfo, this);
            listener.onBizFirstScreen(mBundleInfo, this);
        }
    }

    /**
     * Refreshes are not reported.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Engine errors go to the IWeexPageListener, not to the render listener.
        if (mListener != null) {
            mListener.onRenderFailed(this, errCode, msg);
        }
    }

    public void pause() {
        mInstance.onActivityPause();
        if (mConfig.getRenderListener() != null) {
            mConfig.getRenderListener().onPause(mBundleInfo, this);
        }
    }

    public void resume() {
        mInstance.onActivityResume();
    }

    /**
     * The flag is set before anything else, so an onBundleLoaded runnable still waiting becomes a
     * no-op. The listener hears onDestroy before the engine instance is destroyed.
     */
    public void destroy() {
        mDestroyed = true;
        if (mConfig.getRenderListener() != null) {
            mConfig.getRenderListener().onDestroy(mBundleInfo, this);
        }
        mInstance.onActivityDestroy();
    }
}
