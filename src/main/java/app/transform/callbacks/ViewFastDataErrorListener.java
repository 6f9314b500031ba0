/*
 * Handles a failed FastData request only by logging an error, leaving the ViewTransform passed in
 * untouched.
 */
package app.transform.callbacks;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.comm.transform.ViewTransform;

import java.net.HttpURLConnection;

public class ViewFastDataErrorListener implements Request.RequestErrorListener {

    public ViewFastDataErrorListener(ViewTransform viewTransform) {
    }

    @Override
    public void onRequestError(HttpURLConnection connection) {
        // No retry or state change happens here.
        YouboraLog.error("Fastdata request failed.");
    }

}
