/*
 * Runs local HTTP servers whose dispatchers are given the app context and content resolver, and
 * reports the proxy server's address to bound clients. Both start callbacks call startServers,
 * which builds servers only once, under startLock. It tries the port saved from the last run, may
 * pick an IPv4 address for a second, public server, resolves the local host address on a helper
 * thread, then binds each server with an OS-assigned port as fallback. The binder's getServer
 * waits briefly for that setup to finish, and onDestroy closes both servers.
 */
package com.briridor.virtuososdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import app.proxy.ProxyDispatcher;

import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.Semaphore;

import okhttp3.mockwebserver.MockWebServer;

/**
 * @exclude
 * Provides proxy access to local content stored by the Virtuoso service
 *
 * Serves the content through a local MockWebServer and exposes its address through the
 * IClientHTTPService interface.
 */
public class VirtuosoClientHTTPService extends Service {

    /**
     * Both dispatchers are static, so every instance of this service shares them; startServers
     * sets their context, resolver, port and host address when it builds the servers.
     */
    public static final ProxyDispatcher proxyDispatcher = new ProxyDispatcher();
    public static final ProxyDispatcher publicDispatcher = new ProxyDispatcher();
    public MockWebServer proxyServer;
    public MockWebServer publicServer;
    public Context appContext;
    /**
     * The port stays 0 until the proxy binds; getPort returns it as is, and getServer treats 0 as
     * not yet started.
     */
    public int proxyPort = 0;
    public int publicPort = 0;

    public InetAddress proxyAddress = null;
    public InetAddress publicAddress = null;

    /**
     * Serialises startServers so that two start callbacks cannot both find proxyServer null and
     * each build a server.
     */
    public final Object startLock = new Object();

