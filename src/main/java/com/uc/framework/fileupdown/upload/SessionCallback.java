/*
 * Defines a Binder callback through which an upload session reports each record's start, progress,
 * retry, failure, success and cancellation, plus a pause carrying an unfinished count. Stub runs
 * on the receiving side: onTransact checks the interface token, reads the scalar arguments in the
 * order the Proxy wrote them, calls the matching abstract method, and writes the record back into
 * the reply. Proxy runs on the sending side: it packs the scalar arguments into a pooled Parcel,
 * makes a blocking transact on the remote binder, then copies the returned record into the
 * caller's object. The record travels only from callee back to caller, so the caller ends up
 * holding what the receiver filled in, not what it passed.
 */
package com.uc.framework.fileupdown.upload;

@SuppressWarnings("ALL")
public interface SessionCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements SessionCallback
  {
    /**
     * Interface token written by every Proxy call and checked by enforceInterface in onTransact;
     * both sides must use the same string or the call is rejected with a SecurityException.
     */
    private static final java.lang.String DESCRIPTOR = "com.uc.framework.fileupdown.upload.ISessionCallback";
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      // Registering this object for DESCRIPTOR lets a same-process lookup via queryLocalInterface
      // return it directly rather than going through a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override
    public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches one incoming call by transaction code; returning true marks the code as handled,
     * and unknown codes fall through to Binder's default handling.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers the standard descriptor query so a caller can check which interface this
          // binder implements.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_notifyProgress:
        {
          data.enforceInterface(descriptor);
          FileUploadRecord _arg0;
          // The record is not read from data: a fresh, empty record goes to the implementation,
          // which may fill it, and it is then sent back in the reply, matching the Proxy, which
          // writes no record.
          _arg0 = new FileUploadRecord();
          long _arg1;
          // Read in the exact order Proxy.notifyProgress wrote them, transferred then total;
          // changing the order on only one side would swap the two values.
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          this.notifyProgress(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // A 1 tells the Proxy that a record follows; it checks this flag before calling
          // readFromParcel.
          reply.writeInt(1);
          _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_notifyStart:
        {
          data.enforceInterface(descriptor);
          FileUploadRecord _arg0;
          _arg0 = new FileUploadRecord();
          this.notifyStart(_arg0);
          reply.writeNoException();
          reply.writeInt(1);
          _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_notifyFailure:
        {
          data.enforceInterface(descriptor);
          FileUploadRecord _arg0;
          _arg0 = new FileUploadRecord();
          int _arg1;
          // Error code before message, matching the write order in Proxy.notifyFailure.
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.notifyFailure(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(1);
          _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_notifyRetry:
        {
          data.enforceInterface(descriptor);
          FileUploadRecord _arg0;
          _arg0 = new FileUploadRecord();
          int _arg1;
          // Same layout as notifyFailure: an int code, then a string message.
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.notifyRetry(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(1);
          _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_notifySuccess:
        {
          data.enforceInterface(descriptor);
          FileUploadRecord _arg0;
          _arg0 = new FileUploadRecord();
          this.notifySuccess(_arg0);
          reply.writeNoException();
          reply.writeInt(1);
          _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_notifyCancel:
        {
          data.enforceInterface(descriptor);
          FileUploadRecord _arg0;
          _arg0 = new FileUploadRecord();
          this.notifyCancel(_arg0);
          reply.writeNoException();
          reply.writeInt(1);
          _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_notifyPause:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // notifyPause carries only the unfinished count and returns no record, so its reply
          // holds just the exception status.
          _arg0 = data.readInt();
          this.notifyPause(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Sending-side implementation that turns each method call into a synchronous transact on
     * mRemote; the remote binder is its only instance state.
     */
    static final class Proxy implements SessionCallback
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override
      public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      @Override public void notifyProgress(FileUploadRecord record, long transferred, long total) throws android.os.RemoteException
      {
        // Both parcels come from the shared pool and are returned in the finally block, even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(transferred);
          _data.writeLong(total);
          // Flags 0 makes this a blocking two-way call. A false result means the remote did not
          // handle the code; only then, and only if a default implementation is set, is the call
          // run locally instead and the reply ignored.
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyProgress, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyProgress(record, transferred, total);
            return;
          }
          // Rethrows here any exception the receiver wrote into the reply; after writeNoException
          // it returns normally and the flag int is read next.
          _reply.readException();
          // The caller's record is overwritten only when the flag is nonzero; with a zero flag it
          // keeps its previous contents.
          if ((0!=_reply.readInt())) {
            record.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyStart(FileUploadRecord record) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyStart, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyStart(record);
            return;
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            record.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyFailure(FileUploadRecord failUploadRecord, int errorCode, String errorMsg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // errorCode then errorMsg, the order in which Stub reads them.
          _data.writeInt(errorCode);
          _data.writeString(errorMsg);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyFailure, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyFailure(failUploadRecord, errorCode, errorMsg);
            return;
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            failUploadRecord.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyRetry(FileUploadRecord retryUploadRecord, int errorCode, String errorMsg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errorCode);
          _data.writeString(errorMsg);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyRetry, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyRetry(retryUploadRecord, errorCode, errorMsg);
            return;
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            retryUploadRecord.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifySuccess(FileUploadRecord record) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifySuccess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifySuccess(record);
            return;
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            record.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyCancel(FileUploadRecord record) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyCancel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyCancel(record);
            return;
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            record.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyPause(int unfinshedCount) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The count is the only payload; Stub reads it back with readInt.
          _data.writeInt(unfinshedCount);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyPause, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyPause(unfinshedCount);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Fallback used by each Proxy method when transact returns false; while it is null, a false
       * result is ignored and the reply is read as usual.
       */
      public static SessionCallback sDefaultImpl;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; Stub and Proxy share
     * these constants, so a peer numbering the methods differently would dispatch calls to the
     * wrong method.
     */
    static final int TRANSACTION_notifyProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_notifyStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_notifyFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_notifyRetry = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_notifySuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_notifyCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_notifyPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    /**
     * Lets code outside Proxy read the fallback set in Proxy.sDefaultImpl.
     */
    public static SessionCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void notifyProgress(FileUploadRecord record, long transferred, long total) throws android.os.RemoteException;
  public void notifyStart(FileUploadRecord record) throws android.os.RemoteException;
  public void notifyFailure(FileUploadRecord failUploadRecord, int errorCode, String errorMsg) throws android.os.RemoteException;
  public void notifyRetry(FileUploadRecord retryUploadRecord, int errorCode, String errorMsg) throws android.os.RemoteException;
  public void notifySuccess(FileUploadRecord record) throws android.os.RemoteException;
  public void notifyPause(int unfinshedCount) throws android.os.RemoteException;
  public void notifyCancel(FileUploadRecord record) throws android.os.RemoteException;
}
