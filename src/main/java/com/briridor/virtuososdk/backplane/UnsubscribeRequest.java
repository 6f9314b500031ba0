/*
 * Unsubscribes the package from one feed. execute sends only the request header, and getHeader
 * adds the feed id captured by the constructor. handleResponse broadcasts the result to the client
 * and service receivers, with the feed id as uuid.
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
 * A request to unsubscribe from a feed
 */
public class UnsubscribeRequest extends Request {

	/**
	 * Creates an instance of an Unsubscribe request
	 * @param context the context
	 * @param packageName the package invoking the request
	 * @param feedId the uuid for the feed to be unsubscribed
	 */
	public UnsubscribeRequest(Context context, String packageName, String feedId) {
		super(context, packageName);
		this.feedId = feedId;
	}
	
	/**
	 * This field is public and mutable. getHeader sends whatever value it holds at execute time,
	 * and the uuid extra uses the value at response time.
	 */
	public String feedId;

	
	@Override
	public Response execute(Context context, Bundle options) {
		includeFlags = UnsubscribeRequest.includeRequestHeader;
		return super.execute(context, options);
	}
	
	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !Request.isSuccess(response));
		extras.putInt("failure_reason_code", getResponseCode(response));
		extras.putString("uuid", feedId);
		// Uses callback type 1, the same number SyncRequest sends, but under its own action.
		extras.putInt("backplane_callback_type", 1);
		if (!Request.isSuccess(response))
			logResult(response, true);
		else {
			try {
				CnCLogger.Log.d("backplane unsubscribe Response: " + response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}
		}
		// Sent whether or not the call succeeded, so receivers rely on did_fail and
		// failure_reason_code.
		this.sendToReceivers(context, "virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE", extras, VirtuosoContentBox.ClientMessageReceiver.class, VirtuosoService.ServiceMessageReceiver.class);
		return true;
	}

	@Override
	public JSONObject getHeader(Context context, Bundle options) {
		JSONObject header = super.getHeader(context,options);
		try {
			header.put("feed", feedId);
		} catch (JSONException e) {
			// On a JSON failure, the header goes out without the feed.
			e.printStackTrace();
		}
		return header;
	}

	@Override
	public String getPath() {
		return "Subscriptions";
	}

	@Override
	public String getEndpointPath() {
		return "client/unsubscribe";
	}

}
