/*
 * One recorder sits behind three entry points: AudioJsHandler's voice.* APIs, EventBus audio_*
 * messages that write answers into the dispatched Bundle, and the sm-audio-record Weex module that
 * answers callbacks with maps. A recording started through one entry point is seen and ended
 * through another. results collects every JSApiResult in call order, and voice and statusOf read
 * the latest.
 */
package com.uc.platform.weex.component.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.taobao.weex.WXSDKEngine;
import com.uc.base.jssdk.JSApiResult;
import com.uc.platform.framework.events.EventBus;
import com.uc.weex.WeexTestEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice.* JS APIs, the audio_* messages and the sm-audio-record module share one recorder. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSApiResult> results = new ArrayList<>();

    /**
     * Invokes the API with empty arguments and parses the latest result's text as JSON.
     */
    private JSONObject voice(String api) throws Exception {
        new AudioJsHandler().invoke(api, new JSONObject(), "", results::add);
        return new JSONObject(results.get(results.size() - 1).getResult());
    }

    /**
     * The bundle is read after dispatch, so the handler's answers must be written into it during
     * dispatchEvent.
     */
    private static Bundle message(String event) {
        Bundle bundle = new Bundle();
        EventBus.getInstance().dispatchEvent(event, bundle);
        return bundle;
    }

    @Test
    public void recordsThroughJsApisMessagesAndTheWeexModule() throws Exception {
        WeexTestEnv.start(app);
        // With the permission granted, starting succeeds; the second test denies it to check the
        // failing path.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        assertTrue(voice("voice.startRecord").getBoolean("success"));
        // results.get(0) is the result of the first call, voice.startRecord.
        assertEquals(JSApiResult.JsResultStatus.OK, results.get(0).getStatus());
        assertTrue(message("audio_is_recording").getBoolean("isRecording"));
        Bundle end = message("audio_end_record");
        assertTrue(end.getBoolean("success"));
        // Ending through a message gives the file path, which ends in .m4a.
        assertTrue(end.getString("path").endsWith(".m4a"));
        // The JS side sees the recording ended by the message.
        assertFalse(voice("voice.isRecording").getBoolean("isRecording"));

        assertTrue(message("audio_start_record").getBoolean("success"));
        assertTrue(voice("voice.cancelRecord").getBoolean("success"));
        // After a message start and a JS cancel there is nothing to end, so endRecord reports
        // success false with UNKNOWN_ERROR.
        JSONObject none = voice("voice.endRecord");
        assertFalse(none.getBoolean("success"));
        assertEquals(JSApiResult.JsResultStatus.UNKNOWN_ERROR, results.get(results.size() - 1).getStatus());

        // the Weex module registered as sm-audio-record
        AudioRecordModule module = (AudioRecordModule) WXSDKEngine.getModuleClass("sm-audio-record").newInstance();
        List<Object> answers = new ArrayList<>();
        module.start(answers::add);
        module.isRecording(answers::add);
        module.end(answers::add);
        assertEquals(true, ((Map) answers.get(0)).get("success"));
        assertEquals(true, ((Map) answers.get(1)).get("isRecording"));
        assertTrue(((Map) answers.get(2)).containsKey("duration"));
    }

    @Test
    public void withoutTheMicrophonePermissionNothingRecords() throws Exception {
        WeexTestEnv.start(app);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);

        assertFalse(voice("voice.startRecord").getBoolean("success"));
        assertFalse(message("audio_is_recording").getBoolean("isRecording"));
        // An unknown API name gives INVALID_METHOD.
        assertEquals(JSApiResult.JsResultStatus.INVALID_METHOD, statusOf("voice.unknown"));
    }

    private JSApiResult.JsResultStatus statusOf(String api) {
        new AudioJsHandler().invoke(api, new JSONObject(), "", results::add);
        return results.get(results.size() - 1).getStatus();
    }
}
