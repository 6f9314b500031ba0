package com.briridor.virtuososdk.service;

import android.os.Bundle;
import android.os.Parcelable;

import com.briridor.virtuososdk.backplane.DeregisterDeviceRequest;
import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.utility.CommonUtil;

/**
 * Sends a deregistration for one backplane device; with a null parcelable the request gets a null
 * id.
 */
public class VirtuosoService$11
implements Runnable {
    public final VirtuosoService service;
    public final Parcelable parcelable;

    public VirtuosoService$11(VirtuosoService virtuosoService, Parcelable parcelable) {
        this.service = virtuosoService;
        this.parcelable = parcelable;
    }

    @Override
    public void run() {
        String string = null;
        // Any parcelable that is not an IBackplaneDevice fails here with a ClassCastException.
        if (this.parcelable != null) {
            string = ((IBackplaneDevice)this.parcelable).id();
        }
        Bundle bundle = new Bundle();
        new DeregisterDeviceRequest(CommonUtil.getApplicationContext(), this.service.authority, string)
                .executeToJson(this.service.getApplicationContext(), bundle);
    }
}
