/*
 * Sends device calls to the backplane's client/device endpoint, with the kind fixed at
 * construction as a nickname change, a download enablement or a listing. execute picks extra
 * payload flags from that kind before the base Request runs. handleResponse turns the reply into a
 * result bundle and broadcasts it to the client message receiver for nickname and enablement.
 * deviceFromJson and devicesFromJson build Device objects from the reply and mark the one whose id
 * equals the locally stored device id. The static devices helper runs a listing and returns its
 * array directly.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles messaging with the backplane to manage devices
 *
 * @exclude
 */
public class DeviceRequest extends Request {

    /**
     * Values for requestType; they also choose the flags in execute and the branch in
     * handleResponse.
     */
    public static final class RequestType {
        public static final int NICKNAME = 0;
        public static final int ENABLEMENT = 1;
        public static final int LISTING = 2;
    }

    public int requestType;


    public DeviceRequest(Context context, String baseUrl, int type) {
        super(context, baseUrl);
        requestType = type;
    }

    @Override
    public String getPath() {
        return "Analytics";
    }

    @Override
    public String getEndpointPath() {
        return "client/device";
    }

    @Override
    public Response execute(Context c, Bundle bundle) {
        // Reset to the header flag on each call, so flags from an earlier call on the same object
        // don't carry over; LISTING sends only the header.
        includeFlags = includeRequestHeader;
        if (requestType==RequestType.NICKNAME) {
            includeFlags |=includeNickName;
        }
        if (requestType==RequestType.ENABLEMENT) {
            includeFlags |=includeDownloadSettings;
        }
        return super.execute(c, bundle);
    }

    /**
     * Handle response
     *
     * @param context Context for receivers
     * @param json JSON representation of response
     * @return true if we could handle or false if the error should cause the operation to be retried
     * @exclude
     */
    @Override
    public boolean handleResponse(Context context, JSONObject json) {
        boolean success = isSuccess(json);
        Bundle result = new Bundle();
        result.putBoolean("did_fail", !success);
        result.putInt("failure_reason_code", getResponseCode(json));
        if (success) {
            try {
                CnCLogger.Log.d("backplane Device Response: " + json.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
        }
        String sendBroadcast = null;
        // LISTING has no case here, so a listing reply is not broadcast; devices reads listing
        // results instead.
        switch (requestType) {
            case RequestType.ENABLEMENT:
                // Callback type 6 marks the enablement result and 5 the nickname result in the
                // bundle.
                result.putInt("backplane_callback_type", 6);
                IBackplaneDevice[] deviceArray = devicesFromJson(context, json);
                result.putParcelableArray("backplane_device_array", deviceArray);
                sendBroadcast = "virtuoso.intent.action.BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE";
                break;
            case RequestType.NICKNAME:
                result.putInt("backplane_callback_type", 5);
                JSONObject deviceJson = null;
                // A null reply, or one without device_information, puts a null device in the
                // bundle.
                if (json != null) {
                    deviceJson = json.optJSONObject("device_information");
                }
                IBackplaneDevice device = deviceFromJson(deviceJson);
                result.putParcelable("backplane_device", device);
                sendBroadcast = "virtuoso.intent.action.BACKPLANE_DEVICE_NICKNAME_COMPLETE";
                break;
        }//case

        if (sendBroadcast != null) {

            sendToReceivers(context, sendBroadcast, result, VirtuosoContentBox.ClientMessageReceiver.class);
        }

        // Returns true even on failure, so a failed reply is reported through did_fail and not
        // retried.
        return true;


    }

    public final IBackplaneDevice deviceFromJson(JSONObject json) {
        IBackplaneDevice device = null;
        if (json != null) {
            device = new Device(json);
            // Only the device whose id equals the stored local device id is marked as current.
            if (device.id().equals(settings.getDeviceId())) {
                ((Device)device).markCurrent();
            }

        }
        return device;
    }
    public final IBackplaneDevice[] devicesFromJson(Context context, JSONObject json) {
        IBackplaneDevice[] deviceArray = null;
        // A missing "devices" key, or a value that is not an array, gives an empty array rather
        // than null. Elements that are not objects become null slots, because deviceFromJson
        // returns null for null input.
        if (json != null && json.has("devices")) {
            JSONArray jsonDevices = json.optJSONArray("devices");
            if (jsonDevices != null) {
                int len = jsonDevices.length();
                deviceArray = new IBackplaneDevice[len];
                for (int i = 0; i < len; i++) {
                    JSONObject deviceJson = jsonDevices.optJSONObject(i);
                    deviceArray[i] = deviceFromJson(deviceJson);
                }
            }
            else {
                deviceArray = new IBackplaneDevice[0];
            }
        }
        else {
            deviceArray = new IBackplaneDevice[0];
        }

        return deviceArray;


    }

    public static IBackplaneDevice[] devices(Context context, String baseUrl) {
        DeviceRequest request = new DeviceRequest(context, baseUrl, RequestType.LISTING);
        // Runs synchronously through executeToJson and parses the reply, with no broadcast.
        return request.devicesFromJson(context, request.executeToJson(context, new Bundle()));
    }
}
