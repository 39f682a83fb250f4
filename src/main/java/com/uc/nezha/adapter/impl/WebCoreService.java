/*
 * Drives kernel loading and defers setup work until the kernel is ready. init configures modules,
 * starts asynchronous kernel setup through BusinessWrapper, and queues the settings initializer,
 * the network install and module startup; installFeatures and createContainer follow the same
 * run-now-or-queue pattern. The static state records progress for the whole process, while
 * mListeners holds work waiting for success. Setup events update state and post ReadyNotifier or
 * ErrorNotifier to the main looper, so listeners run on the main thread, and one added before the
 * posted task runs is still notified.
 */
package com.uc.nezha.adapter.impl;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.nezha.adapter.Initializer;
import com.uc.nezha.adapter.LifecycleListener;
import com.uc.nezha.adapter.Marker;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.adapter.WebCoreProvider;
import com.uc.nezha.container.ContainerManager;
import com.uc.nezha.property.LifecycleForwarder;
import com.uc.nezha.route.ListenerRegistry;
import com.uc.nezha.feature.FeatureConfig;
import com.uc.nezha.feature.FeatureRegistry;
import com.uc.nezha.module.ModuleConfig;
import com.uc.nezha.module.ModuleRegistry;
import com.uc.nezha.module.network.FilterModule;
import com.uc.nezha.plugin.PluginContext;
import com.uc.webview.browser.BrowserCore;
import com.uc.webview.export.business.BusinessWrapper;
import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public final class WebCoreService implements WebCoreProvider {
    private Application application;
    private Initializer initializer;

    /**
     * Static, so it is shared by every instance; only UnLoaded starts setup, so after LoadedFail
     * later init calls do not load again.
     */
    static KernelState state = KernelState.UnLoaded;
    /**
     * Work waiting for kernel readiness; ReadyNotifier clears it after notifying, ErrorNotifier
     * does not.
     */
    List<LifecycleListener> mListeners = new ArrayList<LifecycleListener>();
    public WebCoreService(Application application) {
        this.application = application;
    }

    @Override
    public final void init(Marker marker, ModuleConfig config) {
        // With no config, only FilterModule is configured.
        if (config == null) {
            config = new ModuleConfig().addModules(FilterModule.class);
        }
        // The module config is replaced on every init call, even when loading has already begun.
        ModuleRegistry.setConfig(config);
        if (state == KernelState.UnLoaded) {
            // Set before setup starts so a repeated init call during setup does not start it a
            // second time.
            state = KernelState.Loading;
            Context context = application.getApplicationContext();
            // nativeLibraryDir may be null (a host without native libraries); File(String) would throw.
            String libDir = new File(String.valueOf(application.getApplicationContext().getApplicationInfo().nativeLibraryDir)).getAbsolutePath();

            //第一步：获取上一次加载的core.dex
            String oldCorePath = context.getSharedPreferences(
                    "core7z", 0).getString("path",
                    "");
            //第二步：获取现在准备要加载的内核压缩包
            String newCorePath = context.getApplicationInfo().nativeLibraryDir;
            newCorePath += "/" + BrowserCore.get7zCoreFileName();

            //第三步：获取解压缩的路径
            String unzipDstPath =new File(
                    context.getApplicationInfo().dataDir,
                    "app_ucmsdk/decompresses2").getAbsolutePath();

            // The archive type is chosen by probing newCorePath, so a missing file or one that
            // does not open as zip is declared 7z.
            BusinessWrapper.setup("bo_skip_io_dc", true)
                    .setup("CONTEXT", application.getApplicationContext())
                    .setup("ucmLibDir", libDir)
                    .setup("bo_dec_r_p",
                            unzipDstPath)
                    .setup("bo_f_u_dec_r_p",
                            true)
                    .setup("bo_ucm_init", true)

                    .setup( "bo_new_ucm_zf",
                            newCorePath)
                    .setup("bo_new_ucm_z_type",
                            (isZipFile(newCorePath)) ? "zip" : "7z")
                    .setup("bo_old_dex_dp",oldCorePath)
                    .setup("bo_dex_old_dex_dir",true)
                    .setup("WEBVIEW_POLICY", 1)
                    .setup("AC", true)
                    .setup("bo_dec_odex_cb", new ValueCallback() {
                        public void onReceiveValue(Object value) {
                            Bundle bd = (Bundle) value;
                            String event = bd.getString("event");
                            int errorCode = bd.getInt("errorCode");
                            String errorMsg = bd.getString("msg", "");
                            boolean isException = "exception".equals(event);
                        }
                    })
                    .onEvent("exception",
                            new ValueCallback() {
                                public void onReceiveValue(Object value) {
                                    SetupTask task = (SetupTask) value;
                                    // Records LoadedFail before notifying so isLoaded() is already
                                    // false for later callers, then sends the setup error code to
                                    // listeners on the main thread.
                                    state = KernelState.LoadedFail;
                                    describeError(task);
                                    final int errorCode = task.getException().errCode();
                                    new Handler(Looper.getMainLooper()).post(new ErrorNotifier
                                            (WebCoreService.this, errorCode));
                                }
                            })
                    .onEvent("be_del_fi",
                            new ValueCallback() {
                                public void onReceiveValue(Object value) {
                                }
                            }).onEvent("be_init_success",
                    new ValueCallback() {
                        public void onReceiveValue(Object value) {
                            // State changes before the post, so calls made after this point run
                            // their work at once instead of queueing it.
                            state = KernelState.LoadedSucess;
                            new Handler(Looper.getMainLooper()).post(new ReadyNotifier(WebCoreService.this));
                        }
                    })
                    .start();
        }
        // Forces creation of the shared route registry at this point.
        ListenerRegistry.Holder.getInstance();
        // Created once per service; when the kernel is already up the settings initializer runs
        // now, otherwise the forwarder is queued and runs it from onReady.
        if (initializer == null) {
            initializer = new LifecycleForwarder(new BrowserSettingsInitializer());
            if (isLoaded()) {
                initializer.init();
            } else {
                addListener((LifecycleListener) initializer);
            }
        }

        // addListener cannot match a fresh anonymous listener, so each init call before readiness
        // queues another network install; after readiness the install runs directly.
        if (isLoaded()) {
            NetworkDelegateInstaller.init();
        } else {
            addListener(new LifecycleListener() {
                @Override
                public void onReady() {
                    NetworkDelegateInstaller.init();
                }

                @Override
                public void onError(int error) {

                }
            });
        }

        // Registry setup runs on every call while initAll waits for the kernel; since listeners
        // run in insertion order, it comes after the settings initializer and the network install.
        ModuleRegistry.init();
        if (isLoaded()) {
            ModuleRegistry.initAll();
        } else {
            addListener(new LifecycleListener() {
                @Override
                public void onReady() {
                    ModuleRegistry.initAll();
                }

                @Override
                public void onError(int error) {

                }
            });
        }
    }

    @Override
    public final void installFeatures(FeatureConfig config) {
        // Features are configured and initialized at once; only startAll waits for a ready kernel.
        FeatureRegistry.setConfig(config);
        FeatureRegistry.init();
        if (isLoaded()) {
            FeatureRegistry.startAll();
            return;
        }
        addListener(new LifecycleListener() {
            @Override
            public final void onReady() {
                FeatureRegistry.startAll();
            }

            @Override
            public final void onError(int error) {

            }
        });
    }

    private static boolean isLoaded() {
        return state == KernelState.LoadedSucess;
    }

    private void addListener(LifecycleListener listener) {
        // Null and any listener equal to one already queued are ignored, so a container or
        // forwarder is not queued twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Builds a multi-line report of error code, root cause class, message, kernel file hash and
     * stack trace. A null task or exception yields the fixed fallback, and an exception while
     * reading fields returns the lines gathered so far.
     */
    private static String describeError(final SetupTask task) {
        if (task == null) {
            return "unknow exception";
        } else if (task.getException() == null) {
            return "unknow exception";
        }

        StringBuffer sb = new StringBuffer();
        try {
            sb.append("error code: " + task.getException().errCode()).append("\n");
            sb.append("class name: " + task.getException().getRootCause().getClass().getName()).append("\n");
            sb.append("message: " + task.getException().getRootCause().getMessage()).append("\n");
            sb.append("kernel file hash: " + task.getFirstUCMFileHashs()).append("\n");
            sb.append(Log.getStackTraceString(task.getException().getRootCause())).append("\n");
        } catch (Exception e) {

        }

        return sb.toString();
    }

    /**
     * Tells a zip archive from anything else by opening it with ZipFile; a missing file or a
     * failed open returns false.
     */
    private static boolean isZipFile(String onlineLib) {
        File tmp = new File(onlineLib);
        if (!tmp.exists()) {
            return false;
        }
        try {
            ZipFile zip = new ZipFile(tmp);
            try { zip.close(); } catch (IOException ignored) { }
            return true;
        } catch (IOException io) {
            return false;
        }
    }

    @Override
    public final NezhaWebView createContainer(Context context, PluginContext container) {
        ContainerManager manager = ContainerManager.ManagerHolder.instance;
        // Each container is wired to the shared ContainerManager hooks and announced with a
        // container_config dispatch before it is tracked in manager.containers.
        NezhaWebViewAdapter adapter = new NezhaWebViewAdapter(context, container,false);
        adapter.destroyListener = manager;
        adapter.setLoadListener(manager.lifecycleHook);
        adapter.setResourceListener(manager.resultHook);
        adapter.setFrameListener(manager.resourceHook);
        adapter.setEventListener(manager.clientHook);
        adapter.pluginEventDispatcher = manager.chromeHook;
        manager.chromeHook.dispatch(adapter,"container_config",null);
        manager.containers.add(adapter);

        // The adapter is itself the lifecycle listener: a ready kernel means onReady now,
        // otherwise it waits in the queue and also gets onError if loading fails.
        if (isLoaded()) {
            adapter.onReady();
        } else {
            addListener(adapter);
        }

        return adapter;
    }

    /**
     * UnLoaded until the first init, Loading while setup runs, then LoadedSucess or LoadedFail
     * from the setup events.
     */
    public enum KernelState {
        UnLoaded,
        Loading,
        LoadedSucess,
        LoadedFail
    }

}
