/*
 * Fills one TextView with nine "label: value" lines of build, environment, channel, device and
 * push identifiers. The values are gathered once in onCreate and do not refresh while the screen
 * is open.
 */
package com.uc.platform.sample.toolbox.debug

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belnotec.ddlearn.R
import com.uc.platform.sample.base.AppConfig
import com.uc.platform.sample.toolbox.channel.ChannelManager
import com.uc.platform.sample.toolbox.channel.ChannelSdk
import com.uc.platform.sample.toolbox.push.PushManager2
import com.ut.device.UTDevice

/**
 * 调试信息: 版本, 环境, 渠道, 设备与推送标识
 */
class DebugInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_info)
        // Lines are joined with '\n' and the last has no trailing newline. env shows test when
        // isTestEnv is true and prod otherwise, and a null value is appended as the text "null".
        val info = StringBuilder()
            .append("version: ").append(AppConfig.getAppVersion()).append('\n')
            .append("subversion: ").append(AppConfig.getSubVersion()).append('\n')
            .append("build seq: ").append(AppConfig.getAppBuildSequence()).append('\n')
            .append("env: ").append(if (AppConfig.isTestEnv()) "test" else "prod").append('\n')
            .append("ch: ").append(ChannelManager.ch).append('\n')
            .append("saved ch: ").append(ChannelSdk.readSavedChannel(this, "")).append('\n')
            .append("saved bid: ").append(ChannelSdk.readSavedBid(this, "")).append('\n')
            .append("utdid: ").append(UTDevice.getUtdid(this)).append('\n')
            .append("push token: ").append(PushManager2.getDeviceToken())
        findViewById<TextView>(R.id.tv_debug_info).text = info
    }
}
