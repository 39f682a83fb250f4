/*
 * Binds UCFileUploadService and hands its IFileUploadService proxy to ServiceReadyCallback
 * instances. addCallback runs a callback at once when a proxy is held; otherwise it queues the
 * callback and requests a bind. onServiceConnected stores the proxy, wakes threads waiting on
 * lock, then runs every queued callback while holding the list's monitor. Disconnection clears the
 * proxy, so later addCallback calls queue and bind again. The single instance is reached through
 * SingletonHolder.
 */
package com.belnotec.ddlearn.ddupload.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belnotec.ddlearn.ddupload.upload.service.UCFileUploadService;
import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.ucweb.common.util.CommonUtil;

import java.util.ArrayList;

public final class UploadServiceConnector {

    /**
     * Entries are never removed, so each later onServiceConnected runs every callback ever queued
     * again.
     */
    final ArrayList<ServiceReadyCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Volatile so that addCallback on any thread sees the proxy written by the connection
     * callback.
     */
    volatile IFileUploadService service;
    final Object lock = new Object();

    ServiceConnection _connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            UploadServiceConnector.this.service = IFileUploadService.Stub.asInterface(service);
            // The proxy is stored before the wake-up, so woken threads find it set.
            synchronized (lock) {
                lock.notifyAll();
            }
            // 获取 service 后，开始逐个运行回调
            synchronized (pendingCallbacks) {
                for (ServiceReadyCallback callback : pendingCallbacks) {
                    callback.onServiceReady(UploadServiceConnector.this.service);
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // service 不可用了
            service = null;
        }
    };

    private UploadServiceConnector() {
    }

    /**
     * 请求 bind UploadService
     */
    private void bindUploadService() {
        Context context = CommonUtil.getApplicationContext();
        Intent intent = new Intent(context, UCFileUploadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. Every addCallback made before
        // the connection arrives calls bindService again with the same connection object.
        context.bindService(intent, _connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 添加 UploadService 链接成功后的回调，以 service 为参数
     * 如果已经连接上 UploadService，则直接调用回调，否则尝试连接 UploadService。
     */
    public final void addCallback(ServiceReadyCallback callback) {
        // The check and the enqueue share the list's monitor with the connect handler; a connected
        // binder runs the callback on the caller's thread.
        IFileUploadService s;
        synchronized (pendingCallbacks) {
            s = service;
            if (s == null) {
                pendingCallbacks.add(callback);
            }
        }
        if (s != null) {
            callback.onServiceReady(s);
        } else {
            bindUploadService();
        }
    }

    public interface ServiceReadyCallback {
        void onServiceReady(IFileUploadService s);
    }

    public static final class SingletonHolder {

        private static final UploadServiceConnector INSTANCE = new UploadServiceConnector();

        public static UploadServiceConnector getInstance() {
            return INSTANCE;
        }
    }

}
