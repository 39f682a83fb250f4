/*
 * Each @Implementation method stands in for the binding's native of the same signature, and the
 * shadows key every call on the ids UnetHost.nextId hands out, so a request or upload handle that
 * UnetHost never created makes a call do nothing or return false, null or 0.
 */
package com.alibaba.mbg.unet.host;

import com.alibaba.mbg.unet.internal.RequestJni;
import com.alibaba.mbg.unet.internal.UNetDiagnosticJni;
import com.alibaba.mbg.unet.internal.UNetJni;
import com.alibaba.mbg.unet.internal.UNetProxyResolverJni;
import com.alibaba.mbg.unet.internal.UNetSettingsJni;
import com.alibaba.mbg.unet.internal.UploadDataStreamJni;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Part of the stand-in for the native network library (libunet, not served): the natives of the
 * project's com.alibaba.mbg.unet.internal bindings that the Java side calls, carried out by the
 * Java engine {@link UnetHost}. Robolectric applies them (robolectric.properties lists them and
 * instruments that package); natives not listed here do nothing and return defaults.
 */
public final class UnetShadows {
    private UnetShadows() {
    }

    @Implements(UNetJni.class)
    public static final class UNetJniShadow {
        @Implementation
        protected static long nativeCreateUNet(int netWorkType) {
            return UnetHost.createEngine();
        }

        @Implementation
        protected static void nativeSetMaxSocketCount(int maxSocketPerHost, int maxSocketTotal) {
            UnetHost.setMaxSockets(maxSocketPerHost, maxSocketTotal);
        }

        @Implementation
        protected static String nativeGetVersion() {
            // Gives OkHttp's own user-agent string, which names OkHttp and its version, not the
            // version of the native network library the bindings would load.
            return okhttp3.internal.Version.userAgent();
        }

        @Implementation
        protected static void nativeInitUNet(long nativeUNet, UNetProxyResolverJni resolverJni, Runnable postInitRunnable) {
            // Nothing to set up beyond the client, so init is done: run the post-init task.
            UNetJni.onPostInit(postInitRunnable);
        }

        @Implementation
        protected static void nativeStartUNet(long netPtr) {
            UnetHost.startChannel();
        }

        @Implementation
        protected static void nativeSetBusiness(String contentType, String data) {
            UnetHost.business.add(data);
        }

        @Implementation
        protected static void nativeSendReceipt(long messagePointer, String contentType, String data) {
            UnetHost.receipts.put(messagePointer, data);
        }
    }

    @Implements(RequestJni.class)
    public static final class RequestJniShadow {
        @RealObject
        private RequestJni realJni;

        @Implementation
        protected long nativeCreateRequestImpl(long httpEngine, String url) {
            long id = UnetHost.nextId();
            UnetHost.requests.put(id, new HostRequest(id, realJni, url));
            return id;
        }

        @Implementation
        protected void nativeSetTimeout(long request, int connectTimeout, int ioTimeout) {
            HostRequest r = UnetHost.requests.get(request);
            if (r != null) {
                r.setTimeout(connectTimeout, ioTimeout);
            }
        }

        @Implementation
        protected boolean nativeSetHttpMethod(long request, String method) {
            HostRequest r = UnetHost.requests.get(request);
            if (r != null) {
                r.setMethod(method);
            }
            return r != null;
        }

        @Implementation
        protected boolean nativeAddRequestHeader(long request, String key, String value) {
            HostRequest r = UnetHost.requests.get(request);
            if (r != null) {
                r.addHeader(key, value);
            }
            return r != null;
        }

        @Implementation
        protected void nativeStart(long request) {
            HostRequest r = UnetHost.requests.get(request);
            if (r != null) {
                r.start();
            }
        }

        @Implementation
        protected boolean nativeReadData(long request, ByteBuffer byteBuffer, int position, int limit) {
            HostRequest r = UnetHost.requests.get(request);
            return r != null && r.read(byteBuffer, position, limit);
        }

        @Implementation
        protected void nativeFollowDeferredRedirect(long request) {
            HostRequest r = UnetHost.requests.get(request);
            if (r != null) {
                r.followRedirect();
            }
        }

        @Implementation
        protected String[] nativeGetMetricInfoArray(long request) {
            HostRequest r = UnetHost.requests.get(request);
            return r != null ? r.metrics() : null;
        }

        @Implementation
        protected void nativeDestroy(long request, boolean notifyCancel) {
            HostRequest r = UnetHost.requests.get(request);
            if (r != null) {
                r.destroy(notifyCancel);
            }
        }
    }

    @Implements(UploadDataStreamJni.class)
    public static final class UploadDataStreamJniShadow {
        @RealObject
        private UploadDataStreamJni realStream;

        /** The second argument is the upload's length, -1 for a chunked upload. */
        @Implementation
        protected long nativeAttachUploadDataToRequest(long request, long length) {
            HostRequest r = UnetHost.requests.get(request);
            return r != null ? r.attach(realStream, length) : 0;
        }

        @Implementation
        protected void nativeOnReadSucceeded(long handle, int bytesRead, boolean lastChunk) {
            HostRequest.Upload upload = UnetHost.uploads.get(handle);
            if (upload != null) {
                upload.onReadSucceeded(bytesRead, lastChunk);
            }
        }

        @Implementation
        protected void nativeOnRewindSucceeded(long handle) {
            HostRequest.Upload upload = UnetHost.uploads.get(handle);
            if (upload != null) {
                upload.onRewindSucceeded();
            }
        }

        @Implementation
        protected void nativeDestroy(long handle) {
            UnetHost.uploads.remove(handle);
        }
    }

    /** Only the settings that are read back (appid, utdid) or that the engine uses (upaas_enable). */
    @Implements(UNetSettingsJni.class)
    public static final class UNetSettingsJniShadow {
        @Implementation
        protected static void native_set_appid(String value) {
            put("appid", value);
        }

        @Implementation
        protected static String native_appid() {
            return (String) UnetHost.settings.get("appid");
        }

        @Implementation
        protected static void native_set_utdid(String value) {
            put("utdid", value);
        }

        @Implementation
        protected static String native_utdid() {
            return (String) UnetHost.settings.get("utdid");
        }

        @Implementation
        protected static void native_set_upaas_enable(boolean value) {
            put("upaas_enable", value);
        }

        private static void put(String name, Object value) {
            if (value != null) {
                UnetHost.settings.put(name, value);
            } else {
                UnetHost.settings.remove(name);
            }
        }
    }

    @Implements(UNetDiagnosticJni.class)
    public static final class UNetDiagnosticJniShadow {
        @Implementation
        protected static void nativeNotifyTraceTaskFinished(long nativeCallback, String result) {
            UnetHost.diagnostics.put(nativeCallback, result);
        }

        @Implementation
        protected static void nativeNotifyNetworkInfoTaskFinished(long nativeCallback, String result) {
            UnetHost.diagnostics.put(nativeCallback, result);
        }
    }
}
