// Stand-in for the repackaged version-1 player library interface ExtractorOutput (not served by any
// registry), with the DRM data typed as the SDK's IDrmInitData.
package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import com.briridor.virtuososdk.client.drm.IDrmInitData;

public interface ExtractorOutput {

    TrackOutput track(int id);

    void endTracks();

    void seekMap(SeekMap seekMap);

    void drmInitData(IDrmInitData drmInitData);
}
