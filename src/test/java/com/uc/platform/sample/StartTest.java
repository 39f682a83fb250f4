/*
 * Drives whole app starts through StartHost and checks what boot leaves behind: which tasks
 * started and in what order, the boot type, the activity on top, the opened page's url and the UT
 * reports. Each test gets a fresh host in setUp and stops it in tearDown. The launch helper
 * returns only once boot is over and no LauncherActivity is alive. Task order is read back from
 * the Boot_BooterTask lines that ShadowLog collects. These lines pile up across the launches of
 * one test, so a second launch is measured from the count taken before it.
 */
package com.uc.platform.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;


import com.uc.channelsdk.data.Bridge;
import com.uc.platform.framework.util.SpUtil;
import com.uc.platform.sample.base.booter.BootManager;
import com.uc.platform.sample.base.booter.BootType;
import com.uc.platform.webcontainer.WebViewActivity;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start as Android does it: MainApplication (named in the manifest), then the LAUNCHER
 * activity or the ExternalActivity alias; boot runs its project to Home.
 */
@RunWith(StartRunner.class)
@Config(application = MainApplication.class)
public class StartTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // The host's printing goes to a stream that discards everything.
        host = new StartHost(new PrintStream(OutputStream.nullOutputStream())).start();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void launch(Intent intent) throws Exception {
        host.launch(LauncherActivity.class, intent);
        // Both conditions must hold at once, so the checks that follow read the task log and the
        // top activity only after boot has ended and every LauncherActivity is gone.
        host.runUntil(() -> !host.booting() && host.alive().stream().noneMatch(a -> a instanceof LauncherActivity));
    }

    private Intent launcherIntent() {
        // An explicit component plus MAIN and LAUNCHER is the intent the home screen sends when
        // the app icon is tapped.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(host.app, LauncherActivity.class.getName());
    }

    private Intent external(Intent intent) {
        // Targets the ExternalActivity alias by name under the app's package, the entry used below
        // for links and push clicks.
        return intent.setClassName(host.app, host.app.getPackageName() + ".ExternalActivity");
    }

    /** The boot tasks in the order they started. */
    private static List<String> started() {
        List<String> tasks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Boot_BooterTask")) {
            // Only start lines count; substring skips the six characters of "Task [" and stops at
            // the first ']', so "Task [PermissionTask] start in thread: x" yields
            // "PermissionTask".
            if (item.msg.startsWith("Task [") && item.msg.contains("] start in thread:")) {
                tasks.add(item.msg.substring(6, item.msg.indexOf(']')));
            }
        }
        return tasks;
    }

    @Test
    public void coldStartRunsEveryTaskInOrderToHome() throws Exception {
        // The running application must be the class the manifest names, so the start below goes
        // through MainApplication as it would on a device.
        assertEquals(MainApplication.class.getName(), host.app.getApplicationInfo().className);
        launch(launcherIntent());

        assertEquals(BootType.COLD_NORMAL, BootManager.getBootType());
        List<String> tasks = started();
        // The task list is the failure message, so a wrong count shows which tasks did start.
        assertEquals(tasks.toString(), 20, tasks.size());
        // each pair: the first task ends before the second starts
        String[] order = {"CmsInitTask<ControllerInitTask", "AccountSDKTask<ControllerInitTask", "NezhaInitTask<RegisterJSAPIHandlerTask",
                "ServiceInitTask<RegisterJSAPIHandlerTask", "ARouterTask<PermissionTask", "PermissionTask<ChannelTask",
                "PermissionTask<UCParamTask", "UCParamTask<UpassTask", "UpassTask<WeexInitTask", "WeexInitTask<HomeScreenTask",
                "RegisterJSAPIHandlerTask<HomeScreenTask", "HomeScreenTask<UserGuide", "HomeScreenTask<UtilInitTask",
                "HomeScreenTask<InitUmid", "HomeScreenTask<WeexBundleUpgradeTask", "AccountSDKTask<ShareSDKTask"};
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Boot_BooterTask")) {
            logs.add(item.msg);
        }
        // Each pair "A<B" splits into A and B; A's first exact "finished" line must come before
        // B's start line, and a missing finished line gives -1 and fails the check.
        for (String pair : order) {
            String[] names = pair.split("<");
            int finished = logs.indexOf("Task [" + names[0] + "] finished");
            int start = -1;
            // The loop keeps overwriting start, so it ends on B's last start line, not its first.
            for (int i = 0; i < logs.size(); i++) {
                if (logs.get(i).startsWith("Task [" + names[1] + "] start")) {
                    start = i;
                }
            }
            assertTrue(pair, finished >= 0 && finished < start);
        }
        // Home: the Weex host with the home page; the launcher is gone; the boot report was sent
        assertTrue(host.top() instanceof WeexActivity);
        assertTrue(host.page().getArguments().getString("url").contains("uc_wx_page_name=bbdweex"));
        // No LauncherActivity entry in tops may follow the first WeexActivity entry; if
        // WeexActivity never appeared, indexOf gives -1 and any launcher entry fails this.
        assertFalse(host.tops.lastIndexOf("LauncherActivity") > host.tops.indexOf("WeexActivity"));
        assertFalse(StartHost.logged("UT", "eventId=1012").isEmpty());
        assertFalse(StartHost.logged("UT", "start_type=cold_start").isEmpty());

        // back on Home: the first press goes to the page, a second within a second leaves for the home screen
        host.top().onBackPressed();
        // getNextStartedActivity takes from the queue of started intents, so null means the first
        // press started nothing.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        host.top().onBackPressed();
        assertTrue(shadowOf(host.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void firstInstallWaitsForTheGuideButton() throws Exception {
        // The guide stays open until its button is pressed, so the launch helper, which waits for
        // boot to end, would not return here.
        host.pressGuideButton = false;
        host.launch(LauncherActivity.class, launcherIntent());
        host.runUntil(() -> host.top() instanceof com.uc.platform.sample.base.userguide.UserGuideActivity);
        // Fifty more runUntil calls with a condition that already holds give boot further turns;
        // it must still be running after them.
        for (int i = 0; i < 50; i++) {
            host.runUntil(() -> true);
        }
        assertTrue(host.booting());
        // No shown-guide version is stored while the guide waits; -1 is the default returned for a
        // missing key.
        assertEquals(-1, SpUtil.getInt("9664302A405DA1820E68DD54BE1E9868", "HAS_SHOWN_USER_GUIDE_VERSION", -1));

        host.pressGuideButton = true;
        // Once the button is pressed, boot completes and only one activity stays alive.
        host.runUntil(() -> !host.booting() && host.alive().size() == 1);
        assertTrue(host.top() instanceof WeexActivity);
        // The press stores version 0 in the same preference file.
        assertEquals(0, SpUtil.getInt("9664302A405DA1820E68DD54BE1E9868", "HAS_SHOWN_USER_GUIDE_VERSION", -1));
    }

    @Test
    public void aGuideShownBeforeIsNotShownAgain() throws Exception {
        // Storing version 0 beforehand, the value a press writes, makes this a start after the
        // guide was seen: neither the guide activity nor the UserGuide task may show up.
        SpUtil.putInt("HAS_SHOWN_USER_GUIDE_VERSION", 0);
        launch(launcherIntent());
        assertFalse(host.tops.contains("UserGuideActivity"));
        assertFalse(started().contains("UserGuide"));
    }

    @Test
    public void warmStartRunsHomeAndPermissionOnly() throws Exception {
        launch(launcherIntent());
        // finishAll closes the activities but keeps the process, so the next launch is warm; the
        // count taken first marks where its task lines begin.
        host.finishAll();
        int before = started().size();

        launch(launcherIntent());
        assertEquals(BootType.WARM_NORMAL, BootManager.getBootType());
        // Only lines after that count are compared, as an ordered list: exactly HomeScreenTask,
        // then PermissionTask.
        assertEquals(Arrays.asList("HomeScreenTask", "PermissionTask"), started().subList(before, started().size()));
        assertTrue(host.top() instanceof WeexActivity);
    }

    @Test
    public void externalLinkAndPushClickAreHandledAfterTheMainProject() throws Exception {
        // a uclink: the back label of the channel it came from, then the link's route
        Uri link = Uri.parse("uclink://www.uc.cn/open?action=open_url&url=https%3A%2F%2Fpage.example%2Fa&show_back=1&src_desc=Partner");
        // The url param is percent-encoded and opens in decoded form; src_desc becomes the back
        // label, and show_back=1 goes with the back view being present.
        launch(external(new Intent(Intent.ACTION_VIEW, link)));
        // Arriving through the alias into a process with no boot run yet gives COLD_THIRD.
        assertEquals(BootType.COLD_THIRD, BootManager.getBootType());
        assertEquals("Partner", Bridge.getInstance().lifecycleHandler.backHandler.manager.targetInfo.srcDesc);
        assertNotNull(Bridge.getInstance().lifecycleHandler.backHandler.manager.view);
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals("https://page.example/a", host.page().getArguments().getString("url"));

        // a push click, once the app runs: the message's url opens
        String message = "{\"msgId\":\"m1\",\"title\":\"News\",\"url\":\"https://news.example/b\"}";
        // The process is still alive from the link, so the push click counts as WARM_THIRD, and
        // the url field of the push JSON is what opens.
        launch(external(new Intent("uc_action_open_push").putExtra("key_push_msg", message)));
        assertEquals(BootType.WARM_THIRD, BootManager.getBootType());
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals("https://news.example/b", host.page().getArguments().getString("url"));
        Log.i("StartTest", "tops " + host.tops);
    }
}
