package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This interface can be used when connecting to, or implementing a Virtuoso Engine AIDL API.
 * Its internal classes include an AIDL interface stub and default implementation.
 * There are currently no callbacks exposed from the engine.
 */
public interface IVirtuosoEngineCallback extends IInterface 
{
    /**
     * Local-side IPC implementation stub class for EngineCallback
     */
    public static abstract class Stub extends Binder implements IVirtuosoEngineCallback {
        
        /**
         * This registers under the descriptor so asInterface can return this object in-process
         * without a proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.briridor.virtuososdk.interfaces.IVirtuosoEngineCallback");
        }
        
        /**
         * Cast an IBinder object into an EngineCallback interface, generating a proxy if needed.
         */
        public static IVirtuosoEngineCallback asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // The lookup is non-null only when the binder lives in this process. Otherwise a proxy
            // wraps it.
            IInterface iin =
                            (IInterface)obj.queryLocalInterface("com.briridor.virtuososdk.interfaces.IVirtuosoEngineCallback");
            if (((iin != null) && (iin instanceof IVirtuosoEngineCallback))) {
                    return ((IVirtuosoEngineCallback)iin);
            }
            return new Stub.EngineCallbackProxy(obj);
        }
        
        /**
         * @return this binder
         */
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // No callback methods exist, so only the descriptor query is handled here. Every other
            // code goes to Binder's default.
            switch (code)
            {
              case INTERFACE_TRANSACTION:
              {
                reply.writeString("com.briridor.virtuososdk.interfaces.IVirtuosoEngineCallback");
                return true;
              }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Engine callback proxy class
         */
        public static class EngineCallbackProxy implements IVirtuosoEngineCallback
        {
            /**
             * The proxy just holds the remote binder, since there are no calls to forward.
             */
            public IBinder binder;
              
            public EngineCallbackProxy ( IBinder b )
            {
                binder = b;
            } 

            public IBinder asBinder()
            {
              return binder;
            }
        }
    }
}
