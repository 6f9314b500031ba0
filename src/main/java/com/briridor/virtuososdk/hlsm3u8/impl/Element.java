package com.briridor.virtuososdk.hlsm3u8.impl;

import java.net.URI;
import java.util.List;

/**
 * One entry of a parsed playlist: a segment, a variant stream (EXT-X-STREAM-INF), an alternative
 * rendition (EXT-X-MEDIA), or a raw tag line kept to rebuild the manifest (tag and data only).
 */
public interface Element {

    URI getURI();

    String getTitle();

    float getFloatDuration();

    boolean isEncrypted();

    EncryptionInfo getEncryptionInfo();

    boolean isPlayList();

    PlaylistInfo getPlayListInfo();

    boolean isMedia();

    MediaInfo getMediaInfo();

    /**
     * Tag lines read before this entry, in manifest order.
     */
    boolean hasRawElements();

    List<Element> rawElements();

    /**
     * For a raw tag line: the tag, e.g. "#EXT-X-MAP", and the text after its colon, or null.
     */
    String getTag();

    String getData();
}
