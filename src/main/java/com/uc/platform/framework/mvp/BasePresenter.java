/*
 * Base for presenters that link a lifecycle-owning view to a Controller. bind stores both and,
 * when a controller is given, observes its message stream with the view as owner. Each incoming
 * Bundle is unpacked into an event name and a data Bundle for onMessage. As a LifecycleObserver,
 * its annotated hooks match the view's create, stop and destroy events for subclasses to override.
 */
package com.uc.platform.framework.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.controller.Controller;

public abstract class BasePresenter<V extends MvpContract.HostView,
        C extends Controller>
        implements LifecycleObserver, MvpContract.PresenterContract {

    private static final String TAG = "BasePresenter";

    public V mView;
    protected C mController;

    /**
     * The casts are unchecked because of erasure, so a view or controller of the wrong type shows
     * up only when it is later used through the typed fields.
     */
    public void bind(TypedView view, Controller controller) {
        mView = (V) view;
        mController = (C) controller;

        if (mController != null) {
            mController.getObserverMessage()
                .observe(mView, new Observer() {
                    @Override
                    public final void onChanged(Object o) {
                        Bundle message = (Bundle) o;

                        // A null message is logged with a stack trace and dropped rather than
                        // passed to onMessage.
                        if (message == null) {
                            PlatformLog.printErrStackTrace(TAG, new Throwable(), "Null message");
                            return;
                        }

                        // Either value is null when its key is absent, and onMessage gets it as
                        // is.
                        String eventName = message.getString("key_event_name");
                        Bundle bundle = message.getBundle("key_bundle_data");

                        BasePresenter.this.onMessage(eventName, bundle);
                    }
                });
        }
    }

    public V getView() {
        return mView;
    }

    public C getController() {
        return mController;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onViewLifecycleCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onViewLifecycleStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onViewLifecycleDestroy() {
    }
}
