// Stand-in for the repackaged version-1 player library class SampleHolder (not served by any
// registry): the per-sample values media.sample.SampleQueue fills in.
package com.briridor.exoplayer.com.google.android.exoplayer;

public final class SampleHolder {
    public long timeUs;
    public int size;
    public int flags;
}
