package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers or unregisters the client with a backplane service
 */
public class RegisterRequest extends Request
{
	/** True if registering with the backplane or false if unregistering */
	public boolean registering = true;
	/** True if this is a remote wipe **/
	public boolean remoteWipe = true;
	
	public RegisterRequest(Context appContext, String host, boolean registering, boolean remoteWipe)
	{
		super(appContext, host);
		this.registering = registering;
		this.remoteWipe = remoteWipe;
	}

	public RegisterRequest(Context appContext, String host)
	{
		this(appContext, host, true, false);
	}

	/**
	 * Sends a type 0 device request carrying the given device's details, or only this device's id
	 * when no device is given. A null or empty nickname falls back to the device id.
	 */
	public void nameChange(String newNickname, Parcelable parcelable)
	{
		Request reqst = new DeviceRequest(CommonUtil.getApplicationContext(), packageName, 0);
		Bundle bundle2 = new Bundle();
		if (parcelable != null) {
			IBackplaneDevice device = (IBackplaneDevice) parcelable;
			bundle2.putString("device_id", device.id());
			bundle2.putString("device_model", device.deviceModel());
			bundle2.putString("device_version", device.deviceVersion());
			bundle2.putString("client_version", device.clientVersion());
			bundle2.putString("protocol_version", device.deviceProtocol());
			bundle2.putString("external_device_id", device.externalId());
			String s = TextUtils.isEmpty(newNickname) ? device.id() : newNickname;
			bundle2.putString("nick_name", s);
		} else {
			// Without a device only the id and nickname are sent; the model and version fields are
			// left out.
			bundle2.putString("device_id", settings.getDeviceId());
			String s = TextUtils.isEmpty(newNickname) ? settings.getDeviceId() : newNickname;
			bundle2.putString("nick_name", s);
		}
		reqst.executeToJson(CommonUtil.getApplicationContext(), bundle2);
	}

	/**
	 * Enables or disables a single device, this one when none is given: its id goes into exactly
	 * one of the two lists and the other is sent empty.
	 */
	public void manageDownload(Parcelable parcelable, boolean enable)
	{
		String device_id = null;
		if (parcelable != null) {
			device_id = ((IBackplaneDevice) parcelable).id();
		}
		if (TextUtils.isEmpty(device_id)) {
			device_id = settings.getDeviceId();
		}
		Request req = new DeviceRequest(CommonUtil.getApplicationContext(), packageName, 1);
		ArrayList<String> lEnabled = new ArrayList<String>();
		ArrayList<String> lDisabled = new ArrayList<String>();
		if (enable) {
			lEnabled.add(device_id);
		} else {
			lDisabled.add(device_id);
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("devices_enabled", lEnabled);
		bundle.putStringArrayList("devices_disabled", lDisabled);
		req.executeToJson(CommonUtil.getApplicationContext(), bundle);
	}
	
	@Override
	public Response execute(Context context, Bundle extras)
	{
		// Assigned rather than or-ed, so any flags set earlier are replaced before the base class
		// builds the request.
		includeFlags = includeRequestHeader | includeNickName | includeDownloadSettings | includePushRegistration;
		return super.execute(context, extras);
	}
	
	@Override
	public boolean handleResponse(Context context, JSONObject response)
	{
		Bundle data = new Bundle();
		data.putBoolean("did_fail", !isSuccess(response));
		data.putInt("failure_reason_code", getResponseCode(response));
		data.putBoolean("virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote", this.remoteWipe);
		// The callback type and the broadcast action both follow the direction of the request.
		data.putInt("backplane_callback_type", (registering)?2:4);
		String broadcast = (registering)?"virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE":"virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE";
		if (isSuccess(response))
		{			
			try {
				// Stored events are deleted only after a successful unregistration; a failed one
				// keeps them.
				if(!registering)
				{
					//clean out the analytics from the database since they are not registered.
					EventInstance d = new EventInstance(context, CommonUtil.getAuthority(context));
					d.deleteAllEvents();
				}
				
				CnCLogger.Log.d("backplane reg Response: " + response.toString(1));
			} catch (JSONException e) {
				final String eMessage = "json issue in request response";
				CnCLogger.Log.e(eMessage, e);
			}
		}
		else
		{
			logResult(response, true);
		}
		// Sent whether or not the request succeeded; receivers read the outcome from "did_fail".
		sendToReceivers(context, broadcast, data, VirtuosoService.ServiceMessageReceiver.class);
		// Returns true on failure as well, since the outcome goes out in the broadcast.
		return true;
	}


	@Override
	public JSONObject getHeader(Context context, Bundle extras) {
		JSONObject head = super.getHeader(context, extras);
		try {
			// Both directions use the same endpoint; only this header field tells the server which
			// one is meant.
			if(registering)
			{
				head.put("action", "register");
			}
			else
			{
				head.put("action", "deregister");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}


	@Override
	public String getPath() {
		return "Analytics";
	}


	@Override
	public String getEndpointPath() {
		return "client/register";
	}
}
