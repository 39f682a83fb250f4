package com.bririlin.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.activity.EditPictureView;
import com.bririlin.takephoto.activity.PicEditActivity;
import com.bririlin.takephoto.impl.BaseView;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.listener.WeakListenerRegistry;

/**
 * 拍照流程：相机页 → 裁剪页 → 结果回调。两个页面通过 WeakListenerRegistry 的事件关闭。
 */
public final class TakePhotoFlow extends FlowProcessor {
    private Context appContext;
    private Picture picture;

    @Override
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Opens the camera screen with no picture held. */
    public void start(Activity activity) {
        picture = null;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    /**
     * Called when a screen's view is destroyed. The camera screen going away before any result
     * was sent is an unknown cancel; once a result was sent the listener is gone and nothing
     * happens.
     */
    @Override
    public void start(BaseView caller) {
        if (caller instanceof EditPictureView) {
            dispatchResult(IFlowProcessListener.FLOW_STEP.UNKNOWN_CANCEL, null);
        }
    }

    /** Keeps the picture and opens the crop screen, which reads it back with getPicture. */
    @Override
    public void process(Context context, Picture picture) {
        this.picture = picture;
        try {
            Context starter = context != null ? context : appContext;
            Intent intent = new Intent(starter, PicEditActivity.class);
            if (!(starter instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            starter.startActivity(intent);
        } catch (Exception e) {
            dispatchResult(IFlowProcessListener.FLOW_STEP.UNKNOWN_ERROR, null);
        }
    }

    /** Closes the crop screen. */
    @Override
    public void cancel() {
        WeakListenerRegistry.getInstance().notifyListeners(WeakListenerRegistry.defaultCount);
    }

    /** Closes the camera screen and drops the picture. */
    @Override
    public void finish() {
        WeakListenerRegistry.getInstance().notifyListeners(WeakListenerRegistry.listenerCount);
        picture = null;
    }

    @Override
    public Picture getPicture() {
        return picture;
    }
}
