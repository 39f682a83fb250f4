/*
 * Receives the device OAID, stores it under device_oaid through SpUtil and adds it to ViewTracker
 * as the global oaid property.
 */
package com.uc.platform.sample.base.oaid;

import com.uc.platform.framework.util.SpUtil;
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;
import com.uc.sdk.oaid.OaidCallback;

public final class OaidResultHandler implements OaidCallback {

    @Override
    public final void onOaidResult(String oaid) {
        SpUtil.putString("device_oaid", oaid);

        //report oaid when fetch successful
        ViewTracker.Holder.getInstance();
        ViewTracker.addGlobalProperty("oaid", oaid);
    }
}
