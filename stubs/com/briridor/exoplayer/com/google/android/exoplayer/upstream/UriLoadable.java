// Stand-in for the repackaged version-1 player library class UriLoadable (not served by any
// registry): only its parser interface is used.
package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class UriLoadable {

    private UriLoadable() {}

    /** Parses an object from the response of a URI. */
    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
