package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This interface can be used when connecting to, or implementing a
 * Virtuoso Backplane AIDL api.  Its internal classes include an AIDL interface
 * stub and default implementation.
 *
 */
public interface IVirtuosoBackplaneCallback extends IInterface
{
	/**
       * Local-side IPC implementation stub class for BackplaneCallback
    */
	public static abstract class Stub extends Binder implements IVirtuosoBackplaneCallback {
        
	    /**
	     * This registers under the descriptor so asInterface can return this object in-process
	     * without a proxy.
	     */
	    public Stub() {
	        this.attachInterface(this, "com.briridor.virtuososdk.interfaces.IVirtuosoBackplaneCallback");
	    }
		
		/**
         * Cast an IBinder object into an BackplaneCallback interface, generating a proxy if needed.
         */
        public static IVirtuosoBackplaneCallback asInterface(IBinder obj)
        {
                if ((obj == null)) {
                        return null;
                }
                // The lookup is non-null only when the binder lives in this process.
                IInterface iin =
                        (IInterface)obj.queryLocalInterface("com.briridor.virtuososdk.interfaces.IVirtuosoBackplaneCallback");
                if (((iin != null) && (iin instanceof IVirtuosoBackplaneCallback))) {
                        return ((IVirtuosoBackplaneCallback)iin);
                }
                return new Stub.BackplaneCallbackProxy(obj);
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
            // No methods are declared, so only the descriptor query is answered. Every other code
            // falls through to Binder's default handling.
            switch (code)
            {
              case INTERFACE_TRANSACTION:
              {
                reply.writeString("com.briridor.virtuososdk.interfaces.IVirtuosoBackplaneCallback");
                return true;
              }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
		 * Backplane callback proxy class
		 */
		public static class BackplaneCallbackProxy implements IVirtuosoBackplaneCallback
        {
			  /**
			   * The proxy only holds the remote binder, because the interface defines no calls to
			   * forward.
			   */
			  public IBinder binder ;
              
              public BackplaneCallbackProxy ( IBinder b )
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
