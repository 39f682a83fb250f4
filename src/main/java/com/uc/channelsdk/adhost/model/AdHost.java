/*
 * Wraps a context through its ContextHolder base together with one InstallMonitor built from that
 * context, and exposes a static instance field for other code to reach the host.
 */
package com.uc.channelsdk.adhost.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.uc.channelsdk.adhost.business.InstallMonitor;
import com.uc.channelsdk.base.config.ContextHolder;

/**
 * 带有广告投放业务的宿主实例
 */
public final class AdHost extends ContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static AdHost instance;
   
    public InstallMonitor installMonitor;

    public AdHost(Context context) {
        super(context);
        installMonitor = new InstallMonitor(mContext);
    }

}
