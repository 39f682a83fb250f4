/*
 * A BaseLayer that returns the container view given at construction and always reports itself as
 * not ready.
 */
package com.uc.platform.video.videobox.layer;

import android.view.ViewGroup;

public abstract class ContainerLayer<T> extends BaseLayer<T> {

    private ViewGroup mContainer;

    public ContainerLayer(T data, ViewGroup container) {
        super(data);
        mContainer = container;
    }

    @Override
    public final ViewGroup getContainerView() {
        return mContainer;
    }

    @Override
    public final boolean isContainerReady() {
        return false;
    }

}
