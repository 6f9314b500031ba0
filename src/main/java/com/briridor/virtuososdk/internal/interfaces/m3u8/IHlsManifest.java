package com.briridor.virtuososdk.internal.interfaces.m3u8;

/**
 * A parsed HLS playlist, handed from the parser to the asset it fills.
 */
public interface IHlsManifest {
}
