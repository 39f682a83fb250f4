/*
 * Shows the crop screen for the picture held by the shared flow processor. onCreate reads that
 * picture, gives it to a new PicEditView, binds the view and sets it as content. Resume, pause and
 * destroy are forwarded, and the activity listens to the weak listener registry from onCreate
 * until onDestroy, finishing itself on the defaultCount event.
 */
package com.bririlin.takephoto.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.listener.WeakListenerRegistry;

public class PicEditActivity extends Activity implements WeakListenerRegistry.Listener {
    private PicEditView picEditView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        picEditView = new PicEditView();
        FlowProcessor flowProcessor = TakePhoto.TakePhotoHolder.getInstance().flowProcessor;
        Picture picture = flowProcessor.getPicture();

        // presenter尚未创建时先缓存图片，绑定后再显示
        if (picEditView.presenter != null) {
            picEditView.presenter.showPicture(picture);
        } else {
            picEditView.pendingPicture = picture;
        }
        picEditView.bindView(this);
        setContentView(picEditView.getView());
        WeakListenerRegistry.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        picEditView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        picEditView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picEditView.onDestroy();
        WeakListenerRegistry.getInstance().removeListener(this);
    }

    @Override
    public final void onEvent(int eventType) {
        if (eventType == WeakListenerRegistry.defaultCount) {
            PicEditActivity.this.finish();
        }
    }
}
