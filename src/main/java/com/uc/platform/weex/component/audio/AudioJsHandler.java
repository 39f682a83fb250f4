/*
 * Maps each supported voice API name to an AudioRecorder action and runs it through
 * AudioRecorder.INSTANCE.handle. The returned map goes back through the callback as a JSONObject,
 * and invoke returns an empty string on every path.
 */
package com.uc.platform.weex.component.audio;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.api.JsApiHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * The voice.* JS APIs of web pages: voice.startRecord, voice.endRecord, voice.cancelRecord and
 * voice.isRecording, answered through the callback (see AudioRecorder for the fields).
 */
public final class AudioJsHandler implements JsApiHandler {
    @Override
    public boolean hasApi(String api) {
        // the recorder needs no UI thread
        return false;
    }

    @Override
    public boolean check(String api, String url, String data) {
        // Every call is accepted.
        return true;
    }

    @Override
    public String invoke(String api, JSONObject param, String extra, JsCallback callback) {
        String action;
        switch (api) {
            case "voice.startRecord":
                action = AudioRecorder.START;
                break;
            case "voice.endRecord":
                action = AudioRecorder.END;
                break;
            case "voice.cancelRecord":
                action = AudioRecorder.CANCEL;
                break;
            case "voice.isRecording":
                action = AudioRecorder.IS_RECORDING;
                break;
            default:
                // Unknown names get INVALID_METHOD and never reach the recorder.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
                return "";
        }
        Map<String, Object> result = AudioRecorder.INSTANCE.handle(action);
        // Only an explicit Boolean false under "success" counts as failure; a missing key, null or
        // any other value reports OK. The map is sent as the payload in both cases.
        boolean ok = !Boolean.FALSE.equals(result.get("success"));
        callback.onResult(new JSApiResult(ok ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                new JSONObject(result)));
        return "";
    }
}
