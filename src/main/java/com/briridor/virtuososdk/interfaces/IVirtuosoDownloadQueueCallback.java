package com.briridor.virtuososdk.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.briridor.virtuososdk.client.IIdentifier;

/**
 * This interface can be used when connecting to, or implementing a Virtuoso Download 
 * Queue AIDL API.  Its internal classes include an AIDL interface stub and 
 * default implementation.
 */
public interface IVirtuosoDownloadQueueCallback extends IInterface
{
	/**
	 * Local-side IPC implementation stub class for DownloadQueueCallback
	 */
	public static abstract class Stub extends Binder implements IVirtuosoDownloadQueueCallback {
	    
	    public Stub() {
	        this.attachInterface(this, "com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
	    }
        
        /**
         * Cast an IBinder object into an DownloadQueueCallback interface, generating a proxy if needed.
         */
        public static IVirtuosoDownloadQueueCallback asInterface(IBinder obj)
        {
                if ((obj == null)) {
                        return null;
                }
                IInterface iin =
                        (IInterface)obj.queryLocalInterface("com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
                if (((iin != null) && (iin instanceof IVirtuosoDownloadQueueCallback))) {
                        return ((IVirtuosoDownloadQueueCallback)iin);
                }
                return new Stub.DownloadQueueCallbackProxy(obj);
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
            switch (code)
            {
              case INTERFACE_TRANSACTION:
              {
                reply.writeString("com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
                return true;
              }
              // The arguments are read in the exact order the proxy writes them: string, int,
              // double, double, int. Reordering either side corrupts every value that follows.
              case TRANSACTION_segmentCompleteMin:
              {
                data.enforceInterface("com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
                String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                double _arg2;
                _arg2 = data.readDouble();
                double _arg3;
                _arg3 = data.readDouble();
                int _arg4;
                _arg4 = data.readInt();
                this.segmentCompleteMin(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                return true;
              }
              case TRANSACTION_segmentComplete:
              {
                data.enforceInterface("com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
                IIdentifier _arg0;
                // An int marker precedes the identifier. 0 means null, and any other value means a
                // parcelled IIdentifier follows and is read through CREATOR.
                if ((0!=data.readInt())) {
                  _arg0 = IIdentifier.CREATOR.createFromParcel(data);
                }
                else {
                  _arg0 = null;
                }
                this.segmentComplete(_arg0);
                reply.writeNoException();
                return true;
              }
            }
            return super.onTransact(code, data, reply, flags);
        }

		   /**
		   * DownloadQueueCallback proxy class
		   */
		public static class DownloadQueueCallbackProxy implements IVirtuosoDownloadQueueCallback
        {
              public IBinder binder ;
              
              public DownloadQueueCallbackProxy ( IBinder b )
              {
                      binder = b;
              }
              
              public IBinder asBinder()
              {
                      return binder;
              }
              
              @Override
              public void segmentCompleteMin(String urlQuery, int cacheDirChoice, double startTime, double duration, int bitrate)
                      throws RemoteException {
                      Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                          // The token goes first, then the arguments in the same order onTransact
                          // reads them.
                          data.writeInterfaceToken("com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
                          data.writeString(urlQuery);
                          data.writeInt(cacheDirChoice);
                          data.writeDouble(startTime);
                          data.writeDouble(duration);
                          data.writeInt(bitrate);
                          // With flags of 0 the call is synchronous, so it blocks until the remote
                          // side replies. readException then rethrows any exception the remote
                          // side wrote.
                          binder.transact(Stub.TRANSACTION_segmentCompleteMin, data, reply, 0);
                          reply.readException();
                        }
                        finally {
                          reply.recycle();
                          data.recycle();
                        }
              }
              
              @Override
              public void segmentComplete(IIdentifier context) throws RemoteException {
                  Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                      data.writeInterfaceToken("com.briridor.virtuososdk.interfaces.IVirtuosoDownloadQueueCallback");
                      // The 1-or-0 marker tells the receiver whether an IIdentifier follows. The
                      // receiver passes null for 0.
                      if ((context!=null)) {
                        data.writeInt(1);
                        context.writeToParcel(data, 0);
                      }
                      else {
                        data.writeInt(0);
                      }
                      binder.transact(Stub.TRANSACTION_segmentComplete, data, reply, 0);
                      reply.readException();
                    }
                    finally {
                      reply.recycle();
                      data.recycle();
                    }
              }	      
        }
        /**
         * These codes are positional and shared with the peer process. Renumbering or reordering
         * them sends calls to the wrong handler.
         */
        static final int TRANSACTION_segmentCompleteMin = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_segmentComplete = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Indicates completion of a segment without specifying a specific downloadable.
     * To be used when bitrate (but no IIdentifier) information is available.
     * @param urlQuery String containing the key query parameter in the segment's URL 
     * @param cacheDirChoice Integer indicating the cache directory that the associated chunk was stored in
     * @param startTime Startime of the completed segment 
     * @param duration Duration of the completed segment
     * @param bitrate Bitrate of the completed segment
     * @throws RemoteException Handles an IPC exception
     */
    public void segmentCompleteMin(String urlQuery, int cacheDirChoice, double startTime, double duration, int bitrate) throws RemoteException;
	
	/**
	 * Indicates completion of an entire segment.
	 * 
	 * @param context IIdentifier of a segment which has been downloaded
	 * @throws RemoteException RemoteException Handles an IPC exception
	 */
	public void segmentComplete(IIdentifier context) throws RemoteException;
}
