/*
 * Routes commands to handlers through a two-level index: an integer id (anyId routes use 0,
 * ofAdapters routes use an adapter hash code), then a command name. register expands each route of
 * a RouteTable into every id and name pair and appends the handler, while collect gathers the
 * handlers for one pair into a caller's list without repeats. One instance is reached through
 * Holder.
 */
package com.uc.nezha.route;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler处理注册表与调度
 */
public final class ListenerRegistry {
    public ThreadLocal<List<Handler2>> threadListeners = new ThreadLocal<List<Handler2>>();
    public SparseArray<Map<String, List<Handler2>>> listenersByKey = new SparseArray<Map<String, List<Handler2>>>();

    /**
     * 生成Map结构
     */
    public final void register(RouteTable table, Handler2 handler) {
        if (table == null || handler == null) {
            return;
        }
        // Every id in a route is paired with every name, e.g. ids {0} and names {"a","b"} register
        // the handler under 0/a and 0/b.
        for (RouteTable.Route2 route : table.routes) {

            for (Integer id : route.ids) {
                if (id == null) {
                    continue;
                }
                Map<String, List<Handler2>> allHandlerMap = listenersByKey.get(
                        id);
                //当前id下所有cmd对应的handler
                if (allHandlerMap == null) {
                    allHandlerMap = new HashMap<String, List<Handler2>>();
                    listenersByKey.put(id, allHandlerMap);
                }
                for (String name : route.names) {
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    List<Handler2> handlers = allHandlerMap
                            .get(name);
                    //具体的cmd对应的handler
                    if (handlers == null) {
                        handlers = new ArrayList<Handler2>();
                        allHandlerMap.put(name, handlers);
                    }
                    // No duplicate check here, so registering the same handler twice lists it
                    // twice; collect drops such repeats.
                    handlers.add(handler);
                }
            }
        }
    }

    /**
     * 收集id和name对应的Handler2到list中，不重复添加
     */
    public final void collect(int id, String name,
                                 List<Handler2> list) {
        // An unknown id or name adds nothing; calling collect several times with one list merges
        // handlers from several ids without repeats.
        Map<String, List<Handler2>> map = listenersByKey.get(
                id);
        if (map == null) {
            return;
        }

        List<Handler2> handlers = map.get(
                name);
        if (handlers == null) {
            return;
        }

        for (Handler2 handler : handlers) {
            if (handler != null && !list.contains(handler)) {
                list.add(handler);
            }
        }
    }

    private ListenerRegistry() {

    }

    public static final class Holder {
        private static ListenerRegistry instance = new ListenerRegistry();

        public static ListenerRegistry getInstance() {
            return instance;
        }
    }

}
