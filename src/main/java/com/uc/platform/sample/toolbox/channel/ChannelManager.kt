/*
 * Settles one channel string for the process and writes it back under ch in channel_info. init
 * tries the previously saved ch, then the channel entry of the map c.t returns for the file at the
 * path from f.bq, then default. The ch getter feeds ChannelSdk.activate, while getSavedChannel and
 * getSavedBid read what the activation callback in ChannelSdk saved.
 */
package com.uc.platform.sample.toolbox.channel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.meituan.android.walle.b
import com.meituan.android.walle.c
import com.meituan.android.walle.f
import java.io.File

object ChannelManager {

    /**
     * Set only by init; because it is lateinit, getSavedChannel or getSavedBid called before init
     * throws.
     */
    private lateinit var sContext: Context

    private var channel = ""
    private var fallbackChannel = ""

    @JvmStatic
    val ch: String
        get() = channel

    @JvmStatic
    fun init(app: Application) {
        sContext = app
        // 先尝试从 SP 中读取渠道号
        if (channel.isEmpty()) {
            channel = com.alibaba.android.a.b.y(sContext, "channel_info").getString("ch", "")!!
        }

        // 再从安装包中读取渠道信息
        if (channel.isEmpty()) {
            val apkV2Path = f.bq(sContext)
            if (!TextUtils.isEmpty(apkV2Path)) {
                val jsonMap: MutableMap<String, String>? = c.t(File(apkV2Path!!))
                var info: b? = null
                if (jsonMap != null) {
                    val commonSource = jsonMap["channel"]
                    jsonMap.remove("channel")
                    info = b(commonSource, jsonMap)
                }
                // A null map, and so a null info, leaves channel empty, so the default step below
                // still applies.
                channel = if(info != null) info.channel else ""
            }
        }

        if(channel.isEmpty()){
            channel = "default"
        }
        //读取到渠道号，写入SP文件中
        com.alibaba.android.a.b.y(sContext, "channel_info").edit().putString("ch", channel).commit()
    }

    @JvmStatic
    fun getSavedChannel(): String {
        return ChannelSdk.readSavedChannel(sContext, "")
    }

    @JvmStatic
    fun getSavedBid(): String {
        return ChannelSdk.readSavedBid(sContext, "")
    }

    @JvmStatic
    fun getBid(): String {
        return "37101"
    }
}
