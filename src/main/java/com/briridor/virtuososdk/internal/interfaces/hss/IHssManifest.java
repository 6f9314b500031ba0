package com.briridor.virtuososdk.internal.interfaces.hss;

/**
 * A parsed HSS manifest, handed from the parser to the asset it fills.
 */
public interface IHssManifest {
}
