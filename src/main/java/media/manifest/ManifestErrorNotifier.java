/*
 * Runnable that, when run, calls onManifestError with the stored IOException on the object held in
 * the fetcher's d field.
 */
package media.manifest;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

public class ManifestErrorNotifier implements Runnable {

    public final ManifestFetcher manifestFetcher;
    public final IOException error;

    public ManifestErrorNotifier(ManifestFetcher manifestFetcher, IOException error){
        this.manifestFetcher = manifestFetcher;
        this.error = error;
    }

    @Override
    public void run(){
        manifestFetcher.d.onManifestError(error);
    }
}
