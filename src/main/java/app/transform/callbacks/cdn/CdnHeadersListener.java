/*
 * On a successful CDN request, reads the response headers and records them in parser.c_4, keyed by
 * the request headers that parser.b reports. It then hands them to parser.c; the response body is
 * not read.
 */
package app.transform.callbacks.cdn;

import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.comm.transform.resourceparse.CdnParser;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class CdnHeadersListener implements Request.RequestSuccessListener {

    public final CdnParser parser;

    public CdnHeadersListener(CdnParser parser) {
        this.parser = parser;
    }

    @Override
    public void onRequestSuccess(HttpURLConnection connection, String response, Map<String, Object> params) {
        Map<String, List< String >> responseHeaders = connection.getHeaderFields();
        // The headers are stored before parser.c runs, so the map already holds this entry during
        // that call.
        parser.c_4.put(parser.b.getRequestHeaders(), responseHeaders);
        parser.c(responseHeaders);
    }
}
