/*
 * Holds ad-block filters grouped into named buckets. The constructor creates one empty RuleBucket
 * for each of the two group names and starts with an empty match cache, a zero match count and the
 * dirty flag cleared. filterSets is a ConcurrentHashMap, so it can be used from several threads;
 * groups and matchCache are plain HashMaps.
 */
package com.uc.nezha.plugin.adblock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FilterSet {
    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalFilterSetType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchCacheType {}

    static final class RuleBucket {
        private List<ADBlockFilter> rules = new ArrayList<>();

        public RuleBucket() {}
    }

    static class Items extends HashMap<String, RuleBucket> {
        private Items() {}
    }

    private static final String ITEM_P_PIPE_SET = "gDPipeSet";
    private static final String ITEM_NORMAL_SET = "gNormalSet";
    private static final String[] GROUP_NAMES = {ITEM_P_PIPE_SET, ITEM_NORMAL_SET};

    private Map<String, FilterSet> filterSets = new ConcurrentHashMap<>();
    private Items groups = new Items();
    private Map<String, Object> matchCache;
    private int matchCount;
    private boolean dirty;

    public FilterSet() {
        // Every group name gets its bucket up front, so a get by either name returns a non-null
        // bucket.
        for (String addItem : GROUP_NAMES) {
            this.groups.put(addItem, new RuleBucket());
        }
        this.matchCache = new HashMap<>();
        this.matchCount = 0;
        this.dirty = false;
    }
}
