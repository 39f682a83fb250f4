/*
 * Static entry points that each set up one subsystem of the app, either by passing the Application
 * to that subsystem's init or by registering implementations in process-wide registries. The
 * methods share no fields of their own and act only through global singletons such as the CMS
 * service, the platform API, the service registry and the router. None of them checks whether
 * another has already run, so the caller decides the order.
 */
package com.uc.platform.sample;

import android.app.Application;
import android.os.Build;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$account;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$pictureviewer;
import com.alibaba.android.arouter.routes.ARouter$$Root$$splash;
import com.alibaba.android.arouter.routes.ARouter$$Root$$webcontainer;
import com.alibaba.android.arouter.routes.ARouter$$Root$$weex;
import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.uc.account.sdk.AccountEnv;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountSDKConfig;
import com.uc.account.sdk.device.AccountDeviceInfo;
import com.uc.base.net.unet.UnetLog;
import com.uc.platform.account.AccountBridge;
import com.uc.platform.account.AccountService;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.cms.ICmsService;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.sample.base.AppConfig;
import com.uc.platform.sample.base.ulog.LogInfoAdapter;
import com.uc.platform.sample.base.ulog.PlatformLogAdapter;
import com.uc.platform.sample.base.ulog.UlogManager;
import com.uc.platform.sample.base.ulog.UnetLogAdapter;
import com.uc.platform.sample.base.upaas.UpaasIniter;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;
import com.uc.platform.sample.toolbox.channel.ChannelManager;
import com.uc.platform.sample.toolbox.cms.tools.AbTestListener;
import com.uc.platform.sample.toolbox.cms.tools.CmsConfigProvider;
import com.uc.platform.sample.toolbox.cms.tools.CmsServiceImpl;
import com.uc.platform.sample.toolbox.cms.tools.CmsTools;
import com.uc.platform.sample.toolbox.cms.tools.CmsUpdateListener;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.webcontainer.WebContainerImpl;
import com.uc.platform.weex.WeexLauncher;
import com.uc.platform.weex.event.WeexEventListener;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULogSetup;
import com.uc.util.base.app.UtilBase;
import com.uc.util.base.net.NetworkUtil;
import com.ut.device.UTDevice;
import com.ucweb.common.util.CommonUtil;
import com.ucweb.common.util.ExceptionReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用各模块的初始化, 由 MainAppLike 和启动任务调用
 */
public final class AppInitializer {
    /**
     * Log tag used when a route group fails to register in initRouter.
     */
    private static final String TAG = "AppInitializer";

    /** 渠道号 */
    public static void initChannel(Application app) {
        ChannelManager.init(app);
    }

    /** UT 埋点: 默认 tracker, 以及 UtStat 的日志输出 */
    public static void initUT(Application app) {
        ViewTracker.ViewTrackerConfig.init();
        UtStat.defaultLogger = new LogInfoAdapter();
    }

