package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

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
