/*
 * Hosts the camera screen. It builds an EditPictureView wired to the shared flow processor, with
 * this activity as the image picker, and forwards resume, pause and destroy to it. It runs gallery
 * picks through a one-shot callback. It listens to the weak listener registry from onCreate until
 * onDestroy and finishes itself on the listenerCount event.
 */
package com.bririlin.takephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.impl.ImagePicker;
import com.bririlin.takephoto.impl.Picture;
import com.bririlin.takephoto.listener.WeakListenerRegistry;

public class CaptureActivity extends Activity implements WeakListenerRegistry.Listener, ImagePicker {
    private static final int REQUEST_PICK = 123;
    private EditPictureView editView;
    /**
     * The callback of the pick in progress; it is cleared after delivering a result, so each
     * callback is called at most once.
     */
    private ImagePicker.PickCallback pickCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editView = new EditPictureView();
        editView.attachPresenter(this,
                TakePhoto.TakePhotoHolder.getInstance().flowProcessor, this);
        setContentView(editView.getPictureView());

        WeakListenerRegistry.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        editView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StringBuilder().append(getClass().getName()).append(" on stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editView.onDestroy();
        WeakListenerRegistry.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PICK:
                // resultCode is not checked: any returned Intent becomes a Picture from its data
                // URI, while a result without an Intent, as after a cancelled pick, delivers null.
                if (pickCallback != null) {
                    if (data != null) {
                        pickCallback.onPicked(Picture.fromUri(data.getData()));
                    } else {
                        pickCallback.onPicked(null);
                    }
                    pickCallback = null;
                }
                break;
        }
    }

    @Override
    public final void startPick(ImagePicker.PickCallback callback) {
        try {
            // A second call before the result arrives replaces the stored callback, so only the
            // latest caller is answered.
            pickCallback = callback;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            // If startActivityForResult throws, for example when no app handles ACTION_PICK, the
            // caller gets a null picture at once.
            if (pickCallback != null) {
                pickCallback.onPicked(null);
                pickCallback = null;
            }
        }
    }

    @Override
    public final void onEvent(int eventType) {
        if (eventType == WeakListenerRegistry.listenerCount) {
            this.finish();
        }
    }
}
