/*
 * Lets a caller send a Message to PushHandlerService whether the service runs in the same process
 * or another. asInterface chooses the path. The Proxy writes a parcel that Stub.onTransact reads
 * back in the same layout.
 */
package com.uc.push.dispatcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of PushHandlerService, written as aidl would generate it (the build has no
 * aidl step): a local binder is used directly, a remote one through the Proxy.
 */
public interface PushDispatcher extends IInterface {

    void sendMessage(Message message) throws RemoteException;

    abstract class Stub extends Binder implements PushDispatcher {
        private static final String DESCRIPTOR = "com.uc.push.dispatcher.PushDispatcher";
        /**
         * The only transaction code; onTransact hands any other code to Binder.
         */
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PushDispatcher asInterface(IBinder obj) {
            // A null binder, for example from a dead connection, gives a null interface rather
            // than a Proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned, so sendMessage runs directly
            // without parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PushDispatcher) {
                return (PushDispatcher) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendMessage) {
                // Rejects parcels that were not written with this interface's token by the Proxy.
                data.enforceInterface(DESCRIPTOR);
                // A leading int of 0 means the caller sent null; any other value means a Message
                // follows.
                sendMessage(data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null);
                // Without this header, the Proxy's readException could not tell success from a
                // remote exception.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements PushDispatcher {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        // This int flag must precede the Message so onTransact knows whether to
                        // read one.
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so the caller waits until the service's
                    // sendMessage returns.
                    mRemote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
