/*
 * Holds the fixed list of settings cases shown by SettingsFragment and exposes it read-only as
 * LiveData backed by a private MutableLiveData. The list is built once in init, so it exists
 * before any observer attaches and lasts as long as the view model does.
 */
package com.uc.platform.sample.main.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.uc.platform.sample.deploy.DeployTestActivity
import com.uc.platform.sample.main.model.CaseItem
import com.uc.platform.account.AccountActivity
import com.uc.platform.sample.toolbox.channel.ChannelTestActivity
import com.uc.platform.sample.toolbox.cms.CmsActivity
import com.uc.platform.sample.toolbox.debug.DebugInfoActivity
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardActivity
import com.uc.platform.sample.toolbox.upgrade.UpgradeActivity

class SettingsViewModel : ViewModel() {

    private val mutableItems: MutableLiveData<List<CaseItem>> = MutableLiveData()
    val items: LiveData<List<CaseItem>>
        get() = mutableItems

    init {
        // Ids run from 1 to 7 with no repeats, and CaseDiffCallback matches rows by these ids.
        // Each entry names the activity that its button opens.
        mutableItems.value = listOf(CaseItem(1, "调试信息", DebugInfoActivity::class.java),
                CaseItem(2, "无线保镖", SecurityGuardActivity::class.java),
                CaseItem(3, "CMS&ABTest", CmsActivity::class.java),
                CaseItem(4, "Upgrade", UpgradeActivity::class.java),
                CaseItem(5, "账号", AccountActivity::class.java),
                CaseItem(6, "布网反写信息", ChannelTestActivity::class.java),
                CaseItem(7, "Deployment", DeployTestActivity::class.java))
    }
}
