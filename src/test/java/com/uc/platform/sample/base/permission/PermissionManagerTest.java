/*
 * Checks PermissionManager's request path. A request starts HelpActivity from the current
 * activity, HelpActivity asks for the permission, and the answer reaches a recording listener and
 * the state the manager reports. The listener writes each callback's name into calls, a list new
 * for each test, so assertions read the exact sequence heard. The static mActivity is cleared
 * before a request so the manager picks up the activity the test has just made.
 */
package com.uc.platform.sample.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;


import com.uc.platform.sample.base.permission.callback.PermissionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Records each callback by name, in the order they arrive.
     */
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            calls.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            calls.add("denied");
        }

        @Override
        public void onPermissionRationale() {
            calls.add("rationale");
        }

        @Override
        public void onPermissionError() {
            calls.add("error");
        }
    };

    /** Asks for the permission and answers HelpActivity's request with the given result. */
    private HelpActivity requestAndAnswer(String permission, int result) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the requesting activity is found as the top one (the last test's is gone)
        PermissionManager.mActivity = null;
        PermissionManager.getInstance().requestPermissions(new String[]{permission}, listener);

        // The request shows up as an intent started from the test's activity, and that intent must
        // name HelpActivity.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity is built from that intent and must then have asked for exactly the
        // requested permission.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(permission, shadowOf(helpActivity).getLastRequestedPermission().requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The shadow application is granted the permission as well, so later checks find it
            // held and do not rely on the callback answer alone.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        helpActivity.onRequestPermissionsResult(42, new String[]{permission}, new int[]{result});
        return helpActivity;
    }

    @Test
    public void grantedThroughHelpActivity() {
        // Before any request, the camera reports state 3.
        assertEquals(3, PermissionManager.getPermissionState(Manifest.permission.CAMERA));

        HelpActivity help = requestAndAnswer(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("granted"), calls);
        assertTrue(help.isFinishing());
        // After the grant the state is 1, and checkPermissions lists the camera under "accept".
        assertEquals(1, PermissionManager.getPermissionState(Manifest.permission.CAMERA));
        assertTrue(PermissionManager.getInstance().checkPermissions(Manifest.permission.CAMERA).containsKey("accept"));
    }

    @Test
    public void refusedThroughHelpActivity() {
        HelpActivity help = requestAndAnswer(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);

        // A refusal may pass through other callbacks but never through granted, and error must be
        // the last one heard.
        assertFalse(calls.contains("granted"));
        assertEquals("error", calls.get(calls.size() - 1));
        assertTrue(help.isFinishing());
        assertTrue(PermissionManager.getInstance().checkPermissions(Manifest.permission.RECORD_AUDIO).containsKey("denied"));
    }

    @Test
    public void aDestroyedRequesterIsReplacedByALiveOne() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        PermissionManager.mActivity = null;
        // The state check runs while the first activity is live; after that activity is destroyed
        // and a second is set up, the request must use the second.
        PermissionManager.getPermissionState(Manifest.permission.CAMERA);
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionManager.getInstance().requestPermissions(new String[]{Manifest.permission.CAMERA}, listener);

        assertSame(second, PermissionManager.mActivity);
    }
}
