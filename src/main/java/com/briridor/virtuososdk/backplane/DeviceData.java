/*
 * Holds a device's storage, cellular and battery settings in pairs: a backplane value and a
 * locally overridden value, plus the device record they belong to. Instances come from
 * fromSettings, which fills only the overridden side from local Settings, or from a Parcel through
 * CREATOR. writeToParcel writes the fields in exactly the order the Parcel constructor reads them
 * back. The set and reset methods change only the overridden fields; the backplane fields change
 * only by direct assignment or unparceling. The value -1000 is the initial and reset value for
 * numbers, and no setter can produce it, so an unset value stays distinct from a clamped one.
 */
package com.briridor.virtuososdk.backplane;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData;

/**
 * An implementation of a parcelable object to encapsulate device configuration
 *	information and include both the locally set values and backplane (server) set
 *	values
 * 
 * @exclude
 */
public class DeviceData implements IBackplaneDeviceData {

	/**
	 * Every numeric field starts at -1000, meaning no value has been supplied yet.
	 */
	public long headroomValue = -1000;
	public long maxStorageValue = -1000;
	public long cellQuotaValue = -1000;
	public long overriddenHeadroomValue = -1000;
	public long overriddenMaxStorageValue = -1000;
	public long overriddenCellQuotaValue = -1000;
	public double batteryThresholdValue = -1000;
	public double overriddenBatteryThresholdValue = -1000;
	/**
	 * Null means no path for either field; when parceled, null travels as the text "null".
	 */
	public String destinationPathValue = null;
	public String overriddenDestinationPathValue = null;
	/**
	 * Written first to the parcel and read back first, using Device's class loader.
	 */
	public Device deviceInfo = null;
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#headroom()
	 */
	@Override
	public long headroom() {
		return headroomValue;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#maxstorage()
	 */
	@Override
	public long maxstorage() {
		return maxStorageValue;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#cellQuota()
	 */
	@Override
	public long cellQuota() {
		return cellQuotaValue;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#batteryThreshold()
	 */
	@Override
	public double batteryThreshold() {
		return batteryThresholdValue;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#overriddenHeadroom()
	 */
	@Override
	public long overriddenHeadroom() {
		return overriddenHeadroomValue;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#overriddenMaxstorage()
	 */
	@Override
	public long overriddenMaxstorage() {
		return overriddenMaxStorageValue;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#overriddenCellQuota()
	 */
	@Override
	public long overriddenCellQuota() {
		return overriddenCellQuotaValue;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#overriddenBatteryThreshold()
	 */
	@Override
	public double overriddenBatteryThreshold() {
		return overriddenBatteryThresholdValue;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#destinationPath()
	 */
	@Override
	public String destinationPath(){
		return destinationPathValue;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#overriddenDestinationPath()
	 */
	@Override
	public String overriddenDestinationPath(){
		return overriddenDestinationPathValue;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#device()
	 */
	@Override
	public IBackplaneDevice device(){
		return deviceInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#setHeadroom(long)
	 */
	@Override
	public void setHeadroom(long headroom) {
		// Negative headroom is stored as 0, so setHeadroom(-5) leaves 0; only resetHeadroom brings
		// back -1000.
		overriddenHeadroomValue = headroom < 0 ? 0 : headroom;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#setMaxStorage(long)
	 */
	@Override
	public void setMaxStorage(long maxStorage) {
		// Unlike headroom, any negative limit collapses to -1, so setMaxStorage(-20) stores -1, a
		// state distinct from the reset value -1000.
		overriddenMaxStorageValue = maxStorage < 0 ? -1 : maxStorage;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#setCellQuota(long)
	 */
	@Override
	public void setCellQuota(long quota) {
		// Same clamping as max storage: any negative quota becomes -1.
		overriddenCellQuotaValue = quota < 0 ? -1 : quota;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#resetHeadroom()
	 */
	@Override
	public void resetHeadroom() {
		// Restores the initial value, which no setter can produce.
		overriddenHeadroomValue = -1000;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#resetMaxStorage()
	 */
	@Override
	public void resetMaxStorage() {
		overriddenMaxStorageValue = -1000;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#resetCellQuota()
	 */
	@Override
	public void resetCellQuota() {
		overriddenCellQuotaValue = -1000;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#resetDestinationPath(String)
	 */
	@Override
	public void resetDestinationPath(String path) {
		// Restores the initial null override.
		overriddenDestinationPathValue = null;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#setBatteryThreshold(double)
	 */
	@Override
	public void setBatteryThreshold(double threshold) {
		// Negative thresholds become 0, so setBatteryThreshold(-0.5) stores 0; non-negative ones
		// are stored as given.
		overriddenBatteryThresholdValue = threshold < 0 ? 0 : threshold;
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#resetBatteryThreshold()
	 */
	@Override
	public void resetBatteryThreshold() {
		overriddenBatteryThresholdValue = -1000;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDeviceData#setDestinationPath(String)
	 */
	@Override
	public void setDestinationPath(String destination) {
		// Null or empty input becomes "/", so a set override is never null or empty; only
		// resetDestinationPath returns it to null.
		overriddenDestinationPathValue = TextUtils.isEmpty(destination) ? "/" : destination;
	}
	
	/**
	 * Looks for the string "null" in the parcel to signal null for the string value.
	 * 
	 * @param parcel
	 * @return
	 */
	public String readStringProperty(Parcel parcel) {
		// Pairs with writeStringProperty, which never writes a null string; the marker is matched
		// without regard to case.
		String value = parcel.readString();
		if("null".equalsIgnoreCase(value)) {
			return null;
		}
		return value;
	}
	
	/**
	 * Writes the string "null" into the parcel to signal null for the string value.
	 * 
	 * @param parcel
	 */
	public void writeStringProperty(Parcel parcel, String value) {
		// Null is swapped for the marker so readStringProperty can turn it back into null.
		parcel.writeString(value == null?"null":value);
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the device data into the parcel
	 * 
	 * @param dest
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format: the Parcel constructor reads the same eleven
		// values in the same order, so adding or moving a field means changing both.
		dest.writeParcelable(deviceInfo, 0);
		writeStringProperty(dest,destinationPathValue);
		writeStringProperty(dest,overriddenDestinationPathValue);
		dest.writeLong(headroomValue);
		dest.writeLong(maxStorageValue);
		dest.writeLong(cellQuotaValue);
		dest.writeDouble(batteryThresholdValue);
		dest.writeLong(overriddenHeadroomValue);
		dest.writeLong(overriddenMaxStorageValue);
		dest.writeLong(overriddenCellQuotaValue);
		dest.writeDouble(overriddenBatteryThresholdValue);
	}
	
	/**
	 * Reads in the order writeToParcel wrote; any mismatch would shift every later value into the
	 * wrong field.
	 */
	public DeviceData(Parcel source) {
		deviceInfo = source.readParcelable(Device.class.getClassLoader());
		destinationPathValue = readStringProperty(source);
		overriddenDestinationPathValue = readStringProperty(source);
		headroomValue = source.readLong();
		maxStorageValue = source.readLong();
		cellQuotaValue = source.readLong();
		batteryThresholdValue = source.readDouble();
		overriddenHeadroomValue = source.readLong();
		overriddenMaxStorageValue = source.readLong();
		overriddenCellQuotaValue = source.readLong();
		overriddenBatteryThresholdValue = source.readDouble();
	}

	/**
	 * Leaves every field at its initial value, either -1000 or null.
	 */
	public DeviceData()
	{
		
	}
	
	/**
	 * Fills only the device and the overridden fields; backplane values stay at -1000 and
	 * destinationPathValue stays null. Settings values are copied as they are, without the
	 * clamping the setters apply.
	 */
	public static DeviceData fromSettings(Settings settings, Device info) {
		DeviceData data = new DeviceData();
		data.deviceInfo = info;
		data.overriddenHeadroomValue = settings.getHeadroom();
		data.overriddenMaxStorageValue = settings.getMaxStorageAllowed();
		data.overriddenCellQuotaValue = settings.getCellularDataQuota();
		data.overriddenBatteryThresholdValue = settings.getBatteryThreshold();
		data.overriddenDestinationPathValue = settings.getDestinationPath();
		return data;
	}
	
	/**
	 * Unparcels through the Parcel constructor; newArray returns a DeviceData array typed as the
	 * interface.
	 */
	public static final Parcelable.Creator<IBackplaneDeviceData> CREATOR = new Parcelable.Creator<IBackplaneDeviceData>() {
		@Override
		public IBackplaneDeviceData createFromParcel(Parcel source) {
			return new DeviceData(source);
		}
		
		@Override
		public IBackplaneDeviceData[] newArray(int size) {
			return new DeviceData[size];
		}
	};


}
