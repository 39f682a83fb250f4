/*
 * Upload thread: while active it takes record ids from the shared queue and loads each record. It
 * claims the record by moving it from Queueing to Uploading and hands an UploadRequest to the OSS
 * client with a result callback. The returned task sits in the TaskRegistry only around its iw()
 * call, the window in which the session can cancel or abort it. In the callback, one-argument a()
 * handles success and three-argument a() handles failure; both log a tracker event and report to
 * the session callback when it is enabled.
 */
package com.uc.framework.fileupdown.upload.session;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.b_2;
import com.alibaba.sdk.android.oss.internal.f;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.provider.Initializer;
import com.uc.framework.fileupdown.upload.provider.ServiceLocator;
import com.uc.framework.fileupdown.upload.provider.UploadProcessor;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.task.UploadRequest;
import com.uc.framework.fileupdown.upload.task.UploadResult;
import com.uc.framework.fileupdown.upload.UploadTracker;
import com.uc.platform.sample.base.ut.UtStat;

import java.util.concurrent.LinkedBlockingQueue;

public final class UploadWorker extends Thread {

    private final String bizId;
    private final TaskRegistry taskRegistry;
    private final RecordManager recordStore;
    private final LinkedBlockingQueue<String> pendingIds;
    private final b_2 ossClient;
    private final CallbackHelper callbackHelper;
    /**
     * Volatile because activate() and deactivate() run on other threads while run() reads it
     * without the lock.
     */
    public volatile boolean active = false;
    public volatile boolean stopped = false;

    public UploadWorker(String bizId, TaskRegistry taskRegistry,
            LinkedBlockingQueue<String> pendingIds,
            RecordManager recordStore, b_2 ossClient,
            CallbackHelper callbackHelper) {
        this.bizId = bizId;
        this.taskRegistry = taskRegistry;
        this.pendingIds = pendingIds;
        this.recordStore = recordStore;
        this.ossClient = ossClient;
        this.callbackHelper = callbackHelper;
    }

