/*
 * Bridges native diagnostic requests to Java probes and sends each result back to native code
 * tagged with the request's taskId. A trace request starts a TraceroutePing and forwards its text
 * report when the listener fires. A network-info request runs NetInfoCollector on the shared
 * executor and returns a one-line summary.
 */
package com.uc.base.net.unet.diag;

import android.text.TextUtils;

import com.alibaba.mbg.unet.internal.UNetDiagnosticJni;
import com.uc.base.net.unet.diag.traceroute.Traceroute;
import com.uc.base.net.unet.diag.traceroute.ping.TraceroutePing;

/**
 * JNI回调代理
 */
public final class JniCallbacks {

    public static final class DiagnosticDelegate implements UNetDiagnosticJni.Delegate {

        @Override
        public final void startTraceTask(final long taskId,
                                         final String host,
                                         final int maxhops,
                                         final long timeout) {
            TraceroutePing probe = new TraceroutePing();
            // start is called on the JNI caller's thread; the native side is notified only from
            // the listener.
            probe.start(host, maxhops, timeout, new Traceroute.TracerouteListener() {

                @Override
                public final void onTracerouteFinished(Traceroute traceroutePing) {
                    String retVal = traceroutePing.report();
                    UNetDiagnosticJni.nativeNotifyTraceTaskFinished(taskId, retVal);
                }
            });
        }

        @Override
        public final void startNetworkInfoTask(final long taskId) {
            DiagExecutor.InstanceHolder.INSTANCE.execute(new Runnable() {

                @Override
                public final void run() {
                    NetInfoCollector.NetInfo info = NetInfoCollector.collect();
                    String result = !TextUtils.isEmpty(info.error)
                            ? "exception:" + info.error
                            : (info.interfaceName + ":" + info.ipAddress);
                    UNetDiagnosticJni.nativeNotifyNetworkInfoTaskFinished(taskId, result);
                }
            });
        }
    }
}
