// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): asks the analytics service's
// FastData call for the host that takes the view's events and the code naming the view (app.transform.callbacks
// ViewFastDataListener / ViewFastDataErrorListener take the answer). Until then the plugin holds its events back.
package com.npaw.youbora.lib6.comm.transform;

import com.npaw.youbora.lib6.YouboraUtil;
import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;

import app.transform.callbacks.ViewFastDataErrorListener;
import app.transform.callbacks.ViewFastDataListener;

public class ViewTransform {

    public static class FastDataConfig {
        public String host;
        public String code;
        /** Seconds between pings. */
        public int pingTime;
    }

    public FastDataConfig fastDataConfig;
    public final Plugin g;
    private int viewIndex = -1;
    private String viewCode;

    public ViewTransform(Plugin plugin) {
        g = plugin;
    }

    public void init() {
        Options options = g.getOptions();
        Request request = new Request(YouboraUtil.addProtocol(options.getHost(), options.isHttpSecure()), "/data");
        request.params.put("system", options.getAccountCode());
        request.onSuccess = new ViewFastDataListener(this);
        request.onError = new ViewFastDataErrorListener(this);
        request.send();
    }

    /** Starts the next view: its code is the FastData code and the view's number. */
    public void b() {
        viewIndex++;
    }

    /** The FastData answer is in: the held events go out. */
    public void a() {
        viewCode = fastDataConfig.code + "_" + viewIndex;
        g.flush();
    }

    /** Null until the FastData answer is in. */
    public String getViewCode() {
        return viewCode;
    }
}
