package com.briridor.virtuososdk.service;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.briridor.virtuososdk.backplane.DeviceRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.utility.CommonUtil;

/**
 * Sends a type 0 device request carrying the given device's details, or only this device's id when
 * no device is given.
 */
public class VirtuosoService$12
implements Runnable {
    public final VirtuosoService service;
    public final Parcelable parcelable;
    public final String newNickname;

    public VirtuosoService$12(VirtuosoService virtuosoService, Parcelable parcelable, String string) {
        this.service = virtuosoService;
        this.parcelable = parcelable;
        this.newNickname = string;
    }

    @Override
    public void run() {
        Request reqst = new DeviceRequest(CommonUtil.getApplicationContext(), this.service.authority, 0);
        Bundle bundle2 = new Bundle();
        if (this.parcelable != null) {
            IBackplaneDevice device = (IBackplaneDevice)this.parcelable;
            bundle2.putString("device_id", device.id());
            bundle2.putString("device_model", device.deviceModel());
            bundle2.putString("device_version", device.deviceVersion());
            bundle2.putString("client_version", device.clientVersion());
            bundle2.putString("protocol_version", device.deviceProtocol());
            bundle2.putString("external_device_id", device.externalId());
            // A null or empty nickname falls back to the device id, so nick_name is empty only if
            // the id is.
            String s = TextUtils.isEmpty(this.newNickname) ? device.id() : this.newNickname;
            bundle2.putString("nick_name", s);
        } else {
            // Without a device only the id and nickname are sent; the model and version fields are
            // left out.
            bundle2.putString("device_id", this.service.deviceInfo.getDeviceId());
            String s = TextUtils.isEmpty(this.newNickname) ? this.service.deviceInfo.getDeviceId() : this.newNickname;
            bundle2.putString("nick_name", s);
        }
        reqst.executeToJson(this.service.getApplicationContext(), bundle2);
    }
}
