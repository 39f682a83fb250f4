/*
 * Sets up the channel analytics and ad SDKs, triggers activation and keeps what the server
 * answers. init must run first: it fills the shared app-config holder, the ChannelConfig and
 * AdBusiness holders and their reporters, and creates Bridge and AdHost only if none exists.
 * activate then registers a result callback, pushes utdid, ch and bid as parameters, and queues at
 * most one activation request, chosen by install state. The callback writes bid and ch to
 * channel_sp_file, which readSavedBid and readSavedChannel read back.
 */
package com.uc.platform.sample.toolbox.channel

import android.content.Context
import com.uc.channelsdk.activate.ActivateRequestFactory
import com.uc.channelsdk.adhost.business.AdBusiness
import com.uc.channelsdk.adhost.model.AdHost
import com.uc.channelsdk.back.core.ChannelConfig
import com.uc.channelsdk.base.config.AppConfig
import com.uc.channelsdk.base.config.Config
import com.uc.channelsdk.base.util.Logger
import com.uc.channelsdk.base.util.PreferenceStore
import com.uc.channelsdk.base.util.StringUtils
import com.uc.channelsdk.data.ActivateResponse
import com.uc.channelsdk.data.Bridge
import com.uc.channelsdk.data.SdkConfig
import com.uc.channelsdk.install.check.InstallStateChecker
import com.uc.platform.cache.MemoryCache
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker
import com.ut.device.UTDevice

object ChannelSdk {
    /**
     * 初始化渠道分析平台与广告平台 SDK
     */
    @JvmStatic
    fun init(context: Context) {

        val config: AppConfig = SdkConfig("YOUR_APP_KEY")
        if (context == null) {
            throw NullPointerException("Pathfinder initialize error , Context is null")
        }
        // This shared holder is written here and again for the ad SDK below, so the values from
        // adConfig are the ones it keeps.
        com.uc.channelsdk.base.request.AppConfig.AppConfigHolder.getInstance().mContext = context.applicationContext
        com.uc.channelsdk.base.request.AppConfig.AppConfigHolder.getInstance().mAppKey = config.mAppKey
        ChannelConfig.Holder.instance.value = config as SdkConfig
        // 配置中未指定时使用全局默认值
        val defaultValue = Config.InstanceHolder.getInstance().baseUrl
        val value = if (!StringUtils.isEmpty(config.baseUrl)) config.baseUrl else defaultValue
        ChannelConfig.Holder.instance.statsReporter.init(context, config.enabled, config.mAppKey, value)
        // Runs only while no Bridge exists, so the active-time pair and the Bridge are set once
        // per process even if init is called again.
        if (Bridge.instance == null) {
            // 记录本次与上次的活跃时间
            val lastActiveTime = PreferenceStore.getInstance(context).getLong("uclink_current_active_time")
            PreferenceStore.getInstance(context).putLong("uclink_current_active_time", System.currentTimeMillis())
            PreferenceStore.getInstance(context).putLong("uclink_last_active_time", lastActiveTime)
            Bridge.instance = Bridge(context.applicationContext)
        }

        // 初始化广告平台
        val adConfig = AppConfig("YOUR_APP_KEY")
        if (context == null) {
            throw NullPointerException("Context is null")
        }
        com.uc.channelsdk.base.request.AppConfig.AppConfigHolder.getInstance().mContext = context.applicationContext
        com.uc.channelsdk.base.request.AppConfig.AppConfigHolder.getInstance().mAppKey = adConfig.mAppKey
        // The ad side mirrors the channel setup, storing adConfig in AdBusiness and starting its
        // analytics with the same base-URL fallback.
        AdBusiness.InstanceHolder.instance.value = adConfig
        val adDefaultValue = Config.InstanceHolder.getInstance().baseUrl
        val adValue = if (!StringUtils.isEmpty(adConfig.baseUrl)) adConfig.baseUrl else adDefaultValue
        AdBusiness.InstanceHolder.instance.analytics.init(context, adConfig.enabled, adConfig.mAppKey, adValue)
        if (AdHost.instance == null) {
            AdHost.instance = AdHost(context.applicationContext)
        }
    }


