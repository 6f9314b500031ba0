/*
 * Connects the app to VirtuosoService through an Android bound-service connection and forwards
 * control and throughput calls to the service's binder interface. bind() starts the binding. The
 * anonymous ServiceConnection then fills in or clears the service reference and the bound flag and
 * tells the optional connection observer. Each remote call turns a RemoteException, or the
 * NullPointerException raised while no service is attached, into a ServiceException. bind, unbind
 * and getStatus are synchronized on the instance, while the throughput, pause and resume calls
 * read the service field without locking.
 */
package app.download.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IService;
import com.briridor.virtuososdk.client.ServiceException;
import com.briridor.virtuososdk.interfaces.IVirtuosoService;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Briridor {@link IService} arayüzünün Android ServiceConnection istemcisi.
 *
 * <p>VirtuosoService'i Android ServiceConnection üzerinden bağlar. SDK'nın
 * binder proxy'sine bir {@link com.briridor.virtuososdk.interfaces.IVirtuosoService}
 * referansı tutar ve RPC çağrılarını bu referans üzerinden delege eder.</p>
 *
 * <p>{@link #bind()}, {@link #unbind()} ve {@link #getStatus()} metotları
 * {@code synchronized} ile korunur.</p>
 */
public class VirtuosoServiceClient implements IService {

    /**
     * Null until onServiceConnected attaches the binder proxy, and set back to null on disconnect
     * or unbind.
     */
    public IVirtuosoService service = null;
    public final Context context;
    /**
     * Set true as soon as bindService accepts the request, before onServiceConnected runs, so it
     * can be true while service is still null.
     */
    public boolean bound;
    /**
     * Tracks whether bindService succeeded and unbindService is still owed. Unlike bound, it is
     * not cleared by onServiceDisconnected, so a later unbind still releases the binding.
     */
    private boolean registered;
    public final ServiceConnection connection;
    /**
     * Optional; each callback checks it for null before calling it.
     */
    public IService.IConnectionObserver connectionObserver;

    /**
     * @param context Uygulama bağlamı. null olamaz.
     * @throws IllegalArgumentException context null ise
     */
    public VirtuosoServiceClient(Context context) {
        if (context == null) throw new IllegalArgumentException("Context is invalid");
        // The application context is kept and used for both bindService and unbindService, so
        // unbinding happens on the same context that bound.
        this.context    = context.getApplicationContext();
        this.connection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                CnCLogger.Log.d("Service Connected: " + name.getClassName());
                // Ignores connections from any component other than VirtuosoService.
                if (VirtuosoService.class.getName().equals(name.getClassName())) {
                    service = IVirtuosoService.Stub.asInterface(binder);
                    // If the binder gives no interface, the method returns without setting bound
                    // or telling the observer.
                    if (service == null) { CnCLogger.Log.e("service null"); return; }
                    bound = true;
                    if (connectionObserver != null) connectionObserver.connected();
                }
            }

            @Override public void onServiceDisconnected(ComponentName name) {
                CnCLogger.Log.d("Service Disconnected: " + name.getClassName());
                service = null; bound = false;
                if (connectionObserver != null) connectionObserver.disconnected();
            }
        };
    }

    /** {@inheritDoc} — zaten bağlıysa yeniden bağlanmaz. */
    @Override public synchronized boolean bind() {
        // Also binds again when bound is true but service is still null, for example when bind()
        // runs a second time before the first connection has arrived.
        if (!bound || service == null) {
            Intent intent = new Intent(context, VirtuosoService.class);
            intent.setAction(Common.START_VIRTUOSO_SERVICE);
            // This is true only when the bind request was accepted. The service itself arrives
            // later through onServiceConnected.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // registered is never set back to false here, so a failed retry does not lose a
            // binding that is still owed an unbind.
            if (bound) registered = true;
        }
        return bound;
    }

    /** {@inheritDoc} */
    @Override public double getCurrentThroughput() throws ServiceException {
        try {
            // A null service surfaces as a NullPointerException, which the second catch turns into
            // ServiceException("Service is not connected").
            return service.getCurrentThroughput();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e); throw new ServiceException(e.getMessage(), e);
        } catch (NullPointerException e) {
            CnCLogger.Log.e("service null", e); throw new ServiceException("Service is not connected", e);
        }
    }

    /** {@inheritDoc} */
    @Override public double getOverallThroughput() throws ServiceException {
        try {
            return service.getOverallThroughput();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e); throw new ServiceException(e.getMessage(), e);
        } catch (NullPointerException e) {
            CnCLogger.Log.e("service null", e); throw new ServiceException("Service is not connected", e);
        }
    }

    /** {@inheritDoc} — bağlı değilse 1 döner. */
    @Override public synchronized int getStatus() throws ServiceException {
        try {
            // When bound is true but service is still null, such as after bindService but before
            // the connection arrives, the call throws NullPointerException, which becomes a
            // ServiceException.
            if (bound) {
                return service.state();
            }
            // Returns the fixed value 1 whenever the client is not bound, without calling the
            // service.
            return 1;
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e); throw new ServiceException(e.getMessage(), e);
        } catch (NullPointerException e) {
            CnCLogger.Log.e("service null", e); throw new ServiceException("Service is not connected", e);
        }
    }

    /** {@inheritDoc} */
    @Override public double getWindowedThroughput() throws ServiceException {
        try {
            return service.getWindowedThroughput();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e); throw new ServiceException(e.getMessage(), e);
        } catch (NullPointerException e) {
            CnCLogger.Log.e("service null", e); throw new ServiceException("Service is not connected", e);
        }
    }

    /** {@inheritDoc} */
    @Override public boolean isBound() { return bound; }

    /** {@inheritDoc} */
    @Override public void pauseDownloads() throws ServiceException {
        try {
            service.pauseDownloads();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e); throw new ServiceException(e.getMessage(), e);
        } catch (NullPointerException e) {
            CnCLogger.Log.e("service null", e); throw new ServiceException("Service is not connected", e);
        }
    }

    /** {@inheritDoc} */
    @Override public void resumeDownloads() throws ServiceException {
        try {
            service.resumeDownloads();
        } catch (RemoteException e) {
            CnCLogger.Log.e("rpc failure", e); throw new ServiceException(e.getMessage(), e);
        } catch (NullPointerException e) {
            CnCLogger.Log.e("service null", e); throw new ServiceException("Service is not connected", e);
        }
    }

    /** {@inheritDoc} */
    @Override public void setConnectionObserver(IService.IConnectionObserver observer) { this.connectionObserver = observer; }

    /** {@inheritDoc} */
    @Override public synchronized void unbind() {
        // Calls unbindService only after a successful bind, because Android throws
        // IllegalArgumentException when unbinding a connection that is not registered.
        if (registered) { context.unbindService(connection); registered = false; }
        // Clears the state here because an explicit unbindService does not trigger
        // onServiceDisconnected, so the observer's disconnected() is not called on this path.
        service = null; bound = false;
    }
}
