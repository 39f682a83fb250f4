/*
 * Places a layer's touch view into a video box's layout and swaps between a normal layer and a
 * fullscreen layer as the box changes. attachBox and onBoxDetached apply the stored drag offset
 * and size, then install a layer from createNormalLayer. onBoxAttached sets a zero offset with
 * size -1 and installs a layer from createFullscreenLayer. Both swap callbacks first remove the
 * current view and detach the current layer before building the new one.
 */
package com.uc.platform.video.videobox.layer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoBoxAttachable;
import com.uc.platform.video.videobox.api.VideoBoxContainer;

public abstract class BaseLayer<T> implements VideoBoxContainer {

    protected T data;
    protected View view;
    protected int originX;
    protected int originY;
    /**
     * Both start at -1, the same size onBoxAttached passes with a zero offset. Subclasses can set
     * these and originX and originY before attachBox or onBoxDetached read them.
     */
    protected int targetWidth;
    protected int targetHeight;
    protected VideoBoxAttachable layer;
    protected boolean active;

    public BaseLayer(T data) {
        this.data = data;
        this.originX = 0;
        this.originY = 0;
        this.targetWidth = -1;
        this.targetHeight = -1;
        active = false;
    }

    /**
     * Replaces layer without removing an earlier view, so call detachBox before calling this a
     * second time on the same box.
     */
    @Override
    public final void attachBox(VideoBox box) {
        box.setDragOffset(originX, originY, targetWidth, targetHeight);
        layer = createNormalLayer();
        attachView(box);
    }

    private void attachView(VideoBox box) {
        if (layer != null) {
            view = layer.getTouchView();
            // A layer with no touch view stays in the field but is never attached to the box.
            // detachView still calls detachFrom on it.
            if (view != null) {
                addViewToLayout(box, view);
                layer.attachTo(box, this);
            }
        }
    }

    private static void addViewToLayout(VideoBox box, View view) {
        final RelativeLayout layout = box.getVideoLayout();
        // Layout params the view already has are kept; otherwise the view fills the video layout
        // in both directions.
        if (view.getLayoutParams() != null) {
            layout.addView(view);
        } else {
            layout.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detachView(VideoBox box) {
        if (layer != null) {
            if (view != null) {
                box.getVideoLayout().removeView(view);
            }
            layer.detachFrom(box, this);
            // Clearing the field makes a second detach do nothing.
            layer = null;
        }
    }

    @Override
    public final void detachBox(VideoBox box) {
        detachView(box);
    }

    @Override
    public final void onBoxAttached(VideoBox box) {
        // Switches to the fullscreen layer with a zero offset and -1 size. The normal layer's view
        // is removed before the new one is added.
        box.setDragOffset(0F, 0F, -1, -1);
        detachView(box);
        layer = createFullscreenLayer();
        attachView(box);
    }

    @Override
    public final void onBoxDetached(VideoBox box) {
        // Restores the stored offset and size before the normal layer is put back.
        box.setDragOffset(originX, originY, targetWidth, targetHeight);
        detachView(box);
        layer = createNormalLayer();
        attachView(box);
    }

    /**
     * ContainerLayer overrides this to report false.
     */
    @Override
    public boolean isContainerReady() {
        return true;
    }

    protected abstract VideoBoxAttachable createNormalLayer();

    protected abstract VideoBoxAttachable createFullscreenLayer();

    /**
     * Keeps identity equality, the same as Object.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
