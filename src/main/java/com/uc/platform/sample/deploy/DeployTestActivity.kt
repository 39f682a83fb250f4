/*
 * Shows the latest patch-check line from DeployConfig in tv_deploy_state. Each tap of
 * btn_deploy_check starts a new check through a fresh UpgradeManager whose listener is
 * DeployConfig's shared callback. The observer is tied to this activity's lifecycle. Updates stop
 * when it is destroyed, while the LiveData keeps the last line for the next screen.
 */
package com.uc.platform.sample.deploy

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.belnotec.ddlearn.R
import com.uc.platform.sample.base.AppConfig
import com.uc.tinker.upgrade.TinkerUpgrade
import com.uc.upgrade.api.UpgradeManager
import com.uc.upgrade.api.UpgradeParam
import com.ut.device.UTDevice

/**
 * 热修复部署测试: 显示最近一次补丁检测的结果, 可立即检测一次
 */
class DeployTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deploy_test)
        val stateText = findViewById<TextView>(R.id.tv_deploy_state)
        DeployConfig.getState().observe(this, Observer { stateText.text = it })
        findViewById<View>(R.id.btn_deploy_check).setOnClickListener {
            val manager = UpgradeManager()
            manager.componentListener = DeployConfig.getUpgradeCallback()
            val builder = UpgradeParam.Builder()
            // appVersion is set before the component request below, because the patch component is
            // built from builder.appVersion.
            builder.appVersion = AppConfig.getAppVersion()
            builder.childVersion = AppConfig.getSubVersion()
            builder.productId = AppConfig.getPrd()
            builder.language = AppConfig.getLanguage()
            builder.mUtdid = UTDevice.getUtdid(this)
            builder.upgradeType = 3
            builder.componentsRequest.add(TinkerUpgrade.patchComponent(builder.appVersion))
            manager.checkUpgrade(builder.build())
        }
    }
}
