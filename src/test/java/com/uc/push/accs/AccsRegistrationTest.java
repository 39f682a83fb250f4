/*
 * Drives registration through TaobaoRegister.register with an AccsRegisterCallback wrapped around
 * a PushRegister. The outcome reaches the PushCallback, which records token:… or fail:… in
 * results, and logs under the UT and PushMessageHandler tags. setUp installs a MessageHandler
 * under key 1 and makes binding PushHandlerService resolve to the real service's binder. logs
 * joins everything logged under one tag so that contains checks can look across entries.
 */
package com.uc.push.accs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.uc.push.core.PushCore;
import com.uc.push.dispatcher.PushHandlerService;
import com.uc.push.export.PushHelper;
import com.uc.push.export.PushRegister;
import com.uc.push.handler.MessageHandler;
import com.uc.pushbase.ShellLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccsRegistrationTest {

    private Application app;
    /**
     * Callback outcomes in arrival order, as "token:" plus the token or "fail:" plus the error
     * code.
     */
    private final List<String> results = new ArrayList<>();
    private final PushHelper.PushCallback callback = new PushHelper.PushCallback() {
        @Override
        public void onSuccess(String token) {
            results.add("token:" + token);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            results.add("fail:" + errorCode);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShellLog.setDebug(true);
        // The MessageHandler is stored under key 1 and given the class name built from the app's
        // package name plus ".ExternalActivity".
        PushCore.getInstance().handlers.put(1, new MessageHandler(app, app.getPackageName() + ".ExternalActivity"));
        // The host binds PushHandlerService for AccsSender.
        PushHandlerService service = Robolectric.setupService(PushHandlerService.class);
        // Any bindService call for this component name now gets the binder returned by the created
        // service's onBind, so the connection is delivered within the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PushHandlerService.class), service.onBind(new Intent()));
    }

    @Test
    public void registerReportsTokenToStatsAndCallback() {
        TaobaoRegister.register(app, "agoo", "key-1", "", "utdid-1",
                new AccsRegisterCallback("utdid-1", app, new PushRegister(app, callback)));
        // The registration result is posted to the main looper and only reaches the callbacks once
        // it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one outcome is expected, and the rest of the string after the "token:" prefix is
        // the token.
        assertEquals(1, results.size());
        String token = results.get(0).substring("token:".length());
        assertFalse(token.isEmpty());
        // The token report logged under UT must name report_token and carry the token itself.
        assertTrue(logs("UT").contains("report_token") && logs("UT").contains(token));
        // The result also reached the push process's handler.
        assertTrue(logs("PushMessageHandler").contains(token));
    }

    @Test
    public void failedRegisterReportsNoToken() {
        // With the app key left empty, registration fails, the callback receives code -1, and no
        // token is reported.
        TaobaoRegister.register(app, "agoo", "", "", "utdid-1",
                new AccsRegisterCallback("utdid-1", app, new PushRegister(app, callback)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fail:-1", results.get(0));
        assertFalse(logs("UT").contains("report_token"));
    }

    @Test
    public void bindCallbackLogsTheBind() {
        // The client is initialised with tag agoo before getAccsClient looks that tag up.
        ACCSClient.init(app, new AccsClientConfig.Builder().setTag("agoo").setAppKey("key-1").build());
        ACCSClient.getAccsClient("agoo").bindApp("utdid-1", new AccsBindCallback());
        shadowOf(Looper.getMainLooper()).idle();

        // The bind callback logs onBindApp with status 200 under the AccsRegister tag.
        assertTrue(logs("AccsRegister").contains("onBindApp 200"));
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message is followed by a newline, so text from separate entries stays apart.
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
