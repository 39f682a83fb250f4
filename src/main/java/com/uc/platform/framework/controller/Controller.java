/*
 * Base for event handlers that ContextProvider creates and feeds. dispatch first calls the
 * subclass's onMessage, then wraps the event name and parameters in a Bundle and publishes it
 * through a LiveData on the main thread for observing presenters. The lifecycle, foreground and
 * account hooks are empty defaults for subclasses.
 */
package com.uc.platform.framework.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.uc.platform.framework.base.BaseEnvironment;
import com.uc.platform.framework.controller.base.MessageChannel;

/**
 * 消息处理者: 由ContextProvider在收到其注册的第一个事件时创建, 处理事件后把消息转给观察它的Presenter
 */
public abstract class Controller implements MessageChannel {

    /**
     * Package-private so ContextProvider can set it after construction and before onCreate.
     */
    BaseEnvironment mEnv;

    private final MutableLiveData<Bundle> observerMessage = new MutableLiveData<>();

    public void onCreate() {
    }

    @Override
    public abstract void onMessage(String event, Bundle bundle);

    @Override
    public void onForegroundStateChanged(boolean isForeground) {
    }

    public void onAccountLoginSuccess() {
    }

    public void onAccountLogoutSuccess(boolean isKickedOut) {
    }

    public BaseEnvironment getEnvironment() {
        return mEnv;
    }

    /**
     * 消息流, 值为 {key_event_name: 事件名, key_bundle_data: 事件参数}, BasePresenter.bind 观察它
     */
    public LiveData<Bundle> getObserverMessage() {
        return observerMessage;
    }

    /**
     * Called only from this package; onMessage runs on the caller's thread, while the LiveData
     * update always happens on the main thread.
     */
    final void dispatch(String event, Bundle bundle) {
        onMessage(event, bundle);

        Bundle message = new Bundle();
        message.putString("key_event_name", event);
        message.putBundle("key_bundle_data", bundle);
        // On the main thread the value is set immediately, so observers see it before dispatch
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observerMessage.setValue(message);
        } else {
            // each message is set on the main thread in turn, so none replaces one still pending
            new Handler(Looper.getMainLooper()).post(() -> observerMessage.setValue(message));
        }
    }
}