    public void activate() {
        this.active = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void deactivate() {
        this.active = false;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            // Unlocked pre-check, repeated under the monitor so an activate() that sets the flag
            // and notifies in between is not missed.
            if (!active) {
                try {
                    synchronized (this) {
                        if (!active) {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            try {
                // take() blocks until an id arrives; an interrupt from deactivate() ends the take
                // without consuming an id and lands in the outer catch.
                final FileUploadRecord record = recordStore.getRecord(pendingIds.take());

                // A null record, for example one whose row a delete callback removed after its id
                // was queued, is dropped.
                if (record == null)
                    continue;

                // Only Queueing records are claimed, so a record whose state changed after
                // queueing is skipped, as is a second copy of an id once the first has set
                // Uploading.
                if (record.getState() != FileUploadRecord.State.Queueing)
                    continue;

                // Saved before the upload begins, so a restarted producer finds it in Uploading
                // state and queues it again.
                record.setState(FileUploadRecord.State.Uploading);
                recordStore.saveRecord(record);

                // Resolved per record, so each upload gets its own instances; either may be null
                // when the business lacks an entry, and the callback checks processor for null.
                final Initializer initializer = (Initializer) ServiceLocator.create(bizId, "initialize");
                final UploadProcessor processor = (UploadProcessor) ServiceLocator.create(bizId, "process");
                final UploadRequest request = new UploadRequest(recordStore, record, initializer, processor, callbackHelper);
                // The callback works from the request it receives, cast back to UploadRequest, not
                // from the captured locals.
                f<UploadResult> task = ossClient.a(request, new com.alibaba.sdk.android.oss.a.a_2() {
                    @Override
                    public void a(OSSRequest request) {
                        UploadRequest uploadRequest = (UploadRequest) request;
                        UploadTracker.InstanceHolder.getInstance();
                        FileUploadRecord trackedRecord = uploadRequest.record;
                        if (trackedRecord != null) {
                            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker")
                                    .put("tracker_id", "requestSuccess")
                                    .put("tracker_time", String.valueOf(System.currentTimeMillis()))
                                    .put("session_id", trackedRecord.getSessionId())
                                    .put("record_id", trackedRecord.getRecordId())
                                    .put("end_point", trackedRecord.getEndpoint())
                                    .put("object_key", trackedRecord.getObjectKey())
                                    .put("upload_id", trackedRecord.getUploadId())
                                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                                    .sendLogged(UtStat.defaultLogger);
                        }

                        // Set before onSuccess so the processor sees Uploaded; the record is saved
                        // only after onSuccess returns.
                        uploadRequest.record.setState(FileUploadRecord.State.Uploaded);

                        if (uploadRequest.processor != null) {
                            // If onSuccess throws, the failure method runs with a ClientException
                            // wrapping the exception, and this method returns, so Uploaded is not
                            // saved, notifySuccess is not sent and onComplete is not called.
                            try {
                                uploadRequest.processor.onSuccess(uploadRequest.record);
                            } catch (Exception e) {
                                a(request, new ClientException(e.getMessage(), e), null);
                                return;
                            }
                        }

                        uploadRequest.recordStore.saveRecord(uploadRequest.record);
                        CallbackHelper helper = uploadRequest.callbackHelper;
                        if (helper.isEnabled()) {
                            try {
                                helper.callback.notifySuccess(uploadRequest.record);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // onComplete runs only on this success path, after the save and the
                        // notification.
                        if (uploadRequest.processor != null) {
                            uploadRequest.processor.onComplete(uploadRequest.record);
                        }
                    }

                    @Override
                    public void a(OSSRequest request, ClientException clientExceptionCause, ServiceException serviceExceptionCause) {
                        UploadRequest uploadRequest = (UploadRequest) request;
                        UploadTracker.InstanceHolder.getInstance();
                        FileUploadRecord trackedRecord = uploadRequest.record;
                        if (trackedRecord != null) {
                            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker")
                                    .put("tracker_id", "requestFail")
                                    .put("tracker_time", String.valueOf(System.currentTimeMillis()))
                                    .put("session_id", trackedRecord.getSessionId())
                                    .put("record_id", trackedRecord.getRecordId())
                                    .put("end_point", trackedRecord.getEndpoint())
                                    .put("object_key", trackedRecord.getObjectKey())
                                    .put("upload_id", trackedRecord.getUploadId())
                                    .put("client_exp", clientExceptionCause == null ? "" : clientExceptionCause.getMessage())
                                    .put("server_exp", serviceExceptionCause == null ? "" : serviceExceptionCause.toString())
                                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                                    .sendLogged(UtStat.defaultLogger);
                        }

                        // errCode stays 0 for client-side failures, and errMsg stays empty when
                        // neither exception is given. Example: a service exception with status
                        // 404, error code NoSuchKey and request id R1 gives errCode 404 and errMsg
                        // NoSuchKey-R1. Without an error code, the exception message is used
                        // instead.
                        int errCode = 0;
                        String errMsg = "";
                        if (serviceExceptionCause != null) {
                            errCode = serviceExceptionCause.getStatusCode();
                            if (!TextUtils.isEmpty(serviceExceptionCause.getErrorCode())) {
                                errMsg = serviceExceptionCause.getErrorCode();
                                if (!TextUtils.isEmpty(serviceExceptionCause.getRequestId())) {
                                    errMsg += "-" + serviceExceptionCause.getRequestId();
                                }
                            } else {
                                errMsg = serviceExceptionCause.getMessage();
                            }
                        } else if (clientExceptionCause != null) {
                            errMsg = clientExceptionCause.getMessage();
                        }

                        // A cancelled request is not marked Fail and triggers neither onFailure nor
                        // notifyRetry.
                        if (!uploadRequest.cancelled) {
                            // Fail is set before onFailure so the processor sees it, then saved
                            // and reported through notifyRetry with the same code and message.
                            uploadRequest.record.setState(FileUploadRecord.State.Fail);

                            if (uploadRequest.processor != null) {
                                uploadRequest.processor.onFailure(uploadRequest.record, errCode, errMsg);
                            }

                            uploadRequest.recordStore.saveRecord(uploadRequest.record);
                            CallbackHelper helper = uploadRequest.callbackHelper;
                            if (helper.isEnabled()) {
                                try {
                                    helper.callback.notifyRetry(uploadRequest.record, errCode, errMsg);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // The record id is the key TaskRegistry.cancelTask uses to find this task.
                String recordId = record.getRecordId();
                UploadTracker.InstanceHolder.getInstance();
                new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker")
                        .put("tracker_id", "consumeTask")
                        .put("tracker_time", String.valueOf(System.currentTimeMillis()))
                        .put("session_id", record.getSessionId())
                        .put("record_id", record.getRecordId())
                        .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                        .sendLogged(UtStat.defaultLogger);
                // Registered just before iw() and removed right after, so cancelAll and abortAll
                // reach a task only around that call; removing an entry they already cleared does
                // nothing.
                taskRegistry.tasks.put(recordId, task);
                task.iw();
                taskRegistry.tasks.remove(recordId);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
