package com.briridor.virtuososdk.utility;

import android.content.Context;

import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;

import java.io.File;

/**
 * How many bytes downloads may still use: the free space of the SDK's folder less the headroom
 * the settings keep free, and no more than the settings' maximum storage less what downloads
 * already use. Both settings are in megabytes.
 */
public class ClientStorageInfo {

    public final String authority;
    public final Context context;
    public final RegistryInstance registry;
    public final Settings settings;
    public double available;

    public ClientStorageInfo(String authority, Context context, RegistryInstance registry, Settings settings) {
        this.authority = authority;
        this.context = context;
        this.registry = registry;
        this.settings = settings;
    }

    /** Works the available bytes out again. */
    public synchronized void update() {
        File root = new File(CommonUtil.Directory.getMediaRoot(context));
        CommonUtil.Directory.mkdirs(root);
        double free = root.getUsableSpace() - settings.getHeadroom() * 1024.0 * 1024.0;
        double allowed = settings.getMaxStorageAllowed() * 1024.0 * 1024.0 - used(root);
        available = Math.max(0.0, Math.min(free, allowed));
    }

    public synchronized double getAvailable() {
        return available;
    }

    /** bytes of the files under dir */
    public static long used(File dir) {
        long total = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += child.isDirectory() ? used(child) : child.length();
            }
        }
        return total;
    }
}
