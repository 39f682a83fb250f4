package com.taobao.weex;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXStatisticsListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Weex SDK's manager (not served): the live instances by id, the installed
 * adapters and the UI-thread handler.
 */
public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private Application mApplication;
    private InitConfig mConfig = new InitConfig();
    private IWXStatisticsListener mStatisticsListener;

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    void setInitConfig(Application application, InitConfig config) {
        mApplication = application;
        mConfig = config != null ? config : new InitConfig();
    }

    public Application getApplication() {
        return mApplication;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    void addInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(WXSDKInstance instance) {
        mInstances.remove(instance.getInstanceId());
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public IWXStatisticsListener getWXStatisticsListener() {
        return mStatisticsListener;
    }

    public void registerStatisticsListener(IWXStatisticsListener listener) {
        mStatisticsListener = listener;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return mConfig.httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mConfig.imgAdapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return mConfig.jsExceptionAdapter;
    }
}
