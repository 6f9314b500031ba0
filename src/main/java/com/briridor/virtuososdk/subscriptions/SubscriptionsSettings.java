/*
 * Reads and writes three per-account registry settings, max_items, can_delete and bitrate, as
 * strings through the inherited set and get. update compares an incoming bundle with the values
 * getBundle reads from the registry content provider and writes only the changed entries. reset
 * deletes the three rows under the shared registry lock. resetDevice hands the same keys to the
 * inherited removeValues.
 */
package com.briridor.virtuososdk.subscriptions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.Registry;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/** @exclude */
public class SubscriptionsSettings extends RegistryInstance{

    /**
     * getBundle and reset filter on exactly these three names.
     */
    public static final String MAX_ITEMS = "max_items";
    public static final String CAN_DELETE = "can_delete";
    public static final String BITRATE = "bitrate";

    public SubscriptionsSettings(ContentResolver cr, String accountId) {
        super(cr, accountId);
    }

    /**
     * Setters return this so calls chain, for example setMaxItems("5").setBitrate("800").
     */
    public SubscriptionsSettings setMaxItems(String maxItems) {
        set(MAX_ITEMS, maxItems);
        return this;
    }

    public SubscriptionsSettings setCanDelete(String canDelete) {
        set(CAN_DELETE, canDelete);
        return this;
    }

    public SubscriptionsSettings setBitrate(String bitrate) {
        set(BITRATE, bitrate);
        return this;
    }

    public String maxItems() {
        return get(MAX_ITEMS);
    }

    /**
     * The argument is not used; the stored string is returned.
     */
    public String canDelete(int ignored) {
        return get(CAN_DELETE);
    }

    public String bitrate() {
        return get(BITRATE);
    }

    /**
     * Store the given settings in the registry where they differ from the current values
     * @param settings the bundle of settings to store.
     */
    public void update(Bundle settings) {
        // Current values are read once before the loop. getBundle returns only the three known
        // names, so any other key has no stored value here and is always written.
        Bundle overrides = getBundle();
        for (String key : settings.keySet())
        {
            String value = null;
            try {
                // Any value is stored in string form, so Integer 5 becomes "5". A null value
                // throws inside the try and leaves value null, and that key is skipped.
                value = settings.get(key).toString();
            }
            catch (Exception e)
            {
                // Nop
            }
            String overrideValue = overrides.getString(key);

            // With "5" stored, an incoming 5 compares equal and is skipped, while an incoming 10
            // is written.
            if (value != null && (overrideValue == null || !overrideValue.equals(value)))
            {
                CnCLogger.Log.d("Setting registry for %s  with  %s", key, value);
                set(key, value);
            } else
            {
                CnCLogger.Log.d("Not replacing %s in registry for %s with %s", overrideValue, key, value);
            }
        }
    }

    /**
     * Retrieve a bundle of current settings
     * @return the current overrides
     */
    @Override
    public Bundle getBundle()
    {
        Bundle result = new Bundle();
        Cursor c = null;
        // This order makes column 0 the key and column 1 the value in the loop below.
        String[] projection = new String[]{"name", "value"};
        String[] params = new String[]{MAX_ITEMS,CAN_DELETE,BITRATE};
        String clause = "name=? OR name=? OR name=?";

        Uri uri = Registry.RegistryColumns.CONTENT_URI(authority);

        try {
            c = contentResolver.query(uri, projection, clause, params, null);
            if (c != null) {
                // On an empty cursor isAfterLast is already true, so the loop does not run and an
                // empty bundle is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String key = c.getString(0);
                    String value = c.getString(1);
                    result.putString(key, value);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the rows collected so far are returned.
            CnCLogger.Log.d("backplane getBundle exception: ", e);

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }


    /**
     * Resets values to default
     */
    public void resetDevice()
    {
        Bundle ser = new Bundle();
        ser.putChar(MAX_ITEMS,'r');
        ser.putChar(CAN_DELETE,'r');
        ser.putChar(BITRATE,'r');

        removeValues(ser);

    }
    /** Reset keys to default */
    public void reset() {
        String[] params = new String[]{MAX_ITEMS,CAN_DELETE,BITRATE};

        try {
            // A failure to take the lock is only logged, and the delete still runs.
            RegistryInstance.registryLock.lock();
        } catch (Exception e) {
            CnCLogger.Log.e("Lock Failed in registry doReset", e);
        }
        try {

            String clause = "name=? OR name=? OR name=?";

            // Deletes the three named rows in one call on this instance's registry URI.
            contentResolver.delete(Registry.RegistryColumns.CONTENT_URI(authority), clause, params);
        } catch (IllegalArgumentException e) {
            CnCLogger.Log.e("removeOverrideValues(): delete issue ", e);
        } finally {
            // In a finally block so if the delete fails we still end up in here to do our unlock.
            try {
                // An exception from unlocking is logged and not rethrown, so reset itself throws
                // nothing here.
                RegistryInstance.registryLock.unlock();
            } catch (Exception e) {
                CnCLogger.Log.e("removeOverrideValues(): Exception unlocking mutex.  Gracefully handled and reported for tracking.", e);
            }
        }

    }

}
