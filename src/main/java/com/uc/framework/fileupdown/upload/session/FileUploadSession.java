/*
 * Owns one upload session. It builds the OSS client, whose signing hook delegates to the
 * business's credential provider. It also wires an UploadProducer and a ConsumerPool through a
 * shared bounded id queue and listens for connectivity broadcasts. resume() and pause() switch
 * both threads on and off. clear() and pauseAll() stop registered tasks through the shared
 * TaskRegistry, update the stored records, pause, and then report a session state code.
 */
package com.uc.framework.fileupdown.upload.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.sdk.android.oss.b_2;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.framework.fileupdown.upload.provider.ServiceLocator;
import com.uc.framework.fileupdown.upload.provider.SignatureProvider;
import com.uc.framework.fileupdown.upload.provider.UploadProcessor;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.util.base.net.NetworkUtil;

import java.util.concurrent.LinkedBlockingQueue;

public final class FileUploadSession {

    /**
     * The code() values are what notifySessionState sends: 0 after pauseAll and 2 after clear.
     */
    public enum SessionState {
        PauseAll(0),
        ResumeAll(1),
        ClearAll(2),
        ;

        private final int code;

        SessionState(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    private final Context context;
    private final String bizId;
    public final String sessionId;

    public UploadProducer producer;
    public ConsumerPool consumerPool;
    public final TaskRegistry taskRegistry;
    public final RecordManager recordStore;
    public final CallbackHelper callbackHelper;

    public UploadProcessor processor;
    public b_2 ossClient;
    public volatile boolean isRunning = false;

    /**
     * Capacity 3, so the producer's put blocks once three ids wait untaken; the producer also
     * sizes each query by the remaining capacity.
     */
    private final LinkedBlockingQueue<String> pendingIds = new LinkedBlockingQueue<>(3);
    /**
     * Only a loss of connectivity acts; regaining it does nothing here, so the session stays
     * paused until resume() is called.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean networkAvailable = NetworkUtil.isNetworkConnected();
            if (!networkAvailable) {
                pauseAll();
            }
        }
    };

    public FileUploadSession(Context context, String bizId, String sessionId, RecordManager recordStore, SessionCallback callback) {
        this.taskRegistry = new TaskRegistry();

        this.context = context;
        this.bizId = bizId;
        this.sessionId = sessionId;
        this.recordStore = recordStore;
        this.callbackHelper = new CallbackHelper(callback);

        // Null when the business has no credential entry, in which case the signing hook returns
        // null; otherwise request.MD is cast to FileUploadRecord and passed to sign.
        final SignatureProvider credentialProvider = (SignatureProvider) ServiceLocator.create(this.bizId, "credential");
        ossClient = new com.alibaba.sdk.android.oss.c(this.context, new com.alibaba.sdk.android.oss.common.a.c() {
            @Override
            public String a(OSSRequest request, String content) throws Exception {
                return credentialProvider != null ? credentialProvider.sign((FileUploadRecord) request.MD, content) : null;
            }
        });
        producer = new UploadProducer(this.sessionId, pendingIds, this.recordStore);
        consumerPool = new ConsumerPool(this.bizId, taskRegistry, pendingIds, this.recordStore, ossClient, callbackHelper);

        // Both threads start inactive and wait until resume() activates them.
        producer.start();
        consumerPool.start();

        // Resolved once per session; UploadWorker resolves its own process instance for every
        // record.
        processor = (UploadProcessor) ServiceLocator.create(this.bizId, "process");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the context passed in and kept until unregisterReceiver() runs.
        this.context.registerReceiver(receiver, filter);
    }

    public void resume() {
        producer.activate();
        consumerPool.activate();
        isRunning = true;
    }

    public void pause() {
        producer.deactivate();
        consumerPool.deactivate();
        isRunning = false;
    }

    /**
     * Tasks are aborted with abortAll here, where pauseAll uses cancelAll; the state reported is
     * ClearAll, code 2.
     */
    public void clear() {
        taskRegistry.abortAll();
        recordStore.cancelRecord(sessionId);

        pause();

        callbackHelper.notifySessionState(SessionState.ClearAll.code());
    }

    /**
     * Also run by the connectivity receiver; the ids returned by cancelAll are ignored, records
     * are updated per session by pauseSession, and code 0 is reported.
     */
    public void pauseAll() {
        taskRegistry.cancelAll();
        recordStore.pauseSession(sessionId);

        pause();

        callbackHelper.notifySessionState(SessionState.PauseAll.code());
    }

    /**
     * Called once, when the session is unregistered.
     */
    public void unregisterReceiver() {
        this.context.unregisterReceiver(receiver);
    }
}
