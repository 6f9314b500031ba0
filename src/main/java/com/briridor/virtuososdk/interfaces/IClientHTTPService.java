/*
 * Defines a Binder IPC contract with one call, getServer, which returns a String. Stub is the
 * service side: it registers itself under the descriptor string and answers incoming transaction
 * codes in onTransact. Callers use asInterface, which hands back the local Stub when in the same
 * process or wraps a remote binder in ClientHttpServiceProxy. The proxy and onTransact must agree
 * on the descriptor, the transaction code and the order of reply fields.
 */
package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for the client HTTP service.
 */
public interface IClientHTTPService extends IInterface {
    public static abstract class Stub extends Binder implements IClientHTTPService {
        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object directly in the same process, skipping parcel marshalling.
            this.attachInterface( this, "com.briridor.virtuososdk.interfaces.IClientHTTPService");
        }
        
        public static IClientHTTPService asInterface( IBinder obj )
        {
            if ( obj == null )
                return null;
            
            IInterface iin = obj.queryLocalInterface( "com.briridor.virtuososdk.interfaces.IClientHTTPService" );
            if ( iin != null && iin instanceof IClientHTTPService )
            {
                return (IClientHTTPService)iin;
            }
            else
            {
                return new ClientHttpServiceProxy( obj );
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
              case INTERFACE_TRANSACTION:
              {
                reply.writeString("com.briridor.virtuososdk.interfaces.IClientHTTPService");
                return true;
              }
              // Rejects a caller whose interface token, written by the proxy's
              // writeInterfaceToken, does not match the descriptor.
              case TRANSACTION_getServer:
              {
                data.enforceInterface("com.briridor.virtuososdk.interfaces.IClientHTTPService");
                String _result = this.getServer();
                // The exception header must come before the result, because the proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
              }
            }
            // Codes other than the two handled here fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() 
        {
            return this;
        } 

        public static class ClientHttpServiceProxy implements IClientHTTPService 
        {
            public IBinder binder ;
            
            public ClientHttpServiceProxy ( IBinder b )
            {
                binder = b;
            }
            @Override
            public IBinder asBinder() 
            {
                    return binder;
            }

            @Override
            public String getServer() throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.briridor.virtuososdk.interfaces.IClientHTTPService");
                    binder.transact(Stub.TRANSACTION_getServer, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                  }
                  finally {
                    // Runs even when transact or readException throws, so both pooled parcels are
                    // always returned.
                    reply.recycle();
                    data.recycle();
                  }
                return _result;
            }

        }
        /**
         * Any added method needs its own offset, the same on the proxy and the stub.
         */
        static final int TRANSACTION_getServer = IBinder.FIRST_CALL_TRANSACTION + 0;
    }
    
    public String getServer() throws RemoteException;
}
