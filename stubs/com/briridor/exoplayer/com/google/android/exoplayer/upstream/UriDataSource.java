// Stand-in for the repackaged version-1 player library interface UriDataSource (not served by any
// registry).
package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface UriDataSource {

    /** Opens the source; returns the number of bytes that can be read, or C.LENGTH_UNBOUNDED. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the number of bytes read, or C.RESULT_END_OF_INPUT. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;

    String getUri();
}
