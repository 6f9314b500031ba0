// Stand-in for the Youbora analytics plugin (com.npaw.youbora.lib6, not served): reports one view of one content
// (init, start, join, pause, resume, buffer, seek, stop, error) as requests to the analytics service, each carrying
// the options and what the player adapter reads from the player. Requests wait for the view code (ViewTransform) and
// the parsed resource (ResourceTransform). Offline (Options.setOffline) the events are stored instead
// (OfflineTransform), and the next online view sends them (app.offline.OfflineEventUploader).
package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.comm.transform.OfflineTransform;
import com.npaw.youbora.lib6.comm.transform.ResourceTransform;
import com.npaw.youbora.lib6.comm.transform.ViewTransform;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;
import com.npaw.youbora.lib6.persistence.AppDatabaseSingleton;
import com.npaw.youbora.lib6.persistence.EventDataSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.offline.OfflineEventUploader;

public class Plugin {

    private final Options options;
    private final ViewTransform viewTransform = new ViewTransform(this);
    private final ResourceTransform resourceTransform = new ResourceTransform(this);
    private OfflineTransform offlineTransform;
    private final List<Request> pending = new ArrayList<>();
    private Exoplayer2Adapter adapter;
    private Activity activity;
    private Context context;

    public Plugin(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setApplicationContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application context, or the activity's when none was given. */
    public Context getApplicationContext() {
        return context != null ? context : activity.getApplicationContext();
    }

    public void setAdapter(Exoplayer2Adapter adapter) {
        removeAdapter();
        this.adapter = adapter;
        adapter.plugin = this;
    }

    /** Stops the adapter's view, if it runs, and detaches it from its player. */
    public void removeAdapter() {
        if (adapter != null) {
            adapter.fireStop();
            adapter.unregisterListeners();
            adapter.plugin = null;
            adapter = null;
        }
    }

    /** Opens the view: online it is announced and stored offline views are sent; offline it is stored from its start. */
    public void fireInit() {
        if (options.offline) {
            offlineTransform = new OfflineTransform(getApplicationContext());
            return;
        }
        resourceTransform.init(options.contentResource, options.contentCdn != null);
        viewTransform.init();
        send("/init", null);
        AppDatabaseSingleton.init(getApplicationContext());
        EventDataSource stored = new EventDataSource();
        stored.initDatabase();
        stored.getAllEvents(new OfflineEventUploader(this, stored));
    }

    /** One event of the view, with the options, the adapter's readings and extra (may be null). */
    public void send(String service, Map<String, String> extra) {
        Exoplayer2Adapter a = adapter;
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "accountCode", options.accountCode);
        put(params, "username", options.username);
        put(params, "title", options.contentTitle);
        put(params, "mediaResource", options.contentResource);
        put(params, "transactionCode", options.contentTransactionCode);
        put(params, "cdn", options.contentCdn);
        put(params, "mediaDuration", options.contentDuration != null || a == null ? options.contentDuration : a.getDuration());
        put(params, "live", options.contentIsLive != null || a == null ? options.contentIsLive : a.getIsLive());
        put(params, "bitrate", options.contentBitrate != null || a == null ? options.contentBitrate : a.getBitrate());
        put(params, "rendition", options.contentRendition != null || a == null ? options.contentRendition : a.getRendition());
        if (a != null) {
            put(params, "playhead", a.getPlayhead());
            put(params, "throughput", a.getThroughput());
            put(params, "fps", a.getFramesPerSecond());
            put(params, "player", a.getPlayerName());
            put(params, "playerVersion", a.getPlayerVersion());
            put(params, "pluginVersion", a.getVersion());
        }
        if (options.contentMetadata != null) {
            Map<String, Object> metadata = new LinkedHashMap<>();
            for (String key : options.contentMetadata.keySet()) {
                metadata.put(key, options.contentMetadata.get(key));
            }
            params.put("properties", new JSONObject(metadata).toString());
        }
        for (int i = 1; i < options.extraparams.length; i++) {
            put(params, "param" + i, options.extraparams[i]);
        }
        if (extra != null) {
            params.putAll(extra);
        }
        if (offlineTransform != null) {
            offlineTransform.save(service, params);
        } else {
            h(null, service, params, "GET", null, null, null);
        }
    }

    private static void put(Map<String, String> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /** Sends a request to the service (host null: the view's host) once the view code and the resource are known. */
    public void h(String host, String service, Map<String, String> params, String method, String body,
                  Request.RequestSuccessListener listener, Map<String, Object> listenerParams) {
        Request request = new Request(host, service);
        if (params != null) {
            request.params.putAll(params);
        }
        request.method = method;
        request.body = body;
        request.onSuccess = listener;
        request.listenerParams = listenerParams;
        synchronized (this) {
            pending.add(request);
        }
        flush();
    }

    /** Sends the held requests when the view code and the resource are known. */
    public synchronized void flush() {
        String code = viewTransform.getViewCode();
        if (code == null || resourceTransform.b) {
            return;
        }
        for (Request request : pending) {
            if (request.host == null) {
                request.host = viewTransform.fastDataConfig.host;
            }
            request.params.put("code", code);
            request.params.put("parsedResource", resourceTransform.i);
            request.params.put("nodeHost", resourceTransform.cdnNodeHost);
            request.params.put("nodeType", resourceTransform.cdnNodeType);
            request.send();
        }
        pending.clear();
    }
}
