/*
 * Binds SecurityGuardViewModel to the layout and shows each message it posts as a toast. The
 * ViewModel outlives a configuration change and LiveData hands a new observer its current value,
 * so the observer drops that one replayed message after recreation.
 */
package com.uc.platform.sample.toolbox.securityguard

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.belnotec.ddlearn.R
import com.uc.platform.framework.base.BaseActivity
import com.uc.platform.sample.databinding.ActivitySecurityGuardBinding
import com.uc.platform.sample.main.ui.DefaultPresenter
import com.uc.platform.sample.toast.showToast

class SecurityGuardActivity : BaseActivity<DefaultPresenter>() {

    lateinit var viewModel: SecurityGuardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil
            .setContentView<ActivitySecurityGuardBinding>(this, R.layout.activity_security_guard)

        viewModel = ViewModelProviders.of(this).get(SecurityGuardViewModel::class.java)
        binding.viewModel = viewModel

        // Captured before observe: if a rotation left sign: x in the LiveData, the first delivery
        // is that same instance and is dropped; a fresh ViewModel has a null value, so nothing is
        // skipped.
        val staleMessage = if (savedInstanceState != null) viewModel.messageLiveData.value else null
        var skipStale = staleMessage != null
        viewModel.messageLiveData.observe(this, Observer {
            if (skipStale) {
                skipStale = false
                // Only the first delivery is checked, and by identity, so a newly posted string
                // that arrives first is still shown and clears the flag.
                if (it === staleMessage) return@Observer
            }
            showToast(it)
        })

    }
}
