/*
 * Immutable holder of four int values for a track: a chunk index, a chunk count, a sample size and
 * a sample duration, all fixed by the constructor.
 */
package media.sample.index;

/**
 * A holder for related sample values of a track
 */
public final class TrackBounds {
    public final int chunkIndex;
    public final int chunkCount;
    public final int sampleSize;
    public final int sampleDuration;

    public TrackBounds(int chunkIndex, int chunkCount, int sampleSize, int sampleDuration){
        this.chunkIndex = chunkIndex;
        this.chunkCount = chunkCount;
        this.sampleSize = sampleSize;
        this.sampleDuration = sampleDuration;
    }
}
