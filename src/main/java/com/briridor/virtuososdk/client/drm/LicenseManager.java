/*
 * Persists DRM licence keys as rows in a content provider table and posts key and provisioning
 * requests to licence servers over HTTP. Each row holds an asset uuid, a Base64 (NO_WRAP) key and
 * a cache id. A manager is first bound with withAsset or withAssetId. After that, saveKey, getKeys
 * and removeKeys scope their work to the uuid that getAssetUuid derives from the binding, while
 * getKey and removeKey work by cache id alone. Every storage call first resolves the provider
 * authority from CommonUtil and only logs when it is empty.
 */
package com.briridor.virtuososdk.client.drm;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaDrm;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *  Stores licence keys through the SDK's content provider.
 *  {@link #getInstance(Context)} returns the manager from
 *  {@link CommonUtil#getLicenseManager(Context)}, or this default one if none is set.
 */
public class LicenseManager implements ILicenseManager {
    /**
     * Binding state read by getAssetUuid. withAsset sets both fields and withAssetId sets only the
     * id; both stay on this object, so later calls reuse them.
     */
    public IAsset mAsset = null;
    public String mAssetId = null;


    /**
     *  Builds a license manager for the given asset id.
     *
     *  @param context an instance of the Application Context
     *  @param assetId the asset id
     *
     *  @return an instance of the license manager
     */
    public static ILicenseManager buildWithAssetId(Context context, String assetId ) {
        // Binding changes the manager that getInstance returned and hands back that same object,
        // so no copy is made per asset.
        ILicenseManager _inst = getInstance(context);
        return _inst.withAssetId(assetId);
    }

    /**
     *
     * Builds a license manager for the given asset.
     *
     *  @param context an instance of the Application Context
     *  @param asset the asset to get the keys for
     *
     *  @return an instance of the license manager
     */
    public static ILicenseManager buildWithAsset(Context context, IAsset asset) {
        ILicenseManager _inst = getInstance(context);
        return _inst.withAsset(asset);
    }

    /**
     * Index n gives the hex digit for nibble value n, so entries 0 to 15 map to '0' to 'F'.
     */
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    public static String toHex(byte [] bytes) {
        char [] chars = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255. Without it, a byte such as -1
            // would sign-extend and b >>> 4 would index far past the table. For 0xFF the high and
            // low nibbles are both 15, giving "FF"; for 0x3C they give "3C".
            int b = bytes[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[b >>> 4];
            chars[(i * 2) + 1] = HEX_CHARS[b & 0xF];
        }
        return new String(chars);
    }

    /**
     *  @param context the current context
     *
     *  @return the right instance of the {@link ILicenseManager}
     */
    public static ILicenseManager getInstance(Context context) {
        // A manager supplied through CommonUtil takes precedence. Otherwise each call makes a
        // fresh default instance, so binding set on one such default is not seen by the next call.
        ILicenseManager inst = CommonUtil.getLicenseManager(context);
        if (inst == null) {
            inst = new LicenseManager();
        }
        return inst;
    }

    /**
     *
     * @param authority the content provider authority running
     *
     * @return the {@link Uri} for licenses
     */
    public final Uri licenseUri(String authority){
        // All-rows URI, used for inserts, cache-id queries and whole-table deletes.
        return Uri.parse("content://" + authority + "/license");
    }

    /**
     *
     * @param authority the content provider authority running
     * @param uuid the {@link IAsset} uuid
     *
     * @return the {@link Uri} for licenses based on ID
     */
    public final Uri uuidLicenseUri(String authority, String uuid){
        // Per-asset URI; deleteKeys relies on this URI alone to limit its delete, while getKeys
        // also adds a uuid selection.
        return Uri.parse("content://" + authority + "/license/uuid/" + uuid);
    }

    /**
     *  @return the right asset UUID to key
     */
    public final String getAssetUuid(){
        // The asset's uuid wins over mAssetId, so after withAsset rows are stored under
        // asset.getUuid() even though mAssetId holds asset.getAssetId(). With neither set the
        // result is null and the per-asset calls skip their work.
        String uuid = null;
        if (null != mAsset) {
            uuid = mAsset.getUuid();
        } else if (null != mAssetId) {
            uuid = mAssetId;
        }
        return uuid;
    }

    /**
     *  Convenience function to delete the entire table or by the current selected asset ID/UUID
     *
     *  @param context an instance of the current Context (the application's one)
     *  @param all select whether to delete all the keys or only those saved with this ID
     *
     */
    public final void deleteKeys(Context context,boolean all){
        String authority = CommonUtil.getAuthority(context);
        if (TextUtils.isEmpty(authority)){
            CnCLogger.Log.e("Cannot remove without authority");
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // No selection is passed, so every stored key for every asset is removed.
        if (all) {
            int delete = cr.delete(licenseUri(authority), null, null);
            if (delete > 0) {
                CnCLogger.Log.w("deleted keys " + delete);
            }
        }else {
            String uuid = getAssetUuid();
            int delete = 0;
            // With no bound asset nothing is deleted, and since delete stays 0 nothing is logged
            // either.
            if (uuid != null) {
                delete = cr.delete(uuidLicenseUri(authority, uuid), null, null);
            }
            if (delete > 0) {
                CnCLogger.Log.w("deleted " + delete + " keys for " + uuid);
            }
        }
    }

    @Override
    @TargetApi(18)
    public byte[] executeKeyRequest (UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        String url = request.getDefaultUrl();
        // A request with no default URL falls back to getLicenseAcquistionUrl, which throws
        // NotImplementedException in this class, so such requests need a subclass that overrides
        // it.
        if (TextUtils.isEmpty(url)) {
            url = getLicenseAcquistionUrl();
        }
        CnCLogger.Log.d("executeKeyRequest " + url + " , uuid:" + uuid.toString());
        // The body is the raw request bytes, sent with the headers from getKeyRequestProperties,
        // and the server's response bytes are returned unchanged.
        return Util.executePost(url, request.getData(), getKeyRequestProperties());
    }

    @Override
    @TargetApi(18)
    public byte[] executeProvisionRequest (UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // The provisioning data travels as a signedRequest query parameter, its bytes turned into
        // a String with the platform default charset. The POST therefore has an empty body and no
        // extra headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        CnCLogger.Log.d("executeProvisionRequest " + url + " , uuid:" + uuid.toString());
        return Util.executePost(url, new byte[0], null);
    }

    @Override
    public byte[] getKey(Context context, String cacheId) {
        if (TextUtils.isEmpty(cacheId)){
            CnCLogger.Log.e("Cannot retrieve without cacheId");
            return null;
        }
        byte [] key = null;
        String authority = CommonUtil.getAuthority(context);
        if (TextUtils.isEmpty(authority)){
            CnCLogger.Log.e("Cannot retrieve without authority");
            return null;
        }
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Only the first matching row is used if several rows share this cache id.
            c = cr.query(licenseUri(authority),
                    new String[]{"key"},
                    "cache_id=?",
                    new String[]{cacheId},
                    null);
            boolean done = c != null && c.moveToFirst();
            if (done) {
                String keyData = c.getString(c.getColumnIndex("key"));
                // Keys are stored as Base64 with NO_WRAP by saveKey, so this decode returns the
                // original key bytes.
                key = Base64.decode(keyData, Base64.NO_WRAP);
                CnCLogger.Log.d("fetchd " + toHex(key) + " as " + keyData + " for " + cacheId);
            } else {
                // On a miss at debug level, the whole table is dumped to the log to show which
                // cache ids and uuids are present.
                if (CnCLogger.Log.isLevel(CommonUtil.CnCLogLevel.DEBUG)) {
                    CnCLogger.Log.d("fetch failed for " + getAssetUuid() + " with cacheID " + cacheId + " db content:");
                    // The first cursor is closed before c is reassigned, because the finally block
                    // can only close whichever cursor c holds last.
                    if ((c != null) && !c.isClosed()) {
                        c.close();
                    }
                    c = cr.query(licenseUri(authority), null, null, null, null);
                    while (c!= null && c.moveToNext()) {
                        int keyCol = c.getColumnIndex("key");
                        int cacheIdCol = c.getColumnIndex("cache_id");
                        int uuidCol = c.getColumnIndex("uuid");
                        String keyData = c.getString(keyCol);
                        byte[] tempByte = Base64.decode(keyData, Base64.NO_WRAP);
                        String cacheIdData = c.getString(cacheIdCol);
                        CnCLogger.Log.d(c.getString(uuidCol) + " , " + keyData + " , " + toHex(tempByte) + " , " + cacheIdData);
                        // Flags a row whose cache id equals the requested one when case is
                        // ignored.
                        if ((cacheIdData != null) && cacheIdData.equalsIgnoreCase(cacheId)){
                            CnCLogger.Log.d("FOUND CACHE ID !!");
                        }
                    }
                } else {
                    CnCLogger.Log.w("fetch failed for " + getAssetUuid() + " with cacheID " + cacheId);
                }
            }
        } finally {
            if ((null != c) && (!c.isClosed())){
                c.close();
            }
        }
        // Null means an empty cache id, no authority, or no matching row.
        return key;
    }

    @Override
    public Map<String, String> getKeyRequestProperties() {
        // Key requests are sent as raw binary; an overriding class can supply other headers here.
        return Collections.singletonMap("Content-Type", "application/octet-stream");
    }

    @Override
    public List<byte[]> getKeys(Context context) {
        // The list is never null. It stays empty when the authority or the bound uuid is missing,
        // and it keeps any rows read before an exception.
        List<byte[]> all = new ArrayList<>();
        String authority = CommonUtil.getAuthority(context);
        if (TextUtils.isEmpty(authority)) {
            CnCLogger.Log.e("Cannot retrieve without authority");
        } else {
            String uuid = getAssetUuid();
            Cursor c = null;
            if (uuid != null) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    // Both the per-uuid URI and the uuid selection narrow the query to rows saved
                    // for the bound asset.
                    c = cr.query(uuidLicenseUri(authority, uuid),
                            new String[]{"key"},
                            "uuid=?",
                            new String[]{uuid},
                            null);
                    if (null != c) {
                        int col = c.getColumnIndex("key");
                        while (c.moveToNext()) {
                            String key64 = c.getString(col);
                            byte [] key = Base64.decode(key64, Base64.NO_WRAP);
                            CnCLogger.Log.d("fetchd " + toHex(key) + " as " + key64 + " for " + uuid);
                            all.add(key);
                        }
                    }
                } catch (Exception e) {
                    CnCLogger.Log.e("problem retrieving keys.", e);
                } finally {
                    if ((null != c) && (!c.isClosed())) {
                        c.close();
                    }
                }
            } else {
                CnCLogger.Log.w("getKeys asset or assetId not set");
            }
        }
        return all;
    }

    @Override
    public String getLicenseAcquistionUrl() {
        // Throws on every call; executeKeyRequest reaches it only when a request carries no
        // default URL.
        throw new NotImplementedException("getLicenseAcquistionUrl must return the licensing server url.");
    }

    @Override
    public void removeAllKeys(Context context) {
        // Uses the whole-table branch of deleteKeys.
        deleteKeys(context, true);
    }

    @Override
    public void removeKey(Context context, String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            CnCLogger.Log.e("Cannot remove without cacheId");
            return;
        }
        String authority = CommonUtil.getAuthority(context);
        if (TextUtils.isEmpty(authority)){
            CnCLogger.Log.e("Cannot remove without authority");
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // Deletes by cache id across the whole table, whichever asset this manager is bound to.
        int deleted = cr.delete(licenseUri(authority), "cache_id=?", new String[]{cacheId});
        if (deleted > 0) {
            CnCLogger.Log.w("deleted " + deleted + " keys for " + cacheId);
        }
    }

    @Override
    public void removeKeys(Context context){
        // Removes only the rows for the currently bound uuid; with nothing bound, nothing is
        // removed.
        deleteKeys(context, false);
    }

    @Override
    public boolean saveKey(Context context, String cacheId, byte[] key) {
        // Returns true only when the provider insert returns a URI. A missing authority, cache id
        // or bound asset, a null insert result, and any thrown error all give false.
        boolean ret = false;
        String authority = CommonUtil.getAuthority(context);
        if (TextUtils.isEmpty(authority)){
            CnCLogger.Log.e("Cannot save without authority");
            return false;
        }
        if (TextUtils.isEmpty(cacheId)){
            CnCLogger.Log.e("Cannot save without cacheId");
            return false;
        }
        String uuid = getAssetUuid();
        if (null != uuid){
            try {
                // NO_WRAP encoding matches the decode in getKey and getKeys, so a saved key reads
                // back byte for byte.
                String keyData = Base64.encodeToString(key, Base64.NO_WRAP);
                CnCLogger.Log.d("Saving " + toHex(key) + " as " + keyData + " for " + uuid + " : " + cacheId);
                ContentResolver cr = context.getContentResolver();

                ContentValues cv = new ContentValues();
                cv.put("uuid", uuid);
                cv.put("key", keyData);
                cv.put("cache_id", cacheId);

                // No lookup is made first, so this code does not stop rows with the same cache id
                // from piling up; getKey reads only the first of them.
                Uri ins = cr.insert(licenseUri(authority), cv);
                if (null == ins) {
                    CnCLogger.Log.e("save failed for " + uuid + " with " + keyData);
                } else {
                    ret = true;
                }
            } catch (Throwable e) {
                // Any failure is logged and reported as not saved
                CnCLogger.Log.e("problem saving key for " + uuid + " : " + cacheId, e);
            }
        } else {
            CnCLogger.Log.w("asset or assetId not set");
        }
        return ret;
    }

    @Override
    public ILicenseManager withAsset(IAsset asset) {
        // The asset must be non-null, since its asset id is read straight away. A later
        // withAssetId call changes only mAssetId, while mAsset still decides getAssetUuid.
        mAsset = asset;
        return withAssetId(mAsset.getAssetId());
    }

    @Override
    public ILicenseManager withAssetId(String assetId) {
        // Returns this same manager so calls can be chained.
        mAssetId = assetId;
        return this;
    }

    @Override
    public int supportedLicenseFlags() {
        // This default manager advertises only streaming licences.
        return MediaDrm.KEY_TYPE_STREAMING;
    }
}
