/*
 * Sends UT events through a tracker held by a lazily created config singleton, after merging a
 * shared map of global properties into each event. Global properties are set or removed through
 * putOrRemove, where a null or empty value means removal. track copies the map before adding event
 * properties, so later changes to the globals do not alter an event already being built.
 */
package com.uc.platform.sample.base.ut.viewtracker;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UT 埋点入口：全局属性合并进每个事件后，经 UT 默认 tracker 发送
 */
public final class ViewTracker {
    /** track(name, value) 使用的自定义事件 id */
    public static final int EVENT_ID_CUSTOM = 19999;

    /**
     * A ConcurrentHashMap rejects null keys and values, which is why every writer checks for null
     * first.
     */
    private static final Map<String, String> sGlobalProperties = new ConcurrentHashMap<>();

    private ViewTracker() {
    }

    public static final class Holder {
        private static final ViewTracker INSTANCE = new ViewTracker();

        public static ViewTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * UT 的配置：持有发送事件的 tracker，首次使用时取 UT 的默认 tracker
     */
    public static final class ViewTrackerConfig {
        /**
         * The volatile field lets the double-checked lock publish a fully built config. The
         * tracker is fetched from UT once, when the first instance is created.
         */
        private static volatile ViewTrackerConfig sInstance;
        final UTTracker tracker;

        private ViewTrackerConfig() {
            tracker = UTAnalytics.getInstance().getDefaultTracker();
        }

        public static ViewTrackerConfig getInstance() {
            if (sInstance == null) {
                synchronized (ViewTrackerConfig.class) {
                    if (sInstance == null) {
                        sInstance = new ViewTrackerConfig();
                    }
                }
            }
            return sInstance;
        }

        /**
         * Only forces that first creation to happen early.
         */
        public static void init() {
            getInstance();
        }
    }

    /**
     * 发送一个事件；事件自身的属性覆盖同名的全局属性
     */
    public static void track(String page, int eventId, String arg1, String arg2, String arg3,
                             Map<String, String> properties) {
        // Example: global city_code "A" and event city_code "B" send "B"; a null event map sends
        // only the globals.
        Map<String, String> merged = new HashMap<>(sGlobalProperties);
        if (properties != null) {
            merged.putAll(properties);
        }
        ViewTrackerConfig.getInstance().tracker.send(
                new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, merged).build());
    }

    /**
     * 发送一个名/值自定义事件：arg1 为名，arg2 为值
     */
    public static void track(String name, String value) {
        // Uses an empty page, an empty arg3 and no extra properties.
        track("", EVENT_ID_CUSTOM, name, value, "", null);
    }

    /**
     * 更新位置全局属性（城市码、位置信息），空值移除对应属性
     */
    public static void updateLocation(String cityCode, String location) {
        putOrRemove("city_code", cityCode);
        putOrRemove("location", location);
    }

    public static void addGlobalProperty(String key, String value) {
        putOrRemove(key, value);
    }

    public static void removeGlobalProperty(String key) {
        if (key != null) {
            sGlobalProperties.remove(key);
        }
    }

    private static void putOrRemove(String key, String value) {
        // A null key is ignored.
        if (key == null) {
            return;
        }
        if (value == null || value.length() == 0) {
            sGlobalProperties.remove(key);
        } else {
            sGlobalProperties.put(key, value);
        }
    }
}
