package com.briridor.virtuososdk.service;

import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

public class VirtuosoService$4
implements Runnable {
    public final VirtuosoService service;
    public final NetworkInfo activeNetworkInfo;

    public VirtuosoService$4(VirtuosoService virtuosoService, NetworkInfo networkInfo) {
        this.service = virtuosoService;
        this.activeNetworkInfo = networkInfo;
    }

    @Override
    public void run() {
        // Cleared first so a null, down or unavailable network stores a null provider instead of a
        // stale one.
        this.service.providerName = null;
        if (this.activeNetworkInfo != null && this.activeNetworkInfo.isConnectedOrConnecting() && this.activeNetworkInfo.isAvailable()) {
            // type 0 is a mobile connection: take the carrier name
            if (this.activeNetworkInfo.getType() == 0) {
                TelephonyManager tele = (TelephonyManager)this.service.getApplicationContext().getSystemService("phone");
                this.service.providerName = tele.getNetworkOperatorName();
            } else {
                // Other connection types have no carrier name, so the provider comes from a ping
                // lookup.
                this.service.providerName = this.service.providerLookup.providerfromPing();
            }
            CnCLogger.Log.d("Updated provider to: " + this.service.providerName);
        }
        this.service.registry.set("provider", this.service.providerName);
    }
}
