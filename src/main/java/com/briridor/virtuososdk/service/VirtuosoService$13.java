package com.briridor.virtuososdk.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.backplane.DeviceRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.util.ArrayList;

/**
 * Enables or disables a single device: its id goes into exactly one of the two lists and the other
 * is sent empty.
 */
public class VirtuosoService$13
implements Runnable {
    public final VirtuosoService service;
    public final Bundle extras;
    public final boolean enable;

    public VirtuosoService$13(VirtuosoService virtuosoService, Bundle bundle, boolean bl) {
        this.service = virtuosoService;
        this.extras = bundle;
        this.enable = bl;
    }

    @Override
    public void run() {
        String device_id = null;
        if (this.extras != null && this.extras.containsKey("backplane_device")) {
            IBackplaneDevice device = (IBackplaneDevice)this.extras.getParcelable("backplane_device");
            device_id = device.id();
        }
        // Falls back to this device's own id when no device was passed or its id is null or empty.
        if (TextUtils.isEmpty(device_id)) {
            device_id = this.service.deviceInfo.getDeviceId();
        }
        Request req = new DeviceRequest(CommonUtil.getApplicationContext(), this.service.authority, 1);
        ArrayList<String> lEnabled = new ArrayList<String>();
        ArrayList<String> lDisabled = new ArrayList<String>();
        if (this.enable) {
            lEnabled.add(device_id);
        } else {
            lDisabled.add(device_id);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("devices_enabled", lEnabled);
        bundle.putStringArrayList("devices_disabled", lDisabled);
        req.executeToJson(this.service.getApplicationContext(), bundle);
    }
}
