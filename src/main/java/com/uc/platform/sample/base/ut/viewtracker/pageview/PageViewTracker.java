/*
 * Process-wide holder of the page being tracked. trackedPage is a public field that is read and
 * written directly, and reset clears it to null.
 */
package com.uc.platform.sample.base.ut.viewtracker.pageview;

/**
 * 当前正在统计的页面
 */
public final class PageViewTracker {
    public TrackedPage trackedPage;

    public static final class Holder {
        private static final PageViewTracker INSTANCE = new PageViewTracker();

        public static PageViewTracker getInstance() {
            return INSTANCE;
        }
    }

    public void reset() {
        trackedPage = null;
    }
}
