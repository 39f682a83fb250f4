/*
 * Checks PushSettingNavigator.openPushSetting in two cases. From an activity, it starts the
 * app-notification settings screen with the app's own package as the extra. From the Application
 * context, the intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
 * started outside an activity.
 */
package com.uc.platform.sample.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSettingNavigatorTest {

    @Test
    public void opensTheAppsNotificationSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushSettingNavigator.openPushSetting(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // outside an activity it starts a new task
        Application app = RuntimeEnvironment.getApplication();
        PushSettingNavigator.openPushSetting(app);
        // Only this bit is tested; other flags may be set alongside it.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
