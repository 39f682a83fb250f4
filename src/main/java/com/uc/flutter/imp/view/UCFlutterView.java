/*
 * Embeds a Flutter container's content view inside a FrameLayout and forwards Lifecycle events to
 * the delegate the container holds in akR. onCreate builds that delegate, calls its pX and then
 * pY, and adds the view pY returns as a child. The start, resume, pause and stop handlers forward
 * to the same delegate. onDestroy calls onDetach and then onDestroyView before clearing it and
 * unregistering from the Lifecycle. Every handler reads boostContainer.akR, so ON_CREATE must
 * arrive before the others.
 */
package com.uc.flutter.imp.view;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.idlefish.flutterboost.containers.a_2;
import com.idlefish.flutterboost.containers.b;

/**
 * Flutter view container hosted in a FrameLayout and driven by lifecycle events.
 */
public class UCFlutterView extends FrameLayout implements LifecycleObserver, b.a_2 {

    private Lifecycle lifecycle;
    private b boostContainer;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        b container = boostContainer;
        // A new delegate is built around the container on each ON_CREATE, replacing any earlier
        // one, and every later handler uses this instance.
        container.akR = new a_2(container);
        a_2 delegate = container.akR;
        container.akZ.getContext();
        delegate.pX();
        container.mContent = container.akR.pY();
        addView(boostContainer.mContent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        boostContainer.akR.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        boostContainer.akR.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        boostContainer.akR.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        boostContainer.akR.onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        b container = boostContainer;
        // akR is cleared only after both teardown calls, since each of them goes through it.
        container.akR.onDetach();
        container.akR.onDestroyView();
        container.akR = null;
        // Unregistering stops further events from reaching this view; the field is then cleared,
        // so getLifecycle returns null from here on.
        lifecycle.removeObserver(this);
        lifecycle = null;
    }

    @Nullable
    @Override
    public Activity getActivity(){
        // The view's Context must be the Activity itself; a wrapped Context makes this cast throw
        // ClassCastException.
        return (Activity) getContext();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected UCFlutterView() {
        super(null);
    }
}
