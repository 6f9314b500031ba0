// Stand-in for the repackaged version-1 player library interface TrackOutput (not served by any
// registry); the SDK only names it.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

public interface TrackOutput {
}
