// Stand-in for the repackaged version-1 player library class PositionHolder (not served by any
// registry).
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

public final class PositionHolder {
    public long position;
}
