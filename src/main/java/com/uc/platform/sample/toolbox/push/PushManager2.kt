/*
 * Sets up the push stack on a background thread and stores the device token it yields. initPush
 * posts one task that builds a PushBuilder with four channel configs. Depending on the current
 * process, the task then publishes the config and sets up logging, prefs, the ACCS client, the
 * message handler and stat reporting, and finally registers with Agoo. A successful registration
 * writes the token to SpUtil under "push_device_token", which getDeviceToken reads back. Because
 * the task is asynchronous, getDeviceToken returns its default until registration has succeeded.
 */
package com.uc.platform.sample.toolbox.push

import android.app.Application
import android.os.Process
import anet.channel.b_2
import com.taobao.accs.ACCSClient
import com.taobao.accs.ACCSManager
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.utl.ALog
import com.taobao.accs.utl.AdapterUtilityImpl
import com.taobao.agoo.TaobaoRegister
import com.uc.huaweipushpure.shell.HuaweiPushService
import com.uc.push.oppo2.OppoPushService
import com.uc.platform.framework.util.SpUtil
import com.uc.push.accs.AccsBindCallback
import com.uc.push.accs.AccsPushIntentService
import com.uc.push.accs.AccsRegisterCallback
import com.uc.push.core.ChannelImpl
import com.uc.push.core.ChannelManager
import com.uc.push.core.PushCore
import com.uc.push.export.PushBuilder
import com.uc.push.export.PushHelper
import com.uc.push.export.PushRegister
import com.uc.push.handler.MessageHandler
import com.uc.push.setup.PushInitializer
import com.uc.push.stat.PushStatManager
import com.uc.push.util.PushUtil
import com.uc.pushbase.PushPrefs
import com.uc.pushbase.ShellLog
import com.uc.pushbase.stat.StatReporter
import com.uc.util.base.thread.ThreadPoolHelper
import com.uc.vivopush.channel.VivoPushService
import com.uc.xiaomipush.channel.XiaomiPushChannel
import com.ut.device.UTDevice

object PushManager2 {