    public final void startServers(final Intent intent)
    {
        CnCLogger.Log.d("onStart(): Entering the onStart method");
        if(intent == null)
        {
            CnCLogger.Log.e("c): Intent is null - system restart");
        }
        else
        {
            final String action = intent.getAction();
            if(action != null)
            {
                CnCLogger.Log.i("c): Intent is action: " + action);
            }
            else
            {
                CnCLogger.Log.i("c): Intent action is null");
            }
        }
        synchronized (startLock) {
            // Servers are built only on the first call for this instance; later start calls just
            // log their intent.
            if(proxyServer == null ) {
                // Start the proxy service
                proxyServer = new MockWebServer();
                Exception startException = null;
                appContext = getApplicationContext();

                SharedPreferences sharedPrefs = appContext.getSharedPreferences("VirtuosoProxy", MODE_PRIVATE);

                // The port bound on the last run is tried first, so clients can keep the same
                // address across restarts; 0 means none was saved and lets the OS choose.
                int httpPort = sharedPrefs.getInt("port",0);

                proxyDispatcher.context = appContext;
                proxyDispatcher.resolver = appContext.getContentResolver();

                proxyServer.setDispatcher(proxyDispatcher);
                // No permits at first, so acquire below blocks until the helper thread has written
                // proxyAddress and released.
                final Semaphore semaphore = new Semaphore(0);
                Thread retrieveAddress;
                String authority = CommonUtil.getAuthority(appContext);

                // A public server is attempted only when the provider authority equals this
                // reference value; otherwise publicAddress stays null and only the proxy starts.
                if (authority.equals("com.briridor.virtuososdk.provider.reference")) {
                    // Find the public IP for the service and start a proxy on that address
                    try {
                        Enumeration<NetworkInterface> interfaces =
                                NetworkInterface.getNetworkInterfaces();
                        // The labelled break leaves both loops at the first IPv4 address found, so
                        // an interface with an IPv6 address listed before its IPv4 one still
                        // yields the IPv4 address.
                        dance:
                        while (interfaces.hasMoreElements()) {
                            NetworkInterface current = interfaces.nextElement();
                            if (!current.isUp() || current.isLoopback() || current.isVirtual()) continue;
                            Enumeration<InetAddress> addresses = current.getInetAddresses();
                            while (addresses.hasMoreElements()) {
                                InetAddress current_addr = addresses.nextElement();
                                if (current_addr instanceof Inet4Address) {
                                    publicAddress = current_addr;
                                    break dance;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed interface scan clears the address, so no public server starts;
                        // the exception is only logged at the end.
                        publicAddress = null;
                        startException = e;
                    }
                }

                retrieveAddress = new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        try
                        {
                            proxyAddress = InetAddress.getLocalHost();
                        } catch (UnknownHostException e1)
                        {
                            try {
                                // Falls back to the loopback literal when the local host cannot be
                                // resolved; if even that fails the address is null and the proxy
                                // is not started.
                                proxyAddress = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
                            } catch (UnknownHostException e2)
                            {
                                proxyAddress = null;
                            }
                        }
                        try {
                            semaphore.release();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });
                retrieveAddress.start();
                try {
                    semaphore.acquire();
                } catch (Exception e){}

                if (proxyAddress != null) {
                    try {
                        CnCLogger.Log.d("Trying to bind");
                        try {
                            proxyServer.start(proxyAddress, httpPort);
                        } catch (IOException e) {
                            // Try with a port assigned from the OS
                            CnCLogger.Log.d("Connection on port " + httpPort + " failed, trying OS assigned");
                            // The retry uses a fresh server with the same dispatcher and port 0,
                            // so the OS assigns any free port.
                            proxyServer = new MockWebServer();
                            proxyServer.setDispatcher(proxyDispatcher);
                            proxyServer.start(proxyAddress, 0);
                        }

                        proxyPort = proxyServer.getPort();
                        proxyDispatcher.setPort(proxyPort);
                        proxyDispatcher.setHostAddress(proxyAddress);

                        CnCLogger.Log.d("port " + proxyPort + " obtained on " + proxyAddress.getHostAddress());
                        // The port is saved whenever it changed, e.g. saved 8080 but bound 41234
                        // after the fallback stores 41234; on a first run (saved 0) it is saved
                        // too.
                        if (httpPort != proxyPort) {
                            sharedPrefs.edit().putInt("port", proxyPort).apply();
                        }

                        // The update broadcast goes out only when an earlier port existed and
                        // differs, since only then could clients hold a stale address.
                        if (httpPort != 0 && httpPort != proxyPort) {
                            CnCLogger.Log.d("Sending broadcast for changed port");
                            CommonUtil.Broadcasts.sendLocalBroadcast(authority + ".PROXY_PORT_UPDATE");
                        }

                        CnCLogger.Log.d("Ready, Waiting for requests...");

                    } catch (IOException e) {
                        startException = e;
                    }
                }
                if (publicAddress != null) {
                    publicServer = new MockWebServer();
                    publicDispatcher.context = appContext;
                    publicDispatcher.resolver = appContext.getContentResolver();
                    publicServer.setDispatcher(publicDispatcher);
                    try {
                        CnCLogger.Log.d("Trying to bind on public");
                        try {
                            // The public server tries the proxy port plus two, e.g. 41234 gives
                            // 41236, and falls back to an OS-assigned port if that bind fails.
                            publicServer.start(publicAddress, proxyPort+2);
                        } catch (IOException e) {
                            // Try with a port assigned from the OS
                            CnCLogger.Log.d("Connection on public port " + (proxyPort + 2) + " failed, trying OS assigned");
                            publicServer = new MockWebServer();
                            publicServer.setDispatcher(publicDispatcher);
                            publicServer.start(publicAddress, 0);
                        }

                        publicPort = publicServer.getPort();
                        publicDispatcher.setPort(publicPort);
                        publicDispatcher.setHostAddress(publicAddress);

                        CnCLogger.Log.d("port " + publicPort + " obtained on " + publicAddress.getHostAddress());

                        CnCLogger.Log.d("Ready, Waiting for requests...");

                    } catch (IOException e) {
                        startException = e;
                    }
                }
                // Only the last recorded exception is logged, so a public server failure replaces
                // an earlier proxy failure in the log.
                if (startException != null) {
                    CnCLogger.Log.e("Exception starting VirtuosoClientHttpService: " + startException.toString());
                }
            }
        }
    }

    /**
     * Get the port being used by the proxy
     *
     * @return 0 if no proxy has started, or the port being listened on
     */
    public int getPort() {
        // Reads the field without startLock, so a caller during startup may see 0.
        return proxyPort;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == CommonUtil.getApplicationContext()) {
            CommonUtil.setApplicationContext(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        CnCLogger.Log.d("onDestroy(): Entering the onDestroy method");
        if (proxyServer != null) {
            try {
                // Each server is closed only if it was created; close errors are dropped so
                // destruction always reaches super.onDestroy.
                proxyServer.close();
            } catch (IOException e) {
                // ignore this exception
            }
        }
        if (publicServer != null) {
            try {
                publicServer.close();
            } catch (IOException e) {
                // ignore this exception
            }
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        CnCLogger.Log.w("Service: OnLowMemory()");
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means the system will not call onRebind when clients bind again.
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        CnCLogger.Log.d("onRebind");
        super.onRebind(intent);
    }

    // Legacy start callback; both start callbacks start the servers
    @Override
    public void onStart(Intent intent, int startId) {
        startServers(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startServers(intent);
        // START_STICKY has the system restart a killed service, with a null intent that
        // startServers logs as a system restart.
        return START_STICKY;
    }

    public final IClientHTTPService.Stub binder
            = new IClientHTTPService.Stub() {
        @Override
        public String getServer() throws RemoteException {


            if(!(proxyServer != null && proxyAddress != null && proxyPort > 0)) {
                for (int i=0; i<50 && (proxyServer == null || proxyAddress == null || proxyPort <= 0); i++) {
                    CnCLogger.Log.d("WAITING FOR SERVICE THREAD TO START");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }

            if (proxyAddress != null && proxyPort > 0) {
                return "http://" + proxyAddress.getHostAddress() + ":" + proxyPort + "/";
            }

            return null;
        }

    };
}
