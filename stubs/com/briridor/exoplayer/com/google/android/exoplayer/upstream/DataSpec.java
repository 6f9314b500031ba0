// Stand-in for the repackaged version-1 player library class DataSpec (not served by any registry):
// the region of a resource to read.
package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

    /** The server may send the data gzip-compressed. */
    public static final int FLAG_ALLOW_GZIP = 1;

    public final Uri uri;
    /** Body of a POST request, null for GET. */
    public final byte[] postBody;
    public final long position;
    /** Bytes to read from position, or C.LENGTH_UNBOUNDED. */
    public final long length;
    public final String key;
    public final int flags;

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.postBody = null;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = 0;
    }
}
