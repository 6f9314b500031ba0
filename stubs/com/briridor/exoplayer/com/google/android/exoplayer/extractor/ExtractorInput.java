// Stand-in for the repackaged version-1 player library interface ExtractorInput (not served by any
// registry). The bytes are read through the ExoPlayer 2 input it hands on.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

public interface ExtractorInput {

    long getPosition();

    com.google.android.exoplayer2.extractor.ExtractorInput exoInput();
}
