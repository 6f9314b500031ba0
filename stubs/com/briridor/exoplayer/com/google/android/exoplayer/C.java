// Stand-in for the repackaged version-1 player library class C (not served by any registry): the two
// constants the SDK uses, taken from ExoPlayer 2's C.
package com.briridor.exoplayer.com.google.android.exoplayer;

public final class C {

    public static final long LENGTH_UNBOUNDED = com.google.android.exoplayer2.C.LENGTH_UNSET;

    public static final int RESULT_END_OF_INPUT = com.google.android.exoplayer2.C.RESULT_END_OF_INPUT;

    private C() {}
}
