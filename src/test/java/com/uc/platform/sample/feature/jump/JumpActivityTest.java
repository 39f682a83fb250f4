/*
 * Checks JumpActivity as a bridge to a content picker: opened with a type and requestCode, it
 * starts ACTION_GET_CONTENT, passes the picker's result to its static callback and finishes. Each
 * open sets the callback again, so both launches add to one list.
 */
package com.uc.platform.sample.feature.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    private static JumpActivity open(List<Object> results) {
        JumpActivity.setCallback(results::add);
        Intent intent = new Intent().putExtra("type", "video/*").putExtra("requestCode", 1);
        // setup() runs create through resume, so the picker has been started when this returns.
        return Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
    }

    @Test
    public void pickedFileGoesToTheCallbackOnceAndACancelGivesAReason() {
        List<Object> results = new ArrayList<>();
        JumpActivity activity = open(results);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        assertEquals(1, picker.requestCode);
        Uri picked = Uri.parse("content://media/video/7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, results.get(0));
        assertTrue(activity.isFinishing());

        JumpActivity cancelled = open(results);
        // A cancel with null data adds one String in place of a Uri; the size 2 also shows the
        // picked Uri was delivered only once.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, results.size());
        assertTrue(results.get(1) instanceof String);
    }
}
