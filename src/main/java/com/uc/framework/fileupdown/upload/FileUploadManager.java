/*
 * Serves the file upload service's Binder calls, one process-wide instance that init creates and
 * getInstance hands out, blocking until it exists. Each registered session is held in a map by
 * session id, and every session shares one RecordManager, so rows are told apart by session id.
 * Commands look up their session, change record state in the store, then resume the session,
 * cancel tasks or ask the session's processor to abort. Each command that finds its session sends
 * a UtStat tracking event afterwards. Queries build SQL selections on the same store and return
 * null, 0 or false for an unknown session.
 */
package com.uc.framework.fileupdown.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.sdk.android.oss.internal.f;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.uc.framework.fileupdown.upload.db.RecordManager;
import com.uc.framework.fileupdown.upload.store.RecordTimes;
import com.uc.framework.fileupdown.upload.task.UploadResult;
import com.uc.framework.fileupdown.upload.session.DeleteRecordsCallback;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.framework.fileupdown.upload.session.UploadProducer;
import com.uc.framework.fileupdown.upload.session.UploadWorker;
import com.uc.platform.sample.base.ut.UtStat;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FileUploadManager extends IFileUploadService.Stub {

    /**
     * Monitor for creating the singleton and for the wait in getInstance; init calls notifyAll on
     * it once the instance is set.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so the unlocked fast-path reads in init and getInstance see a fully built instance,
     * not a half-published one.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FileUploadManager instance;

    /**
     * Built once from the context and passed into every FileUploadSession, so all sessions read
     * and write the same record store.
     */
    private RecordManager recordStore;
    private Context context;
    /**
     * Keyed by session id. Check-then-put and removal run inside synchronized(sessions), so
     * register and unregister for one id cannot interleave.
     */
    private final ConcurrentHashMap<String, FileUploadSession> sessions = new ConcurrentHashMap<>();

    /**
     * Double-checked creation: only the first call builds the manager, and later calls are ignored
     * even when they pass a different context.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }

        synchronized (lock) {
            if (instance != null) {
                return;
            }
            instance = new FileUploadManager(context);
            // Wakes every thread parked in getInstance's wait loop so it can read the new
            // instance.
            lock.notifyAll();
        }
    }

    public static FileUploadManager getInstance() {
        if (instance != null) {
            return instance;
        }

        // Blocks until init() has published the instance.
        synchronized (lock) {
            try {
                // The loop re-checks after each wake-up because a wait can return without init
                // having run. An InterruptedException ends the wait and the current value of
                // instance is returned.
                while (instance == null) {
                    lock.wait();
                }
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
            }

            return instance;
        }
    }

    private FileUploadManager() {
    }

    /**
     * The context is kept so each session created in registerSession gets the same one.
     */
    private FileUploadManager(Context context) {
        this.context = context;
        recordStore = new RecordManager(context);
    }

    @Override
    public final void registerSession(final String clientId, final String sessionId, SessionCallback sessionCallback) throws RemoteException {
        synchronized (this.sessions) {
            // Registering an id that is already present does nothing: the first session and its
            // callback stay, and no event is sent.
            if (this.sessions.get(sessionId) == null) {
                this.sessions.put(sessionId, new FileUploadSession(this.context, clientId, sessionId, this.recordStore, sessionCallback));
                UploadTracker.InstanceHolder.getInstance();
                // Each event carries the call name as tracker_id, the wall-clock time in
                // milliseconds, the session id and the network client type name.
                new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "registerSession")
                        .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                        .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
            }
        }
    }

    @Override
    public final void unregisterSession(final String sessionId) throws RemoteException {
        synchronized (this.sessions) {
            // Removing under the lock means later lookups through getSession return null while
            // this session is torn down.
            final FileUploadSession remove = this.sessions.remove(sessionId);
            if (remove != null) {
                final UploadProducer producer = remove.producer;
                // The flags are set before interrupt(), so they are already down when the producer
                // and each worker wake from a blocking call.
                producer.active = false;
                producer.stopped = true;
                producer.interrupt();
                for (final UploadWorker worker : remove.consumerPool.workers) {
                    worker.active = false;
                    worker.stopped = true;
                    worker.interrupt();
                }
                remove.isRunning = false;
                remove.unregisterReceiver();
                // Callbacks are switched off before the running tasks are cancelled and before the
                // store pauses the session's records.
                remove.callbackHelper.enable = false;
                remove.taskRegistry.cancelAll();
                // The session's records are paused in the store rather than deleted, so they stay
                // in the database after the session is gone.
                remove.recordStore.pauseSession(remove.sessionId);
                UploadTracker.InstanceHolder.getInstance();
                new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "unregisterSession")
                        .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                        .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
            }
        }
    }

    private FileUploadSession getSession(final String sessionId) {
        synchronized (this.sessions) {
            return this.sessions.get(sessionId);
        }
    }

    @Override
    public final void resumeSession(final String sessionId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // Resume is delegated to the session; an unknown id is a silent no-op with no event.
            session.resume();
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "resumeSession")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void pauseSession(final String sessionId) throws RemoteException {
        if (this.getSession(sessionId) != null) {
            // The session is looked up twice, once for the null check and once for the pause call.
            this.getSession(sessionId).pause();
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "pauseSession")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final boolean isSessionRunning(final String sessionId) throws RemoteException {
        // False for an unknown id; otherwise the session's own isRunning flag, which
        // unregisterSession clears.
        return this.getSession(sessionId) != null && this.getSession(sessionId).isRunning;
    }

    @Override
    public final void createTasks(final String sessionId, final List<FileUploadRecord> list) throws RemoteException {
        if (this.getSession(sessionId) != null) {
            final FileUploadSession session = this.getSession(sessionId);
            final RecordManager recordStore = session.recordStore;
            final String sid = session.sessionId;
            if (list != null) {
                for (final FileUploadRecord next : list) {
                    // Each incoming record is stamped with the session's own id, so whatever id
                    // the caller set is replaced.
                    next.setSessionId(sid);
                    final String filePath = next.getFilePath();
                    final File file = new File(filePath);
                    final MimeTypeMap singleton = MimeTypeMap.getSingleton();
                    final String name = file.getName();
                    // The extension is the text after the last '.' (character code 46), e.g.
                    // "a/b/photo.jpg" gives "jpg". A name without a dot gives index -1 + 1 = 0, so
                    // the whole name is looked up.
                    String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(name.substring(name.lastIndexOf(46) + 1));
                    if (mimeTypeFromExtension == null) {
                        mimeTypeFromExtension = "application/octet-stream";
                    }
                    next.setContentType(mimeTypeFromExtension);
                    // A fresh random UUID replaces any record id the caller supplied, and the
                    // record starts in Queueing.
                    next.setRecordId(UUID.randomUUID().toString());
                    next.setState(FileUploadRecord.State.Queueing);
                }
                // All prepared records are stored in one saveAll call after the loop.
                recordStore.store.saveAll(list);
            }
            // The session is resumed even when list is null, so already queued records still get a
            // chance to run.
            session.resume();
            UploadTracker.InstanceHolder.getInstance();
            UploadTracker.trackCreateTasks(sessionId, list);
        }
    }

    @Override
    public final void deleteTask(final String sessionId, final String recordId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // cancelTask returning true means a running task was found and cancelled, and nothing
            // more is done here. Otherwise the stored record is handled directly.
            if (!session.taskRegistry.cancelTask(recordId)) {
                final FileUploadRecord record = session.recordStore.getRecord(recordId);
                if (record != null) {
                    if (record.getState() != FileUploadRecord.State.Uploaded) {
                        final String endpoint = record.getEndpoint();
                        final String uploadId = record.getUploadId();
                        final String bucketName = record.getBucketName();
                        final String objectKey = record.getObjectKey();
                        // Only records carrying all four multipart fields are aborted on the server.
                        // A record not started yet (a field empty) is just deleted.
                        if (!TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(objectKey)) {
                            // Abort the unfinished multipart upload on the server side.
                            final AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(bucketName, objectKey, uploadId);
                            // The record itself is attached to the abort request before it is
                            // sent.
                            abortRequest.MD = record;
                            try {
                                // A malformed endpoint only prints the stack trace; the abort
                                // request is still sent.
                                abortRequest.LP = new URI(endpoint);
                            }
                            catch (URISyntaxException ex) {
                                ex.printStackTrace();
                            }
                            // The abort is sent asynchronously with no callback, so this method
                            // does not wait for the server.
                            session.ossClient.asyncAbortMultipartUpload(abortRequest, null);
                            // The record is saved as Deleting. Removal is left to the processor's
                            // onAbort and DeleteRecordsCallback, so with no processor the record
                            // stays in Deleting.
                            record.setState(FileUploadRecord.State.Deleting);
                            session.recordStore.saveRecord(record);
                            final List<FileUploadRecord> list = new ArrayList<FileUploadRecord>();
                            list.add(record);
                            if (session.processor != null) {
                                session.processor.onAbort(list, new DeleteRecordsCallback(session, list));
                            }
                        } else {
                            // A record without multipart fields is removed from the store at once,
                            // and listeners get the Deleted state with 0 and null.
                            session.recordStore.deleteRecord(recordId);
                            record.setState(FileUploadRecord.State.Deleted);
                            session.callbackHelper.notifyState(record, 0, null);
                        }
                    }
                    else {
                        // An already uploaded record is only removed locally; no server-side abort
                        // is sent for it.
                        session.recordStore.deleteRecord(recordId);
                        record.setState(FileUploadRecord.State.Deleted);
                        session.callbackHelper.notifyState(record, 0, null);
                    }
                }
            }
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "deleteTask")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("record_id", recordId).put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void deleteTasks(final String sessionId, final List<String> list, final boolean inverse) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            List<String> list2;
            // A null id list becomes an empty mutable list so the addAll and removeAll below work
            // on it.
            if (list == null) {
                list2 = new ArrayList<String>();
            }
            else {
                list2 = list;
            }
            // The store picks the session's matching records, with inverse passed through to
            // decide how the ids select them.
            final List<FileUploadRecord> filterRecords = session.recordStore.filterRecords(session.sessionId, list2, inverse);
            final ArrayList<FileUploadRecord> list3 = new ArrayList<FileUploadRecord>();
            final ArrayList<String> list4 = new ArrayList<String>();
            for (final FileUploadRecord record : filterRecords) {
                // Records whose running task could be cancelled go to list3; the ids of records
                // with no running task go to list4.
                if (session.taskRegistry.cancelTask(record.getRecordId())) {
                    list3.add(record);
                }
                else {
                    list4.add(record.getRecordId());
                }
            }
            // Cancelled records are dropped, so filterRecords now holds only records that had no
            // running task.
            filterRecords.removeAll(list3);
            // The list4 ids are appended when inverse and removed otherwise, and list2 is then
            // passed to deleteByIds with the same inverse flag.
            if (inverse) {
                list2.addAll(list4);
            }
            else {
                list2.removeAll(list4);
            }
            // An inverse call left with no ids and no records to abort clears the whole session
            // instead of deleting row by row.
            if (list2.isEmpty() && inverse && filterRecords.isEmpty()) {
                session.clear();
            }
            else {
                final RecordManager recordStore = session.recordStore;
                // An empty id list skips the deleteByIds call entirely.
                if (list2 != null && list2.size() != 0) {
                    recordStore.store.deleteByIds(list2, inverse);
                }
                for (final FileUploadRecord fileUploadRecord : filterRecords) {
                    // Records with no running task are saved as Deleting and handed to the
                    // processor's onAbort. DeleteRecordsCallback finishes the removal, and without
                    // a processor they stay in Deleting.
                    fileUploadRecord.setState(FileUploadRecord.State.Deleting);
                    session.recordStore.saveRecord(fileUploadRecord);
                }
                if (session.processor != null) {
                    session.processor.onAbort(filterRecords, new DeleteRecordsCallback(session, filterRecords));
                }
            }
            UploadTracker.InstanceHolder.getInstance();
            UploadTracker.trackDeleteAll(sessionId, list, inverse);
        }
    }

    @Override
    public final void clearTasks(final String sessionId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // Clearing is delegated to the session; unknown ids send no event.
            session.clear();
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "clearTask")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void resumeTask(final String sessionId, final String recordId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // A record with a task already in the registry is left as it is, but the event is
            // still sent.
            if (!session.taskRegistry.tasks.containsKey(recordId)) {
                final FileUploadRecord record = session.recordStore.getRecord(recordId);
                // Uploaded records are never requeued. A record that getRecord cannot find still
                // passes this test, and the session is resumed anyway.
                if (record == null || record.getState() != FileUploadRecord.State.Uploaded) {
                    final RecordManager recordStore = session.recordStore;
                    if (!TextUtils.isEmpty(recordId)) {
                        // The state change is written through the store, then re-read with
                        // getRecord so the notifications carry the stored copy.
                        final FileUploadRecord stored = recordStore.store.findRecord(recordId);
                        if (stored != null) {
                            stored.setState(FileUploadRecord.State.Queueing);
                            recordStore.store.save(stored);
                        }
                    }
                    final FileUploadRecord record2 = session.recordStore.getRecord(recordId);
                    if (record2 != null) {
                        if (session.processor != null) {
                            // The processor is told of the state change before the client
                            // callbacks are notified.
                            session.processor.onStateUpdate(record2);
                        }
                        session.callbackHelper.notifyUpdate(record2);
                    }
                    // Resuming after the store write lets the session pick up the record that is
                    // now Queueing.
                    session.resume();
                }
            }
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "resumeTask")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("record_id", recordId).put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void pauseTask(final String sessionId, final String recordId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // When a task is running, only cancel() is called here; no state is written and no
            // notification is sent by this method.
            final f<UploadResult> task = session.taskRegistry.tasks.get(recordId);
            boolean cancelled;
            if (task != null) {
                task.cancel();
                cancelled = true;
            }
            else {
                cancelled = false;
            }
            // Records without a running task are paused directly in the store.
            if (!cancelled) {
                final FileUploadRecord record = session.recordStore.getRecord(recordId);
                // Uploaded records are not moved to Pause; a null record passes the test, but its
                // store lookup below finds nothing to change.
                if (record == null || record.getState() != FileUploadRecord.State.Uploaded) {
                    final RecordManager recordStore = session.recordStore;
                    if (!TextUtils.isEmpty(recordId)) {
                        final FileUploadRecord stored = recordStore.store.findRecord(recordId);
                        if (stored != null) {
                            stored.setState(FileUploadRecord.State.Pause);
                            recordStore.store.save(stored);
                        }
                    }
                    // As in resumeTask, the record is re-read after saving so the processor and
                    // the callbacks see the stored Pause state.
                    final FileUploadRecord record2 = session.recordStore.getRecord(recordId);
                    if (record2 != null) {
                        if (session.processor != null) {
                            session.processor.onStateUpdate(record2);
                        }
                        session.callbackHelper.notifyUpdate(record2);
                    }
                }
            }
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "pauseTask")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("record_id", recordId).put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name())
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void resumeAllTasks(final String sessionId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            final RecordManager recordStore = session.recordStore;
            final String sid = session.sessionId;
            if (!TextUtils.isEmpty(sid)) {
                // Both paused and failed records go back to Queueing before the session resumes,
                // so one call retries failures too.
                recordStore.store.updateState(sid, FileUploadRecord.State.Pause, FileUploadRecord.State.Queueing);
                recordStore.store.updateState(sid, FileUploadRecord.State.Fail, FileUploadRecord.State.Queueing);
            }
            session.resume();
            // Listeners get the ResumeAll session state only after the store update and the
            // resume.
            session.callbackHelper.notifySessionState(FileUploadSession.SessionState.ResumeAll.code());
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "resumeAllTask")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final void pauseAllTasks(final String sessionId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // Pausing every task is left wholly to the session.
            session.pauseAll();
            UploadTracker.InstanceHolder.getInstance();
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("upload_tracker").put("tracker_id", "pauseAllTask")
                    .put("tracker_time", String.valueOf(System.currentTimeMillis())).put("session_id", sessionId)
                    .put("network_client_type", com.alibaba.sdk.android.oss.d.hK().JP.name()).sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public final FileUploadRecord getRecord(final String sessionId, final String recordId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // Null when the session is unknown; otherwise whatever the shared store returns for
            // the id.
            return session.recordStore.getRecord(recordId);
        }
        return null;
    }

    @Override
    public final boolean hasRecord(final String sessionId, final String recordId) throws RemoteException {
        // Built on getRecord, so an unknown session also gives false.
        return this.getRecord(sessionId, recordId) != null;
    }

    @Override
    public final long countRecords(final String sessionId, final int state) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // The int from the caller is mapped to a State, and that state's code is what the SQL
            // compares.
            final FileUploadRecord.State parseFrom = FileUploadRecord.State.parseFrom(state);
            final RecordManager recordStore = session.recordStore;
            final String sid = session.sessionId;
            if (!TextUtils.isEmpty(sid)) {
                // Counts only rows of this session in that one state; an empty session id or an
                // unknown session gives 0.
                return recordStore.store.count("session_id = ? AND record_state = ?", new String[] { sid, String.valueOf(parseFrom.code()) });
            }
        }
        return 0L;
    }

    @Override
    public final List<FileUploadRecord> queryRecords(final String sessionId, final int state, final String cursorRecordId, final int limit, final boolean byFinishTime, final boolean descending) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            final FileUploadRecord.State parseFrom = FileUploadRecord.State.parseFrom(state);
            final RecordManager recordStore = session.recordStore;
            final String sid = session.sessionId;
            if (!TextUtils.isEmpty(sid)) {
                long createTime;
                long finishTime;
                // The cursor row's times set where the next page starts. A missing cursor, or one
                // not found in the store, leaves both times at 0, which means the first page.
                if (!TextUtils.isEmpty(cursorRecordId)) {
                    final RecordTimes times = recordStore.store.findTimes(cursorRecordId);
                    if (times != null) {
                        createTime = times.createTime;
                        finishTime = times.finishTime;
                    }
                    else {
                        finishTime = (createTime = 0L);
                    }
                }
                else {
                    finishTime = (createTime = 0L);
                }
                String selection = "session_id = ? AND record_state = ?";
                String[] array = { sid, String.valueOf(parseFrom.code()) };
                String orderBy;
                // Descending pages take smaller values than the cursor, ascending pages larger
                // ones.
                String compare = descending ? " < ?" : " > ?";
                String order = descending ? " DESC" : " ASC";
                if (byFinishTime) {
                    if (finishTime > 0L) {
                        // Example: descending by finish time with a cursor finish time of 1000
                        // gives the rows before 1000, and the rows at exactly 1000 whose record id
                        // sorts before the cursor's, so rows sharing its time are not skipped.
                        selection = selection + " AND (record_finish_time" + compare
                                + " OR (record_finish_time = ? AND record_id" + compare + "))";
                        // The five arguments follow the placeholders in order: session id, state
                        // code, finish time twice, then the cursor's record id for the tie-break.
                        array = new String[] { sid, String.valueOf(parseFrom.code()), String.valueOf(finishTime), String.valueOf(finishTime), cursorRecordId };
                    }
                    // Ordering by the time and then record id gives the stable order that the
                    // tie-break in the selection relies on.
                    orderBy = "record_finish_time" + order + ", record_id" + order;
                }
                else {
                    if (createTime > 0L) {
                        selection = selection + " AND (record_create_time" + compare
                                + " OR (record_create_time = ? AND record_id" + compare + "))";
                        // Same layout as the finish-time case, with the create time in both time
                        // slots.
                        array = new String[] { sid, String.valueOf(parseFrom.code()), String.valueOf(createTime), String.valueOf(createTime), cursorRecordId };
                    }
                    orderBy = "record_create_time" + order + ", record_id" + order;
                }
                String value;
                // A negative limit is passed as null, so no limit value reaches queryList.
                if (limit >= 0) {
                    value = String.valueOf(limit);
                }
                else {
                    value = null;
                }
                return recordStore.store.queryList(selection, array, orderBy, value);
            }
            // An empty session id gives an empty list, while an unknown session gives null.
            return Collections.emptyList();
        }
        return null;
    }

    @Override
    public final long countUnfinishedRecords(final String sessionId) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            final RecordManager recordStore = session.recordStore;
            final String sid = session.sessionId;
            if (!TextUtils.isEmpty(sid)) {
                // Unfinished means any state except Uploaded, so Queueing, Pause, Fail and
                // Deleting rows are all counted.
                return recordStore.store.count("session_id = ? AND record_state != ?", new String[] { sid, String.valueOf(FileUploadRecord.State.Uploaded.code()) });
            }
        }
        return 0L;
    }

    @Override
    public final List<FileUploadRecord> getRecords(final String sessionId, final int flag) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            // The flag is passed to listRecords unchanged; an unknown session gives null.
            return session.recordStore.listRecords(session.sessionId, flag);
        }
        return null;
    }

    @Override
    public final List<FileUploadRecord> searchUploadedRecords(final String sessionId, final String keyword) throws RemoteException {
        final FileUploadSession session = this.getSession(sessionId);
        if (session != null) {
            final RecordManager recordStore = session.recordStore;
            final String sid = session.sessionId;
            if (!TextUtils.isEmpty(sid)) {
                // The keyword is wrapped in % for a substring match on the meta info of uploaded
                // rows only; any % or _ inside the keyword also acts as a LIKE wildcard.
                return recordStore.store.queryList("session_id = ? AND record_state = ? AND record_meta_info LIKE ?", new String[] { sid, String.valueOf(FileUploadRecord.State.Uploaded.code()), "%" + keyword + "%" }, null, null);
            }
            return Collections.emptyList();
        }
        return null;
    }
}
