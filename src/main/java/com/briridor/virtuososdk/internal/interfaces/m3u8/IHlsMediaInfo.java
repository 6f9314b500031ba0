package com.briridor.virtuososdk.internal.interfaces.m3u8;

import java.net.URI;

/**
 * An alternative rendition (EXT-X-MEDIA) of an HLS master playlist.
 */
public interface IHlsMediaInfo {

    URI getURI();

    String getType();

    String getGroupID();

    String getName();

    String getAutoselect();

    String getDefault();

    String getLanguage();

    String getLineWithUriTag();

    String getSubFolder();

    int getManifestType();
}
