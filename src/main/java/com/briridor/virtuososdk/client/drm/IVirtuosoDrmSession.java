package com.briridor.virtuososdk.client.drm;

import android.media.MediaDrm;
import android.os.Looper;

import java.util.Map;

/**
 * A DRM session opened for offline playback.
 * @param <T> the media crypto type
 */
public interface IVirtuosoDrmSession<T> {

    int getState();

    T getMediaCrypto();

    byte[] getSessionId();

    byte[] getLicenseKeySetId();

    Exception getError();

    void setLooper(Looper looper);

    void setDrmOnEventListener(MediaDrm.OnEventListener listener);

    boolean requiresSecureDecoderComponent(String mimeType);

    Map<String, String> queryKeyStatus();
}
