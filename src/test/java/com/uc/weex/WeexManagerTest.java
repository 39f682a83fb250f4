/*
 * Opens two Weex pages on the environment set up by WeexTestEnv, destroys one, and emits events
 * through WeexManager to check which pages record them.
 */
package com.uc.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.weex.WXSDKInstance;
import com.uc.platform.weex.WeexPageConfigs;
import com.uc.weex.page.WeexPage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeexManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WeexPage open() {
        // Each call creates a separate page from the same URL, so the two pages differ only in
        // whether destroy is called.
        return WeexManager.getInstance().createPage(app, WeexPageConfigs.createPageConfig(app, "https://www.portal.example/?uc_wx_page_name=bbdweex"));
    }

    @Test
    public void emitReachesTheLivePagesOnly() throws Exception {
        WeexTestEnv.start(app);
        WeexPage live = open();
        WeexPage closed = open();
        closed.destroy();

        // as the host activity, the video compression API and the upload listener send them
        WeexManager.getInstance().emit("appStateChange", "{\"state\":1}");
        WeexManager.getInstance().emit("weex.initParamsEvent", Collections.<String, Object>singletonMap("entry", "inner"));
        WeexManager.getInstance().emit("ddfileupload.onUploadStateChange", "not json");

        // Three events are emitted but only two are recorded. The string that is not JSON yields
        // none, while the JSON string arrives as parsed params, with state as an integer.
        assertEquals(2, live.getInstance().firedEvents.size());
        WXSDKInstance.FiredEvent state = live.getInstance().firedEvents.get(0);
        assertEquals("appStateChange", state.type);
        assertEquals(1, state.params.get("state"));
        assertEquals("inner", live.getInstance().firedEvents.get(1).params.get("entry"));
        assertTrue(closed.getInstance().firedEvents.isEmpty());
    }
}
