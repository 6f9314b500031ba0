// Stand-in for the repackaged version-1 player library class UrlTemplate (not served by any registry):
// hands on to ExoPlayer 2's DASH UrlTemplate ($RepresentationID$, $Number$, $Bandwidth$, $Time$).
package com.briridor.exoplayer.com.google.android.exoplayer.util;

public final class UrlTemplate {

    private final com.google.android.exoplayer2.source.dash.manifest.UrlTemplate template;

    private UrlTemplate(com.google.android.exoplayer2.source.dash.manifest.UrlTemplate template) {
        this.template = template;
    }

    public static UrlTemplate compile(String template) {
        return new UrlTemplate(com.google.android.exoplayer2.source.dash.manifest.UrlTemplate.compile(template));
    }

    public String buildUri(String representationId, int segmentNumber, int bandwidth, long time) {
        return template.buildUri(representationId, segmentNumber, bandwidth, time);
    }
}
