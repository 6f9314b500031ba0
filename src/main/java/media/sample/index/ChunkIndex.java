package media.sample.index;

import com.briridor.exoplayer.com.google.android.exoplayer.util.Assertions;

/**
 * Defines the index into sample chunks.
 */
public final class ChunkIndex {
    public final int count;

    public final long[] offsets;
    public final int[] sizes;
    public final int maximumSize;
    public final long[] timesUs;
    public final int[] flags;

    /**
     * @param offsets The offsets of the chunks.
     * @param sizes The sizes of the chunks.
     * @param maximumSize The largest size within {@code sizes}.
     * @param timesUs The track time, in microseconds, of the start of each chunk.
     * @param flags The flags for each chunk.
     */
    public ChunkIndex(long[] offsets, int[] sizes, int maximumSize, long[] timesUs, int[] flags){
        // All arrays must hold one entry per chunk. A length mismatch fails the argument check.
        Assertions.checkArgument(sizes.length == timesUs.length);
        Assertions.checkArgument(offsets.length == timesUs.length);
        Assertions.checkArgument(flags.length == timesUs.length);

        this.offsets = offsets;
        this.sizes = sizes;
        // maximumSize is stored as given and is not computed from sizes.
        this.maximumSize = maximumSize;
        this.timesUs = timesUs;
        this.flags = flags;
        // Taken from offsets, which the checks above make equal to the other lengths.
        this.count = offsets.length;
    }
}
