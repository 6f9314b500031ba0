/*
 * Carries the download engine's status as a Parcelable made of an int status code, 1 until set,
 * and an extras Bundle. Helper getters read the failure reason, maximum download size and file
 * identifier from the extras, defaulting to -1 or null. Two predicates test the failure reason
 * against fixed codes.
 */
package com.briridor.virtuososdk.download;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoDownloadEngineStatus;

public class VirtuosoEngineStatus implements IVirtuosoDownloadEngineStatus {

    public int statusCode = 1;
    public Bundle extras;

    public static final Parcelable.Creator<IVirtuosoDownloadEngineStatus> CREATOR =
            new Parcelable.Creator() {
                public VirtuosoEngineStatus createFromParcel(Parcel in) {
                    return new VirtuosoEngineStatus(in);
                }

                public VirtuosoEngineStatus[] newArray(int size) {
                    return new VirtuosoEngineStatus[size];
                }
            };

    public VirtuosoEngineStatus() {
        extras = new Bundle();
    }

    public VirtuosoEngineStatus(Parcel parcel) {
        // Fields are read in the order writeToParcel writes them, int then Bundle, and changing
        // one side without the other misreads the parcel. The class loader lets the Bundle rebuild
        // Parcelable values stored in it.
        statusCode = parcel.readInt();
        extras = parcel.readBundle(VirtuosoEngineStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int status() {  return statusCode;  }
    public int failureReason() {
        // extras is null after setExtras(null) or when a null Bundle was parcelled, so each getter
        // falls back to -1, or null for the file.
        if (extras != null) {
            return extras.getInt("failure_reason", -1);
        }
        return -1;
    }
    public long maxDownloadSize() {
        if (extras != null) {
            return extras.getLong("max_download_size", -1);
        }
        return -1;
    }
    public Bundle extras() {
        return extras;
    }
    public IIdentifier virtuosoFile() {
        if (extras != null) {
            Parcelable t = extras.getParcelable("virtuoso_file");
            if (t != null) {
                // The cast throws ClassCastException if anything other than an IIdentifier is
                // stored under virtuoso_file.
                return (IIdentifier) t;
            }
        }
        return null;
    }

    public void setExtras(Bundle b) { extras = b; }

    public void setStatus(int status) {
        this.statusCode = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeBundle(extras);
    }

    public boolean blockedOnDownloadLimitReached() {
        return (failureReason() == 19);
    }

    public boolean blockedOnStorageOrHeadroom() {
        // Matches reason 4 or 5. With no extras the reason is -1, so this returns false.
        int reason = failureReason();
        return  (reason == 4 ||
                reason == 5);
    }
}
