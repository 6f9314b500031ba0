// Stand-in for the repackaged version-1 player library interface SeekMap (not served by any
// registry); the SDK only passes it through.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

public interface SeekMap {
}
