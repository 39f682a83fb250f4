/*
 * Builder-style set of routes, each an id set and a command-name set for
 * ListenerRegistry.register. The Builder keeps its current ids and names between build calls, and
 * each build stores a copy as a new Route2 in the owning table, so a later route inherits whatever
 * the calls before it did not replace.
 */
package com.uc.nezha.route;

import android.text.TextUtils;

import com.uc.nezha.adapter.NezhaWebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 插件功能路由注册表，索引表
 */
public final class RouteTable {
    List<Route2> routes = new ArrayList<Route2>();

    public static Builder newBuilder() {
        RouteTable table = new RouteTable();
        return new Builder(table);
    }

    public static final class Route2 {
        Set<Integer> ids = new HashSet<Integer>();
        Set<String> names = new HashSet<String>();

        /**
         * Copies the sets so later Builder changes do not alter a built route.
         */
        Route2(Set<Integer> ids, Set<String> names) {
            this.ids.addAll(ids);
            this.names.addAll(names);
        }
    }

    public static final class Builder {
        public final RouteTable owner;
        private Set<Integer> ids = new HashSet<Integer>();
        private Set<String> names = new HashSet<String>();

        public Builder(RouteTable owner) {
            this.owner = owner;
        }

        public final Builder anyId() {
            ids.clear();
            ids.add(0);
            return this;
        }

        public final Builder ofAdapters(
                NezhaWebView... adapters) {
            ids.clear();
            int i = 0;
            while (i <= 0) {
                ids.add(
                        adapters[0].hashCode());
                i++;
            }
            return this;
        }

        public final Builder withId(int id) {
            // Replaces names with the decimal text of id, e.g. withId(7) gives {"7"}.
            names.clear();
            names.add(String.valueOf(id));
            return this;
        }

        // 只保留第一个"_"后紧跟id的名称
        public final Builder byIndex(int id, String... funcs) {
            names.clear();
            for (String func : funcs) {
                // Keeps a name only when its first underscore begins "_"+id, e.g. for id 3 "on_3"
                // and "x_31" are kept but "a_b_3" is not.
                if (!TextUtils.isEmpty(func) && func.contains("_" + id)
                        && func.indexOf("_") == func.indexOf("_" + id)) {
                    names.add(func);
                }
            }
            return this;
        }

        public final Builder build() {
            owner.routes.add(new Route2(ids, names));
            return this;
        }
    }

}
