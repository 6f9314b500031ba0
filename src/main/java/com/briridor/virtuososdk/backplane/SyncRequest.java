/*
 * Sends a sync to client/sync with the request header, current assets and push registration, then
 * applies what the server returns. handleResponse first passes the server timestamp to the shared
 * clock. It then either forwards a remote wipe to the service, or, on success, collects assets to
 * delete, reconciles the push token on background threads, prunes events, and stores and verifies
 * the returned license. Finally it broadcasts the sync result. commit separately copies
 * server-supplied limits into the inherited settings; this class itself never calls it.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to sync the state of the assets to the server
 * and get new state and other updates. 
 */
public class SyncRequest extends Request {
	
	/**
	 * Creates an instance of the SyncRequest
	 * @param context the context
	 * @param packageName the package invoking the request
	 */
	public SyncRequest(Context context, String packageName) {
		super(context, packageName);
		// Built from the package's content resolver. Here it is used to verify the license after a
		// successful sync.
		registry = new RegistryInstance(context.getContentResolver(), packageName);
	}
	public final RegistryInstance registry;

	/**
	 * Each limit is copied only when its key is present, so absent keys keep their stored value.
	 * All changes are written by the single save at the end.
	 */
	public void commit(Context context, String packageName,
			JSONObject body) {
		if (body.has("ead")) {
			settings.setEAD(body.optLong("ead"));
		}
		if (body.has("eap")) {
			settings.setEAP(body.optLong("eap"));
		}
		if (body.has("mdd")) {
			settings.setMDD(body.optLong("mdd"));
		}
		if (body.has("moff")) {
			settings.setMOFF(body.optLong("moff"));
		}
		if (body.has("usedMddQuota")) {
			settings.setUsedDownloadQouta(body.optLong("usedMddQuota"));
		}
        if (body.has("mpd")) {
            settings.setMPD(body.optLong("mpd"));
        }
        if (body.has("mda")) {
        	settings.setMaxDownloadsPerAccount(body.optLong("mda"));
        }
        if (body.has("mad")) {
        	settings.setMaxDownloadsPerAsset(body.optLong("mad"));
        }
        if (body.has("mca")) {
        	settings.setMaxCopiesPerAsset(body.optLong("mca"));
        }

        // If this value is not in the body, the current value in the settings is kept.

        settings.setRequirePermissionWhenQueued(body.optBoolean("rpq", settings.getRequirePermissionWhenQueued()));

		settings.save();
	}
	
	@Override
	public Response execute(Context context, Bundle options) {
		includeFlags = SyncRequest.includeRequestHeader | SyncRequest.includeCurrentAssets | SyncRequest.includePushRegistration;
		return super.execute(context, options);
	}
	
	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		VirtuosoClock clock = Request.clockReference.get();
		// succeeded and the timing fields come from Request. The clock is updated only when the
		// call succeeded and a clock is still referenced.
		if (succeeded && clock != null) {
			// The header timestamp is in seconds and is converted to milliseconds, so 1500 becomes
			// 1500000. A missing header or timestamp passes 0.
			clock.server(requestStartMillis, requestDuration, requestStartRealtime, responseEndRealtime, 1000 * (response != null && response.optJSONObject("response_header") != null ?
					response.optJSONObject("response_header").optLong("timestamp", 0) : 0));
		}
		Bundle extras = new Bundle();
		extras.putInt("backplane_callback_type", 1);
		extras.putBoolean("did_fail", !Request.isSuccess(response));
		extras.putInt("failure_reason_code", getResponseCode(response));
		
