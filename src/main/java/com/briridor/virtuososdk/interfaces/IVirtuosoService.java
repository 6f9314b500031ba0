/*
 * Carries the download service's calls across Binder. The service subclasses Stub, whose
 * onTransact checks each incoming transaction's code and interface token and dispatches to the
 * abstract methods. A client gets a Proxy from asInterface, which packs each call into a Parcel
 * and waits for the reply. Both sides depend on the same TRANSACTION_ codes and the same reply
 * layout: the exception header written by writeNoException comes first, then any int or double
 * result, which Proxy reads with readException before the value. A caller in the service's own
 * process gets the Stub object itself and no Parcel is used.
 */
package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface of the download service: pause, resume, engine state and throughput.
 */
public interface IVirtuosoService extends IInterface {

    public static abstract class Stub extends Binder implements IVirtuosoService {
        /**
         * Written as the interface token by Proxy.call and checked by enforceInterface in
         * onTransact, so both processes must carry the same string.
         */
        static final String DESCRIPTOR = "com.briridor.virtuososdk.interfaces.IVirtuosoService";

        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVirtuosoService asInterface(IBinder obj)
        {
            // A null binder gives null rather than a Proxy around nothing.
            if (obj == null)
                return null;
            // a local object is used directly, a binder of another process through the proxy
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVirtuosoService)
            {
                return (IVirtuosoService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The system's descriptor query is answered before any token check, with no exception
            // header.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes from pauseDownloads up to resetTestSettings are handled here; anything
            // else is left to Binder's own handling.
            if (code < TRANSACTION_pauseDownloads || code > TRANSACTION_resetTestSettings) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
            // method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code)
            {
                case TRANSACTION_pauseDownloads: pauseDownloads(); break;
                case TRANSACTION_resumeDownloads: resumeDownloads(); break;
                // Calls with a result write the header and then the value and return at once; the
                // void calls break out to the shared writeNoException below.
                case TRANSACTION_state: reply.writeNoException(); reply.writeInt(state()); return true;
                case TRANSACTION_getCurrentThroughput: reply.writeNoException(); reply.writeDouble(getCurrentThroughput()); return true;
                case TRANSACTION_getWindowedThroughput: reply.writeNoException(); reply.writeDouble(getWindowedThroughput()); return true;
                case TRANSACTION_getOverallThroughput: reply.writeNoException(); reply.writeDouble(getOverallThroughput()); return true;
                // The Bundle is read with this class's loader so that classes of its values can be
                // resolved in the service.
                case TRANSACTION_setTestSettings: setTestSettings(data.readBundle(getClass().getClassLoader())); break;
                // Only resetTestSettings can reach default, because the range check above already
                // sent every other code away.
                default: resetTestSettings(); break;
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IVirtuosoService
        {
            public IBinder binder;

            public Proxy(IBinder b)
            {
                binder = b;
            }

            @Override
            public IBinder asBinder()
            {
                return binder;
            }

            /** Sends one call; the reply is returned unread and must be recycled by the caller. */
            public final Parcel call(int code, Bundle arg) throws RemoteException
            {
                // Both parcels come from the shared pool: data is recycled in every case by
                // finally, while reply is recycled here only on failure, since on success it
                // belongs to the caller.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeBundle(arg);
                    }
                    // Flags 0 makes a blocking two-way call, so reply is filled when transact
                    // returns.
                    binder.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, before the caller
                    // reads a value.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            public final double callDouble(int code) throws RemoteException
            {
                // Reads the single double that onTransact writes after the header.
                Parcel reply = call(code, null);
                try {
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Void calls have nothing after the header, so the reply is recycled at once.
             */
            @Override public void pauseDownloads() throws RemoteException { call(TRANSACTION_pauseDownloads, null).recycle(); }
            @Override public void resumeDownloads() throws RemoteException { call(TRANSACTION_resumeDownloads, null).recycle(); }
            @Override public double getCurrentThroughput() throws RemoteException { return callDouble(TRANSACTION_getCurrentThroughput); }
            @Override public double getWindowedThroughput() throws RemoteException { return callDouble(TRANSACTION_getWindowedThroughput); }
            @Override public double getOverallThroughput() throws RemoteException { return callDouble(TRANSACTION_getOverallThroughput); }
            @Override public void setTestSettings(Bundle bundle) throws RemoteException { call(TRANSACTION_setTestSettings, bundle).recycle(); }
            @Override public void resetTestSettings() throws RemoteException { call(TRANSACTION_resetTestSettings, null).recycle(); }

            @Override
            public int state() throws RemoteException
            {
                Parcel reply = call(TRANSACTION_state, null);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }

        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, and the range check in onTransact
         * assumes pauseDownloads is the lowest and resetTestSettings the highest, so a new code
         * outside that range would never be dispatched.
         */
        static final int TRANSACTION_pauseDownloads = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_resumeDownloads = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_state = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getCurrentThroughput = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getWindowedThroughput = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getOverallThroughput = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setTestSettings = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_resetTestSettings = IBinder.FIRST_CALL_TRANSACTION + 7;
    }

    void pauseDownloads() throws RemoteException;

    void resumeDownloads() throws RemoteException;

    /** 0 downloading, 1 idle, 2 paused, 3 disabled, 4 blocked, 5 error, 6 authentication failure */
    int state() throws RemoteException;

    double getCurrentThroughput() throws RemoteException;

    double getWindowedThroughput() throws RemoteException;

    double getOverallThroughput() throws RemoteException;

    void setTestSettings(Bundle bundle) throws RemoteException;

    void resetTestSettings() throws RemoteException;
}
