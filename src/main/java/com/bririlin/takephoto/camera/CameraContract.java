/*
 * Pairs the camera screen's view type with the presenter actions it calls: exit, album, skip,
 * reset and handling captured picture bytes.
 */
package com.bririlin.takephoto.camera;

import com.bririlin.takephoto.impl.BaseView;

public interface CameraContract {

    interface CameraView extends BaseView {

    }


    /**
     * 相机页面的逻辑接口
     */
    interface Presenter {

        void exit();

        void onAlbum();

        void onSkip();

        void onPictureTaken(byte[] data);

        void onReset();
    }
}
