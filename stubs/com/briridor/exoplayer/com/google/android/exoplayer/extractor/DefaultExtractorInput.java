// Stand-in for the repackaged version-1 player library class DefaultExtractorInput (not served by any
// registry): reads a UriDataSource through ExoPlayer 2's DefaultExtractorInput.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import com.briridor.exoplayer.com.google.android.exoplayer.upstream.UriDataSource;

public final class DefaultExtractorInput implements ExtractorInput {

    private final com.google.android.exoplayer2.extractor.DefaultExtractorInput input;

    public DefaultExtractorInput(UriDataSource dataSource, long position, long length) {
        input = new com.google.android.exoplayer2.extractor.DefaultExtractorInput(dataSource::read, position, length);
    }

    @Override
    public long getPosition() {
        return input.getPosition();
    }

    @Override
    public com.google.android.exoplayer2.extractor.ExtractorInput exoInput() {
        return input;
    }
}
