/*
 * Declares the MVP roles: a host view that is a LifecycleOwner and supplies a Context, and a
 * presenter that also listens for messages.
 */
package com.uc.platform.framework.mvp;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.uc.platform.framework.controller.base.MessageListener;

/**
 * MVP!
 */
public interface MvpContract {
    interface HostView extends LifecycleOwner {
        Context getContext();
    }

    interface PresenterContract extends MessageListener {
        void onCreate();
    }
}
