// Stand-in for the repackaged version-1 player library class ExtractorSampleSource (not served by any
// registry): its list of default extractors, the holder that picks the extractor for an input, and
// the listener fields media.sample.LoadErrorNotifier reads.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class ExtractorSampleSource {

    public static final List<Class<? extends Extractor>> DEFAULT_EXTRACTOR_CLASSES =
            Collections.<Class<? extends Extractor>>singletonList(FragmentedMp4Extractor.class);

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    /** Listener for load errors and the source id it is told. */
    public EventListener i;
    public int j;

    /** Thrown when no extractor recognizes the input. */
    public static final class UnrecognizedInputFormatException extends IOException {
        public UnrecognizedInputFormatException(Extractor[] extractors) {
            super("None of the available extractors (" + extractors.length + ") could read the stream.");
        }
    }

    public static final class ExtractorHolder {

        private final Extractor[] extractors;
        private final ExtractorOutput output;
        private Extractor extractor;

        public ExtractorHolder(Extractor[] extractors, ExtractorOutput output) {
            this.extractors = extractors;
            this.output = output;
        }

        /** The first extractor that recognizes the input, initialized with the output. */
        public Extractor selectExtractor(ExtractorInput input) throws IOException, InterruptedException {
            if (extractor != null) {
                return extractor;
            }
            for (Extractor candidate : extractors) {
                try {
                    if (candidate.sniff(input)) {
                        extractor = candidate;
                        break;
                    }
                } catch (EOFException e) {
                    // too short for this extractor: try the next one
                } finally {
                    input.exoInput().resetPeekPosition();
                }
            }
            if (extractor == null) {
                throw new UnrecognizedInputFormatException(extractors);
            }
            extractor.init(output);
            return extractor;
        }
    }
}
