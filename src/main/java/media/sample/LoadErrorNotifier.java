/*
 * Runnable that, when run, calls onLoadError on the source's i field, passing the source's j field
 * and the stored IOException.
 */
package media.sample;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;

/**
 * Notifies the source's listener of a load error
 */
public class LoadErrorNotifier implements Runnable {
    public final ExtractorSampleSource source;
    public final IOException error;

    public LoadErrorNotifier(ExtractorSampleSource source, IOException error){
        this.source = source;
        this.error = error;
    }

    @Override
    public void run(){ source.i.onLoadError(source.j, error); }
}
