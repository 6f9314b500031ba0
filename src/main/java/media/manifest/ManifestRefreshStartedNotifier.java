/*
 * Runnable that, when run, calls onManifestRefreshStarted on the object held in the fetcher's d
 * field.
 */
package media.manifest;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ManifestFetcher;

public class ManifestRefreshStartedNotifier implements Runnable {
    public final ManifestFetcher manifestFetcher;

    public ManifestRefreshStartedNotifier(ManifestFetcher manifestFetcher){
        this.manifestFetcher = manifestFetcher;
    }

    @Override
    public void run() { manifestFetcher.d.onManifestRefreshStarted(); }
}