    /**
     * Returns at once; every step below runs later on a background pool thread, so callers cannot
     * assume push is ready when this returns.
     */
    @JvmStatic
    fun initPush(application: Application) {

        ThreadPoolHelper.post(ThreadPoolHelper.TYPE_BACKGROUND, Runnable {
            val builder = PushBuilder()
                    .addConfig(HuaweiPushService())
                    .addConfig(VivoPushService())
                    .addConfig(XiaomiPushChannel()
                            .setAppId("YOUR_XIAOMI_APP_ID")
                            .setAppKey("YOUR_XIAOMI_APP_KEY"))
                    .addConfig(OppoPushService()
                            .setAppKey("YOUR_OPPO_APP_KEY")
                            .setAppSecret("YOUR_OPPO_APP_SECRET"))

            PushBuilder.Config.sAppKey = "YOUR_ACCS_APP_KEY"
            // The external activity name comes from the package, so "com.example.app" gives
            // "com.example.app.ExternalActivity".
            PushBuilder.Config.externalActivity = application.packageName + ".ExternalActivity"
            try {
                // Full setup runs only in the push, channel or main process. Any other process
                // also fails the registration check below, so it does nothing beyond building the
                // builder.
                if (PushHelper.isPushProcess(application) || PushHelper.isChannelProcess(application) || PushHelper.isMainProcess(application)) {
                    // The null check before registration depends on the builder being published
                    // here.
                    PushHelper.pushConfig = builder

                    ShellLog.setDebug(PushBuilder.Config.sIsDebug)
                    // Log setup reads sIsDebug and the builder name, and tags output with the
                    // current process name and whether it is the main process.
                    ShellLog.init(application, builder.name, AdapterUtilityImpl.getProcessName(application, Process.myPid()), AdapterUtilityImpl.isMainProcess(application))

                    PushPrefs.mContext = application.applicationContext

                    // The initializer gets the app id and secret from the static config, not from
                    // the channel configs added to the builder.
                    PushInitializer.init(application, PushBuilder.Config.pushAppId, PushBuilder.Config.pushAppSecret)

                    // Only processes other than the push process set up the ACCS client here.
                    if (!PushHelper.isPushProcess(application)) {
                        val isDebug = PushBuilder.Config.sIsDebug
                        val appKey = PushBuilder.Config.sAppKey
                        val appSecret = PushBuilder.Config.autoCode
                        // Any failure in ACCS setup is printed and swallowed, so message handling
                        // and stat setup below still run.
                        try {
                            b_2.i(false)
                            ACCSManager.setAppkey(application, appKey, 0)
                            // The client is registered under the tag "agoo". The same tag fetches
                            // the client below and its config during registration.
                            ACCSClient.init(
                                    application,
                                    AccsClientConfig.Builder()
                                            .setTag("agoo").setAppKey(appKey).setAutoCode(appSecret)
                                            .setChannelHost("openjmacs4uc.m.taobao.com")
                                            .setInappHost("openacs4uc.m.taobao.com")
                                            .setChannelPubKey(10).setInappPubKey(10).build()
                            )
                            // Names AccsPushIntentService as the Agoo message receiver before the
                            // app is bound.
                            TaobaoRegister.setAgooMsgReceiveService(AccsPushIntentService::class.java.name)
                            val client = ACCSClient.getAccsClient("agoo")
                            val utdid = UTDevice.getUtdid(application)
                            ShellLog.i("AccsRegister", "init push utdid:$utdid")
                            // Binds the app using the device utdid and reports the result to
                            // AccsBindCallback.
                            client.bindApp(utdid, AccsBindCallback())
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }

                        // Runs only when the config's debug flag is set, after ACCS setup whether
                        // or not that setup succeeded.
                        if (isDebug) {
                            ALog.setUseTlog(false)
                            anet.channel.n.a_2.bS()
                        }
                    }

                    // 初始化推送
                    val pushCore = PushCore.getInstance()
                    val pushExternalHandler = PushBuilder.Config.externalActivity
                    pushCore.mContext = application
                    val messageHandler = MessageHandler(pushCore.mContext, pushExternalHandler)
                    // The handler is stored under key 1 in PushCore's handler map and carries the
                    // external activity name built above.
                    pushCore.handlers.put(1, messageHandler)

                    // 初始化统计信息上报
                    PushStatManager.getInstance().mContext = application
                    PushStatManager.getInstance()
                    //统计proc_crt
                    val processName = PushHelper.getProcessName(application, Process.myPid())
                    // Each run of this block reports one proc_crt event carrying the current
                    // process name.
                    val mpProcCrt = HashMap<String, String>().apply {
                        put("proc_name", processName)
                    }
                    StatReporter.getInstance().report(mpProcCrt, "proc_crt")
                    PushStatManager.getInstance()
                    //统计通知渠道开关
                    val isEnable = PushUtil.isNotificationEnabled(application)
                    val mpSwitch = HashMap<String, String>().apply {
                        // Notification state is sent under switch_status as "1" when enabled and
                        // "0" otherwise.
                        put("switch", if (isEnable) "1" else "0")
                    }
                    StatReporter.getInstance().report(mpSwitch, "switch_status")

                    val statEnabled = PushBuilder.Config.statEnabled
                    val statCallback = PushBuilder.Config.statCallback
                    // Stat settings are copied only when a channel exists and is a ChannelImpl;
                    // otherwise they are not applied.
                    ChannelManager.getInstance().channel?.let {
                        if (it is ChannelImpl) {
                            it.statEnabled = statEnabled
                            it.statCallback = statCallback
                        }
                    }
                }

            } catch (e: Exception) {
                // An exception here is printed and the task goes on to registration. If the config
                // was never assigned, the null check there throws.
                e.printStackTrace()
            }

            // The token saved on success is what getDeviceToken later returns; failures are only
            // logged.
            val pushCallback = object : PushHelper.PushCallback {
                override fun onSuccess(token: String?) {
                    SpUtil.putString("push_device_token", token)
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    ShellLog.i("PushManager2", "Push register on failure, error code is $errorCode, error msg is $errorMsg")
                }
            }

            // Registration runs only in the main and channel processes.
            if (PushHelper.isMainProcess(application) || PushHelper.isChannelProcess(application)) {
                if (PushHelper.pushConfig == null) {
                    // This throws inside the pool task and ends it before registration.
                    throw RuntimeException("init push first")
                }

                try {
                    // The PushRegister wrapping pushCallback is passed to AccsRegisterCallback
                    // along with the utdid and the application.
                    val pushRegister = PushRegister(application, pushCallback)
                    try {
                        val utdid = UTDevice.getUtdid(application)
                        val accsConfig = AccsClientConfig.getConfigByTag("agoo")
                        // The app key is read back from the ACCS config registered under "agoo"
                        // during setup above.
                        val appKey = accsConfig.appKey
                        ShellLog.i("AccsRegister",
                                "register begin ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:$utdid")
                        TaobaoRegister.register(application, "agoo", appKey, "", utdid,
                                AccsRegisterCallback(utdid, application, pushRegister))
                    } catch (t: Throwable) {
                        // Registration errors are printed and not rethrown; any exception from
                        // constructing PushRegister is dropped silently by the outer catch.
                        t.printStackTrace()
                    }

                } catch (ignored: Exception) {
                }
            }
        })
    }

    /**
     * Returns the token stored by a successful registration, or the default given here when none
     * is stored yet; the first argument is passed to SpUtil unchanged.
     */
    @JvmStatic
    fun getDeviceToken(): String? {
        return SpUtil.getString("9664302A405DA1820E68DD54BE1E9868","push_device_token","")
    }
}
