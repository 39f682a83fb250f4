/*
 * Runs single boot tasks built by TaskFactory directly on the test thread, inside a process
 * started by StartHost. It checks what each task leaves in place: JS API handlers, routes for
 * channel links and push clicks, the splash route, the param expander, permission states and UT
 * startup reports. Tasks are picked by numeric id, and several tests run a fixed sequence of ids
 * before checking. Tests that open pages wait on the host's loop until a new WebViewActivity page
 * appears and read its url argument.
 */
package com.uc.platform.sample.base.booter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Build;
import android.view.ViewGroup;


import com.alibaba.android.arouter.launcher.ARouter;
import com.bririlin.takephoto.CameraScreenTest;
import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.camera.CameraPreviewView;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.channelsdk.data.UCLink;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.sample.JsPage;
import com.uc.platform.sample.MainApplication;
import com.uc.platform.sample.StartHost;
import com.uc.platform.sample.StartRunner;
import com.uc.platform.sample.StartupReporter;
import com.uc.platform.sample.base.booter.task.TaskFactory;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.splash.SplashActivity;
import com.uc.platform.webcontainer.WebViewActivity;
import com.uc.push.model.PushMessage;

import org.json.JSONObject;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The boot jobs one by one, in the process MainApplication starts: each task made by TaskFactory as
 * boot makes it, and the routes, listeners and reports the tasks hand on.
 */
