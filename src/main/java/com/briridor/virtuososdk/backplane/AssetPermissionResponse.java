/*
 * Turns a Backplane permission reply into an IAssetPermission, or restores a saved one from
 * Base64. fromJson first maps the numeric response code to a permission code. Then, if a body is
 * present, it fills the limits, the totals and the per-device download lists from the nested
 * "account" and "asset" objects. The getters return these fields. getAssetStatus works out its
 * value from responseCode alone, and isPermitted and isDenied test permissionCode alone.
 */
package com.briridor.virtuososdk.backplane;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This object provides an implementation of the IAssetPermission interface built from a
 * Backplane permission response. An instance of this class can be deserialized with
 * Common.Base64Serialization.
 * @see com.briridor.virtuososdk.client.IAssetPermission
 */
public final class AssetPermissionResponse implements IAssetPermission {

	/**
	 * Deserializes a Base64 encoded AssetPermissionResponse.
	 * 
	 * @param base64Str The Base64 string carrying the serialized response
	 * @return the deserialized AssetPermissionResponse
	 */
	public static AssetPermissionResponse fromBase64(String base64Str) {
		// Throws ClassCastException if the decoded object is of another type.
		return (AssetPermissionResponse) Common.Base64Serialization.deserialize(base64Str);
	}
	
	/**
	 * Parses a JsonObject into an AssetPermissionResponse object
	 * @param jsonObject the permission response body, may be null
	 * @param responseCode the response code of the request
	 * @return the parsed AssetPermissionResponse
	 */
	public static AssetPermissionResponse fromJson(JSONObject jsonObject,int responseCode) {
		// A fresh instance starts with every int field at Integer.MIN_VALUE, which marks it as
		// unset, and with both lists empty.
		AssetPermissionResponse assetPermissionResponse = new AssetPermissionResponse();
		
		assetPermissionResponse.responseCode = responseCode;
		
		// Examples: -61 gives 13, 0 gives 0, 7 gives 16, and -63 or -100 give -2.
		switch (responseCode) {
		case 0:			
			assetPermissionResponse.permissionCode = 0;
			break;
		case -64:
			assetPermissionResponse.permissionCode = 17;
			break;
		case -61:
			assetPermissionResponse.permissionCode = 13;
			break;
		case -62:
			assetPermissionResponse.permissionCode = 14;
			break;
		// -63 has no branch of its own, so the default rule applies; it is not positive and gets
		// -2.
		case -63:
		default:
			/** 
			 * Positive response codes are external denials, other codes are denied.
			 */
			if (responseCode > 0)
				assetPermissionResponse.permissionCode = 16;
			else
				assetPermissionResponse.permissionCode = -2;
			break;
		}
		
		// With a null body only responseCode and permissionCode are set; totals and limits stay
		// Integer.MIN_VALUE and both lists stay empty.
		if (jsonObject != null) {
			jsonObject.optBoolean("download_allowed",false);
			// A missing key gives -1 here, while a null body leaves Integer.MIN_VALUE, so the two
			// cases can be told apart.
			assetPermissionResponse.maxDownloadsPerAccount = jsonObject.optInt("account_max", -1);
			assetPermissionResponse.maxAssetDownloads = jsonObject.optInt("asset_max", -1);
			
			JSONObject account = jsonObject.optJSONObject("account");
			JSONObject asset = jsonObject.optJSONObject("asset");
			
			if (account != null) {
				// optInt without a default gives 0 when total_downloads is missing.
				assetPermissionResponse.accountTotal = account.optInt("total_downloads");
				JSONArray accountDownloads = account.optJSONArray("downloads");
				
				// Adds straight into the final field's list, so entries are appended to this
				// instance.
				List<IDownloadsPerDevice> listOfDownloads = assetPermissionResponse.accountDownloadsPerDevice;
				if (accountDownloads != null) {
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					for (int j = 0, l = accountDownloads.length();j<l;++j) {
						final JSONObject download = accountDownloads.optJSONObject(j);
						if (download != null) {
							// DeviceDownloads is an inner class, so it needs the outer instance to
							// be built; a missing device becomes "" and a missing count becomes
							// Integer.MIN_VALUE.
							listOfDownloads.add(assetPermissionResponse.new DeviceDownloads(download.optString("device"),
									download.optInt("total_downloads", Integer.MIN_VALUE)));
						}
					}
				}
			}
			if (asset != null) {
				assetPermissionResponse.assetTotal = asset.optInt("total_downloads");
				JSONArray assetDownloads = asset.optJSONArray("downloads");
					
				List<IAssetDownloadsPerDevice> listOfDownloads = assetPermissionResponse.assetDownloadsPerDevice;
				if (assetDownloads != null) {
					for (int j = 0, l = assetDownloads.length();j<l;++j) {
						final JSONObject download = assetDownloads.optJSONObject(j);
						if (download != null) {
							// Same rules as the account entries; each of the three counts missing
							// from an entry becomes Integer.MIN_VALUE on its own.
							final AssetDeviceDownloads assetDeviceDownloads = assetPermissionResponse.new AssetDeviceDownloads(download.optString("device"),
									download.optInt("total_downloads", Integer.MIN_VALUE),
									download.optInt("current_downloads", Integer.MIN_VALUE),
									download.optInt("pending_downloads", Integer.MIN_VALUE));

							listOfDownloads.add(assetDeviceDownloads);
						}
					}
				}
			}	
			
			// Only positive response codes map to 16, so only an external denial takes its text
			// from response_header.
			if (assetPermissionResponse.permissionCode == 16) {
				final JSONObject responseHeader = jsonObject.optJSONObject("response_header");
				if (responseHeader != null)
					assetPermissionResponse.responseString = responseHeader.optString("response_string");
			}
							
		} 			
		
		return assetPermissionResponse;
	}

