package com.briridor.virtuososdk.client;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.model.ParcelableIdentifier;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoFeed;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoSegmentedFile;

/**
 * Identifies an item held by Virtuoso: an asset, a file or a feed.
 */
public interface IIdentifier extends Parcelable {

    int getId();

    /** One of Common.AssetIdentifierType, or 5 for a feed. */
    int getType();

    String getUuid();

    /**
     * Rebuilds an identifier written by writeToParcel. The parcel starts with the type, which
     * picks the class to read the rest.
     */
    Parcelable.Creator<IIdentifier> CREATOR = new Parcelable.Creator<IIdentifier>() {
        public IIdentifier createFromParcel(Parcel in) {
            int start = in.dataPosition();
            int type = in.readInt();
            in.setDataPosition(start);
            switch (type) {
                case 4:
                    return new VirtuosoSegmentedFile(in);
                case 5:
                    return new VirtuosoFeed(in);
                default:
                    return new ParcelableIdentifier(in);
            }
        }

        public IIdentifier[] newArray(int size) {
            return new IIdentifier[size];
        }
    };
}
