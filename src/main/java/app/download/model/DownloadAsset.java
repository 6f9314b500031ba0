/*
 * Models one downloadable asset for the SDK asset interface, keeping its identity, byte counts,
 * status, time window, license and permission data in public mutable fields. Most getters and
 * setters read or write those fields directly. A few setters first check or normalize their input.
 * writeToParcel and readFromParcel move every field through a Parcel in one fixed order, and the
 * Parcel constructor rebuilds an asset by calling readFromParcel. The permission object crosses
 * the Parcel as a Base64 string and is deserialized on the way back in.
 */
package app.download.model;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Briridor {@link IEngVAsset} arayüzünün indirme varlığı için temel sınıf.
 *
 * <p>Her örnek, indirmenin yaşam döngüsü boyunca tutulan verileri içerir:
 * kimlik, durum, boyut, zaman bilgileri ve lisans/erişim parametreleri.</p>
 *
 * <p>{@link #writeToParcel} ve {@link #readFromParcel} alanları aynı sırayla
 * yazar ve okur.</p>
 */
public abstract class DownloadAsset extends ParcelableIdentifier implements IEngVAsset {

    // --- Temel kimlik ---
    public String assetId;
    public String assetUrl;
    /**
     * The empty-string initializer runs first, but both non-Parcel constructors then set this to
     * null, so a new asset has no feed key until setFeedUuid or readFromParcel assigns one.
     */
    public String feedKey        = "";
    public String metadata;
    public String customHeadersJson;

    // --- Boyut ---
    public CommonUtil.AtomicDouble currentBytes = new CommonUtil.AtomicDouble(0.0);
    /**
     * Starts at -1 to mean no content length is known yet; getFractionComplete only divides by
     * this when it is positive.
     */
    public double declaredLength = -1.0;
    public double expectedBytes  = 0.0;

    // --- Durum ---
    public int    downloadState  = 0;
    /**
     * A new asset starts out pending until setPending(false) is called.
     */
    public boolean pendingFlag     = true;

    // --- Yaşam döngüsü ---
    public long   startWindowTime = 0L;
    /**
     * With startWindowTime at 0, the default window runs from 0 up to the largest long value.
     */
    public long   endWindowTime   = Long.MAX_VALUE;
    public long   completionTime;
    public int    lastStatus      = 0;
    public int    retries         = 0;

    // --- EAD / EAP ---
    public long   eadValue = -1L;
    /**
     * Both EAP and EAD stay at -1 until set, and their setters turn any negative input back into
     * -1.
     */
    public long   eapValue = -1L;

    // --- Bayraklar ---
    public boolean autoCreatedFlag = false;
    public boolean subscribedFlag  = false;

    // --- Lisans/erişim ---
    public int    downloadLimit   = -1;
    /**
     * The download limit and the permission code both default to -1 until a setter changes them.
     */
    public int    permissionCode = -1;
    public IAssetPermission permission;
    public long   errorCount;
    public long   firstPlayTime;
    public int    contentStateValue = 0;

    public DownloadAsset() {
        super(0, 0);
        // Overrides the empty-string initializer, which has already run by the time this body
        // executes.
        feedKey = null;
    }

    @Override public boolean       autoCreated()          { return autoCreatedFlag; }
    @Override public boolean       subscribed()           { return subscribedFlag; }

    @Override         public String        getAssetId()          { return assetId; }
    @Override         public String        getAssetURL()         { return assetUrl; }
    @Override         public String        getMetadata()         { return metadata; }

    @Override         public String        feedUuid()            { return feedKey; }

    @Override         public double        getExpectedSize()     { return expectedBytes; }

    /** İndirilen bayt sayısını döndürür; negatif değerler 0 olarak döner. */
    @Override         public double        getCurrentSize()      {
        // Reads the atomic value once, so the sign check and the returned value see the same
        // number even if another thread updates it in between.
        double current = currentBytes.get();
        return current < 0.0 ? 0.0 : current;
    }

    @Override         public double        getContentLength()    { return declaredLength; }

    @Override         public int          getDownloadStatus()  {
        return downloadState;
    }

    @Override         public long          getStartWindow()       { return startWindowTime; }

    @Override         public long          getCompletionTime()    { return completionTime; }

    @Override         public int          retryCount()           { return retries; }

    @Override         public int          getAssetDownloadLimit(){ return downloadLimit; }

    @Override         public long          getFirstPlayTime()     { return firstPlayTime; }

    @Override         public int          getDownloadPermissionCode() { return permissionCode; }

    @Override         public long          getErrorCount()        { return errorCount; }

    @Override         public int          getContentState()      { return contentStateValue; }

    @Override         public String        getPermissionResponseString() {
        // Returns null rather than throwing when no permission response has been set.
        return permission == null ? null : permission.toString();
    }


    @Override         public IAssetPermission getLastPermissionResponse() {
        return permission;
    }

    /** İzin yanıtını base64 ile serileştirilmiş olarak döndürür. */
    @Override         public String        getBase64AssetPermission() {
        // Serializes the permission again on every call; nothing is cached.
        return Common.Base64Serialization.serialize(permission);
    }

    @Override         public int          getLastStatusCode()    { return lastStatus; }

    @Override         public boolean       isPending()            { return pendingFlag; }

    @Override         public long          getEndWindow()         { return endWindowTime; }

    @Override         public long          getEap()                { return eapValue; }

    @Override         public long           getEad()               { return eadValue; }

    /**
     * Beklenen boyut yoksa içerik uzunluğuna göre tamamlanma oranını döndürür.
     *
     * @return ikisi de bilinmiyorsa 0.
     */
    @Override         public double        getFractionComplete() {
        double target = getExpectedSize();
        // Falls back to the content length when the expected size is 0 or was set negative (stored
        // as -1). For example, expected -1 with content length 200 and 50 bytes done gives 50 /
        // 200 = 0.25.
        if (target <= 0.0) target = getContentLength();
        // Returns 0 when neither size is positive, which avoids dividing by zero. The byte count
        // is used unclamped, so 300 bytes against a target of 200 gives 1.5.
        return target <= 0.0 ? 0.0 : currentBytes.get() / target;
    }

    /** Özel başlıkların JSON hâlini döndürür. */
    @Override         public String customHeaderString() { return customHeadersJson; }

    /**
     * Uses the same "headers" key as setCustomHeaders, so headers round-trip through the JSON
     * string held in customHeadersJson.
     */
    @Override         public Bundle        getCustomHeaders()     { return CommonUtil.jsonStringToBundle(customHeadersJson, "headers"); }

    @Override
    public String toString() {
        // Both sizes are cut down to long here, so 1536.9 bytes prints as 1536.
        return "VirtuosoAsset:[ asset: " + assetId + ", curr_size: " + currentBytes.longValue()
                + ", expected_size: " + (long) expectedBytes + "]";
    }

    @Override
    public void setAssetId(String aVal) {
        // TextUtils.isEmpty treats both null and "" as missing. On failure the exception is thrown
        // before any assignment, so the old assetId is kept.
        if (TextUtils.isEmpty(aVal))       throw new IllegalArgumentException("aAssetId must be provided");
        assetId = aVal;
    }

    @Override
    public void setAssetUrl(String aVal) {
        if (TextUtils.isEmpty(aVal))       throw new IllegalArgumentException("aAssetUrl must be provided");
        // The URL object is built only to check the syntax and is then discarded; a string with no
        // scheme, such as "video/1.m3u8", throws here and leaves assetUrl unchanged.
        try { new URL(aVal); } catch (MalformedURLException e) {
            throw new IllegalArgumentException("aAssetUrl must be a valid URL");
        }
        assetUrl = aVal;
    }

    /** Negatif değerler -1 olarak saklanır. */
    @Override public void setEad(long ead)               { eadValue = ead < 0L ? -1L : ead; }
    /** Negatif değerler -1 olarak saklanır. */
    @Override public void setEap(long eap)               { eapValue = eap < 0L ? -1L : eap; }

    @Override public void setAssetDownloadLimit(int i)   { downloadLimit = i; }
    @Override public void setAutoCreated(boolean b)      { autoCreatedFlag = b; }
    @Override public void setCompletionTime(long l)      { completionTime = l; }
    @Override public void setContentLength(double d)     { declaredLength = d; }
    @Override public void setContentState(int i)         { contentStateValue = i; }
    /**
     * Written through the atomic holder, so readers such as getCurrentSize and getFractionComplete
     * see the whole value.
     */
    @Override public void setCurrentSize(double d)       { currentBytes.set(d); }
    /**
     * Flattens the Bundle to a JSON string under the "headers" key; getCustomHeaders rebuilds a
     * Bundle from this string.
     */
    @Override public void setCustomHeaders(Bundle bundle) { customHeadersJson = CommonUtil.bundleToJsonString(bundle, "headers"); }
    @Override public void setDownloadPermissionCode(int i) { permissionCode = i; }
    @Override public void setDownloadStatus(int i)       { downloadState = i; }
    @Override public void setEndWindow(long l)           { endWindowTime = l; }

    @Override
    public void setErrorCount(long l) {
        // Zero is accepted and any negative count is rejected, leaving the previous errorCount in
        // place.
        if (l < 0L) throw new IllegalArgumentException("aErrorCount must be greater than or equal 0");
        errorCount = l;
    }

    /** Negatif değerler -1 olarak saklanır. */
    @Override public void setExpectedSize(double d)      { expectedBytes = d < 0.0 ? -1.0 : d; }
    @Override public void setFeedUuid(String s)          { feedKey = s; }
    @Override public void setFirstPlayTime(long l)       { firstPlayTime = l; }
    @Override public void setMetadata(String s)          { metadata = s; }
    @Override public void setPending(boolean b)          { pendingFlag = b; }
    @Override public void setPermissionResponse(IAssetPermission p) { permission = p; }
    @Override public void setRetryCount(int i)           { retries = i; }
    @Override public void setStartWindow(long l)         { startWindowTime = l; }
    @Override public void setStatusCode(int i)           { lastStatus = i; }
    @Override public void setSubscribed(boolean b)       { subscribedFlag = b; }

    // --- Parcelable ---
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass fields go first and readFromParcel reads them first. Every write below
        // must stay in the same position as its read, or each later field would be decoded from
        // the wrong bytes.
        super.writeToParcel(out, flags);
        writeStringProperty(out, feedKey);
        out.writeInt(downloadState);
        out.writeLong(completionTime);
        out.writeInt(contentStateValue);
        // Booleans are written as the ints 1 or 0; the read side treats only 1 as true.
        out.writeInt(pendingFlag ? 1 : 0);
        out.writeLong(firstPlayTime);
        out.writeInt(lastStatus);
        out.writeInt(retries);
        writeStringProperty(out, assetUrl);
        writeStringProperty(out, assetId);
        writeStringProperty(out, metadata);
        out.writeDouble(expectedBytes);
        out.writeDouble(declaredLength);
        // Writes a snapshot of the atomic byte count taken at this moment.
        out.writeDouble(currentBytes.get());
        out.writeLong(errorCount);
        out.writeLong(startWindowTime);
        out.writeLong(endWindowTime);
        out.writeLong(eapValue);
        out.writeLong(eadValue);
        out.writeInt(autoCreatedFlag ? 1 : 0);
        out.writeInt(subscribedFlag ? 1 : 0);
        writeStringProperty(out, customHeadersJson);
        out.writeInt(permissionCode);
        // The permission travels as its Base64 serialized string rather than as a Parcelable.
        writeStringProperty(out, Common.Base64Serialization.serialize(permission));
        out.writeInt(downloadLimit);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads the superclass part first, mirroring writeToParcel, before the fields in the same
        // order they were written.
        super.readFromParcel(in);
        feedKey           = readStringProperty(in);
        downloadState     = in.readInt();
        completionTime    = in.readLong();
        contentStateValue = in.readInt();
        pendingFlag       = in.readInt() == 1;
        firstPlayTime     = in.readLong();
        lastStatus        = in.readInt();
        retries           = in.readInt();
        assetUrl          = readStringProperty(in);
        assetId           = readStringProperty(in);
        metadata          = readStringProperty(in);
        expectedBytes     = in.readDouble();
        declaredLength    = in.readDouble();
        currentBytes.set(in.readDouble());
        errorCount        = in.readLong();
        startWindowTime   = in.readLong();
        endWindowTime     = in.readLong();
        eapValue          = in.readLong();
        eadValue          = in.readLong();
        autoCreatedFlag   = in.readInt() == 1;
        subscribedFlag    = in.readInt() == 1;
        customHeadersJson = readStringProperty(in);
        permissionCode    = in.readInt();
        permission        = (IAssetPermission) Common.Base64Serialization.deserialize(readStringProperty(in));
        downloadLimit     = in.readInt();
    }

    public DownloadAsset(Parcel aSource) {
        // Starts the superclass with (0, 0) like the no-arg constructor, and readFromParcel then
        // overwrites those values and every field from the Parcel.
        super(0, 0);
        readFromParcel(aSource);
    }

    public DownloadAsset(int first, int second) {
        super(first, second);
        // As in the no-arg constructor, this overrides the empty-string initializer so that
        // feedKey starts as null.
        feedKey = null;
    }
}
