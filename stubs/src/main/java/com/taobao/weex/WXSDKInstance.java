package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.weex.adapter.IWXStatisticsListener;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Weex SDK's page instance (not served). It runs no JavaScript: render takes the
 * bundle text, makes the root view and calls the render listener on the UI thread (an empty bundle
 * is a render error). The events the real engine would hand to the page's script, global and
 * component ones, are kept in {@link #firedEvents}. Activity lifecycle calls reach the
 * components made for the instance.
 */
public class WXSDKInstance {
    private static final AtomicInteger sIds = new AtomicInteger();

    /** An event delivered to the page: ref is null for a global event. */
    public static final class FiredEvent {
        public final String ref;
        public final String type;
        public final Map<String, Object> params;

        FiredEvent(String ref, String type, Map<String, Object> params) {
            this.ref = ref;
            this.type = type;
            this.params = params;
        }
    }

    public final List<FiredEvent> firedEvents = Collections.synchronizedList(new ArrayList<FiredEvent>());

    private final Context mContext;
    private final String mInstanceId;
    private final WXPerformance mPerformance = new WXPerformance();
    private final List<WXComponent> mComponents = new CopyOnWriteArrayList<>();
    private IWXRenderListener mRenderListener;
    private IWXStatisticsListener mStatisticsListener;
    private String mBundleUrl;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.incrementAndGet());
        WXSDKManager.getInstance().addInstance(this);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public WXPerformance getWXPerformance() {
        return mPerformance;
    }

    public IWXStatisticsListener getWXStatisticsListener() {
        return mStatisticsListener;
    }

    public void setWXStatisticsListener(IWXStatisticsListener listener) {
        mStatisticsListener = listener;
    }

    /**
     * Renders the bundle text; options may carry "bundleUrl", against which relative URIs are
     * resolved.
     */
    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData) {
        final long start = SystemClock.uptimeMillis();
        if (options != null && options.get("bundleUrl") instanceof String) {
            mBundleUrl = (String) options.get("bundleUrl");
        }
        mPerformance.pageName = pageName;
        mPerformance.JSTemplateSize = template == null ? 0 : template.length() / 1024.0;
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (mDestroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(template)) {
                    listener.onException(WXSDKInstance.this, WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorCode(),
                            WXErrorCode.WX_ERR_JSBUNDLE_EMPTY.getErrorMsg());
                    return;
                }
                WXFrameLayout root = new WXFrameLayout(mContext);
                listener.onViewCreated(WXSDKInstance.this, root);
                mPerformance.interactionTime = SystemClock.uptimeMillis() - start;
                listener.onRenderSuccess(WXSDKInstance.this, root.getWidth(), root.getHeight());
            }
        }, 0);
    }

    /** Makes a component of a registered type for this instance, with its host view. */
    public WXComponent createComponent(String type, String ref) throws Exception {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponentClass(type);
        if (clazz == null) {
            return null;
        }
        WXComponent component = clazz.getConstructor(WXSDKInstance.class, com.taobao.weex.ui.component.WXVContainer.class,
                BasicComponentData.class).newInstance(this, null, new BasicComponentData(ref, type, null));
        component.createView();
        return component;
    }

    public void addComponent(WXComponent component) {
        mComponents.add(component);
    }

    public Uri rewriteUri(Uri uri, String type) {
        if (uri.isRelative() && mBundleUrl != null) {
            return Uri.parse(URI.create(mBundleUrl).resolve(uri.toString()).toString());
        }
        return uri;
    }

    public void fireEvent(String ref, String type) {
        fireEvent(ref, type, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        firedEvents.add(new FiredEvent(ref, type, data));
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        firedEvents.add(new FiredEvent(null, eventName, params));
    }

    public void onActivityPause() {
        for (WXComponent component : mComponents) {
            component.onActivityPause();
        }
    }

    public void onActivityResume() {
        for (WXComponent component : mComponents) {
            component.onActivityResume();
        }
    }

    public boolean onBackPressed() {
        for (WXComponent component : mComponents) {
            if (component.onActivityBack()) {
                return true;
            }
        }
        return false;
    }

    public void onActivityDestroy() {
        for (WXComponent component : mComponents) {
            component.onActivityDestroy();
            component.destroy();
        }
        mComponents.clear();
        mDestroyed = true;
        WXSDKManager.getInstance().removeInstance(this);
    }
}
