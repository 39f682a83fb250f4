/*
 * Runs three Security Guard calls under KEY_NAME (static encryption, request signing and umid) and
 * posts each result as a readable string to messageLiveData, which SecurityGuardActivity turns
 * into toasts. postValue lets results come from any thread, including the umid callback; if
 * several are posted before the main thread runs, only the last is delivered.
 */
package com.uc.platform.sample.toolbox.securityguard

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.wireless.security.open.SecurityGuardManager

class SecurityGuardViewModel : ViewModel() {

    val messageLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * 无线保镖静态加密, 结果为 Base64
     */
    fun encrypt(context: Context, text: String) {
        val result = SecurityGuardManager.getInstance(context).staticDataEncryptComp.staticSafeEncrypt(KEY_NAME, text)
        messageLiveData.postValue("encrypt: $result")
    }

    /**
     * 无线保镖请求签名
     */
    fun sign(context: Context, text: String) {
        val result = SecurityGuardManager.getInstance(context).secureSignatureComp.signRequest(KEY_NAME, text)
        messageLiveData.postValue("sign: $result")
    }

    /**
     * 设备标识 umid, 成功时 errorCode 为 200
     */
    fun umid(context: Context) {
        SecurityGuardManager.getInstance(context).umidComp.initUMID(0) { token, errorCode ->
            messageLiveData.postValue(if (errorCode == 200) "umid: $token" else "umid error: $errorCode")
        }
    }

    companion object {
        private const val KEY_NAME = "YOUR_APP_KEY"
    }

}
