package com.briridor.virtuososdk.backplane;

import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IBackplaneDevice;

import java.util.Date;

import org.json.JSONObject;

/**
 * The Device class manages information about a client device as stored on the server
 * in the Backplane. A device whose id matches the local device id is marked as the
 * current device.
 * 
 */
public class Device implements IBackplaneDevice {

	/**
	 * Parcels are rebuilt through Device(Parcel), which relies on the field order used by
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<IBackplaneDevice> CREATOR = new Parcelable.Creator() {
	    public IBackplaneDevice createFromParcel(Parcel in) {
	        return new Device(in);
	    }
	
	    public IBackplaneDevice[] newArray(int size) {
	        return new Device[size];
	    }
	};
	
	/**
	 * The device identifier
	 */
	public String deviceId = null;
	/**
	 * The external device identifier
	 */
	public String externalId = null;
	/**
	 * Nickname for the device
	 */
	public String nickname = null;
	/**
	 * The specific model of the device
	 */
	public String deviceModel = null;
	/**
	 * The version of the target device protocol
	 */
	public String protocolVersion = null;
	/**
	 * The version of the client on the device
	 */
	public String clientVersion = null;
	/**
	 * The version of the target device
	 */
	public String deviceVersion = null;
	/**
	 * Flags the device as being allowed to download content on the target device
	 */
	public boolean downloadEnabled = false;
	/**
	 * Flags the device as being the current device (i.e. the device this code is 
	 * running on).
	 */
	public boolean currentDevice = false;
	/**
	 * Time stamp of the last sync to this device (in seconds since Unix epoch, UTC). 
	 */
	public long lastSyncDate = 0;
	/**
	 * Time stamp of the last time device was modified (in seconds since Unix epoch, UTC). 
	 */
	public long lastModifiedDate = 0;
	
	/**
	 * Flags the device as the current device.
	 */
	public void markCurrent() { currentDevice = true; }
	
	@Override
	public String id() { return deviceId; }
	
	@Override
	public String externalId() { return externalId; }
	
	@Override
	public String nickname() { return nickname; }
	
	@Override
	public boolean isCurrentDevice() { return currentDevice; }
	
	@Override
	public String deviceModel() { return deviceModel; }
	
	@Override
	public String deviceProtocol() { return protocolVersion; }
	
	@Override
	public String clientVersion() { return clientVersion; }
	
	@Override
	public String deviceVersion() { return deviceVersion; }
	
	@Override
	public boolean downloadEnabled() { return downloadEnabled; }
	
	/**
	 * Sets the download enabled flag.
	 * @param enabled flag for enabling downloads
	 */
	public void setDownloadEnabled(boolean enabled) { this.downloadEnabled = enabled; }
	
	/**
	 * Stored values are seconds, and Date takes milliseconds. For example, 1500000000 s × 1000 =
	 * 1500000000000 ms. A value of 0 gives the Unix epoch.
	 */
	@Override
	public Date lastSync() { return new Date(lastSyncDate * 1000); }
	
	@Override
	public Date lastModified() { return new Date(lastModifiedDate * 1000); }

	/**
	 * Read string property from a Parcel, convert string "null" back to null
	 * @param in - parcel to read from
	 * @return - converted string
	 */
	public String readStringProperty(Parcel in) {
		// The match ignores case, so a real value of "null" or "NULL" also comes back as null.
		String str = in.readString();
		if ("null".equalsIgnoreCase(str)) str = null;
		return str;
	}

	/**
	 * Write a string property, converting null to "null"
	 * @param out - parcel to write to
	 * @param str - string to write
	 */
    public void writeStringProperty(Parcel out, String str) {
    	// Null is written as "null" so that readStringProperty restores it. A genuine "null"
    	// string cannot survive the round trip.
    	if (null == str) str = "null";
    	out.writeString(str);
    }

    /**
     * Model, protocol, client and device versions stay null, both dates stay 0, and currentDevice
     * stays false.
     */
    public Device(String deviceId, String externalId, String nickname, boolean downloadEnabled) {
        this.deviceId = deviceId;
        this.externalId = externalId;
        this.nickname = nickname;
        this.downloadEnabled = downloadEnabled;
    }

    public Device(String deviceId, String externalId, String nickname, String deviceModel, String protocolVersion, String clientVersion, String deviceVersion, long lastSyncDate, long lastModifiedDate, boolean downloadEnabled) {
        this.deviceId = deviceId;
        this.externalId = externalId;
        this.nickname = nickname;
        this.downloadEnabled = downloadEnabled;
        this.deviceModel = deviceModel;
        this.protocolVersion = protocolVersion;
        this.clientVersion = clientVersion;
        this.deviceVersion = deviceVersion;
        this.lastSyncDate = lastSyncDate;
        this.lastModifiedDate = lastModifiedDate;
    }

	/**
	 * The read order must match writeToParcel exactly: id, nickname, downloadEnabled, externalId,
	 * currentDevice, model, protocol, client, device version, then both dates.
	 */
	public Device(Parcel in) {
		deviceId = readStringProperty(in);
		nickname = readStringProperty(in);
		downloadEnabled = (in.readInt() != 0);
		externalId = readStringProperty(in);
		// Only 1 means current, while any non-zero value enables downloads. writeToParcel only
		// ever writes 0 or 1.
		currentDevice = (in.readInt() == 1);
		deviceModel = readStringProperty(in);
		protocolVersion = readStringProperty(in);
		clientVersion = readStringProperty(in);	
		deviceVersion = readStringProperty(in);
		lastSyncDate = in.readLong();
		lastModifiedDate = in.readLong();
    }	
	
	/**
	 * Missing string keys become "" rather than null, and missing dates become 0. currentDevice
	 * stays false until markCurrent() is called.
	 */
	public Device(JSONObject jsonDevice) {
		deviceId = jsonDevice.optString("device_id");
		externalId = jsonDevice.optString("external_device_id");
		nickname = jsonDevice.optString("nick_name");
		downloadEnabled = jsonDevice.optBoolean("download_enabled",false);
		deviceModel = jsonDevice.optString("device_model");
		protocolVersion = jsonDevice.optString("protocol_version");
		clientVersion = jsonDevice.optString("client_version");	
		deviceVersion = jsonDevice.optString("device_version");
		lastSyncDate = jsonDevice.optLong("last_sync_date");
		lastModifiedDate = jsonDevice.optLong("last_modified");
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	writeStringProperty(out, deviceId);
    	writeStringProperty(out, nickname);
        out.writeInt(downloadEnabled ? 1 : 0);
    	writeStringProperty(out, externalId);
        out.writeInt(currentDevice ? 1 : 0);
    	writeStringProperty(out, deviceModel);
    	writeStringProperty(out, protocolVersion);
    	writeStringProperty(out, clientVersion);
    	writeStringProperty(out, deviceVersion);
    	out.writeLong(lastSyncDate);
    	out.writeLong(lastModifiedDate);
    }


	
}
