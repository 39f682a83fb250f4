/*
 * Opens the bbdweex page with PageStatsListener as its render listener and checks what is reported
 * along the way. The bundle info stored under the page's instance id is checked first, then the
 * page is paused and destroyed. The events recorded after the starting list size are expected to
 * be exactly jssdkidx, pvuv and t1t3detail, in that order.
 */
package com.uc.platform.weex.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.efs.sdk.base.a_2;
import com.uc.platform.weex.WeexPageConfigs;
import com.uc.weex.WeexManager;
import com.uc.weex.WeexTestEnv;
import com.uc.weex.page.PageConfig;
import com.uc.weex.page.WeexPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's statistics (the presenter's render listener) reach the efs reporter. */
@RunWith(RobolectricTestRunner.class)
public class PageStatsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pageReportsItsViewTheBundleSourceAndItsTimings() throws Exception {
        WeexTestEnv.start(app);
        List<Map<String, Object>> events = a_2.getInstance().events;
        // Only entries added after this size are examined, so events left in the shared list by
        // earlier work are skipped.
        int before = events.size();
        PageConfig config = WeexPageConfigs.createPageConfig(app, "https://www.portal.example/?uc_wx_page_name=bbdweex");
        config.setRenderListener(new PageStatsListener());
        final WeexPage page = WeexManager.getInstance().createPage(app, config);
        // Polls until the page's root view has its single rendered child, because rendering
        // finishes after createPage returns.
        WeexTestEnv.await(() -> ((ViewGroup) page.getView()).getChildCount() == 1);
        assertEquals("bbdweex", BundleInfoStore.sInstance.mBundleInfos.get(page.getInstanceId()).getString("bundle-name"));

        // pause sends the detail once; the destroy that follows does not repeat it
        page.pause();
        page.destroy();
        List<Object> reported = new ArrayList<>();
        for (Map<String, Object> event : events.subList(before, events.size())) {
            reported.add(event.get("page_id"));
        }
        // t1t3detail appears once, so the destroy after the pause did not add a second detail
        // event.
        assertEquals("[jssdkidx, pvuv, t1t3detail]", reported.toString());
        Map<String, Object> hit = events.get(before);
        // The first event, jssdkidx, reports the bundle hit with w_succ set to "1".
        assertEquals("1", hit.get("w_succ"));
        assertEquals("命中内置包", hit.get("msg"));
        // before plus 2 is the third event, t1t3detail.
        Map<String, Object> detail = events.get(before + 2);
        assertEquals("bbdweex", detail.get("w_bid"));
        // c2 is "asset" because bbdweex is served from the built-in bundle.
        assertEquals("asset", detail.get("c2"));
        // Timings arrive as strings, so they are parsed before comparing; w_t2 must not be earlier
        // than w_t1.
        assertTrue(Long.parseLong((String) detail.get("w_t2")) >= Long.parseLong((String) detail.get("w_t1")));
    }
}
