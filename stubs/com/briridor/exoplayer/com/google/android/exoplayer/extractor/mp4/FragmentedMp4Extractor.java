// Stand-in for the repackaged version-1 player library class FragmentedMp4Extractor (not served by any
// registry): ExoPlayer 2's FragmentedMp4Extractor reads the stream; the PSSH data of the init segment
// is handed to the output as IDrmInitData before the first track is asked for.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor.mp4;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.Extractor;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorInput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorOutput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PositionHolder;
import com.briridor.virtuososdk.client.drm.IDrmInitData;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Wraps ExoPlayer 2's fragmented MP4 extractor: when a track's format arrives, PSSH scheme entries
 * that have both a uuid and data go to the output as IDrmInitData, then output.track(id) is
 * called; sniffing, reading and RESULT_SEEK positions are handed through.
 */
public final class FragmentedMp4Extractor implements Extractor {

    private final com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor extractor =
            new com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor();
    private final com.google.android.exoplayer2.extractor.PositionHolder exoPosition =
            new com.google.android.exoplayer2.extractor.PositionHolder();

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return extractor.sniff(input.exoInput());
    }

    @Override
    public void init(final ExtractorOutput output) {
        extractor.init(new com.google.android.exoplayer2.extractor.ExtractorOutput() {
            @Override
            public TrackOutput track(final int id, int type) {
                final TrackOutput discard = new DummyTrackOutput();
                return new TrackOutput() {
                    @Override
                    public void format(Format format) {
                        DrmInitData drm = format.drmInitData;
                        if (drm != null) {
                            IDrmInitData.Mapped mapped = new IDrmInitData.Mapped();
                            for (int k = 0; k < drm.schemeDataCount; k++) {
                                DrmInitData.SchemeData data = drm.get(k);
                                if (data.uuid != null && data.data != null) {
                                    mapped.put(data.uuid, new IDrmInitData.SchemeInitData(data.mimeType, data.data));
                                }
                            }
                            output.drmInitData(mapped);
                        }
                        output.track(id);
                    }

                    // Sample bytes are dropped and sample metadata and the seek map are ignored,
                    // unlike the library's extractor, which writes them to the output.
                    @Override
                    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) throws IOException {
                        return discard.sampleData(input, length, allowEndOfInput, part);
                    }

                    @Override
                    public void sampleData(ParsableByteArray data, int length, int part) {
                        discard.sampleData(data, length, part);
                    }

                    @Override
                    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
                    }
                };
            }

            @Override
            public void endTracks() {
                output.endTracks();
            }

            @Override
            public void seekMap(SeekMap seekMap) {
            }
        });
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        int result = extractor.read(input.exoInput(), exoPosition);
        if (result == com.google.android.exoplayer2.extractor.Extractor.RESULT_SEEK) {
            seekPosition.position = exoPosition.position;
        }
        return result;
    }
}
