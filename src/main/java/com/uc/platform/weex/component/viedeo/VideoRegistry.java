/*
 * A process-wide singleton that holds weak references to the most recently registered video
 * component and video box view, so the video code can reach them without keeping them alive.
 */
package com.uc.platform.weex.component.viedeo;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoRegistry {
    WeakReference<View> viewRef;
    WeakReference<WeexVideoComponent> componentRef;

    private static VideoRegistry instance;

    private VideoRegistry() {
    }

    public static VideoRegistry getInstance() {
        if (instance == null) {
            instance = new VideoRegistry();
        }
        return instance;
    }

    /**
     * Returns null when no component was ever registered and also when the registered one has been
     * garbage-collected.
     */
    public WeexVideoComponent getComponent() {
        return componentRef == null ? null : componentRef.get();
    }
}
