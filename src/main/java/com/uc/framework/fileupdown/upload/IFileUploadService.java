/*
 * Binder interface for managing upload sessions, their tasks and the stored records, with a
 * hand-written Stub. Stub registers itself under a fixed descriptor, so asInterface recovers the
 * implementation directly through queryLocalInterface instead of wrapping the binder. Operations
 * are keyed by session id, and tasks by record id within that session.
 */
package com.uc.framework.fileupdown.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 上传服务接口。服务与调用方在同一进程，asInterface 直接取回本地的实现。
 */
public interface IFileUploadService extends IInterface {

    abstract class Stub extends Binder implements IFileUploadService {
        private static final String DESCRIPTOR = "com.uc.framework.fileupdown.upload.IFileUploadService";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is the key queryLocalInterface matches
            // later.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one that does not belong to this process.
         */
        public static IFileUploadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check returns null, not a ClassCastException, when the local
            // interface is not an IFileUploadService.
            return iin instanceof IFileUploadService ? (IFileUploadService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void registerSession(String clientId, String sessionId, SessionCallback sessionCallback) throws RemoteException;

    void unregisterSession(String sessionId) throws RemoteException;

    void resumeSession(String sessionId) throws RemoteException;

    void pauseSession(String sessionId) throws RemoteException;

    boolean isSessionRunning(String sessionId) throws RemoteException;

    void createTasks(String sessionId, List<FileUploadRecord> records) throws RemoteException;

    void deleteTask(String sessionId, String recordId) throws RemoteException;

    void deleteTasks(String sessionId, List<String> recordIds, boolean inverse) throws RemoteException;

    void clearTasks(String sessionId) throws RemoteException;

    void resumeTask(String sessionId, String recordId) throws RemoteException;

    void pauseTask(String sessionId, String recordId) throws RemoteException;

    void resumeAllTasks(String sessionId) throws RemoteException;

    void pauseAllTasks(String sessionId) throws RemoteException;

    FileUploadRecord getRecord(String sessionId, String recordId) throws RemoteException;

    boolean hasRecord(String sessionId, String recordId) throws RemoteException;

    long countRecords(String sessionId, int state) throws RemoteException;

    List<FileUploadRecord> queryRecords(String sessionId, int state, String cursorRecordId, int limit,
            boolean byFinishTime, boolean descending) throws RemoteException;

    long countUnfinishedRecords(String sessionId) throws RemoteException;

    List<FileUploadRecord> getRecords(String sessionId, int count) throws RemoteException;

    List<FileUploadRecord> searchUploadedRecords(String sessionId, String keyword) throws RemoteException;
}
