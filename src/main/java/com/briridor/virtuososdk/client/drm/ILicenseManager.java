/*
 * Fetches DRM licences over the network for one asset and keeps their keys in a per-context cache.
 * The asset is chosen with withAsset or withAssetId, which return an ILicenseManager so that the
 * requests can follow in one chain. Keys are stored and removed by cacheId, and each of those
 * methods takes a Context.
 */
package com.briridor.virtuososdk.client.drm;

import android.content.Context;
import android.media.MediaDrm;

import com.briridor.virtuososdk.client.IAsset;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fetches DRM licences for an asset and keeps their keys.
 */
public interface ILicenseManager {

    /**
     * Pick the asset before calling executeKeyRequest or executeProvisionRequest, since both take
     * only the DRM uuid and the request.
     */
    ILicenseManager withAsset(IAsset asset);

    ILicenseManager withAssetId(String assetId);

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException;

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException;

    Map<String, String> getKeyRequestProperties();

    String getLicenseAcquistionUrl();

    /** flag 1: widevine supported */
    int supportedLicenseFlags();

    /**
     * A key is looked up by the same cacheId that saveKey was given; saveKey reports through its
     * boolean whether the key was stored.
     */
    byte[] getKey(Context context, String cacheId);

    List<byte[]> getKeys(Context context);

    boolean saveKey(Context context, String cacheId, byte[] key);

    void removeKey(Context context, String cacheId);

    void removeKeys(Context context);

    void removeAllKeys(Context context);
}
