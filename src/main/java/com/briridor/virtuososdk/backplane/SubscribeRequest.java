/*
 * Subscribes the package's push registration to one feed. The constructor captures the feed id and
 * the current push registration id, and execute passes that id as "token" with the header and
 * push-registration flags. getHeader adds the feed and its download limits from the options.
 * handleResponse broadcasts the outcome, keyed by the feed id, to the client and service
 * receivers.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to subscribe to a feed
 */
public class SubscribeRequest extends Request {
	
	/**
	 * Create an instance of the subscribe request
	 * @param context the context
	 * @param packageName the package invoking the request
	 * @param feedId the identifier for the feed to subscribe to
	 */
	public SubscribeRequest(Context context, String packageName, String feedId) {
		super(context, packageName);
		this.feedId = feedId;
		// The id is read once, at construction, so a token that changes before execute is not
		// picked up.
		registrationId = PushTokenManager.getInstance().getRegistrationId(context, packageName);
	}
	
	public String registrationId;
	public String feedId;
	
	public final static String AUTO_DELETE = "auto_delete";
	public final static String SEQUENTIAL_DOWNLOAD = "sequential_download";
	public final static String MAX_ASSETS = "max_assets";
	public final static String MAX_BITRATE = "max_bitrate";

	
	@Override
	public Response execute(Context context, Bundle options) {
		includeFlags = SubscribeRequest.includeRequestHeader | SubscribeRequest.includePushRegistration;
		// This writes into the caller's bundle. The bundle must not be null, and it still holds
		// the token afterwards.
		options.putString("token", registrationId);
		return super.execute(context, options);
	}
	
	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !Request.isSuccess(response));
		extras.putInt("failure_reason_code", getResponseCode(response));
		extras.putString("uuid", feedId);
		// Callback type 0 marks a subscribe result. The broadcast below is sent on failure as well
		// as on success.
		extras.putInt("backplane_callback_type", 0);
		if (!Request.isSuccess(response))
			logResult(response, true);
		else {
			try {
				CnCLogger.Log.d("backplane subscribe Response: " + response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}
		}
		this.sendToReceivers(context, "virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE", extras, VirtuosoContentBox.ClientMessageReceiver.class, VirtuosoService.ServiceMessageReceiver.class);
		return true;
	}

	@Override
	public JSONObject getHeader(Context context, Bundle options) {
		CnCLogger.Log.i("","");
		JSONObject header = super.getHeader(context,options);
		try {
			header.put("feed", feedId);
			// Missing options fall back to Bundle defaults: false for the two flags, and 0 for max
			// assets and bitrate.
			header.put(AUTO_DELETE, options.getBoolean(AUTO_DELETE));
			header.put(SEQUENTIAL_DOWNLOAD, options.getBoolean(SEQUENTIAL_DOWNLOAD));
			header.put(MAX_ASSETS, options.getInt(MAX_ASSETS));
			long bitRate = options.getLong(MAX_BITRATE);
			// Any negative bitrate means no limit and is sent as Integer.MAX_VALUE, so -1 becomes
			// 2147483647.
			if (bitRate < 0)
				bitRate = Integer.MAX_VALUE;
			header.put(MAX_BITRATE, bitRate);
		} catch (JSONException e) {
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
		return "client/subscribe";
	}

}
