/*
 * Runs upgrade checks and downloads through one UpgradeManager kept for the activity's life. The
 * check button builds an upgradeType 1 param from AppConfig and the device utdid. The listener
 * stores the latest UpgradeInfo and enables downloading when it reports a new version, and the
 * download button passes that stored info to startDownload2. Every callback reports through show,
 * which hops to the UI thread, so callbacks may arrive on any thread.
 */
package com.uc.platform.sample.toolbox.upgrade

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belnotec.ddlearn.R
import com.uc.platform.sample.base.AppConfig
import com.uc.upgrade.api.DownloadListener
import com.uc.upgrade.api.UpgradeInfo
import com.uc.upgrade.api.UpgradeListener
import com.uc.upgrade.api.UpgradeManager
import com.uc.upgrade.api.UpgradeParam
import com.ut.device.UTDevice
import java.io.File

/**
 * 升级检测: 检测结果有新版本时可下载, 显示下载进度
 */
class UpgradeActivity : AppCompatActivity() {
    private lateinit var infoText: TextView
    private lateinit var downloadButton: Button
    private val upgradeManager = UpgradeManager()
    /**
     * Holds the result of the most recent successful check; it stays null until one succeeds, and
     * each later success overwrites it.
     */
    private var upgradeInfo: UpgradeInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade)
        infoText = findViewById<TextView>(R.id.tv_upgrade_info)
        downloadButton = findViewById<Button>(R.id.btn_upgrade_download)
        upgradeManager.componentListener = object : UpgradeListener {
            override fun onCheckSucceeded(requestParam: UpgradeParam, result: UpgradeInfo) {
                upgradeInfo = result
                show(if (result.hasNewVersion()) "new version ${result.version}" else "no new version")
                // Evaluated on every successful check, so a check that finds no new version
                // disables a button that an earlier check enabled.
                runOnUiThread { downloadButton.isEnabled = result.hasNewVersion() }
            }

            override fun onCheckFailed(requestParam: UpgradeParam, errCode: Int, errMsg: String?) {
                show("check failed: $errCode $errMsg")
            }

            override fun onComponentsChecked(requestParam: UpgradeParam, result: Map<String, UpgradeInfo>) {
                show("components: ${result.keys}")
            }
        }
        upgradeManager.downloadCallback = object : DownloadListener {
            override fun onDownloadProgress(info: UpgradeInfo, downloadFile: File, progress: Float) {
                // progress is treated as a fraction, multiplied by 100 and truncated: 0.427 shows
                // "downloading 42%".
                show("downloading ${(progress * 100).toInt()}%")
            }

            override fun onDownloadComplete(info: UpgradeInfo, downloadFile: File) {
                show("downloaded ${downloadFile.path}")
            }

            override fun onDownloadFailed(info: UpgradeInfo, errCode: Int, errDetails: String?) {
                show("download failed: $errCode $errDetails")
            }
        }
        findViewById<View>(R.id.btn_upgrade_check).setOnClickListener {
            val builder = UpgradeParam.Builder()
            builder.upgradeType = 1
            builder.appVersion = AppConfig.getAppVersion()
            builder.childVersion = AppConfig.getSubVersion()
            builder.productId = AppConfig.getPrd()
            builder.bid = AppConfig.getBid()
            builder.language = AppConfig.getLanguage()
            builder.mUtdid = UTDevice.getUtdid(this)
            // Each tap starts another check on the same manager, so overlapping checks report to
            // the same listener and the last callback sets the text.
            upgradeManager.checkUpgrade(builder.build())
        }
        downloadButton.setOnClickListener { upgradeManager.startDownload2(upgradeInfo) }
    }

    private fun show(text: String) {
        runOnUiThread { infoText.text = text }
    }
}
