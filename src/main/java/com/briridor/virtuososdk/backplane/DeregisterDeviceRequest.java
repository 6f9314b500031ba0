/*
 * Asks the Backplane to remove one device from the account. unregister takes the id from an
 * IBackplaneDevice and runs the request. getHeader adds "device_id" or flags the request cancelled
 * when the id is empty. handleResponse broadcasts a Bundle with the failure flag, the response
 * code and callback type 7; on success it also adds the device list from the reply, with the local
 * device marked current.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * De-registers a device from the backplane
 */
public class DeregisterDeviceRequest extends Request {

	/**
	 * The device Id is the Id of the remote device to be de-registered
	 */
    public String deviceId;

    /**
     * deviceId may be null; getHeader then cancels instead of sending.
     */
    public DeregisterDeviceRequest(Context context, String packageName, String deviceId) {
        super(context, packageName);
        
        this.deviceId = deviceId;
    }

    public DeregisterDeviceRequest(Context context, String packageName) {
        this(context, packageName, null);
    }

    /**
     * Sends the deregistration of one backplane device; with a null parcelable the request gets a
     * null id and is cancelled.
     */
    public void unregister(Parcelable parcelable) {
        // Cleared first so an id from an earlier call is never sent again when the argument is
        // null.
        deviceId = null;
        if (parcelable != null) {
            // Throws ClassCastException if the Parcelable is not an IBackplaneDevice.
            deviceId = ((IBackplaneDevice) parcelable).id();
        }
        // Runs with the application context and an empty Bundle; the returned JSON is not used
        // here.
        executeToJson(CommonUtil.getApplicationContext(), new Bundle());
    }

	@Override
	public String getPath() {
		return "Analytics";
	}

	@Override
	public String getEndpointPath() {
		return "client/deregisterDevice";
	}

    @Override
    public Response execute(Context context, Bundle bundle) {
       super.includeFlags = includeRequestHeader;
        return super.execute(context, bundle);
    }

	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		// Worked out once, it drives both did_fail and which branch fills the rest of the Bundle.
		boolean successResponse = Request.isSuccess(response);
    	Bundle evInfo = new Bundle();
    	evInfo.putBoolean("did_fail", !successResponse);

    	// The response code goes into the Bundle on success as well as on failure.
    	evInfo.putInt("failure_reason_code", getResponseCode(response));
    	evInfo.putInt("backplane_callback_type", 7);

    	if (successResponse) {
    		try {
				CnCLogger.Log.d("backplane deregdevice Response: "+response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}

    		// build array of devices
            IBackplaneDevice[] deviceArray;
            // A missing or non-array "devices" gives an empty array, so on success receivers
            // always get the key.
            if (response != null && response.has("devices")) {
	    		JSONArray devices = response.optJSONArray("devices");
	    		if (devices != null) {
	    			int numDevices = devices.length();
                    deviceArray = new IBackplaneDevice[numDevices];
	    			for (int i=0; i<numDevices; ++i) {
                        // Elements that are not objects become null entries, because parseDevice
                        // returns null for null input.
                        deviceArray[i] = parseDevice(devices.optJSONObject(i));
	    			}
	    		} 
               else deviceArray = new IBackplaneDevice[0];
            } else deviceArray = new IBackplaneDevice[0];

    		evInfo.putParcelableArray("backplane_device_array", deviceArray);
    	} else {
    		// On failure the Bundle carries no device array, only the flag, code and callback
    		// type.
    		logResult(response, true);
    	}
    	
    	// Broadcast on both outcomes, so receivers learn of failures too.
    	sendToReceivers(context,"virtuoso.intent.action.ACTION_BACKPLANE_DEVICE_UNREGISTERED",evInfo,VirtuosoContentBox.ClientMessageReceiver.class);
    	return true;
        
	}

	public final IBackplaneDevice parseDevice(JSONObject jsonDevice) {
        if (jsonDevice == null) return null;
        final Device device = new Device(jsonDevice);
        // Device ids from JSON come from optString, so they are never null and equals cannot throw
        // on id(); a match with the locally stored id marks this device as current.
        if (device.id().equals(super.settings.getDeviceId())) device.markCurrent();
        return device;
	}

	
	@Override
	public JSONObject getHeader(Context context, Bundle bundle) {
		JSONObject retval = super.getHeader(context, bundle);
		// isEmpty is true for both null and "", so either value flags the request cancelled and
		// leaves device_id out.
		if (TextUtils.isEmpty(deviceId)) super.cancelled = true;
		else {
			try {
				retval.put("device_id", deviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retval;
	}

}
