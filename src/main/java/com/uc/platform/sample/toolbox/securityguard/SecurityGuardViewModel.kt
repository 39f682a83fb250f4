package com.uc.platform.sample.toolbox.securityguard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SecurityGuardViewModel : ViewModel() {

    /**
     * Each value set here is shown as a toast by SecurityGuardActivity.
     */
    val messageLiveData: MutableLiveData<String> = MutableLiveData()

}
