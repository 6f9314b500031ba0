/*
 * Turns a successful FastData response into the ViewTransform's fastDataConfig. The body is
 * unwrapped by dropping its first seven characters and its last one, then parsed as JSON. Its q
 * object must supply non-empty h, c and pt values. When it does, the config is created if needed
 * and filled with the code, the host with a protocol added, and the ping time; then transform.b()
 * and transform.a() are called in that order. Any other outcome is only logged.
 */
package app.transform.callbacks;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.YouboraUtil;
import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.comm.transform.ViewTransform;
import com.npaw.youbora.lib6.plugin.Options;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class ViewFastDataListener implements Request.RequestSuccessListener {

    public final ViewTransform transform;

    public ViewFastDataListener(ViewTransform transform) {
        this.transform = transform;
    }

    @Override
    public void onRequestSuccess(HttpURLConnection connection, String response, Map<String, Object> params) {
        if (response == null || response.length() == 0) {
            YouboraLog.error("FastData empty response");
            return;
        }

        try {
            String jsonResponse = response;
            // A 20-character response keeps characters 7 to 18. A response shorter than 8
            // characters makes substring throw, and the catch below logs it.
            jsonResponse = jsonResponse.substring(7, jsonResponse.length() - 1);
            JSONObject responseObject = new JSONObject(jsonResponse);

            if (responseObject.has("q")) {
                JSONObject subResponse = responseObject.getJSONObject("q");

                String host = "";
                if (subResponse.has("h")) {
                    host = subResponse.getString("h");
                }
                String code = "";
                if (subResponse.has("c")) {
                    code = subResponse.getString("c");
                }
                String pingTime = "";
                if (subResponse.has("pt")) {
                    pingTime = subResponse.getString("pt");
                }

                // All three values must be present and non-empty; otherwise the config is left
                // unchanged.
                if (host.length() > 0 && code.length() > 0 && pingTime.length() > 0) {
                    if (transform.fastDataConfig == null) {
                        transform.fastDataConfig = new ViewTransform.FastDataConfig();
                    }

                    transform.fastDataConfig.code = code;
                    Options options = transform.g.getOptions();
                    transform.fastDataConfig.host = YouboraUtil.addProtocol(host, options != null && options.isHttpSecure());
                    // A non-numeric pt throws here after code and host are already written,
                    // leaving the config partly updated.
                    transform.fastDataConfig.pingTime = Integer.parseInt(pingTime);

                    transform.b();
                    YouboraLog.notice(String.format("FastData '%s' is ready.", code));
                    transform.a();
                } else {
                    YouboraLog.error("FastData response is wrong.");
                }
            } else {
                YouboraLog.error("FastData response is wrong.");
            }
        } catch (Exception e) {
            YouboraLog.error("FastData response is wrong.");
            YouboraLog.error(e);
        }
    }

}
