package com.briridor.virtuososdk.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VirtuosoService$3
implements Runnable {
    public final VirtuosoService service;

    public VirtuosoService$3(VirtuosoService virtuosoService) {
        this.service = virtuosoService;
    }

    /**
     * Returns early without touching the stored provider when there is no connectivity service or
     * no active network.
     */
    @Override
    public void run() {
        ConnectivityManager cm = (ConnectivityManager)this.service.getApplicationContext().getSystemService("connectivity");
        if (cm == null) {
            return;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return;
        }
        VirtuosoService.updateProvider(this.service, ni);
    }
}
