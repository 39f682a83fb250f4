/*
 * Exposes four recording actions to Weex page scripts. Each method runs off the UI thread, passes
 * a fixed action to the shared AudioRecorder and invokes the callback once with the result map.
 */
package com.uc.platform.weex.component.audio;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * The sm-audio-record module: voice recording for Weex pages (see AudioRecorder for the answers).
 */
public class AudioRecordModule extends WXModule {
    /**
     * Every method follows the same pattern; the callback always receives a map, so scripts should
     * read "success" or "isRecording" rather than expect an exception.
     */
    @JSMethod(uiThread = false)
    public void start(JSCallback callback) {
        callback.invoke(AudioRecorder.INSTANCE.handle(AudioRecorder.START));
    }

    @JSMethod(uiThread = false)
    public void end(JSCallback callback) {
        callback.invoke(AudioRecorder.INSTANCE.handle(AudioRecorder.END));
    }

    @JSMethod(uiThread = false)
    public void cancel(JSCallback callback) {
        callback.invoke(AudioRecorder.INSTANCE.handle(AudioRecorder.CANCEL));
    }

    @JSMethod(uiThread = false)
    public void isRecording(JSCallback callback) {
        callback.invoke(AudioRecorder.INSTANCE.handle(AudioRecorder.IS_RECORDING));
    }
}
