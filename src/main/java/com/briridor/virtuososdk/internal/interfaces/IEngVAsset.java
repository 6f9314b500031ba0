/*
 * Declares the engine's read and write contract for an asset, combining the client asset and
 * engine identifier types. Engine code reads download, permission and header state through the
 * getters and records changes through the matching setters.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.os.Bundle;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IAssetPermission;

/**
 * An asset as the engine handles it: download state, retries, permissions and feed membership.
 */
public interface IEngVAsset extends IAsset, IEngVIdentifier {

    boolean autoCreated();

    boolean subscribed();

    String getAssetURL();

    String getMetadata();

    String feedUuid();

    int retryCount();

    int getAssetDownloadLimit();

    int getDownloadPermissionCode();

    /**
     * The error count is a long while retryCount is an int, and setErrorCount and setRetryCount
     * take the same types.
     */
    long getErrorCount();

    int getContentState();

    String getPermissionResponseString();

    /**
     * The permission response comes in three forms: this object, the string form above and a
     * base64 form below. Only the object form has a setter, setPermissionResponse.
     */
    IAssetPermission getLastPermissionResponse();

    String getBase64AssetPermission();

    int getLastStatusCode();

    boolean isPending();

    double getFractionComplete();

    String customHeaderString();

    Bundle getCustomHeaders();

    void setAssetId(String aVal);

    void setAssetUrl(String aVal);

    void setAssetDownloadLimit(int i);

    void setAutoCreated(boolean b);

    void setCompletionTime(long l);

    void setContentLength(double d);

    void setContentState(int i);

    void setCurrentSize(double d);

    void setCustomHeaders(Bundle bundle);

    void setDownloadPermissionCode(int i);

    void setDownloadStatus(int i);

    void setErrorCount(long l);

    void setExpectedSize(double d);

    void setFeedUuid(String s);

    void setFirstPlayTime(long l);

    void setMetadata(String s);

    void setPending(boolean b);

    void setPermissionResponse(IAssetPermission p);

    void setRetryCount(int i);

    void setStatusCode(int i);

    void setSubscribed(boolean b);
}
