package com.briridor.virtuososdk.hlsm3u8.impl;

/**
 * Attributes of an EXT-X-MEDIA rendition.
 */
public final class MediaInfo {

    public final String type;
    public final String groupId;
    public final String name;
    public final String autoselect;
    public final String def;
    public final String language;
    /**
     * The EXT-X-MEDIA line with its URI value replaced by {@link M3uConstants#URI_TAG}, so the
     * local address can be put in when the manifest is served.
     */
    public final String lineWithUriTag;

    public MediaInfo(String type, String groupId, String name, String autoselect, String def, String language, String lineWithUriTag) {
        this.type = type;
        this.groupId = groupId;
        this.name = name;
        this.autoselect = autoselect;
        this.def = def;
        this.language = language;
        this.lineWithUriTag = lineWithUriTag;
    }

    public String getType() {
        return type;
    }

    public String getGroupID() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getAutoselect() {
        return autoselect;
    }

    public String getDefault() {
        return def;
    }

    public String getLanguage() {
        return language;
    }

    public String getLineWithUriTag() {
        return lineWithUriTag;
    }
}
