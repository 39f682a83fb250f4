package com.uc.platform.sample.toolbox.channel

import android.content.Context
import com.uc.channelsdk.back.core.b_2
import com.uc.channelsdk.data.d
import com.uc.channelsdk.base.b.c
import com.uc.channelsdk.base.util.e
import com.uc.platform.cache.MemoryCache
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker
import com.ut.device.UTDevice

object ChannelSdk {
    /**
     * 初始化渠道分析平台与广告平台 SDK
     */
    @JvmStatic
    fun init(context: Context) {

        val config: c = com.uc.channelsdk.a.b.a_2("YOUR_APP_KEY")
        if (context == null) {
            throw NullPointerException("Pathfinder initialize error , Context is null")
        }
        com.uc.channelsdk.base.a.c.a_2.xO().mContext = context.applicationContext
        com.uc.channelsdk.base.a.c.a_2.xO().mAppKey = config.mAppKey
        com.uc.channelsdk.a.a.a_2.a_3.aZC.baC = config
        // 配置中未指定时使用全局默认值
        val defaultValue = com.uc.channelsdk.base.b.b.a_2.xQ().bbp
        val value = if (!e.isEmpty(config.bbp)) config.bbp else defaultValue
        com.uc.channelsdk.a.a.a_2.a_3.aZC.aZA.a(context, config.bbx, config.mAppKey, value)
        // Runs once per process. The old current time becomes the last active time before now is
        // stored. For example, current 1000 and now 5000 leave last 1000 and current 5000, so
        // activate can measure the gap between launches.
        if (d.bad == null) {
            // 记录本次与上次的活跃时间
            val lastActiveTime = com.uc.channelsdk.base.util.d.ce(context).eS("uclink_current_active_time")
            com.uc.channelsdk.base.util.d.ce(context).putLong("uclink_current_active_time", System.currentTimeMillis())
            com.uc.channelsdk.base.util.d.ce(context).putLong("uclink_last_active_time", lastActiveTime)
            d.bad = d(context.applicationContext)
        }

        // 初始化广告平台
        val adConfig = c("YOUR_APP_KEY")
        if (context == null) {
            throw NullPointerException("Context is null")
        }
        com.uc.channelsdk.base.a.c.a_2.xO().mContext = context.applicationContext
        com.uc.channelsdk.base.a.c.a_2.xO().mAppKey = adConfig.mAppKey
        com.uc.channelsdk.adhost.business.b.a_2.baw.baC = adConfig
        val adDefaultValue = com.uc.channelsdk.base.b.b.a_2.xQ().bbp
        val adValue = if (!e.isEmpty(adConfig.bbp)) adConfig.bbp else adDefaultValue
        com.uc.channelsdk.adhost.business.b.a_2.baw.aZA.a(context, adConfig.bbx, adConfig.mAppKey, adValue)
        // Created only once, like the channel data object above.
        if (com.uc.channelsdk.adhost.a.b.baB == null) {
            com.uc.channelsdk.adhost.a.b.baB = com.uc.channelsdk.adhost.a.b(context.applicationContext)
        }
    }


