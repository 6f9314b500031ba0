/*
 * Forwards a failed CDN request to the static CdnParser.a, passing the parser given at
 * construction. The failing connection itself is not inspected.
 */
package app.transform.callbacks.cdn;

import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.comm.transform.resourceparse.CdnParser;

import java.net.HttpURLConnection;

public class CdnErrorListener implements Request.RequestErrorListener {

    public final CdnParser parser;

    public CdnErrorListener(CdnParser parser) {
        this.parser = parser;
    }

    @Override
    public void onRequestError(HttpURLConnection connection) {
        // Error callback
        CdnParser.a(parser);
    }

}
