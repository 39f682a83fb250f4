package com.uc.platform.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnotec.ddlearn.R;
import com.uc.platform.framework.base.ActivityStackManager;
import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.sample.base.booter.BootManager;
import com.uc.platform.sample.base.permission.PermissionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The host's part of a start under Robolectric and no more: Android's activity manager (an activity
 * the app starts is created and comes to the top, a finished one is destroyed and the one below
 * resumes), the user's answers (the permission dialog, the user guide's button) and a local server
 * that every HTTP(S) request goes to through the proxy setting, so nothing reaches a remote host.
 */
public final class StartHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MockWebServer server = new MockWebServer();
    /** Each activity as it came to the top. */
    public final List<String> tops = new ArrayList<>();
    /** The user's answer to the permission dialog. */
    public boolean grantPermissions = true;
    /** Whether the user presses the user guide's button. */
    public boolean pressGuideButton = true;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private final List<Object> answered = new ArrayList<>();
    private final PrintStream out;

    public StartHost(PrintStream out) {
        this.out = out;
    }

    /**
     * A new process: the statics a process starts without are cleared (Robolectric keeps them from
     * one test to the next), and the local server stands in for every host.
     */
    public StartHost start() throws Exception {
        setStatic(BootManager.class, "currentProject", null);
        setStatic(BootManager.class, "bootListener", null);
        setStatic(ActivityStackManager.class, "instance", null);
        setStatic(PermissionManager.class, "mActivity", null);
        ContextProvider.getInstance().registrations.clear();
        // ARouter keeps the context of the first Application of the JVM
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", server.getHostName());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
        return this;
    }

    public void stop() throws IOException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!stopped.remove(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        server.shutdown();
    }

    /** Starts the activity as Android would for this intent. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        Activity below = top();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup();
        if (below != null && !below.isFinishing()) {
            stopped.add(stack.get(stack.size() - 2).stop());
        }
        comesToTop(controller.get());
        return controller.get();
    }

    /** Whether a boot project is under way (BootFinishTask clears it). */
    public boolean booting() throws Exception {
        Field field = BootManager.class.getDeclaredField("currentProject");
        field.setAccessible(true);
        return field.get(null) != null;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The page the top activity shows in its content. */
    public Fragment page() {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The messages logged under the tag that contain the text. */
    public static List<String> logged(String tag, String text) {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    public List<Activity> alive() {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            activities.add(controller.get());
        }
        return activities;
    }

    /** The user leaves the app: every activity finishes. */
    public void finishAll() throws Exception {
        for (Activity activity : alive()) {
            activity.finish();
        }
        runUntil(() -> stack.isEmpty());
    }

    /** Runs the main looper and the host until the condition holds (at most 30 s). */
    public void runUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; tops " + tops + ", alive " + alive());
            }
            step();
            Thread.sleep(5);
        }
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands the started intents back newest first; Android starts them in order
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                out.println("outside the app: " + intent);
            } else if (app.getPackageName().equals(intent.getComponent().getPackageName())) {
                launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            answerPermissions(controller.get());
        }
        Activity top = top();
        View guideButton = top == null ? null : top.findViewById(R.id.btn_welcome_login);
        if (pressGuideButton && guideButton != null && !answered.contains(guideButton)) {
            answered.add(guideButton);
            out.println("user guide: pressing " + ((android.widget.Button) guideButton).getText());
            guideButton.performClick();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    controller.pause();
                    if (!stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                        if (stopped.remove(below)) {
                            below.restart();
                        }
                        comesToTop(below.resume().get());
                    }
                }
                if (!stopped.remove(controller)) {
                    controller.stop();
                }
                controller.destroy();
            }
        }
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        out.println("permission dialog: " + (grantPermissions ? "allow " : "deny ") + Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void comesToTop(Activity activity) {
        tops.add(activity.getClass().getSimpleName());
        out.println("top: " + activity.getClass().getName());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
