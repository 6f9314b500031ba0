/*
 * Builds the call that reads, registers or deregisters a package's settings. The constructor
 * records one of four action codes, and execute selects the request-header flag before passing
 * control to the base Request. getHeader extends the base header with the action and its fields.
 * For a register, each value comes from an override in the options bundle, or else from the stored
 * Settings. handleResponse only logs failures and always returns true.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to sync, show or deregister settings.
 */
public class SettingsRequest extends Request {
	
	/**
	 * Codes 0 to 3, stored in requestType. getHeader sends the same "show" action for SHOW and
	 * SYNC_FROM.
	 */
	public final static class RequestType {
		
		public final static int SYNC_TO = 0;
		public final static int SHOW = RequestType.SYNC_TO + 1;
		public final static int DEREGISTER = RequestType.SHOW + 1;
		public final static int SYNC_FROM = RequestType.DEREGISTER + 1;
	}
	
	/**
	 * This field is public and unchecked. A value outside 0 to 3 matches no case in getHeader, so
	 * only the base header is sent.
	 */
	public int requestType;
	
	/**
	 * Creates a new instance of the request
	 * @param context the context
	 * @param packageName the package invoking the request
	 * @param type the type of request
	 */
	public SettingsRequest(Context context, String packageName, int type) {
		super(context, packageName);
		this.requestType = type;
	}
	
	@Override
	public Response execute(Context context, Bundle options) {
		includeFlags = SettingsRequest.includeRequestHeader;
		return super.execute(context, options);
	}
	
	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		if (!Request.isSuccess(response))
			logResult(response, true);
		return true;
	}

	@Override
	public JSONObject getHeader(Context context, Bundle options) {
		JSONObject header = super.getHeader(context, options);
		try {
			switch (requestType) {
			case RequestType.SYNC_FROM:
			case RequestType.SHOW:
				header.put("action", "show");
				break;

			case RequestType.DEREGISTER:
				header.put("action", "deregister");
				// When deregistering, each of the five setting keys is sent as true rather than as
				// a value.
				header.put("headroom", true);
				header.put("max_storage", true);
				header.put("cell_data_quota", true);
				header.put("battery_threshold", true);
				header.put("destination_path", true);
				break;
				
			case RequestType.SYNC_TO:
				Settings settings = Settings.getInstance(context, packageName);
				boolean isInit = false;
				
				double battery;
				long headroom;
				long quota;
				String destPath;
				long storage;
				// An override wins whenever its key is present. If the key is present but holds no
				// double, Bundle returns the -1000 default and the field is dropped instead of
				// falling back to the stored value.
				if (options != null && options.containsKey("battery_threshold_override"))
					battery = options.getDouble("battery_threshold_override", -1000);
				else
					battery = settings.getBatteryThreshold();

				// -1000 marks a missing value and keeps the key out of the header. An override of
				// 0.2 sends battery_threshold 0.2, while an override of exactly -1000 suppresses
				// the stored threshold.
				if (battery != -1000) {
					header.put("battery_threshold", battery);
					isInit = true;
				}
				
				if (options != null && options.containsKey("cell_data_quota_override"))
					quota = options.getLong("cell_data_quota_override", -1000);
				else
					quota = settings.getCellularDataQuota();
				
				if (quota != -1000) {
					header.put("cell_data_quota", quota);
					isInit = true;
				}

				if (options != null && options.containsKey("destination_path_override"))
					destPath = options.getString("destination_path_override");
				else
					destPath = settings.getDestinationPath();
				
				// The path has no numeric marker, so it is sent only when it is non-null and
				// non-empty.
				if (!TextUtils.isEmpty(destPath)) {
					header.put("destination_path", destPath);
					isInit = true;
				}
				
				if (options != null && options.containsKey("headroom_override"))
					headroom = options.getLong("headroom_override", -1000);
				else
					headroom = settings.getHeadroom();
				
				if (headroom != -1000) {
					header.put("headroom", headroom);
					isInit = true;
				}

				if (options != null && options.containsKey("max_storage_override"))
					storage = options.getLong("max_storage_override", -1000);
				else
					storage = settings.getMaxStorageAllowed();

				if (storage != -1000) {
					header.put("max_storage", storage);
					isInit = true;
				}
				
				header.put("action", "register");
				
				// Register is still sent when all five values were dropped, and this warning is
				// the only signal.
				if(!isInit) {
					CnCLogger.Log.w(SettingsRequest.class.getName(), "registration with no overrides will result in error");
				}				
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return header;
	}

	@Override
	public String getPath() {
		return "Analytics";
	}

	@Override
	public String getEndpointPath() {
		return "client/settings";
	}

}
