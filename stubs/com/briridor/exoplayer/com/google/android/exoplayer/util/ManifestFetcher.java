// Stand-in for the repackaged version-1 player library class ManifestFetcher (not served by any
// registry): only its event listener is read, by the notifiers in media.manifest.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

import java.io.IOException;

public class ManifestFetcher {

    public interface EventListener {
        void onManifestRefreshStarted();

        void onManifestRefreshed();

        void onManifestError(IOException e);
    }

    /** Listener told of refreshes and errors. */
    public EventListener d;
}
