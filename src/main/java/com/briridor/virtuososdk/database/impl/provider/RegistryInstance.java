package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Name/value pairs the SDK keeps in the registry table of the app's content provider.
 */
public class RegistryInstance {

    public static final String REGISTRY_CONNECTIVITY_STATUS = "connectivity_status";
    public static final String REGISTRY_NETWORK_TYPE = "network_type";

    /** held while a value is written, so a read-then-insert is not run twice for one name */
    public static final ReentrantLock registryLock = new ReentrantLock();

    public final ContentResolver contentResolver;
    public final String authority;

    public RegistryInstance(ContentResolver contentResolver, String authority) {
        this.contentResolver = contentResolver;
        this.authority = authority;
    }

    /**
     * @return the value stored under name, null if there is none
     */
    public String get(String name) {
        Cursor c = null;
        try {
            c = contentResolver.query(Registry.RegistryColumns.CONTENT_URI(authority), new String[]{"value"}, "name=?", new String[]{name}, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            CnCLogger.Log.w("registry read failed for " + name, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Stores value under name, replacing what was there.
     */
    public void set(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        registryLock.lock();
        try {
            if (contentResolver.update(Registry.RegistryColumns.CONTENT_URI(authority), values, "name=?", new String[]{name}) < 1) {
                values.put("name", name);
                contentResolver.insert(Registry.RegistryColumns.CONTENT_URI(authority), values);
            }
        } catch (Exception e) {
            CnCLogger.Log.w("registry write failed for " + name, e);
        } finally {
            registryLock.unlock();
        }
    }

    /**
     * Removes the values named by the bundle's keys.
     */
    public void removeValues(Bundle names) {
        registryLock.lock();
        try {
            for (String name : names.keySet()) {
                contentResolver.delete(Registry.RegistryColumns.CONTENT_URI(authority), "name=?", new String[]{name});
            }
        } catch (Exception e) {
            CnCLogger.Log.w("registry delete failed", e);
        } finally {
            registryLock.unlock();
        }
    }

    /**
     * @return every stored value by name
     */
    public Bundle getBundle() {
        Bundle result = new Bundle();
        Cursor c = null;
        try {
            c = contentResolver.query(Registry.RegistryColumns.CONTENT_URI(authority), new String[]{"name", "value"}, null, null, null);
            while (c != null && c.moveToNext()) {
                result.putString(c.getString(0), c.getString(1));
            }
        } catch (Exception e) {
            CnCLogger.Log.w("registry read failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * @return the folder the asset folders are made in: the SDK's media root and the destination
     * path of the settings
     */
    public String GetRegistryBaseDestinationPath(Context context) {
        String path = Settings.getInstance(context, authority).getDestinationPath();
        String root = CommonUtil.Directory.getMediaRoot(context);
        if (path == null || path.equals("/") || path.isEmpty()) {
            return root + "/";
        }
        return root + (path.startsWith("/") ? "" : "/") + path + (path.endsWith("/") ? "" : "/");
    }
}
