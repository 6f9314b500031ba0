// Stand-in for the repackaged version-1 player library class ParsableByteArray (not served by any
// registry): media.sample.SampleQueue only creates one as a scratch buffer.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

public final class ParsableByteArray {

    public final byte[] data;

    public ParsableByteArray(int limit) {
        data = new byte[limit];
    }
}
