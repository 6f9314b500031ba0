package com.briridor.virtuososdk.internal.interfaces.mpd;

/**
 * A parsed DASH media presentation description, handed from the parser to the asset it fills.
 */
public interface IMpdManifest {
}
