// Stand-in for the repackaged version-1 player library interface Extractor (not served by any
// registry).
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface Extractor {

    int RESULT_CONTINUE = com.google.android.exoplayer2.extractor.Extractor.RESULT_CONTINUE;
    int RESULT_SEEK = com.google.android.exoplayer2.extractor.Extractor.RESULT_SEEK;

    void init(ExtractorOutput output);

    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    /** Reads from the input; returns RESULT_CONTINUE while there is more to read, RESULT_SEEK
     * with the position to read from next in seekPosition. */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;
}
