/*
 * Runnable that, when run, calls onManifestRefreshed on the object held in the fetcher's d field.
 */
package media.manifest;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ManifestFetcher;

public class ManifestRefreshedNotifier implements Runnable{
    public final ManifestFetcher manifestFetcher;

    public ManifestRefreshedNotifier(ManifestFetcher manifestFetcher){
        this.manifestFetcher = manifestFetcher;
    }

    @Override
    public void run() { manifestFetcher.d.onManifestRefreshed(); }
}
