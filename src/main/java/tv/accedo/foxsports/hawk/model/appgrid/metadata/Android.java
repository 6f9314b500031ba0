/*
 * Holds Android-specific remote settings: a platform string, player tuning values and version
 * rules for forced upgrades. The getters hide nulls: strings become "", the minimum version
 * becomes 0 and the force flag becomes false. Each of the six quality and bitrate getters also
 * swaps in a default when its value is missing or not positive. getDelayBehindLiveUs converts
 * seconds to microseconds and relies on a catch when player or its delay is null.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class Android implements Serializable {

    @SerializedName("vimond")
    public Vimond vimond;

    @SerializedName("player")
    public Player player;

    @SerializedName("version")
    public Version version;

    /**
     * If player is null, or the delay value is null and fails to unbox, a NullPointerException is
     * thrown. The catch turns it into a 10-second default, which is 10,000,000 µs. A configured 4
     * gives 4,000,000. Unlike the other player getters, zero and negative values pass through, so
     * -2 gives -2,000,000.
     */
    public long getDelayBehindLiveUs() {
        try {
            return TimeUnit.SECONDS.toMicros(player.delayBehindLiveSeconds);
        } catch (Exception e) {
            return TimeUnit.SECONDS.toMicros(10);
        }
    }

    public String getForceUpgradeMessage() {
        return version == null || version.message == null ? "" : version.message;
    }

    /**
     * Returns 0 when there is no version block or no minimum.
     */
    public int getMinRequiredVersion() {
        return version == null || version.minimum == null ? 0 : version.minimum;
    }

    public String getUpgradeUrl() {
        return version == null || version.url == null ? "" : version.url;
    }

    public String getVimondPlatformStr() {
        return vimond == null || vimond.platform == null ? "" : vimond.platform;
    }

    /**
     * force is a boxed Boolean, so both a null value and a missing version block count as no
     * forced upgrade.
     */
    public boolean isForceUpgrade() {
        return version == null || version.force == null ? false : version.force;
    }

    /**
     * Returns 25000 when player or the value is null, or when the value is zero or negative. For
     * example, 0 or -1 gives 25000, while 12000 stays 12000. The getters below follow the same
     * rule with their own defaults.
     */
    public int getMaxDurationForQualityDecreaseMsLive() {
        return player == null || player.defaultMaxDurationForQualityDecreaseMsLive == null
                || player.defaultMaxDurationForQualityDecreaseMsLive <= 0 ?
                25000 : player.defaultMaxDurationForQualityDecreaseMsLive;
    }

    public int getMaxDurationForQualityDecreaseMsVod() {
        return player == null || player.defaultMaxDurationForQualityDecreaseMsVod == null
                || player.defaultMaxDurationForQualityDecreaseMsVod <= 0 ?
                25000 : player.defaultMaxDurationForQualityDecreaseMsVod;
    }

    /**
     * The default here is 6000 under the same rule for missing or non-positive values; the Vod
     * variant below matches it.
     */
    public int getMinDurationForQualityIncreaseMsLive() {
        return player == null || player.defaultMinDurationForQualityIncreaseMsLive == null
                || player.defaultMinDurationForQualityIncreaseMsLive <= 0 ?
                6000 : player.defaultMinDurationForQualityIncreaseMsLive;
    }

    public int getMinDurationForQualityIncreaseMsVod() {
        return player == null || player.defaultMinDurationForQualityIncreaseMsVod == null
                || player.defaultMinDurationForQualityIncreaseMsVod <= 0 ?
                6000 : player.defaultMinDurationForQualityIncreaseMsVod;
    }

    /**
     * The default is 8000000 for both the live and the Vod getter, under the same rule.
     */
    public int getMaxInitialBitrateLive() {
        return player == null || player.defaultMaxInitialBitrateLive == null
                || player.defaultMaxInitialBitrateLive <= 0 ?
                8000000 : player.defaultMaxInitialBitrateLive;
    }
    public int getMaxInitialBitrateVod() {
        return player == null || player.defaultMaxInitialBitrateVod == null
                || player.defaultMaxInitialBitrateVod <= 0 ?
                8000000 : player.defaultMaxInitialBitrateVod;
    }

    /**
     * The fields are boxed Integers, so absent keys stay null; the outer getters detect this and
     * replace them with defaults.
     */
    public class Player implements Serializable {

        //this is in seconds
        @SerializedName("delayBehindLiveSeconds")
        public Integer delayBehindLiveSeconds;

        @SerializedName("defaultMaxDurationForQualityDecreaseMsLive")
        public Integer defaultMaxDurationForQualityDecreaseMsLive;

        @SerializedName("defaultMaxDurationForQualityDecreaseMsVod")
        public Integer defaultMaxDurationForQualityDecreaseMsVod;

        @SerializedName("defaultMinDurationForQualityIncreaseMsLive")
        public Integer defaultMinDurationForQualityIncreaseMsLive;

        @SerializedName("defaultMinDurationForQualityIncreaseMsVod")
        public Integer defaultMinDurationForQualityIncreaseMsVod;

        @SerializedName("defaultMaxInitialBitrateLive")
        public Integer defaultMaxInitialBitrateLive;

        @SerializedName("defaultMaxInitialBitrateVod")
        public Integer defaultMaxInitialBitrateVod;

    }

    /**
     * force is a boxed Boolean and minimum a boxed Integer, so missing keys stay null; the outer
     * getters map them to false and 0.
     */
    public class Version implements Serializable {

        @SerializedName("force")
        public Boolean force;

        @SerializedName("message")
        public String message;

        @SerializedName("minimum")
        public Integer minimum;

        @SerializedName("url")
        public String url;

    }

    public class Vimond implements Serializable {

        @SerializedName("platform")
        public String platform;

    }

}
