/*
 * Builds one device-dependent download configuration when the class loads and hands it out through
 * Instance() and defaultProfile. The static block buckets the OS API level, derives thread counts
 * from the processor count, and picks one of four profiles. Each DownloadSpec is immutable: the
 * caller supplies the name, target API, thread counts, prepared-thread limit and chunk size, and
 * the constructor fixes every other tuning value. Getters return stored values, except
 * getMaxDownloadThreads, which caps the thread count by a settings value, and
 * getDownloadCacheSize, which is a constant.
 */
package com.briridor.virtuososdk.download;

import android.os.Build;

import com.briridor.virtuososdk.client.ISettings;

public final class DownloadSpec {

    /**
     * @return {@link #defaultProfile}
     */
    public static DownloadSpec Instance()
    {
        // Returns the static field itself, so every caller shares the one spec built by the static
        // initializer.
        return defaultProfile;
    }

    /**
     * The default spec being used for the Virtuoso Downloader.
     */
    public static final DownloadSpec defaultProfile;

    static {
        // Below API 23 the level is collapsed so the switch sees only 18, 19, 21 or anything else:
        // 22 becomes 21, 19 and 21 stay, and every other pre-23 level, including 20, becomes 18.
        // Levels 23 and above are left unchanged and fall to the default case.
        int api = android.os.Build.VERSION.SDK_INT;

        if (api < Build.VERSION_CODES.M) {
            if (api == Build.VERSION_CODES.LOLLIPOP) {
                api = Build.VERSION_CODES.LOLLIPOP;
            } else if (api == Build.VERSION_CODES.LOLLIPOP_MR1) {
                api = Build.VERSION_CODES.LOLLIPOP;
            } else if (api == Build.VERSION_CODES.KITKAT) {
                api  = Build.VERSION_CODES.KITKAT;
            } else {
                api = Build.VERSION_CODES.JELLY_BEAN_MR2;
            }
        }

        // These derived counts are used only by the default profile. Downloads is processors minus
        // 2 with a floor of 2, doubled by DOWNLOAD_LEVEL_MULTIPLIER, and update threads are half
        // the processors with a floor of 3. Example with 8 processors: 6 downloads, 12 threads, 4
        // update threads and maxPrepared 48. With 4 processors: 2, 4, 3 and 16.
        int processors = Runtime.getRuntime().availableProcessors();
        int downloads = processors - 2;
        if (downloads < 2) {
            downloads = 2;
        }

        final int downloadThreads = (downloads * DownloadSpec.DOWNLOAD_LEVEL_MULTIPLIER);
        int updateDownloads = processors / 2;
        if (updateDownloads < 3) {
            updateDownloads = 3;
        }

        DownloadSpec spec = null;
        switch (api) {
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                // The pre-23 profiles use fixed thread counts (30 or 10 download, 3 update) and a
                // 2097152-byte chunk. The default profile scales with the CPU and uses 3145728
                // bytes.
                spec = new DownloadSpec("Default Profile For API <= 18", Build.VERSION_CODES.LOLLIPOP, 30, 3, processors, 30, (long) 2097152);
                break;
            case Build.VERSION_CODES.KITKAT:
                spec = new DownloadSpec("Default Profile For Kitkat", Build.VERSION_CODES.KITKAT, 10, 3, processors, 30, (long) 2097152);
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                spec = new DownloadSpec("Default Profile For Lollipop", Build.VERSION_CODES.LOLLIPOP, 30, 3, processors, 30, (long) 2097152);
                break;
            default:
                spec = new DownloadSpec("Default Profile For API 23+", Build.VERSION_CODES.M, downloadThreads, updateDownloads, processors, downloadThreads * 4, (long) 3145728);
        }
        defaultProfile = spec;
    }

    /**
     * Applied to the processor-derived download count in the static block.
     */
    private final static int DOWNLOAD_LEVEL_MULTIPLIER = 2;

    public final String name;                // Name for the spec
    public final int connectionReadTimeout;
    public final int socketTimeout;
    public final int targetApi;
    public final boolean targetsLowRam;
    public final int downloadThreads;
    public final int updateThreads;
    public final int maxPreparedThreads;
    public final int maxSegmentsPerThread;
    public final int bufferSize;
    public final int memoryBufferSize;
    public final int numFileWriters;
    public final long chunkSize;

    /**
     * Timeouts, buffer sizes, the segment and writer limits are fixed here for every profile, and
     * targetsLowRam is always false.
     */
    public DownloadSpec(String name, int targetApi, int numThreads, int updateThreads, int numProcessors, int maxPrepared, long chunkSize) {
        this.name = name;
        this.targetApi = targetApi;
        this.targetsLowRam = false;
        this.downloadThreads = numThreads;
        this.updateThreads = updateThreads;
        this.connectionReadTimeout = 60000;
        this.socketTimeout = 30000;
        this.maxSegmentsPerThread = 10;
        this.bufferSize = 16384;
        this.memoryBufferSize = 2097152;
        this.numFileWriters = 4;
        this.chunkSize = chunkSize;
        this.maxPreparedThreads = maxPrepared;
    }

    public String getName() {
        return name;
    }

    public int getTargetApi() {
        return targetApi;
    }

    public boolean getTargetsLowRam() {
        return targetsLowRam;
    }

    public int getConnectionReadTimeout() {
        return connectionReadTimeout;
    }

    /**
     * Returns the smaller of the settings limit and downloadThreads, and a setting of zero or
     * below means no cap. Example with downloadThreads 12: a setting of 4 gives 4, 20 gives 12,
     * and 0 gives 12.
     */
    public int getMaxDownloadThreads(final ISettings settings) {
        int maxDownloadConnections = settings.getMaxDownloadConnections();
        if (maxDownloadConnections > 0) {
            return maxDownloadConnections >= downloadThreads ? downloadThreads : maxDownloadConnections;
        }
        return downloadThreads;
    }

    public int getSocketTimeout() { return socketTimeout; }

    public int getNumActiveDownloadWriterThreads() {
        return this.numFileWriters;
    }

    public int getMaxPreparedThreads() {
        return this.maxPreparedThreads;
    }

    public int getMaxSegmentsPerThread() { return this.maxSegmentsPerThread; }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getMemoryBufferSize() {
        return this.memoryBufferSize;
    }

    public long getChunkSize() {
        return this.chunkSize;
    }
    /**
     * Fixed at 100 for every profile rather than stored in the spec.
     */
    public int getDownloadCacheSize() {
        return 100;
    }

    public int getMinimumUpdateThreads() {
        return this.updateThreads;
    }

    @Override
    public String toString() {
        return "Spec{" +
                "mName=" + name +
                ", mTargetApi=" + targetApi +
                ", mTargetsLowRam=" + targetsLowRam +
                ", downloadThreads=" + downloadThreads +
                ", updateThreads=" + updateThreads +
                ", mMaxPreparedThread=" + maxPreparedThreads +
                ", mConnectionReadTimeout=" + connectionReadTimeout +
                ", mSocketTimeout=" + socketTimeout +
                ", mMaxSegmentsPerThread=" + maxSegmentsPerThread +
                ", mInputBufferSize=" + bufferSize +
                ", mMemoryBufferSize=" + memoryBufferSize +
                ", mNumFileWriters=" + numFileWriters +
                ", mChunkSize=" + chunkSize +
                '}';
    }
}
