package com.briridor.virtuososdk.client.drm;

import android.os.SystemClock;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.HashMap;
import java.util.Map;

/**
 *  Licence key session data.
 *  Can be used to determine if the licence should be renewed:  see {@link KeySessionData#shouldRenew()}
 */
public class KeySessionData {

    public final IDrmInitData initData;
    public final String id;
    public final Map<String, String> properties;
    public KeySetId offlineKeySetId = null;

    /**
     *  @return the session id of this key session.
     */
    public String getId() {
        return id;
    }

    /**
     *  @return The offline key set id of this key session
     */
    public KeySetId getOfflineKeySetId() { return offlineKeySetId; }

    /**
     *  Sets the offline key set id of this key session.
     */
    public void setOfflineKeySetId(KeySetId keyData) { this.offlineKeySetId = keyData; }

    /**
     *  Create key session data.
     *  @param id The session id
     *  @param initData the init data
     */
    public KeySessionData(String id, IDrmInitData initData) {
        this.initData = initData;
        this.id = id;
        this.properties = new HashMap<>();
    }

    /**
     *  Default get a non null long value from the properties map.
     */
    public final long getLongOrDefault(String param, Map<String, String> prop , long defData) {
        // Falls back to defData when the key is absent or empty, or when its value is not a valid
        // long. For example, "abc" or "1.5" gives defData, while "-3" gives -3.
        long value = defData;
        String temp = prop.get(param);
        if (!TextUtils.isEmpty(temp)){
            try {
                value = Long.valueOf(temp);
            } catch (Exception e){
                CnCLogger.Log.d("Exception during conversion of Long, returning default value." );
            }
        }
        return value;
    }

    /**
     * Updates the licence durations after reloading the licence.
     */
    public void updateLicenseInfo(Map<String, String> prop) {
        // Copies exactly these three keys. A key missing from prop is stored as null, which
        // getLongOrDefault treats as absent.
        properties.put("RenewAllowed", prop.get("RenewAllowed"));
        properties.put("LicenseDurationRemaining", prop.get("LicenseDurationRemaining"));
        properties.put("PlaybackDurationRemaining", prop.get("PlaybackDurationRemaining"));
    }

    /**
     * Marks the licence loaded date time stamp (in seconds from  {@link SystemClock#elapsedRealtime()}) to know when to request again or not
     */
    public void markLoadedAt() {
        // elapsedRealtime counts from boot, so it ignores wall-clock changes. A value stored
        // before a reboot is not comparable with one read after it.
        long currTimeSec = SystemClock.elapsedRealtime()/1000;
        String currTime = "" + currTimeSec;
        properties.put("loadedAt", currTime);
    }

    /**
     *  Determines whether or not the licence should be renewed.
     *  @return <code> true if the licences durations are exceeded and if a renew is allowed.
     */
    public boolean shouldRenew() {
        String renew = properties.get("RenewAllowed");
        // Renewal is considered only when RenewAllowed is "true", in any case. A missing, empty or
        // other value means never renew.
        if (TextUtils.isEmpty(renew) || !renew.equalsIgnoreCase("true")) {
            return false;
        }
        // A missing or unparsable duration defaults to Long.MAX_VALUE, so it counts as unlimited
        // rather than expired.
        boolean isInvalidLic = getLongOrDefault("LicenseDurationRemaining", properties, Long.MAX_VALUE) <= 0;
        boolean isInvalidPlayback = (getLongOrDefault("PlaybackDurationRemaining", properties, Long.MAX_VALUE) <= 0);

        // licence not valid anymore, we must reload
        if (isInvalidLic || isInvalidPlayback) return true;

        // Check if remaining licence and playback time in sec are up or near up and use a pre-renewal duration to avoid a playback error
        long currTimeSec = SystemClock.elapsedRealtime()/1000;

        long licDurRemaining = getLongOrDefault("LicenseDurationRemaining", properties, Long.MAX_VALUE);
        long playbackDurRemaining = getLongOrDefault("PlaybackDurationRemaining", properties, Long.MAX_VALUE);
        // Without loadedAt, the elapsed time since loading counts as zero.
        long prevRenewTime = getLongOrDefault("loadedAt", properties, currTimeSec);
        // Pre-renewal duration in seconds
        long renewRequestTime = 180L;

        // Time since loading + the pre-renewal duration (capped at the licence duration)
        long renewAt = currTimeSec - prevRenewTime + Math.min(licDurRemaining, renewRequestTime);
        // Durations are seconds remaining at load time. Example: loaded 100 s ago with 250 s of
        // licence left gives renewAt = 100 + min(250, 180) = 280, and 250 - 280 <= 0, so renew.
        // With 400 s left, 400 - 280 > 0, so no renewal unless playback remaining is at most 280.
        boolean isAboutToExpire = (licDurRemaining - renewAt <= 0) ||
                (playbackDurRemaining - renewAt <= 0);
        return isAboutToExpire;
    }
}
