/*
 * Stores one app-wide adapter that WeexRouteManager.parseUrl consults; while none is set, no host
 * is rejected.
 */
package com.uc.weex.ext.route;

import android.content.Context;

/**
 * Holds the app's host rules for Weex urls.
 */
public final class WeexRouteManagerAdapter {
    static IWeexRouteManagerAdapter sAdapter;

    public static void initAdapter(IWeexRouteManagerAdapter adapter) {
        sAdapter = adapter;
    }

    public interface IWeexRouteManagerAdapter {
        Context getContext();

        String getAppFlag();

        /**
         * parseUrl passes the url's host here; a listed host is refused unless isInWhiteList also
         * accepts it.
         */
        boolean isInBlackList(String url);

        boolean isInWhiteList(String url);

        void onLoadWeexPageWithUnvalidHost(String host);
    }
}