		// A remote wipe goes to the service receiver alone, with no extras. It skips all other
		// handling, including the sync-complete broadcast.
		if (response.optBoolean("remote_wipe", false)) {
			this.sendToReceivers(context, "virtuoso.intent.action.BACKPLANE_REMOTE_WIPE", null, VirtuosoService.ServiceMessageReceiver.class);
		}
		else {
			if (!Request.isSuccess(response))
				logResult(response, true);
			else {
				try {
					CnCLogger.Log.d("backplane Sync Response: " + response.toString(1));
				} catch (JSONException e) {
					CnCLogger.Log.e("json issue in request response", e);
				}
				JSONArray deleteItems = response.optJSONArray("delete_asset");
				// An empty or missing delete_asset array adds no extra. Otherwise the entries are
				// copied in order into a string array.
				if (deleteItems != null && deleteItems.length() > 0) {
					String[] deleteArr = new String[deleteItems.length()];
					for (int i=0; i<deleteItems.length(); ++i) {
						deleteArr[i] = deleteItems.optString(i);
					}
					extras.putStringArray("delete_asset_arr", deleteArr);
				}

                try {
                    if (response.has("device_information")) {
                        JSONObject deviceInformation = response.getJSONObject("device_information");
                        String incomingToken = deviceInformation.optString("push_token", "");
                        String currentToken = PushTokenManager.getInstance().getRegistrationId(context, packageName);

                        // There are three outcomes. A local token that differs from the server's,
                        // including an empty server value, is re-registered. No local token but
                        // one on the server leads to unregistration. Equal tokens, or both empty,
                        // send nothing.
                        if (!TextUtils.isEmpty(currentToken) && !incomingToken.equals(currentToken)) {
                            // Something has changed. Call the register push request to send up the new token
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RegisterPushRequest registerPushRequest = new RegisterPushRequest(context, packageName);
                                    Bundle options = new Bundle();
                                    JSONObject response = registerPushRequest.executeToJson(context, options);
                                    if (Request.isSuccess(response))
                                        CnCLogger.Log.i("registration ID successfully delivered to server");
                                    else
                                        CnCLogger.Log.w("registration ID cannot be delivered to server -- retry later");
                                }
                            });
                            // The thread is started without a join, so this handler returns
                            // without waiting. The thread only logs the push request's outcome.
                            t.start();
                        } else if (TextUtils.isEmpty(currentToken) && !TextUtils.isEmpty(incomingToken)) {
                            // There is a token on the server but we have none on the device so unregister it.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    UnregisterPushRequest unregisterPushRequest = new UnregisterPushRequest(context, packageName);
                                    Bundle options = new Bundle();
                                    JSONObject response = unregisterPushRequest.executeToJson(context, options);
                                    if (Request.isSuccess(response))
                                        CnCLogger.Log.i("token unregistration successfully delivered to server");
                                    else
                                        CnCLogger.Log.w("token unregistration cannot be delivered to server -- retry later");
                                }
                            });
                            t.start();
                        }
                    }
                } catch (Exception xc) {
                    // Any failure in the token check is logged, and the rest of the sync handling
                    // still runs.
                    CnCLogger.Log.w("Caught Exception " + xc.getClass().getSimpleName() + "handled but logged for tracking.", xc);
                }

                if (response.has("last_event_timestamp")) {
                    long timeStamp = response.optLong("last_event_timestamp");
                    EventInstance eventInstance = new EventInstance(context, packageName);
                    // Deletes local events up to the timestamp the server returns.
                    eventInstance.deleteEventsToTimeStamp(timeStamp);
                }
                
                if (response.has("lastLogEventResponse")) {
                	try {
                		// The value is a JSON document carried as a string, so it is parsed
                		// separately. A negative response_code in its header is only logged.
                		JSONObject logResponse = new JSONObject(response.optString("lastLogEventResponse"));
                		final JSONObject header = logResponse.getJSONObject("response_header");
                		final long responseCode = header.optLong("response_code");
                		if (responseCode < 0) {
                			CnCLogger.Log.e("\n\n\n!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!" + logResponse.toString() + "\n\n\n");
                		}
                	} catch (Exception xc) {
                        CnCLogger.Log.w("Caught Exception " + xc.getClass().getSimpleName() + "handled but logged for tracking.", xc);
                    }
                }
                
				// optString yields "" when the key is absent. A response without a license
				// therefore overwrites the stored key and signature with empty strings before
				// verification.
				this.settings.setLicenseKey(response.optString("license_key"));
				this.settings.setLicenseSignature(response.optString("license_signature"));
				this.settings.save();
				// Verify the license using the returned key and signature
				CommonUtil.LicenseVerifier verifier = new CommonUtil.LicenseVerifier(this.settings, this.registry);
				final Common.LicenseError licenseError = verifier.verify().getLicenseState();
                // A non-zero error turns the result into a failure with reason code 5 and the
                // verifier's error. It also marks the settings as authenticated with an invalid
                // license.
                if (licenseError.getError() != 0) {
					extras.putBoolean("did_fail", true);
					extras.putInt("failure_reason_code", 5);
					extras.putInt("license_failure_reason", licenseError.getError());
					CnCLogger.Log.e( "INVALIDATING LICENSE WITH " + licenseError);
					this.settings.setAuthenticatedWithInvalidLicense();
					
				}
				
			}
			// Sent on failure and success alike; only the remote-wipe path skips it.
			this.sendToReceivers(context, "virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE", extras, VirtuosoService.ServiceMessageReceiver.class, VirtuosoContentBox.ClientMessageReceiver.class);
		}
		return true;
	}

	@Override
	public String getPath() {
		return "Analytics";
	}

	@Override
	public String getEndpointPath() {
		return "client/sync";
	}

}