@RunWith(StartRunner.class)
@Config(application = MainApplication.class)
public class BootJobsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost(new PrintStream(OutputStream.nullOutputStream())).start();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private static BootTask run(int id) {
        // Each call uses a fresh factory, and run() is called directly rather than through a boot
        // project, so no dependency order or thread choice applies.
        BootTask task = new TaskFactory().getTask(id);
        task.run();
        return task;
    }

    /** The url of the web page opened next. */
    private String openedUrl() throws Exception {
        // The page seen before is kept so the wait ends only on a different page object; a page
        // already open does not count as the next one.
        final Object before = page();
        host.runUntil(() -> page() != null && page() != before);
        return page().getArguments().getString("url");
    }

    private androidx.fragment.app.Fragment page() {
        // Null unless a WebViewActivity is on top, so a page in any other host never counts as
        // opened.
        return host.top() instanceof WebViewActivity ? host.page() : null;
    }

    private static String invoke(String api, String params) throws Exception {
        // A one-slot array lets the callback lambda write the result, which is status, a space,
        // then result, as in "OK {"result":"0"}". It stays null if the handler answers after
        // invoke returns.
        final String[] result = new String[1];
        JsSdkManager.Holder.getInstance().handlerRegistry.getHandlers().get(api).createJsSdkHandler()
                .invoke(api, new JSONObject(params), "https://page.example/", (JSApiResult r) -> result[0] = r.getStatus() + " " + r.getResult());
        return result[0];
    }

    @Test
    public void permissionTaskEndsOnEitherAnswer() throws Exception {
        // A plain activity is started first so a live activity exists when the permission request
        // is made.
        host.launch(Activity.class, new Intent());
        // A refusal round runs first, then a grant round; each round builds a new task, so its
        // finish listener list starts empty.
        for (boolean grant : new boolean[]{false, true}) {
            host.grantPermissions = grant;
            final List<BootTask> finished = new ArrayList<>();
            BootTask task = new TaskFactory().getTask(10);
            task.finishListeners.add(finished::add);
            task.run();
            // The task must finish on a refusal as well as on a grant, and the wait ends when its
            // finish listener fires.
            host.runUntil(() -> !finished.isEmpty());
            // The storage permission reads state 3 after the refusal and 1 after the grant.
            assertEquals(grant ? 1 : 3, PermissionManager.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE"));
        }
        // One HelpActivity per round, so two in all.
        assertEquals(2, host.tops.stream().filter("HelpActivity"::equals).count());
    }

    @Test
    public void registeredJsApisReachTheirHandlers() throws Exception {
        run(4);
        run(16);
        run(17);
        // All 22 JS API names must be registered once the three tasks have run.
        String[] apis = {"base.openURL", "biz.openPicViewer", "base.getABTestInfo", "biz.getCMSResource",
                "base.hasStoragePermission", "base.requestStoragePermission", "base.getVersion", "base.copyToClipboard",
                "biz.ucparams", "biz.getPushState", "biz.gotoPushSetting", "base.getPushToken", "base.takePhoto",
                "base.pickFile", "base.openThirdBrowser", "base.uploadUlog", "base.getEventInfo", "biz.share",
                "ut.toUT2", "device.getNetworkStatus", "security.encrypt", "security.sign"};
        for (String api : apis) {
            assertTrue(api, JsSdkManager.Holder.getInstance().handlerRegistry.getHandlers().containsKey(api));
        }
        assertTrue(invoke("base.getVersion", "{}").startsWith("OK {\"platform\":\"android\""));
        // A known funcId with a url is answered OK with result "0"; funcId 19999 alone gets
        // UNKNOWN_ERROR with result "1".
        assertEquals("OK {\"result\":\"0\"}", invoke("ut.toUT2", "{\"funcId\":\"2001\",\"url\":\"home\",\"spm-cnt\":\"a.b\"}"));
        assertEquals("UNKNOWN_ERROR {\"result\":\"1\"}", invoke("ut.toUT2", "{\"funcId\":\"19999\"}"));
        // The network status must be a single digit, possibly negative.
        assertTrue(invoke("device.getNetworkStatus", "{}").matches("OK \\{\"status\":-?\\d\\}"));
        // The signature comes back as 40 lowercase hex characters.
        assertTrue(invoke("security.sign", "{\"text\":\"a=1\"}").matches("OK \\{\"result\":\"[0-9a-f]{40}\"\\}"));
        // Without a text param, encrypt fails with INVALID_PARAM and an empty result string.
        assertEquals("INVALID_PARAM ", invoke("security.encrypt", "{}"));
    }

    @Test
    public void takePhotoWithTheDialogAllowedOpensThePreview() throws Exception {
        run(4);
        run(16);
        run(17);
        run(6);
        // A web page must be open before takePhoto is invoked; openedUrl waits until it is on top.
        JsPage.container().openPage("https://page.example/a");
        openedUrl();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back-facing camera at index 0 gives the shadow a camera to report.
        ShadowCamera.addCameraInfo(0, back);
        List<String> results = new ArrayList<>();
        JsSdkManager.Holder.getInstance().handlerRegistry.getHandlers().get("base.takePhoto").createJsSdkHandler()
                .invoke("base.takePhoto", new JSONObject(), "https://page.example/", (JSApiResult r) -> results.add(r.getResult().toString()));
        // The wait needs both the capture screen on top and a HelpActivity having come up before
        // the preview is checked.
        host.runUntil(() -> host.top() instanceof CaptureActivity && host.tops.contains("HelpActivity"));

        // The preview view is the first child of the capture screen's content view.
        CameraPreviewView view = (CameraPreviewView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        ShadowCamera camera = Shadow.extract(CameraScreenTest.startPreview(view));
        assertTrue(camera.isPreviewing());
        assertFalse(host.top().isFinishing());
        // No result may reach the callback while the preview is open; the failure message prints
        // any that did.
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void ucParamTaskFillsTheParamString() throws Exception {
        run(14);
        // uc_param_str names two-letter keys, here ch, bd, zz and ut. The expansion gives
        // ch=default, bd as the device brand, then ut, while zz produces no pair.
        String params = UCParamExpander.getUCParameter("https://page.example/", "uc_param_str=chbdzzut", true, true);
        assertTrue(params, params.startsWith("ch=default&bd=" + Build.BRAND + "&ut="));
        assertFalse(params.contains("zz="));
    }

    @Test
    public void channelLinksRouteOpenUrlAndOpenBiz() throws Exception {
        run(4);
        run(6);
        UCLink link = new UCLink();
        link.params = new UCLink.Params();
        link.params.action = "open_url";
        // The url extra is percent-encoded as it would arrive inside a link, and the route opens
        // its decoded form.
        link.params.putExtra("url", "https%3A%2F%2Fpage.example%2Fa");
        ChannelMessageRouter.handleOpenMessage(link);
        assertEquals("https://page.example/a", openedUrl());

        // Only the action changes, so the old url extra stays. open_biz reads biz_url instead: a
        // route path whose own url param is encoded once more inside the encoded whole.
        link.params.action = "open_biz";
        link.params.putExtra("biz_url", Uri.encode("webcontainer/common?url=" + Uri.encode("https://biz.example/b")));
        ChannelMessageRouter.handleOpenMessage(link);
        assertEquals("https://biz.example/b", openedUrl());
    }

    @Test
    public void pushClickOpensWebAndChannelLinks() throws Exception {
        run(4);
        run(6);
        // The listener routes through a ChannelMessageHandler built on the app, with null as the
        // second argument.
        PushOpenUrlListener listener = new PushOpenUrlListener(new ChannelMessageHandler(host.app, null));
        PushMessage message = new PushMessage();
        message.openUrl = "https://news.example/a";
        // A plain https url opens as it is.
        listener.onPushMessage(message);
        assertEquals("https://news.example/a", openedUrl());

        // A uclink url is routed as a channel link and opens the decoded url from its params.
        message.openUrl = "uclink://www.uc.cn/open?action=open_url&url=https%3A%2F%2Fnews.example%2Fb";
        listener.onPushMessage(message);
        assertEquals("https://news.example/b", openedUrl());
    }

    @Test
    public void splashScreenOpensAtItsRouteAndClosesOnTap() throws Exception {
        run(6);
        // The splash screen is opened by its ARouter path, not by its class.
        ARouter.getInstance().build("/launch/splash").navigation();
        host.runUntil(() -> host.top() instanceof SplashActivity);
        Activity splash = host.top();
        // The bottom icon must be visible on the opened screen.
        assertTrue(splash.findViewById(com.uc.platform.splash.R.id.image_bottom_icon).isShown());
        // A tap on the ad image must close the splash.
        splash.findViewById(com.uc.platform.splash.R.id.image_ad).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void warmStartIsReportedWhenTheAppComesBack() throws Exception {
        run(1);
        // Two activities are set up; no startup report is sent while they run.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(StartHost.logged("UT", "eventId=1012").isEmpty());
        // The first is destroyed while the second still runs, then the second stops and restarts.
        first.pause().stop().destroy();
        second.pause().stop();
        second.restart().resume().pause().stop().destroy();
        // Exactly one hot_start report comes from that sequence.
        assertEquals(1, StartHost.logged("UT", "start_type=hot_start").size());
    }

    @Test
    public void startupReportCountsTheFirstStartOfTheDay() {
        run(1);
        // Two reports in a row: a cold one from a link with a third-party source, then a hot one
        // from the icon with none.
        StartupReporter.report(BootType.COLD_THIRD, "uclink", "partner");
        StartupReporter.report(BootType.WARM_NORMAL, "icon", null);
        List<String> reports = StartHost.logged("UT", "eventId=1012");
        assertEquals(2, reports.size());
        // The first carries is_first=1, the source fields and the new_install_first run type.
        assertTrue(reports.get(0), reports.get(0).contains("start_type=cold_start") && reports.get(0).contains("is_first=1")
                && reports.get(0).contains("srce=uclink") && reports.get(0).contains("third_src=partner")
                && reports.get(0).contains("run_type=new_install_first"));
        // The second report is hot and carries is_first=0.
        assertTrue(reports.get(1), reports.get(1).contains("start_type=hot_start") && reports.get(1).contains("is_first=0"));
    }
}
