// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): asks the CDN (Akamai's debug pragma)
// which node serves the resource and reads the node from the X-Cache response header, for example
// "TCP_MISS from a1-2-3-4.deploy.example.net (...)". Its callbacks are app.transform.callbacks.cdn CdnHeadersListener
// and CdnErrorListener.
package com.npaw.youbora.lib6.comm.transform.resourceparse;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.comm.transform.ResourceTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.transform.callbacks.cdn.CdnErrorListener;
import app.transform.callbacks.cdn.CdnHeadersListener;

public class CdnParser {

    /** The response headers received, by the request headers that asked for them. */
    public final Map<Map<String, String>, Map<String, List<String>>> c_4 = new HashMap<>();
    public Request b;
    private final ResourceTransform transform;

    public CdnParser(ResourceTransform transform) {
        this.transform = transform;
    }

    public void parse(String resource) {
        b = new Request(resource, null);
        b.method = "HEAD";
        b.getRequestHeaders().put("Pragma", "akamai-x-cache-on");
        b.onSuccess = new CdnHeadersListener(this);
        b.onError = new CdnErrorListener(this);
        b.send();
    }

    public void c(Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("X-Cache".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                String[] parts = header.getValue().get(0).split(" ");
                if (parts.length >= 3 && parts[1].equals("from")) {
                    transform.cdnNodeType = parts[0].contains("HIT") ? "HIT" : parts[0].contains("MISS") ? "MISS" : parts[0];
                    transform.cdnNodeHost = parts[2];
                }
            }
        }
        transform.a();
    }

    /** The lookup failed: the resource goes without a node. */
    public static void a(CdnParser parser) {
        YouboraLog.warn("CDN node lookup failed");
        parser.transform.a();
    }
}
