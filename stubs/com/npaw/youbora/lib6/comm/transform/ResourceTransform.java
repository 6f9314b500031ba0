// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): finds the resource actually played
// (the media a HLS playlist leads to) and the CDN node serving it, within 3 s; the plugin holds its events back
// meanwhile. Its callbacks are app.transform.callbacks HlsTransformAdapter and ResourceTimeoutTask.
package com.npaw.youbora.lib6.comm.transform;

import android.os.Handler;
import android.os.Looper;

import com.npaw.youbora.lib6.comm.transform.resourceparse.CdnParser;
import com.npaw.youbora.lib6.comm.transform.resourceparse.HlsParser;
import com.npaw.youbora.lib6.plugin.Plugin;

import app.transform.callbacks.HlsTransformAdapter;
import app.transform.callbacks.ResourceTimeoutTask;

public class ResourceTransform {

    /** The resource: the one given, then the one the playlist leads to. */
    public String i;
    /** Whether the CDN node is looked up once the playlist is parsed. */
    public boolean f;
    /** Still working. */
    public volatile boolean b;
    public String cdnNodeHost;
    public String cdnNodeType;
    private final Plugin plugin;

    public ResourceTransform(Plugin plugin) {
        this.plugin = plugin;
    }

    public void init(String resource, boolean parseCdnNode) {
        i = resource;
        f = parseCdnNode;
        b = resource != null;
        if (b) {
            new Handler(Looper.getMainLooper()).postDelayed(new ResourceTimeoutTask(this), 3000);
            new HlsParser(new HlsTransformAdapter(this)).parse(resource);
        }
    }

    /** Looks up the CDN node of the parsed resource; a() follows. */
    public void b() {
        new CdnParser(this).parse(i);
    }

    /** Done (or given up): the held events go out. */
    public void a() {
        synchronized (this) {
            if (!b) {
                return;
            }
            b = false;
        }
        plugin.flush();
    }
}