    /**
     * APP 激活，得到渠道号信息
     */
    @JvmStatic
    fun activate(context: Context) {
        // 设置监听器，监听激活结果
        val bridge = Bridge.getInstance()
        // Given the activation response, it saves ch and bid whatever the result code; the two
        // tracking events are sent only when result is 100.
        val callback: Bridge.ResultCallback = object : Bridge.ResultCallback() {
            override fun onResult(i: Int, activateResponse: ActivateResponse?) {
                // A failed request brings no response, and nothing is saved.
                if (activateResponse == null) return
                val ch = activateResponse.channel
                val result = activateResponse.result
                val bid = activateResponse.bid


                val editor = com.alibaba.android.a.b.y(context, "channel_sp_file").edit()

                if (result == 100) {
                    // 上报渠道号到埋点
                    ViewTracker.ViewTrackerConfig.init()
                    ViewTracker.track("channel_bw", ch)
                    ViewTracker.ViewTrackerConfig.init()
                    ViewTracker.track("bid_bw", bid)
                }
                // These keys are the ones readSavedBid, readSavedChannel and ChannelTestActivity
                // read, so renaming them here breaks those readers.
                editor.putString("key_channel_bid", bid)
                editor.putString("key_channel_ch", ch)
                editor.commit()

                if (null != activateResponse.uclink) {
                    if (null != activateResponse.uclink.params) {
                        // 对接入方而言，有效的 UC Link 可能是空 UC Link，也可能是非空 UC Link
                        // 所以这里具体判断下，输入的 UC Link 是不是真的非空
                        MemoryCache.Holder.getInstance().put("ch_link", activateResponse.uclink)
                    }
                }
            }
        }

        // Registered before any request is queued below, so the listener is in place when a
        // response comes back.
        bridge.lifecycleHandler.dataCollector.listener = callback


        Bridge.getInstance()
        Bridge.setParam("utdid", UTDevice.getUtdid(context))

        // 上报上游渠道号
        Bridge.getInstance()
        // ChannelManager.ch is empty unless ChannelManager.init ran earlier; after init it is at
        // least default.
        Bridge.setParam("ch", ChannelManager.ch)
        // 设置 bid
        Bridge.getInstance()
        Bridge.setParam("bid", ChannelManager.getBid())

        // 自行控制是否执行首次激活
        val lifecycleHandler: com.uc.channelsdk.back.core.ChannelManager = Bridge.getInstance().lifecycleHandler
        // Nothing is sent unless the SdkConfig that init stored has enabled set; without init this
        // cast has no stored config to read.
        if ((ChannelConfig.Holder.instance.value as SdkConfig).enabled) {
            val dataCollector = lifecycleHandler.dataCollector
            val config = lifecycleHandler.initialized
            // The flag is raised before a branch is chosen, so a later activate call in the same
            // process sends nothing while it stays true, even if the first call matched no branch.
            if (!ActivateRequestFactory.sInitialized) {
                ActivateRequestFactory.sInitialized = true
                // Branches are checked in order and the first match wins: a first install and a
                // deferred-install retry both build type 0, an upgrade builds type 1, and the
                // silent-user check builds type 2.
                if (dataCollector.statsCollector.isFirstInstall()) {
                    // ########## 新安装激活
                    val request = dataCollector.buildRequest(0, config)
                    val requestQueue = dataCollector.requestQueue
                    requestQueue.execute(request)
                    Logger.d("ChannelSDK", "send new install activation request to server")
                } else if (dataCollector.statsCollector.isUpgrade()) {
                    // ########## 升级安装激活
                    val request = dataCollector.buildRequest(1, config)
                    val requestQueue = dataCollector.requestQueue
                    requestQueue.execute(request)
                    Logger.d("ChannelSDK", "send replace install activation request to server")
                } else if (InstallStateChecker.isDeferredInstall()) {
                    // ########## 新安装重试激活
                    val request = dataCollector.buildRequest(0, config)
                    val requestQueue = dataCollector.requestQueue
                    requestQueue.execute(request)
                    Logger.d("ChannelSDK", "send new retry activation request to server")
                } else {

                    // ########## 沉默用户激活：两次活跃间隔超过 7 天
                    val context = dataCollector.context
                    val lastActiveTime =
                        PreferenceStore.getInstance(context).getLong("uclink_last_active_time")
                    // Only a positive stored last time is compared; otherwise no silent-user
                    // request is sent.
                    if (lastActiveTime > 0) {
                        val currentActiveTime =
                            PreferenceStore.getInstance(context).getLong("uclink_current_active_time")
                        val activeInterval =
                            currentActiveTime - lastActiveTime
                        // 604800000 ms is the 7 days named above: last 1000 and current 604801001
                        // give 604800001, which is over the limit and sends type 2, while an
                        // interval of exactly 604800000 sends nothing.
                        if (activeInterval > 604800000L) {
                            val request =
                                dataCollector.buildRequest(2, config)
                            val requestQueue = dataCollector.requestQueue
                            requestQueue.execute(request)
                            Logger.d("ChannelSDK", "send reticent user activation request to server")
                        }
                    }
                }
            }
        } else {
            // Reached when enabled is false; the callback stays registered and the parameters stay
            // set, but no request is queued.
            Logger.e("ChannelSDK", "can't send activation request manually , sdk config not support")
        }
    }

    private const val SP_FILE_CHANNEL = "channel_sp_file"
    private const val SP_KEY_CHANNEL_BID = "key_channel_bid"
    private const val SP_KEY_CHANNEL_CH = "key_channel_ch"

    /**
     * 读取本地保存的 bid 信息
     * @see .activate 调用后才有返回
     */
    @JvmStatic
    fun readSavedBid(context: Context,defValue: String): String {
        return com.alibaba.android.a.b.y(context, SP_FILE_CHANNEL)
            .getString(SP_KEY_CHANNEL_BID, defValue)!!
    }

    /**
     * 读取本地保存的 ch 信息
     * @see .activate 调用后才有返回
     */
    @JvmStatic
    fun readSavedChannel(context: Context,defValue: String): String {
        return com.alibaba.android.a.b.y(context, SP_FILE_CHANNEL)
            .getString(SP_KEY_CHANNEL_CH, defValue)!!
    }
}