	/**
	 * Both lists are final and are filled in place; the getters hand out these same list objects.
	 */
	public final List<IDownloadsPerDevice> accountDownloadsPerDevice = new ArrayList<IDownloadsPerDevice>();
	public final List<IAssetDownloadsPerDevice> assetDownloadsPerDevice = new ArrayList<IAssetDownloadsPerDevice>();
	public int permissionCode = Integer.MIN_VALUE;
	public int accountTotal = Integer.MIN_VALUE;
	public int assetTotal = Integer.MIN_VALUE;
	public int responseCode = Integer.MIN_VALUE;
	public int maxDownloadsPerAccount = Integer.MIN_VALUE;
	public int maxAssetDownloads = Integer.MIN_VALUE;
	public String responseString = null;
	
	/**
	 * Object to represent BackPlane json response (downloads detail per device).
	 * 
	 */
	public class DeviceDownloads implements IDownloadsPerDevice, Serializable {
		/**
		 * Inner, non-static class, so each entry keeps a reference to its enclosing response.
		 */
		public String deviceId;
		public int totalDownloads;
		/**
		 * Initializes DeviceDownloads object
		 * @param deviceId the device ID
		 * @param totalDownloads the total number of downloads
		 */
		public DeviceDownloads(String deviceId, int totalDownloads) {
			this.deviceId = deviceId;
			this.totalDownloads = totalDownloads;
		}
		@Override
		public int getTotalDeviceDownloads() {
			return totalDownloads;
		}
		@Override
		public String getDeviceId() {
			return deviceId;
		}
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("{ \"mDeviceId\":\"").append(deviceId)
				.append("\", \"mTotalDownloads\":")
				.append(totalDownloads).append("}");
			return sb.toString();
		}
	}
	
	/**
	 * Object to represent subset of BackPlane json response.
	 */
	public class AssetDeviceDownloads extends DeviceDownloads implements IAssetDownloadsPerDevice, Serializable {
		public int currentDownloads;
		public int pendingDownloads;
		/**
		 * Initializes AssetDeviceDownloads object
		 * @param deviceId the device ID
		 * @param totalDownloads the total number of downloads
		 * @param currentDownloads the current number of downloads
		 * @param pendingDownloads the pending number of downloads
		 */
		public AssetDeviceDownloads(String deviceId, int totalDownloads,
				int currentDownloads, int pendingDownloads) {
			// Device id and total are stored by DeviceDownloads; only the current and pending
			// counts are added here.
			super(deviceId, totalDownloads);
			this.currentDownloads = currentDownloads;
			this.pendingDownloads = pendingDownloads;
		}
		@Override
		public int getCurrentDownloads() {
			return currentDownloads;
		}
		@Override
		public int getPendingDownloads() {
			return pendingDownloads;
		}
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("{ \"mDeviceId\":\"").append(deviceId)
				.append("\", \"mTotalDownloads\":")
				.append(totalDownloads)
				.append(", \"mCurrentDownloads\":")
				.append(currentDownloads)
				.append(", \"mPendingDownloads\":")
				.append(pendingDownloads).append("}");
			return sb.toString();
		}

	}
	
	public AssetPermissionResponse() {		
	}

	/**
	 * responseCode stays Integer.MIN_VALUE, so getAssetStatus falls to the default branch and
	 * returns 15.
	 */
	public AssetPermissionResponse(int permissionCode,int accountTotal,int assetTotal)
	{
		this();
		this.permissionCode = permissionCode;
		this.accountTotal = accountTotal;
		this.assetTotal = assetTotal;
	}
	
	/**
	 * Joins each element's toString with commas; [a, b] gives "a,b" and an empty list gives "".
	 */
	public <T> String join(List<T> list) {
		final StringBuffer sb = new StringBuffer();
		final int num = list.size();
		for (int i=0; i<num; ++i) {
			sb.append(list.get(i));
			if (i<(num-1)) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	@Override
	public String friendlyName() {
		// A response string, even an empty one, takes priority over the name derived from
		// permissionCode.
		if (responseString != null) {
			return responseString;
		} else
			return PermissionCode.friendlyName(permissionCode);
	}

	@Override
	public List<IDownloadsPerDevice> getAccountDownloadsPerDevice() {
		return accountDownloadsPerDevice;
	}

	@Override
	public List<IAssetDownloadsPerDevice> getAssetDownloadsPerDevice() {
		return assetDownloadsPerDevice;
	}

	@Override
	public int getPermission() {
		return permissionCode;
	}

	@Override
	public int getTotalDownloadsOnAccount() {
		return accountTotal;
	}

	@Override
	public int getTotalDownloadsOfAssetAcrossAccount() {
		return assetTotal;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public int getResponseMaxDownloadsPerAccount() {
		return maxDownloadsPerAccount;
	}

	@Override
	public int getResponseMaxAssetDownloads() {
		return maxAssetDownloads;
	}


	@Override
	public int getAssetStatus() {
		// Starts at 15, the value every unmatched non-positive code keeps.
		int status = 15;
		
		// Switches on responseCode, not permissionCode; for example 0 gives status 1 while
		// permissionCode is 0, and -63 gives 15 here but -2 in fromJson.
		switch (responseCode) {
		case 0:
			status = 1;
			break;
		/** 
		 * Explicit failure responses
		 */  
		case -61:
			status = 13;
			break;
		case -62:
			status = 14; 
			break;
		case -63:
			status = 15;
			break;
		case -64:
			status = 17;
			break;
		default:
			/** 
			 * Return generic failure code for other positive response codes.
			 */
			if (responseCode > 0)
				status = 16;
			else
				status = 15;
			break;	
		}
		return status;
	}

	@Override
	public boolean isPermitted() {
		// fromJson never sets -1, so that case is reached only through the three-argument
		// constructor or by writing the public field.
		return permissionCode == 0 ||
				permissionCode == -1;
	}

	@Override
	public boolean isDenied() {
		// Exactly the complement, so an unset Integer.MIN_VALUE code counts as denied.
		return !isPermitted();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Lists the per-device entries, permission code and totals; responseCode, the limits and
		// responseString are left out.
		sb.append("{AssetPermission:{\"mAccountDownloadsPerDevice\":[").append(join(accountDownloadsPerDevice)).append("],")
			.append("\" mAssetDownloadsPerDevice\":[").append(join(assetDownloadsPerDevice)).append("],")
			.append("\" mPermissionCode\":").append(permissionCode).append(",")
			.append("\" mAccountTotal\":").append(accountTotal).append(",")
			.append("\" mAssetTotal\":").append(assetTotal)
			.append("}");
		return sb.toString();
	}


}
