/*
 * Tinker application delegate that drives app startup. onBaseContextAttached stamps the attach
 * time and installs hot-fix support. onCreate then sets up the shared context, activity trackers,
 * configuration, cloud control, analytics, crash reporting, SDKs, push, OAID, networking and the
 * framework facade, and finishes with upgrade setup. BootTimestamps fields are filled at fixed
 * points along this path, and several steps run only in the main process.
 */
package com.uc.platform.sample

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.StrictMode
import com.tencent.tinker.entry.ApplicationLike
import com.uc.platform.framework.base.FrameworkFacade
import com.uc.platform.framework.base.lifecycle.ActivityTracker
import com.uc.platform.framework.controller.ContextProvider
import com.uc.platform.framework.util.SpUtil
import com.uc.platform.sample.base.AppConfig
import com.uc.platform.sample.base.booter.BootLogger
import com.uc.platform.sample.base.booter.BootManager
import com.uc.platform.sample.base.booter.stat.BootTimestamps
import com.uc.platform.sample.base.booter.stat.WarmStartTracker
import com.uc.platform.sample.base.oaid.OaidResultHandler
import com.uc.platform.sample.deploy.DeployConfig
import com.uc.platform.sample.toolbox.push.PushManager2
import com.uc.platform.weex.stats.StatsReporter
import com.uc.sdk.cms.CMSService
import com.uc.sdk.oaid.OaidSdk
import com.uc.tinker.upgrade.TinkerUpgrade
import com.uc.tinker.upgrade.UpgradeConfig
import com.uc.upgrade.api.UpgradeManager
import com.uc.util.base.system.ProcessUtil
import com.ucweb.common.util.CommonUtil

class MainAppLike : ApplicationLike {
    /**
     * Copies of constructor arguments, kept for later reads of Tinker load results and start
     * times.
     */
    val loadResultIntent: Intent
    val appStartElapsedTime: Long
    val appStartMillisTime: Long
    override fun onBaseContextAttached(base: Context?) {
        BootLogger.i("MainAppLike", "onBaseContextAttached start")
        BootTimestamps.applicationAttachTime = System.currentTimeMillis()
        // The two timestamps bracket both the super call and the Tinker install.
        super.onBaseContextAttached(base)
        // 初始化热修，设置abi
        TinkerUpgrade.install(this, "armeabi-v7a")
        BootTimestamps.applicationCreateTime = System.currentTimeMillis()
        BootLogger.i("MainAppLike", "onBaseContextAttached start end")
    }

    override fun onCreate() {
        BootLogger.i("MainAppLike", "onCreate start")
        BootTimestamps.processStartTime = System.currentTimeMillis()
        super.onCreate()
        // The shared context holders are set before any initializer below runs.
        SpUtil.mContext = application.applicationContext
        context = application
        CommonUtil.init(application)
        val tracker = ActivityTracker.getInstance()
        if (application != null) {
            tracker.mApplication = application
            application.registerActivityLifecycleCallbacks(tracker)
        }
        AppInitializer.initChannel(application)
        // Cold start is marked only in the main process; other processes of the app skip it.
        if (ProcessUtil.isMainProcess(context)) {
            BootManager.markColdStart()
        }
        // 配置初始化
        AppConfig.init()
        // 云控初始化
        CMSService.getInstance().setDebug(!AppConfig.isProdEnv())
        // Cloud control runs in debug mode outside production and takes its environment index from
        // AppConfig, so AppConfig.init must come first.
        CMSService.getInstance().setEvn(AppConfig.getEnvIndex())
        // UT初始化
        AppInitializer.initUT(application)
        // A second lifecycle listener, separate from ActivityTracker, used for warm-start
        // tracking.
        application.registerActivityLifecycleCallbacks(WarmStartTracker())
        AppInitializer.initCrashReporting(application)
        // ucsdk初始化
        AppInitializer.initUcSdk(application)
        AppInitializer.initSecurityGuard(application)
        // common-base初始化
        AppInitializer.initSampleBase(application)
        // mobilePlatform初始化
        AppInitializer.initMobilePlatform(application)
        // 消息推送
        PushManager2.initPush(application)
        // oaid
        OaidSdk.init(application)
        // The OAID result arrives later through OaidResultHandler, so onCreate does not wait for
        // it.
        OaidSdk.getOaidAsync(application, OaidResultHandler())

        StatsReporter.init(application, "210702165603");
        // 网络库初始化
        AppInitializer.initNetwork(application)
        // AppFrameWork 容器化注册
        ContextProvider.register(FrameworkFacade())
        // OSS setup runs only in the main process.
        if (ProcessUtil.isMainProcess(context)) {
            AppInitializer.initOss(application)
        }
        //hot fix 初始化
        UpgradeManager.init(application)
        // Builder values: 5000 connect timeout, check interval 1000 * 60 * 60 = 3,600,000, and up
        // to 5 retries. Version, product and language come from AppConfig, and the callback comes
        // from DeployConfig.
        val upgradeConfig = UpgradeConfig.Builder().apply {
            this.appVersion = AppConfig.getAppVersion()
            this.subVersion = AppConfig.getSubVersion()
            this.appId = "10000"
            this.prd = AppConfig.getPrd()
            this.language = AppConfig.getLanguage()
            this.connectTimeout = 5000
            this.checkInterval = 1000 * 60 * 60
            this.retryCount = 5
            this.callback = DeployConfig.getUpgradeCallback()
        }.build()
        // Upgrade wiring needs UpgradeManager.init above and the config built here.
        TinkerUpgrade.initUpgrade(this, upgradeConfig)
        // Set at the end of onCreate, so it marks when application setup finished.
        BootTimestamps.mainActivityCreateTime = System.currentTimeMillis()
        BootLogger.i("MainAppLike", "onCreate start end")
    }

    /**
     * 开启StrictMode检查
     */
    private fun enableStrictMode() {
        // Flags disk reads, disk writes and network access on the calling thread, and only logs
        // violations without crashing.
        val threadPolicyBuilder = StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
        StrictMode.setThreadPolicy(threadPolicyBuilder.build())
    }

    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }

/*
     * 注意：
     * AppLike继承的ApplicationLike
     * 入参中的Intent为tinker的中TinkerResultIntent, 可以由此获得补丁合成相关信息
     */
    constructor(
            application: Application, tinkerFlags: Int,
            tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long,
            applicationStartMillisTime: Long, tinkerResultIntent: Intent
    ) : super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {
        loadResultIntent = tinkerResultIntent
        appStartElapsedTime = applicationStartElapsedTime
        appStartMillisTime = applicationStartMillisTime
    }
}
