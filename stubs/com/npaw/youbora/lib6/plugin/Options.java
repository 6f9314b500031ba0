// Stand-in for the Youbora analytics library's options (com.npaw.youbora.lib6, not served): what is told about the
// account, the user and the content; the plugin sends them with every event.
package com.npaw.youbora.lib6.plugin;

import android.os.Bundle;

public class Options {

    /** The analytics service is outside and no stand-in serves it: nothing listens at this loopback port, so events are held. */
    String host = "127.0.0.1:9";
    String accountCode;
    String username;
    boolean offline;
    String contentTitle;
    Double contentDuration;
    Boolean contentIsLive;
    Bundle contentMetadata;
    String contentResource;
    String contentTransactionCode;
    String contentCdn;
    Long contentBitrate;
    String contentRendition;
    /** extraparams[n] is custom dimension n. */
    final String[] extraparams = new String[21];

    public String getHost() {
        return host;
    }

    public boolean isHttpSecure() {
        // Always true in this stub. The library's Options can be switched with setHttpSecure, and
        // true is only its default.
        return true;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentDuration(Double contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setContentIsLive(Boolean contentIsLive) {
        this.contentIsLive = contentIsLive;
    }

    public void setContentMetadata(Bundle contentMetadata) {
        this.contentMetadata = contentMetadata;
    }

    public void setContentResource(String contentResource) {
        this.contentResource = contentResource;
    }

    public void setContentTransactionCode(String contentTransactionCode) {
        this.contentTransactionCode = contentTransactionCode;
    }

    public void setContentCdn(String contentCdn) {
        this.contentCdn = contentCdn;
    }

    public void setContentBitrate(Long contentBitrate) {
        this.contentBitrate = contentBitrate;
    }

    public void setContentRendition(String contentRendition) {
        this.contentRendition = contentRendition;
    }

    /**
     * This stub has setters for only some of the custom dimensions. The library's Options has
     * setExtraparam1 through setExtraparam20, and extraparams has a slot for each of those 20.
     */
    public void setExtraparam1(String value) {
        extraparams[1] = value;
    }

    public void setExtraparam6(String value) {
        extraparams[6] = value;
    }

    public void setExtraparam7(String value) {
        extraparams[7] = value;
    }

    public void setExtraparam8(String value) {
        extraparams[8] = value;
    }

    public void setExtraparam9(String value) {
        extraparams[9] = value;
    }

    public void setExtraparam10(String value) {
        extraparams[10] = value;
    }

    public void setExtraparam13(String value) {
        extraparams[13] = value;
    }

    public void setExtraparam17(String value) {
        extraparams[17] = value;
    }
}
