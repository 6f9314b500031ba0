/*
 * Fetches the package's subscribed feeds from client/subscriptions. The result goes to the client
 * and service receivers with callback type 2, and the raw subscriptions value is placed in the
 * uuid extra.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to get the list of subscribed feeds
 */
public class SubscriptionsRequest extends Request {

	/**
	 * Creates an instance of the SubscriptionsRequest
	 * @param context context
	 * @param packageName the name of the launching package
	 */
	public SubscriptionsRequest(Context context, String packageName) {
		super(context, packageName);
	}
	
	@Override
	public Response execute(Context context, Bundle options) {
		includeFlags = SubscriptionsRequest.includeRequestHeader;
		return super.execute(context, options);
	}
	
	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !Request.isSuccess(response));
		extras.putInt("failure_reason_code", getResponseCode(response));
		// Type 2 separates this result from the other types in these requests: subscribe (0),
		// unsubscribe and sync (1), and validate (3).
		extras.putInt("backplane_callback_type", 2);
		// This stays empty when the response has no subscriptions entry, including on a failed
		// call, so receivers get "" rather than a missing extra.
		String subs = "";
		try {
			subs = response.getString("subscriptions");
		} catch (JSONException e1) {
			CnCLogger.Log.i(SubscriptionsRequest.class.getName(), "No Subscriptions", e1);
		}
		extras.putString("uuid", subs);
		if (!Request.isSuccess(response)) {
			logResult(response, true);
		}
		else {
			try {
				CnCLogger.Log.d("backplane subscriptions Response: " + response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}			
		}
		// Sent whether or not the request succeeded, with did_fail carrying the outcome.
		this.sendToReceivers(context, "virtuoso.intent.action._SUBSCRIPTIONS", extras, VirtuosoContentBox.ClientMessageReceiver.class, VirtuosoService.ServiceMessageReceiver.class);
		return true;
	}

	@Override
	public String getPath() {
		return "Subscriptions";
	}

	@Override
	public String getEndpointPath() {
		return "client/subscriptions";
	}

}
