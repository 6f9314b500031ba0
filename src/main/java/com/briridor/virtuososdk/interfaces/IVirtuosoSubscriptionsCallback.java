package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL Interface for subscriptions events.
 */

public interface IVirtuosoSubscriptionsCallback extends IInterface {
    /*************************************************************************
     * IPC implementation
     ************************************************************************/

    abstract class Stub extends Binder implements IVirtuosoSubscriptionsCallback {
        // Binder identifier - must match name in service definition
        private static final String IDENTIFIER = "com.briridor.virtuososdk.interfaces.IVirtuosoSubscriptionsCallback";

        /**
         * Creator
         */
        public Stub()
        {
            // Registering this object under IDENTIFIER lets queryLocalInterface return it directly
            // when the caller and the callback share a process.
            this.attachInterface(this, IDENTIFIER);
        }

        /**
         * Returns the binder appropriate for inter-process transfer
         * @param binder the binder to return
         * @return an interface implementation referring to the binder.
         */
        public static IVirtuosoSubscriptionsCallback asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            // A local hit means the binder lives in this process, so the object is used without
            // marshalling. Any other binder is wrapped in a Proxy.
            IInterface iface = binder.queryLocalInterface(IDENTIFIER);
            if ((iface!= null) && (iface instanceof IVirtuosoSubscriptionsCallback)) {
                return (IVirtuosoSubscriptionsCallback) iface;
            }

            return new IVirtuosoSubscriptionsCallback.Stub.Proxy(binder);
        }

        /**
         * Transmits method calls to the interface implementation
         * {@inheritDoc}
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only the descriptor query is answered here, by replying with IDENTIFIER. Every other
            // transaction code falls through to the default Binder handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(IDENTIFIER);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Returns this.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Implementation of the interface - simply passes parameters through inter-process channel
         */
        public static class Proxy implements IVirtuosoSubscriptionsCallback {
            /**
             * The proxy forwards nothing beyond asBinder, so calls through it only reach the
             * remote binder's identity.
             */
            public IBinder remote;


            /**
             * Proxy creator
             * @param remote  binder remote
             */
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote IBinder.
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
