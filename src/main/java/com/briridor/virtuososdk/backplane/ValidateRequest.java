/*
 * Validates the client against client/validate, sending the request header and push registration.
 * The outcome is reported to the client receiver only.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to validate the client with the backplane.
 */
public class ValidateRequest extends Request {
	
	/**
	 * Creates an instance of the ValidateRequest
	 * @param context the context
	 * @param packageName the package invoking the request
	 */
	public ValidateRequest(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	public Response execute(Context context, Bundle options) {
		// There is no getHeader override, so only the base header is built for this call.
		includeFlags = ValidateRequest.includeRequestHeader | ValidateRequest.includePushRegistration;
		return super.execute(context, options);
	}

	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !Request.isSuccess(response));
		extras.putInt("failure_reason_code", getResponseCode(response));
		// Callback type 3 sets this result apart from the subscribe, list, unsubscribe and sync
		// types used by the other requests.
		extras.putInt("backplane_callback_type", 3);
		if (!Request.isSuccess(response))
			logResult(response, true);
		else {
			try {
				CnCLogger.Log.d("backplane validate Response: " + response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}			
		}
		// Only the client receiver is named here, unlike the subscription and sync requests, which
		// also notify the service. The broadcast fires on failure as well.
		this.sendToReceivers(context, "virtuoso.intent.action.BACKPLANE_VALIDATION_COMPLETE", extras, VirtuosoContentBox.ClientMessageReceiver.class);
		return true;
	}

	@Override
	public String getPath() {
		return "Subscriptions";
	}

	@Override
	public String getEndpointPath() {
		return "client/validate";
	}
	
}