    /**
     * APP 激活，得到渠道号信息
     */
    @JvmStatic
    fun activate(context: Context) {
        // 设置监听器，监听激活结果
        val bridge = d.xH()
        val callback: d.a_2 = object : d.a_2 {
            override fun a(i: Int, activateResponse: com.uc.channelsdk.a.b.e) {
                val ch = activateResponse.baf
                val result = activateResponse.result
                val bid = activateResponse.bid


                // Both values are saved whatever the result, so readSavedBid and readSavedChannel
                // return what the response carried.
                val editor = com.alibaba.android.a.b.y(context, "channel_sp_file").edit()

                // Only a result of 100 is reported to tracking.
                if (result == 100) {
                    // 上报渠道号到埋点
                    ViewTracker.ViewTrackerConfig.ensureReady()
                    ViewTracker.track("channel_bw", ch)
                    ViewTracker.ViewTrackerConfig.ensureReady()
                    ViewTracker.track("bid_bw", bid)
                }
                editor.putString("key_channel_bid", bid)
                editor.putString("key_channel_ch", ch)
                editor.commit()

                if (null != activateResponse.bai) {
                    if (null != activateResponse.bai.bap) {
                        // 对接入方而言，有效的 UC Link 可能是空 UC Link，也可能是非空 UC Link
                        // 所以这里具体判断下，输入的 UC Link 是不是真的非空
                        MemoryCache.getInstance().put("ch_link", activateResponse.bai)
                    }
                }
            }
        }

        // Set before any activation request is queued below, so the response reaches this
        // callback.
        bridge.bae.aZE.aZT = callback


        d.xH()
        d.ao("utdid", UTDevice.getUtdid(context))

        // 上报上游渠道号
        d.xH()
        // This is empty unless ChannelManager.init ran before activate.
        d.ao("ch", ChannelManager.ch)
        // 设置 bid
        d.xH()
        d.ao("bid", ChannelManager.getBid())

        // 自行控制是否执行首次激活
        val lifecycleHandler: b_2 = d.xH().bae
        // Manual activation needs the config to allow it; otherwise only an error is logged.
        if ((com.uc.channelsdk.a.a.a_2.a_3.aZC.baC as com.uc.channelsdk.a.b.a_2).a) {
            val dataCollector = lifecycleHandler.aZE
            val config = lifecycleHandler.d
            // The flag is set before any request is queued, so activate sends at most one request
            // per process.
            if (!com.uc.channelsdk.a.a.b.a_2.i) {
                com.uc.channelsdk.a.a.b.a_2.i = true
                // Checked in order: new install sends type 0, upgrade type 1, retry of new install
                // type 0, and otherwise a silent-user check sends type 2.
                if (dataCollector.aZS.b()) {
                    // ########## 新安装激活
                    val request = dataCollector.d(0, config)
                    val requestQueue = dataCollector.aZU
                    requestQueue.a(request)
                    com.uc.channelsdk.base.util.a_2.d("ChannelSDK", "send new install activation request to server")
                } else if (dataCollector.aZS.c()) {
                    // ########## 升级安装激活
                    val request = dataCollector.d(1, config)
                    val requestQueue = dataCollector.aZU
                    requestQueue.a(request)
                    com.uc.channelsdk.base.util.a_2.d("ChannelSDK", "send replace install activation request to server")
                } else if (com.uc.channelsdk.a.c.a_2.d()) {
                    // ########## 新安装重试激活
                    val request = dataCollector.d(0, config)
                    val requestQueue = dataCollector.aZU
                    requestQueue.a(request)
                    com.uc.channelsdk.base.util.a_2.d("ChannelSDK", "send new retry activation request to server")
                } else {

                    // ########## 沉默用户激活：两次活跃间隔超过 7 天
                    val context = dataCollector.d
                    val lastActiveTime =
                        com.uc.channelsdk.base.util.d.ce(context).eS("uclink_last_active_time")
                    // Zero means no earlier launch was recorded, so there is no gap to measure.
                    if (lastActiveTime > 0) {
                        val currentActiveTime =
                            com.uc.channelsdk.base.util.d.ce(context).eS("uclink_current_active_time")
                        val activeInterval =
                            currentActiveTime - lastActiveTime
                        // 604800000 ms is 7 × 24 × 3600 × 1000. A launch 8 days after the last one
                        // gives 691200000, which is larger, so a request is sent.
                        if (activeInterval > 604800000L) {
                            val request =
                                dataCollector.d(2, config)
                            val requestQueue = dataCollector.aZU
                            requestQueue.a(request)
                            com.uc.channelsdk.base.util.a_2.d("ChannelSDK", "send reticent user activation request to server")
                        }
                    }
                }
            }
        } else {
            com.uc.channelsdk.base.util.a_2.e("ChannelSDK", "can't send activation request manually , sdk config not support")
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
