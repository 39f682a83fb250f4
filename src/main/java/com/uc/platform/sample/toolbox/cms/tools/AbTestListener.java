/*
 * Receives A/B experiment callbacks from the CMS SDK and copies the user's current strategy and
 * material id combinations into ViewTracker as global properties, so later tracked events carry
 * them. When the experiment stops, both properties are removed again.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.uc.sdk.cms.utils.Logger;

/**
 * @description: cms ab实验变更回调
 */
public final class AbTestListener implements ABTestDataListener {

    final CmsTools cmsTools;

    public AbTestListener(final CmsTools cmsTools) {
        this.cmsTools = cmsTools;
    }

    /**
     * 监听cms ab实验变更回调 <br>
     *
     * @param testIdCombination 当前用户处于的策略id组合
     * @param dataIdCombination 当前用户处于的物料id组合
     */
    @Override
    public final void onABTestDataChanged(String testIdCombination, String dataIdCombination) {
        Logger.d("onABTestDataChanged testIdCombination=" + testIdCombination + "\ndataIdCombination=" + dataIdCombination);
        ViewTracker.ViewTrackerConfig.getInstance();
        // The keys "test_id" and "data_id" must match those removed in onABTestStop, or stale ids
        // would stay attached to tracked events.
        ViewTracker.addGlobalProperty("test_id", testIdCombination);
        ViewTracker.ViewTrackerConfig.getInstance();
        ViewTracker.addGlobalProperty("data_id", dataIdCombination);
    }

    @Override
    public final void onABTestStop() {
        Logger.d("onABTestStop");
        ViewTracker.ViewTrackerConfig.getInstance();
        ViewTracker.removeGlobalProperty("test_id");
        ViewTracker.ViewTrackerConfig.getInstance();
        ViewTracker.removeGlobalProperty("data_id");
    }
}
