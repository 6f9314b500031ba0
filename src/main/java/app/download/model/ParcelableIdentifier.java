/*
 * Mutable identifier that crosses process boundaries as an Android Parcel. The first constructor
 * creates a fresh identifier with a random UUID; the Parcel constructor rebuilds one by calling
 * readFromParcel. writeToParcel and readFromParcel must keep the same field order: type,
 * typeExtra, uuid, id, clientProviderAuth. Null strings survive the round trip because they are
 * written as a text marker.
 */
package app.download.model;

import android.os.Parcel;

import com.briridor.virtuososdk.internal.interfaces.IEngVIdentifier;

import java.util.UUID;

public class ParcelableIdentifier implements IEngVIdentifier {

    /**
     * ParcelableIdentifier constructor which takes a type and type extra as constructor arguments.
     * The uuid is randomly generated.
     */
    public ParcelableIdentifier(int type, int typeExtra)
    {
        uuid = UUID.randomUUID().toString();
        this.type = type;
        this.typeExtra = typeExtra;
    }

    public String clientProviderAuth;

    /**
     * Default value of -1.
     */
    public int id = -1;

    /**
     * Initialized to a random uuid.
     */
    public String uuid;

    /**
     * Type of identifier.
     */
    public int type;
    /**
     * Type extra.
     */
    public int typeExtra;

    /**
     * The UUID comes only from the parcel here, so a restored instance keeps its sender's identity
     * instead of getting a new random one.
     */
    public ParcelableIdentifier(Parcel in) {
        readFromParcel(in);
    }

     @Override
     public String clientProviderAuth() {
         return clientProviderAuth;
     }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setClientProviderAuth(String value) {
        clientProviderAuth = value;
    }

    @Override
    public void setId(int assetId) {
        id = assetId;
    }

    @Override
    public void setType(int type) {this.type = type;}

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(typeExtra);
        writeStringProperty(out, uuid);
        out.writeInt(id);
        writeStringProperty(out, clientProviderAuth);
    }

    public void writeStringProperty(Parcel out, String value)
	{
		// A null value is replaced by the literal text "null", so both string slots always hold a
		// non-null value.
		if (value == null)
		{
			value = "null";
		}
		out.writeString(value);
	}

	public String readStringProperty(Parcel in)
	{
		String str = in.readString();
		// Any stored text equal to "null" in any case, such as "NULL", comes back as null, not
		// only values that were null when written.
		if (str != null && "null".equalsIgnoreCase(str))
		{
			str = null;
		}
		return str;
	}

	public void readFromParcel(Parcel in) {
        type = in.readInt();
        typeExtra = in.readInt();
        uuid = readStringProperty(in);
        id = in.readInt();
        clientProviderAuth = readStringProperty(in);
    }

}
