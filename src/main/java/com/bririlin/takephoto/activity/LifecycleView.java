/*
 * Base wrapper that passes pause, resume and destroy to the wrapped view and drops repeated pause
 * or resume calls. The paused flag makes each transition take effect once. Destroy also calls
 * start on the shared flow processor with this wrapper.
 */
package com.bririlin.takephoto.activity;

import android.view.View;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.impl.BaseView;
import com.bririlin.takephoto.impl.FlowProcessor;

public abstract class LifecycleView<T extends View & BaseView> implements BaseView {
    /**
     * Starts true so the first onResume goes through; onPause before any onResume does nothing.
     */
    private boolean paused = true;
    protected T view;

    @Override
    public final void onPause() {
        if (paused) {
            return;
        }
        paused = true;
        if (view != null) {
            new StringBuilder().append(getClass().getName()).append(" on pause");
            view.onPause();
        }
    }

    @Override
    public final void onResume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (view != null) {
            new StringBuilder().append(getClass().getName()).append(" on resume");
            view.onResume();
        }
    }

    @Override
    public final void onDestroy() {
        if (view != null) {
            view.onDestroy();
        }
        new StringBuilder().append(getClass().getName()).append(" on destroy");
        FlowProcessor flowProcessor = TakePhoto.TakePhotoHolder.getInstance().flowProcessor;
        // This runs even when no view was ever set.
        flowProcessor.start(this);
    }

    public T getView() {
        return view;
    }
}
