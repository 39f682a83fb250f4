/*
 * Fetches a UMID token in the background at boot and caches it in preferences. run only hands a
 * Runnable to TaskRunner, so the boot task returns before the security component is touched. The
 * Runnable asks SecurityGuardManager for the UMID component and starts initialization, and the
 * listener writes the token on success. The stored "key_umid_token" value is what UCParamTask
 * returns for the "mt" parameter.
 */
package com.uc.platform.sample.base.booter.task;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.uc.platform.framework.util.UrlEncodeUtil;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.toolbox.cms.tools.TaskRunner;
import com.ucweb.common.util.prefs.PrefsHelper;

public final class InitUmidTask extends BootTask {

    public InitUmidTask(int taskId) {
        super(taskId, "InitUmid");
    }

    @Override
    public final void run() {
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                Application application = InitUmidTask.this.mApplication;
                IUMIDComponent umidComp;
                try {
                    umidComp = SecurityGuardManager.getInstance(application).getUMIDComp();
                    // A missing component ends the attempt silently, so nothing is stored or
                    // logged.
                    if (umidComp == null) {
                        return;
                    }
                    umidComp.initUMID(0, new IUMIDInitListenerEx() {
                        @Override
                        public void onUMIDInitFinishedEx(String token, int errorCode) {
                            // Any other code leaves both preference keys untouched, so a
                            // previously cached token stays in place. Two copies are kept: the
                            // URL-encoded one and the raw one.
                            if (errorCode == 200) {
                                PrefsHelper.Holder.getInstance().setString("key_umid_token", UrlEncodeUtil.urlEncode(token));
                                PrefsHelper.Holder.getInstance().setString("key_umid_origin_token", token);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("InitUmidTask", new StringBuilder("Get UMID Component failed:").append(e.getMessage()).append(",").append(e.toString()).toString(), e);
                }
            }
        });
    }
}
