/*
 * Performs the one-time Weex setup for the app through a process-wide singleton. init installs the
 * route adapter, initialises WeexEnvironment with the storage, HTTP, exception and image adapters
 * plus initAdapter, starts the engine, and then publishes NavigatorHost as the host environment.
 * Later calls to init return at once, which lets both WeexLauncher and WeexMessageHandler call it.
 */
package com.uc.platform.weex;

import android.app.Application;
import android.content.Context;

import com.uc.platform.weex.host.NavigatorHost;
import com.uc.weex.wxbridge.WXJSExceptionAdapter;
import com.uc.platform.weex.stats.HttpAdapter;
import com.uc.platform.weex.stats.ImgLoaderAdapter;
import com.uc.platform.weex.stats.StorageAdapter;
import com.ucweb.common.util.CommonUtil;
import com.uc.weex.WeexEnvironment;
import com.uc.weex.WeexInitConfig;
import com.uc.weex.WeexManager;
import com.uc.weex.component.HostEnvironment;
import com.uc.weex.ext.route.WeexRouteManagerAdapter;

public final class WeexInitializer {
        /**
         * Public so callers can read initFinished after the engine reports completion.
         */
        public final WeexEngineInitAdapter initAdapter = new WeexEngineInitAdapter() {
            @Override
            public final void onWeexInitFinished(boolean status) {
                super.onWeexInitFinished(status);
            }
        };

        /**
         * Created eagerly when the class loads, so getInstance never returns null.
         */
        private static WeexInitializer instance = new WeexInitializer();
        private boolean initialized;

        public static WeexInitializer getInstance() {
            return instance;
        }

        public final void init() {
            if (initialized) {
                return;
            }
            // Set before any step runs, so a step that throws is not retried by a later init call.
            initialized = true;
            // Runs before WeexEnvironment.init, so the route manager has its adapter before the
            // engine is set up.
            initRouteManagerAdapter();
            // The application context must be an Application instance, or this cast throws.
            Application application = (Application)CommonUtil.getApplicationContext();
            WeexEnvironment.init(application
                ,WeexInitConfig.newInstance()
                .setStorage(new StorageAdapter())
                .setHttpAdapter(new HttpAdapter())
                .setExceptionHandler(new WXJSExceptionAdapter())
                .setImgLoaderAdapter(new ImgLoaderAdapter(application))
                ,initAdapter
            );
            WeexManager.getInstance().initWeexEngine();
            HostEnvironment.setInstance(NavigatorHost.getInstance());
        }

    private void initRouteManagerAdapter() {
        WeexRouteManagerAdapter.initAdapter(new WeexRouteManagerAdapter.IWeexRouteManagerAdapter() {

            @Override
            public Context getContext() {
                return CommonUtil.getApplicationContext();
            }

            @Override
            public String getAppFlag() {
                return "dd";
            }

            @Override
            public boolean isInBlackList(String url) {
                // Every URL is reported as being on neither the black list nor the white list.
                return false;
            }

            @Override
            public boolean isInWhiteList(String url) {
                return false;
            }

            @Override
            public void onLoadWeexPageWithUnvalidHost(String host) {
            }
        });
    }

}
