// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): follows a HLS playlist (master to
// media playlist) to the first media it names; on any failure the resource stays as given.
package com.npaw.youbora.lib6.comm.transform.resourceparse;

import com.npaw.youbora.lib6.comm.Request;

import java.net.URI;

public class HlsParser {

    public interface HlsTransformListener {
        void onHlsTransformDone(String uri);
    }

    private final HlsTransformListener listener;

    public HlsParser(HlsTransformListener listener) {
        this.listener = listener;
    }

    public void parse(final String resource) {
        if (!resource.contains(".m3u8")) {
            listener.onHlsTransformDone(resource);
            return;
        }
        Request request = new Request(resource, null);
        request.onSuccess = (connection, response, params) -> {
            for (String line : response.split("\n")) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String uri = URI.create(resource).resolve(line).toString();
                if (line.contains(".m3u8")) {
                    parse(uri);
                } else {
                    listener.onHlsTransformDone(uri);
                }
                return;
            }
            listener.onHlsTransformDone(resource);
        };
        request.onError = connection -> listener.onHlsTransformDone(resource);
        request.send();
    }
}
