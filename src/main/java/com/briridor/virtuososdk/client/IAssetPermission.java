package com.briridor.virtuososdk.client;

import java.io.Serializable;
import java.util.List;

/**
 * Describes the result of a backplane download permission request for an asset.
 */
public interface IAssetPermission extends Serializable {

	/**
	 * Marker value for a field that was not set or is unknown.
	 */
	static final int VALUE_NOT_SET_OR_UNKNOWN = Integer.MIN_VALUE;
	
	/**
	 * Integer codes representing the result of an asset permission request.
	 */

	public static final class PermissionCode {

		/**
		 * The permission request has been made and is awaiting a result.
		 */
		public static final int PERMISSION_AWAITING_PERMISSI0N = 2147483647;

		/**
		 * Permission is not required.
		 */
		public static final int PERMISSION_NOT_REQUIRED = -1;

		/**
		 * The permission request failed.
		 */
		public static final int PERMISSON_REQUEST_FAILED = -2;

		/**
		 * The permission request succeeded.
		 */
		public static final int PERMISION_OKAY = 0;

		/**
		 * Indicates the account is denied from adding any more assets.
		 */
		public static final int PERMISSION_DENIED_ACCOUNT = 13;

		/**
		 * Indicates the asset is denied download.
		 */
		public static final int PERMISSION_DENIED_ASSET = 14;

		/**
		 * Indicates the download is denied because of the number of copies allowed of the specific asset.
		 */
		public static final int PERMISSION_DENIED_COPIES = 17;

		/**
		 * Indicates an external policy check has denied the download.
		 */
		public static final int PERMISSION_DENIED_EXTERNAL_POLICY = 16;
		
		/**
		 * returns a friendly name for the given code. Do not use to display to user.
		 * @param code		the permission code
		 * @return			string friendly name
		 */
		public static String friendlyName(int code) {
			// Each code is a distinct int, so every constant has exactly one case. A code added
			// later without a case here logs as unknown.
			switch (code) {
				case PERMISION_OKAY:
					return "PERMISION_OKAY";
				// This code is Integer.MAX_VALUE (2147483647), so it cannot equal
				// VALUE_NOT_SET_OR_UNKNOWN, which is Integer.MIN_VALUE.
				case PERMISSION_AWAITING_PERMISSI0N:
					return "PERMISSION_AWAITING_PERMISSI0N";
				case PERMISSON_REQUEST_FAILED:
					return "PERMISSON_REQUEST_FAILED";
				case PERMISSION_NOT_REQUIRED:
					return "PERMISSION_NOT_REQUIRED";
				case PERMISSION_DENIED_ACCOUNT:
					return "PERMISSION_DENIED_ACCOUNT";
				case PERMISSION_DENIED_ASSET:
					return "PERMISSION_DENIED_ASSET";
				// The returned text is a log label and is not always the constant's name, so never
				// map a label back to a code.
				case PERMISSION_DENIED_EXTERNAL_POLICY:
					return "PERMISSION DENIED EXTERNAL";
				case PERMISSION_DENIED_COPIES:
					return "PERMISSION_DENIED_ASSET_COPIES";
				// Any other value, including VALUE_NOT_SET_OR_UNKNOWN and any server code not
				// listed, lands here.
				default:
					return "UNKNOWN_PERMISSION_ERROR";
			}
		}
		
		
	}

	/**
	 * Returns the permission code for this asset.
	 * @return one of the {@link PermissionCode} values.
	 */
	public int getPermission();

	/**
	 * Returns the status of the asset from the last permission request.
	 * @return an int representing the asset status.
	 */
	public int getAssetStatus();

	/**
	 * Returns whether the asset download has been permitted.
	 * @return {@code true} if permitted; {@code false} otherwise.
	 */
	public boolean isPermitted();

	/**
	 * Returns whether the asset download has been denied.
	 * @return 	{@code true} if denied; {@code false} otherwise.
	 */
	public boolean isDenied();
	/**
	 * Represents a (device, downloads) pair.
	 */
	public interface IDownloadsPerDevice {

		/**
		 * returns the id of the device.
		 * @return 		a string representing a unique id
		 */
		public String getDeviceId();

		/**
		 * The total number of downloads on the device.
		 * @return 		an integer representing the total downloads for a device.
		 */
		public int getTotalDeviceDownloads();
		
		
		
	}

	/**
	 *  Represents a (device, downloads) pair from the viewpoint of a single asset.
	 */
	public interface IAssetDownloadsPerDevice extends IDownloadsPerDevice {

		/**
		 *  The number of current downloads of this asset on this device.
		 *  @return the number of current downloads.
		 */
		public int getCurrentDownloads();

		/**
		 *  The number of pending downloads of this asset on this device.
		 *  @return the number of pending downloads.
		 */
		public int getPendingDownloads();
	}

	/**
	 * The max number of allowed downloads for this asset across the entire account
	 * @return the max number of downloads for this asset across the account, or {@link IAssetPermission#VALUE_NOT_SET_OR_UNKNOWN} if the value is not in the permission response
	 */
	public int getResponseMaxAssetDownloads();


	/**
	 * The total number of downloads for this asset being made on the account
	 * @return the total number of downloads for this asset across the account, or {@link IAssetPermission#VALUE_NOT_SET_OR_UNKNOWN} if the value is not in the permission response
	 */
	public int getTotalDownloadsOfAssetAcrossAccount();

	/**
	 * The value for max downloads per account
	 * @return the max allowed downloads for this account, or {@link IAssetPermission#VALUE_NOT_SET_OR_UNKNOWN} if the value is not in the permission response
	 */
	public int getResponseMaxDownloadsPerAccount();

	/**
	 * The total number of downloads on this account
	 * @return the total number of downloads for this account across devices, or {@link IAssetPermission#VALUE_NOT_SET_OR_UNKNOWN} if the value is not in the permission response
	 */
	public int getTotalDownloadsOnAccount();

	/**
	 * The response code from the backplane request.
	 * @return the response code.
	 */
	public int getResponseCode();


	/**
	 * A representation of the account download counts per device.
	 * @return a list of downloads per device.
	 */
	public List<IDownloadsPerDevice> getAccountDownloadsPerDevice();


	/**
	 * A representation of the download counts per device for this asset only.
	 * @return a list of downloads per device.
	 */
	public List<IAssetDownloadsPerDevice> getAssetDownloadsPerDevice();

	/**
	 * Returns a friendly name for this object.
	 */
	public String friendlyName();
}
