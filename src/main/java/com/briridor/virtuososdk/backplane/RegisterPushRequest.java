/*
 * Registers the device's push token with the backplane at client/registerPush. execute adds the
 * push registration flag to the header flag. getHeader marks the request cancelled when
 * PushTokenManager has no token for this package.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the push token with the backplane.
 * 
 * @exclude
 */
public class RegisterPushRequest extends Request
{
	public RegisterPushRequest(Context context, String baseUrl)
	{
		super(context, baseUrl);
	}

    @Override
    public String getPath() {
        return "Subscriptions";
    }

    @Override
    public String getEndpointPath() {
        return "client/registerPush";
    }

    @Override
    public Response execute(Context c, Bundle bundle) {
        // Adds the push registration section to the base header.
        includeFlags = includeRequestHeader | includePushRegistration;
        return super.execute(c, bundle);
    }

    @Override
	public boolean handleResponse(Context context, JSONObject json)
	{
		Bundle result = new Bundle();
		result.putBoolean("did_fail", !isSuccess(json));
		if(isSuccess(json) )
		{
			try {
                CnCLogger.Log.d("backplane regpush Response: " + json.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
		} else {
            logResult(json, true);
        }
		// Returns true even on failure, so the failure is only logged.
		return true;
	}
	
	@Override
    public JSONObject getHeader(Context context, Bundle bundle)
    {
        JSONObject baseHeaderJson = super.getHeader(context, bundle);
        PushTokenManager manager = PushTokenManager.getInstance();
        String token = manager.getRegistrationId(context, packageName);
        // A null or empty token cancels the request; the token is only checked here, not put into
        // the header.
        if(TextUtils.isEmpty(token)) {
            cancelled = Boolean.TRUE;
        }
        return baseHeaderJson;
    }
	

}
