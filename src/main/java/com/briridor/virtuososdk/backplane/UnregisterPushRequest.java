package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to deregister a client from receiving push notifications
 */
public class UnregisterPushRequest extends Request {
	
	/**
	 * Creates an instance of the deregister request
	 * @param context the context
	 * @param packageName the package invoking the request
	 */
	public UnregisterPushRequest(Context context, String packageName) {
		super(context, packageName);
	}
	
	@Override
	public Response execute(Context context, Bundle options) {
		// Unlike the subscribe and sync requests, no push registration is included.
		includeFlags = UnregisterPushRequest.includeRequestHeader;
		return super.execute(context, options);
	}

	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		// Always returns true. Callers such as the token check in SyncRequest judge the result
		// through Request.isSuccess on the returned JSON.
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !Request.isSuccess(response));

		// only log error if did_fail
		if (!Request.isSuccess(response))
			logResult(response, true);
		else {
			try {
				CnCLogger.Log.d("backplane unregisterPush Response: " + response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}
		}
		return true;
	}

	@Override
	public String getPath() {
		return "Subscriptions";
	}

	@Override
	public String getEndpointPath()
	{
		return "client/unregisterPush";
	}

}
