/*
 * Declares a Binder IPC contract with a single call that sends an optional IIdentifier to a
 * service and receives an optional IIdentifier back. Callers turn a service IBinder into this
 * interface through Stub.asInterface. A binder in the same process is returned as is, while a
 * remote one is wrapped in Proxy. Proxy writes the interface token, a presence flag and the
 * parcelable. Stub.onTransact reads them back in the same order, calls the implementation and
 * writes an exception header, a flag and the result.
 */
package com.briridor.virtuososdk.subscriptions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.briridor.virtuososdk.client.IIdentifier;

/**
 * Subscriptions service interface.
 */
public interface ISubscriptionsService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ISubscriptionsService {
        /**
         * Proxy writes this token into every request and the stub checks it, so both sides must
         * hold the same string. asInterface also uses it to look up a local implementation.
         */
        private static final String DESCRIPTOR = "com.briridor.virtuososdk.subscriptions.ISubscriptionsService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering the object under the descriptor is what lets queryLocalInterface find
            // it, so callers in the same process skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.briridor.virtuososdk.subscriptions.ISubscriptionsService interface,
         * generating a proxy if needed.
         */
        public static ISubscriptionsService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around null.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the service lives in this process, and calls become direct
            // Java calls with no parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISubscriptionsService))) {
                return ((ISubscriptionsService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query so a remote caller can check which interface the
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_willQueueIdentifier: {
                    // Reads and checks the token from writeInterfaceToken; it must come first
                    // because the token precedes the arguments in the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    IIdentifier _arg0;
                    // The int flag mirrors the proxy's encoding: 1 means a parcelable follows and
                    // 0 means null.
                    if (0 != data.readInt()) {
                        _arg0 = IIdentifier.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IIdentifier _result = this.willQueueIdentifier(_arg0);
                    // The header must be written before the result because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Codes other than the two handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ISubscriptionsService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IIdentifier willQueueIdentifier(IIdentifier identifier) throws RemoteException {
                // Parcels come from a pool and are recycled in the finally block even if transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IIdentifier _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((identifier != null)) {
                        _data.writeInt(1);
                        identifier.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_willQueueIdentifier, _data, _reply, 0);
                    // Rethrows an exception the service reported before the result flag is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = IIdentifier.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * This is the only call code, and stub and proxy share it.
         */
        static final int TRANSACTION_willQueueIdentifier = (IBinder.FIRST_CALL_TRANSACTION);
    }

    /**
     * Request to queue an identifier
     * @param identifier an identifier object
     * @return the identifier queued
     */
    public IIdentifier willQueueIdentifier(IIdentifier identifier) throws RemoteException;
}
