/*
 * Tracks the binding to the HTTP client service for the content provider. On connect it stores the
 * service proxy, marks the provider bound and notifies it; on a died binding or a disconnect it
 * clears the bound flag and the proxy field, so callers stop using a dead binder.
 */
package app.db.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider;
import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

public class ProxyServiceConnection implements ServiceConnection {

    public final VirtuosoSDKContentProvider provider;

    public ProxyServiceConnection(VirtuosoSDKContentProvider p)
    {
        provider = p;
    }

    /**
     * Unlike a disconnect, a died binding leaves the global proxy setting as it is.
     */
    @Override
    public void onBindingDied(ComponentName name) {
        CnCLogger.Log.i("Service binding died: nulling proxy");
        provider.serviceBound.set(false);
        provider.httpService = null;        
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Binders from any other component are ignored, so only the HTTP service sets the flag.
        if (VirtuosoClientHTTPService.class.getName().equals(name.getClassName()))
        {
            provider.httpService = IClientHTTPService.Stub.asInterface(service);
            provider.serviceBound.set(true);
            provider.onHttpServiceConnected(provider.httpService);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // drop the service and clear the proxy until the service connects again
        provider.serviceBound.set(false);
        provider.httpService = null;
        CnCLogger.Log.i("Service disconnected: NULLING server");
        CommonUtil.setProxy(null);
    }
}
