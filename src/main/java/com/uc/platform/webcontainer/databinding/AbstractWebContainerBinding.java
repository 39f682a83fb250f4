/*
 * Base data binding for the web container layout; it exposes the layout's FrameLayout as container
 * and declares zero observable fields.
 */
package com.uc.platform.webcontainer.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractWebContainerBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;

    protected AbstractWebContainerBinding(Object bindingComponent, View root, FrameLayout container) {
        super(bindingComponent, root, 0);
        this.container = container;
    }
}
