// Stand-in for the repackaged version-1 player library class PsshAtomUtil (not served by any
// registry): hands on to ExoPlayer 2's PsshAtomUtil.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import java.util.UUID;

public final class PsshAtomUtil {

    private PsshAtomUtil() {}

    /** The scheme specific data of a PSSH atom for the given scheme, or null. */
    public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
        return com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.parseSchemeSpecificData(atom, uuid);
    }
}
