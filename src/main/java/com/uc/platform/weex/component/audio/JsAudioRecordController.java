/*
 * Maps four framework message names to recorder actions, runs the action on the shared
 * AudioRecorder and copies the result map into the message bundle. Boolean and Long values keep
 * their types, and any other value becomes a string.
 */
package com.uc.platform.weex.component.audio;

import android.os.Bundle;

import com.uc.platform.framework.controller.Controller;

import java.util.Map;

/**
 * Voice recording on the messages audio_start_record, audio_is_recording, audio_cancel_record
 * and audio_end_record; the answer (see AudioRecorder) is written into the message's bundle, which
 * its observers then receive.
 */
public class JsAudioRecordController extends Controller {
    @Override
    public void onMessage(String event, Bundle bundle) {
        String action;
        // Any other event returns here without touching the recorder.
        switch (event) {
            case "audio_start_record":
                action = AudioRecorder.START;
                break;
            case "audio_is_recording":
                action = AudioRecorder.IS_RECORDING;
                break;
            case "audio_cancel_record":
                action = AudioRecorder.CANCEL;
                break;
            case "audio_end_record":
                action = AudioRecorder.END;
                break;
            default:
                return;
        }
        // The action runs before the bundle check, so a message with a null bundle still starts or
        // stops recording, but its answer is lost.
        Map<String, Object> result = AudioRecorder.INSTANCE.handle(action);
        if (bundle == null) {
            return;
        }
        // For example, a successful end adds "success" with putBoolean, "duration" with putLong
        // and "path" with putString.
        for (Map.Entry<String, Object> entry : result.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else {
                // The path is the only value that reaches this branch, because the recorder puts
                // only Boolean, Long and String values.
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
    }
}