    /** 未捕获的异常先上报并写入日志, 再交给原来的处理者 */
    public static void initCrashReporting(Application app) {
        // The handler installed before this call is captured so the new one can chain to it.
        // Reporting and the log flush run first, before the earlier handler gets the exception.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                ExceptionReporter.report("uncaught in " + thread.getName(), e);
                // Writes out buffered log lines before control passes on.
                ULogSetup.flush();
                // If no handler was installed before, the exception goes no further than the
                // report and the flush.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    /** 平台日志写入 ULog */
    public static void initUcSdk(Application app) {
        PlatformLog.setImpl(new PlatformLogAdapter());
        UlogManager.init(app);
    }

    public static void initSecurityGuard(Application app) {
        // Only obtains the instance for this Application; the returned manager is not kept.
        SecurityGuardManager.getInstance(app);
    }

    public static void initSampleBase(Application app) {
        CommonUtil.init(app);
        UtilBase.init(app);
    }

    public static void initMobilePlatform(Application app) {
        PlatformInnerAPI.init(app);
    }

    /** 网络库: 日志写入 ULog, 启动 unet 引擎 */
    public static void initNetwork(Application app) {
        UnetLog.setLogger(new UnetLogAdapter());
        // The logger is set before the engine starts, so anything the engine logs while starting
        // can use it.
        UpaasIniter.initUNet(app);
    }

    /** OSS 上传走应用的 unet 网络库 */
    public static void initOss(Application app) {
        com.alibaba.sdk.android.oss.d.hK().JP = HttpClient.ClientType.UNET;
    }

    /** 云控: 启动时拉取一次, 切换过环境后强制全量更新 */
    public static void initCms(Application app) {
        // One shared CmsTools instance backs the config provider, the A/B test listener, the
        // update listener and the ICmsService implementation.
        CmsTools tools = CmsTools.SingletonHolder.getInstance();
        CmsUpdateListener updateListener = new CmsUpdateListener(tools, app);
        // The same update listener object is given to init and to the forced full update below, so
        // both paths report through it.
        CMSService.getInstance().init(app, new CmsConfigProvider(tools, app), new AbTestListener(tools), updateListener);
        // Registered only after the SDK's init, so a caller that obtains ICmsService through the
        // platform API reaches an initialized SDK.
        PlatformInnerAPI.register(ICmsService.class, new CmsServiceImpl(tools));
        // When AppConfig says no, no forced update is requested here.
        if (AppConfig.shouldRequestCms()) {
            CMSService.getInstance().forceCheckUpdateAll(updateListener);
        }
    }

    public static void initAccount(final Application app) {
        // A production config selects the release account environment and anything else selects
        // the test one. The same value goes to both the account config and the SDK builder, so the
        // two cannot disagree.
        AccountEnv env = AppConfig.isProdEnv() ? AccountEnv.RELEASE : AccountEnv.TEST;
        AccountSDKConfig.Builder config = new AccountSDKConfig.Builder();
        config.clientId = "YOUR_ACCOUNT_CLIENT_ID";
        config.salt = "YOUR_ACCOUNT_SALT";
        config.env = env;
        config.accessUrl = "https://account.example/api";
        AccountSDK.Builder builder = new AccountSDK.Builder(app);
        builder.env = env;
        // Only a single account config is supplied, as a one-element immutable list.
        builder.accountConfigs = Collections.singletonList(config.build());
        // Device and app details for the account SDK; each getter reads its value when called, so
        // values such as the network type are current at that moment rather than captured here.
        builder.hostConfig = new AccountDeviceInfo() {
            @Override
            public String getAppVersion() {
                return AppConfig.getAppVersion();
            }

            @Override
            public String getBrand() {
                return Build.BRAND;
            }

            @Override
            public String getChannel() {
                return AppConfig.getChannel();
            }

            @Override
            public String getMac() {
                // The MAC address is always reported as an empty string.
                return "";
            }

            @Override
            public String getModel() {
                return Build.MODEL;
            }

            @Override
            public String getNetType() {
                return NetworkUtil.getNetworkName();
            }

            @Override
            public String getOsVersion() {
                return Build.VERSION.RELEASE;
            }

            @Override
            public String getUtdid() {
                // Uses the Application captured from the enclosing method, which is why the
                // parameter is final.
                return UTDevice.getUtdid(app);
            }
        };
        AccountSDK.init(builder.build());
    }

    /** 平台服务: 服务管理器的 context 和各服务接口的实现 */
    public static void initPlatformServices(Application app) {
        // The service manager gets the Application as its context before any implementation is
        // registered.
        ServiceManager2.getInstance().appContext = app;
        ServiceRegistry registry = ServiceRegistry.InstanceHolder.getInstance();
        // Each call binds an interface to its implementing class; the registry receives classes,
        // not instances.
        registry.register(WeexEventListener.class, WeexLauncher.class);
        registry.register(WebContainerBridge.class, WebContainerImpl.class);
        registry.register(AccountService.class, AccountBridge.class);
    }

    /**
     * 路由: ARouter.init 只能从安装包的 dex 中找到生成的路由表(没有 dex 时找不到),
     * 所以先从 ARouter 自身和各模块生成的 Root 把每个分组注册进去, 再 init (init 时要找到拦截器服务)
     */
    public static void initRouter(Application app) {
        // Maps each group name to its group class across all roots. If two roots list the same
        // group name, the HashMap keeps the one loaded last.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        IRouteRoot[] roots = {new ARouter$$Root$$arouterapi(), new ARouter$$Root$$app(), new ARouter$$Root$$webcontainer(),
                new ARouter$$Root$$weex(), new ARouter$$Root$$splash(), new ARouter$$Root$$pictureviewer(), new ARouter$$Root$$account()};
        for (IRouteRoot root : roots) {
            root.loadInto(groups);
        }
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                // Each group is instantiated by reflection through its no-argument constructor and
                // added to the router's route table ahead of init.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            } catch (ReflectiveOperationException e) {
                // A group that cannot be instantiated is logged and skipped. The loop carries on
                // with the remaining groups, so one bad group does not stop routing setup.
                PlatformLog.e(TAG, "route group %s: %s", group.getKey(), e);
            }
        }
        ARouter.init(app);
    }
}
