// Stand-in for the repackaged version-1 player library class Allocation (not served by any registry):
// a slice of a shared byte array.
package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

public final class Allocation {

    public final byte[] data;
    private final int offset;

    public Allocation(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /** The index in {@link #data} of the given offset into this allocation. */
    public int translateOffset(int offset) {
        return this.offset + offset;
    }
}
