package com.bririlin.takephoto.impl;

/**
 * Picks a picture from the gallery; the callback gets null when nothing was picked.
 */
public interface ImagePicker {
    void startPick(PickCallback callback);

    interface PickCallback {
        void onPicked(Picture picture);
    }
}
