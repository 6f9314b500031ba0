/*
 * Routes every content uri through one UriMatcher to one of three paths. Command uris (codes below
 * 60) are handled by ProviderUpdateTask or DeleteAllCallable. Codes 60–64 are the asset lists,
 * which are filtered by a fixed where clause and wrapped in AssetCursorWrapper. Codes 70 and above
 * are plain tables, which table() resolves. The authority and the matcher are static, so all
 * instances in the process share them. The static helpers take the provider as an argument: they
 * read and rewrite the pending queue (readQueue, nextDownloadable, writeQueue) and announce
 * changes by calling notifyPath on fixed paths under the authority.
 */
package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.db.update.DeleteAllCallable;
import app.db.update.ProviderUpdateTask;
import app.db.update.ProxyServiceConnection;

import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's store: every table of {@link VSdkDb} under {@code content://<authority>/...}, the asset
 * lists the app's loaders watch, and the download queue. Queue and asset changes run through
 * {@link ProviderUpdateTask} and {@link DeleteAllCallable}; the app subclasses this provider with its
 * own authority.
 */
public class VirtuosoSDKContentProvider extends ContentProvider {

    /** rows in the download queue, in queue order */
    public static final String QUEUE_WHERE = "pending=1 AND errorType != 0 AND contentState=0";
    /** rows downloaded and still playable */
    public static final String DOWNLOADED_WHERE = "pending=0 AND errorType != 11 AND contentState=0";
    /** rows expired and not deleted */
    public static final String EXPIRED_WHERE = "pending=0 AND errorType=11 AND (contentState=0 OR contentState=3)";
    /** rows created but not yet queued */
    public static final String DEFERRED_WHERE = "pending=1 AND errorType=0 AND contentState=0";
    /** every asset not deleted */
    public static final String ROOT_WHERE = "contentState=0";

    /** a queued item with this many errors is passed over */
    public static final int MAX_QUEUE_ERRORS = 3;

    /**
     * Shared by every instance. getAuthority() returns it unless a subclass overrides that method.
     */
    public static String authority;
    /**
     * This stays null until setAuthority runs; onCreate builds it when it is missing.
     */
    public static UriMatcher uriMatcher;

    /**
     * Set in onCreate. Every direct database use pairs getWritableDatabase with releaseDatabase in
     * a finally block.
     */
    public VSdkDb.DatabaseHelper dbHelper;
    public IClientHTTPService httpService;
    public final AtomicBoolean serviceBound = new AtomicBoolean(false);
    /**
     * Handed to bindService in onCreate; it calls back onHttpServiceConnected once the proxy is
     * bound.
     */
    public ProxyServiceConnection proxyConnection;

    /**
     * Sets the authority this provider answers under; the app calls it before the provider is
     * created.
     */
    public static synchronized void setAuthority(String auth) {
        authority = auth;
        // The matcher is built in a local variable and published only at the end, so any reader of
        // uriMatcher sees either the old matcher or the complete new one.
        UriMatcher m = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes below 60 are commands that update() passes to ProviderUpdateTask, 60–64 must stay
        // a contiguous range for query(), and 70 and above are the plain tables of table(). A "#"
        // matches digits only, and "*" matches any one segment.
        m.addURI(auth, "content", 1);
        m.addURI(auth, "content/uuid/*", 2);
        // Both uuid and cid paths resolve to 2, so table() reads them the same way, from the third
        // path segment.
        m.addURI(auth, "content/cid/*", 2);
        m.addURI(auth, "content/#", 4);
        m.addURI(auth, "dq/complete/#", 6);
        m.addURI(auth, "downloads/flush", 11);
        m.addURI(auth, "dq/error/#", 12);
        m.addURI(auth, "dq/retry/#", 14);
        m.addURI(auth, "dq/add/#", 17);
        m.addURI(auth, "dq/move/#", 18);
        m.addURI(auth, "assets/delete/#", 19);
        m.addURI(auth, "assets/delete", 20);
        m.addURI(auth, "assets/expire/#", 22);
        m.addURI(auth, "assets/update", 26);
        m.addURI(auth, "assets/update/#", 27);
        m.addURI(auth, "dq/update/#", 28);
        m.addURI(auth, "assets/deferred/#", 30);
        m.addURI(auth, "internal/silentupdate/#", 31);
        m.addURI(auth, "assets/switch_delete", 40);
        // These reset uris are commands below 60, so they reach ProviderUpdateTask through
        // update().
        m.addURI(auth, "dq/reset/mda", 50);
        m.addURI(auth, "dq/reset/all", 51);
        m.addURI(auth, "dq/reset/mad", 52);
        m.addURI(auth, "dq/reset/mac", 53);
        // asset lists, read through AssetCursorWrapper
        m.addURI(auth, "assets/queue", 60);
        m.addURI(auth, "assets/downloaded", 61);
        m.addURI(auth, "assets/expired", 62);
        m.addURI(auth, "assets/deferred", 63);
        m.addURI(auth, "assets/root", 64);
        // plain tables
        m.addURI(auth, "fragment", 70);
        m.addURI(auth, "fragment/#", 71);
        m.addURI(auth, "fragment/parent/*", 72);
        m.addURI(auth, "fragment/orphaned", 73);
        m.addURI(auth, "manifest", 74);
        m.addURI(auth, "registry", 75);
        m.addURI(auth, "settings", 76);
        m.addURI(auth, "backplane", 77);
        m.addURI(auth, "event", 78);
        m.addURI(auth, "feed", 79);
        m.addURI(auth, "license", 80);
        // This uri filters asset_keys by uuid for query, update and delete; insert() rejects it.
        m.addURI(auth, "license/uuid/*", 81);
        m.addURI(auth, "dend", 82);
        m.addURI(auth, "dremoved", 83);
        m.addURI(auth, "assetviewed", 84);
        uriMatcher = m;
    }

    public String getAuthority() {
        return authority;
    }

    @Override
    public boolean onCreate() {
        // The matcher is rebuilt when none exists yet or when it was built for another authority
        // than getAuthority() returns now, as happens with a subclass that uses its own authority.
        if (uriMatcher == null || !getAuthority().equals(authority)) {
            setAuthority(getAuthority());
        }
        Context context = getContext();
        // The first context that gets here is kept; later providers do not replace it.
        if (CommonUtil.getApplicationContext() == null) {
            CommonUtil.setApplicationContext(context);
        }
        // init must come before getHelper, which returns the helper that init prepared.
        VSdkDb.init(context, getAuthority());
        dbHelper = VSdkDb.getHelper();
        // the playback proxy runs its servers once started, and tells this provider its address once bound
        proxyConnection = new ProxyServiceConnection(this);
        // The service is started before it is bound, so it stays running after an unbind. A
        // failure is only logged: the provider still serves data, but asset playlists lack the
        // proxy address until a later bind succeeds.
        try {
            Intent proxy = new Intent(context, VirtuosoClientHTTPService.class);
            context.startService(proxy);
            context.bindService(proxy, proxyConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            CnCLogger.Log.w("could not bind the playback proxy", e);
        }
        return true;
    }

    /**
     * Called by {@link ProxyServiceConnection} once the playback proxy is bound: playlist urls of
     * the asset lists are built on its address.
     */
    public void onHttpServiceConnected(IClientHTTPService service) {
        try {
            // The proxy address is set first, so the downloaded list that is notified next is
            // requeried against the new address.
            CommonUtil.setProxy(service.getServer());
            notifyDownloadedChanged(this);
        } catch (Exception e) {
            CnCLogger.Log.e("could not read the proxy address", e);
        }
    }

    /** table and fixed where clause of a plain table uri */
    public final String[] table(Uri uri, int match) {
        switch (match) {
            case 1: return new String[]{"file", null};
            case 2: return new String[]{"file", "uuid=" + android.database.DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2))};
            case 4: return new String[]{"file", "_id=" + ContentUris.parseId(uri)};
            case 70: return new String[]{"fragment", null};
            case 71: return new String[]{"fragment", "_id=" + ContentUris.parseId(uri)};
            case 72: return new String[]{"fragment", "parentUuid=" + android.database.DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2))};
            // This selects fragments whose parentUuid matches no row of the file table.
            case 73: return new String[]{"fragment", "parentUuid NOT IN (SELECT uuid FROM file)"};
            case 74: return new String[]{"manifest", null};
            case 75: return new String[]{"registry", null};
            case 76: return new String[]{"settings", null};
            case 77: return new String[]{"backplane", null};
            case 78: return new String[]{"event", null};
            case 79: return new String[]{"feed", null};
            case 80: return new String[]{"asset_keys", null};
            case 81: return new String[]{"asset_keys", "uuid=" + android.database.DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2))};
            case 82: return new String[]{"downloadEnd", null};
            case 83: return new String[]{"downloadRemoved", null};
            case 84: return new String[]{"assetViewed", null};
            // The list uris 60–64 and the command uris also land here, because they have no table.
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The caller's selection is wrapped in parentheses, so an OR inside it can't escape the fixed
     * filter. For example, "_id=5" with "a=1 OR b=2" gives "_id=5 AND (a=1 OR b=2)".
     */
    public static String where(String fixed, String selection) {
        if (TextUtils.isEmpty(fixed)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? fixed : fixed + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor c;
            // The asset lists are the only uris that don't go through table().
            if (match >= 60 && match <= 64) {
                String list = match == 60 ? QUEUE_WHERE : match == 61 ? DOWNLOADED_WHERE : match == 62 ? EXPIRED_WHERE
                        : match == 63 ? DEFERRED_WHERE : ROOT_WHERE;
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("file");
                qb.setProjectionMap(assetListProjection());
                qb.appendWhere(list);
                // The query always reads every column in the projection map, because the wrapper
                // needs the window, size and playlist columns whatever the caller asked for.
                String[] full = assetListProjection().keySet().toArray(new String[0]);
                // With no sort order given, the queue is returned in queue order and the other
                // lists by _id.
                c = qb.query(db, full, selection, selectionArgs, null, null,
                        TextUtils.isEmpty(sortOrder) ? (match == 60 ? "queuePosition ASC" : "_id ASC") : sortOrder);
                // the wrapper reads window, size and playlist columns the caller may not ask for
                c = new AssetCursorWrapper(c, getAuthority(), projection == null ? AssetCursorWrapper.CLIENT_FULL_PROJECTION() : projection);
            } else {
                String[] t = table(uri, match);
                c = db.query(t[0], projection, where(t[1], selection), selectionArgs, null, null, sortOrder);
            }
            // The cursor watches the uri it was opened on. A notifyPath on a child path, such as
            // /assets/queue/5, also reaches a cursor on /assets/queue, because cursor observers
            // include descendants.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        } finally {
            // This runs even if the query throws.
            dbHelper.releaseDatabase();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        // Only the file table (1) and the plain tables 70 and 74–80 and 82–84 accept inserts.
        // Unmatched uris (-1), command uris, list uris and the filtered uris 71–73 and 81 are
        // rejected.
        if (match != 1 && (match < 70 || match == 71 || match == 72 || match == 73 || match == 81)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The values are copied, so the caller's ContentValues are never changed by the stamping
        // below.
        ContentValues v = new ContentValues(values);
        if (match == 1) {
            // The stamp is in seconds and overwrites any creationTime or modifyTime the caller
            // passed.
            long now = System.currentTimeMillis() / 1000;
            v.put("creationTime", now);
            v.put("modifyTime", now);
            if (!v.containsKey("clientAuthority")) {
                v.put("clientAuthority", getAuthority());
            }
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        try {
            id = db.insert(table(uri, match)[0], null, v);
        } finally {
            dbHelper.releaseDatabase();
        }
        // SQLiteDatabase.insert returns -1 on failure; that gives null and sends no notification.
        if (id < 0) {
            return null;
        }
        // A new file row is announced to the deferred list and the root list instead of to the uri
        // it came in on.
        if (match == 1) {
            notifyDeferredChanged(this);
            notifyAssetsChanged(this);
        } else {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = uriMatcher.match(uri);
        // Other uris get ContentProvider's default bulkInsert, which calls insert() once per row.
        if (match != 70) {
            return super.bulkInsert(uri, values);
        }
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // All fragment rows go in one transaction, which makes a large segment list much
            // cheaper to write.
            db.beginTransaction();
            try {
                for (ContentValues v : values) {
                    // A row that fails returns -1 and is only left out of the count; the
                    // transaction is still committed with the rest.
                    if (db.insert("fragment", null, v) >= 0) {
                        count++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            dbHelper.releaseDatabase();
        }
        // One notification is sent for the whole batch, not one per row.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        // Every code below 60, including an unmatched uri (-1), goes to ProviderUpdateTask.
        if (match < 60) {
            try {
                return new ProviderUpdateTask(this, uri, values, selection, selectionArgs).runUpdate();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // The list uris 60–64 reach table() here and are rejected there.
        String[] t = table(uri, match);
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            count = db.update(t[0], values, where(t[1], selection), selectionArgs);
        } finally {
            dbHelper.releaseDatabase();
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int count;
        // These are the file-row uris and the two delete-all commands, and DeleteAllCallable
        // handles all of them.
        if (match == 1 || match == 2 || match == 4 || match == 20 || match == 40) {
            try {
                count = (Integer) new DeleteAllCallable(this, uri, selection, selectionArgs).call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Only deletes through 1, 2 or 4 that removed rows notify the root list here.
            if (count > 0 && match != 20 && match != 40) {
                notifyAssetsChanged(this);
            }
            return count;
        }
        String[] t = table(uri, match);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            count = db.delete(t[0], where(t[1], selection), selectionArgs);
        } finally {
            dbHelper.releaseDatabase();
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Only file and fragment uris report a MIME type; 72, the fragments of one parent, reports
        // the directory type. Every other uri gives null.
        switch (uriMatcher.match(uri)) {
            case 1: return File.FileColumns.CONTENT_TYPE;
            case 2: case 4: return File.FileColumns.CONTENT_ITEM_TYPE;
            case 70: case 72: return FileSegment.SegmentColumns.CONTENT_TYPE;
            case 71: return FileSegment.SegmentColumns.CONTENT_ITEM_TYPE;
            default: return null;
        }
    }

    /** Tells observers of {@code content://<authority><path>} of a change. */
    public void notifyPath(String path) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + getAuthority() + path), null);
    }

    /** Called once every asset row is gone through one of the delete-all uris. */
    public void onDeleteAll(int uriType) {
        CnCLogger.Log.i("all assets removed" + (uriType == 40 ? " for a user switch" : ""));
    }

    /** The lists whose rows changed state together are told. */
    public void updateContentState(int state) {
        notifyDownloadedChanged(this);
        notifyExpiredChanged(this);
    }

    /** Moves the queue's current item to the given position. */
    public void updateQueueState(SQLiteDatabase db, int position) {
        // This changes only the stored current position; the queuePosition of each row is left as
        // it is.
        writeQueuePosition(this, db, position);
    }

    /*
     * Short-named helpers of the update and delete tasks.
     */

    public static VSdkDb.DatabaseHelper getDbHelper(VirtuosoSDKContentProvider provider) {
        return provider.dbHelper;
    }

    public static UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    /** projection map of the asset lists: the file columns plus the computed playlist */
    public static HashMap<String, String> assetListProjection() {
        // A new map is built on each call, so callers may change it freely.
        HashMap<String, String> map = new HashMap<>();
        for (String col : AssetCursorWrapper.CLIENT_FULL_PROJECTION()) {
            map.put(col, col);
        }
        // The playlist column is filePath under another name; AssetCursorWrapper reads it to build
        // the playback url.
        map.put("playlist", "filePath AS playlist");
        map.put("audio_bitrate", "audio_bitrate");
        map.put("downloadPermissionCode", "downloadPermissionCode");
        map.put("pending", "pending");
        map.put("contentState", "contentState");
        return map;
    }

    /** values the engine writes: the queue position stays the provider's */
    public static ContentValues engineValues(VirtuosoSDKContentProvider provider, ContentValues values) {
        // The values are copied so the caller's set stays intact.
        ContentValues v = new ContentValues(values);
        // _id and queuePosition are dropped, so a write from the engine can never move a row or
        // renumber the queue; only writeQueue sets positions.
        v.remove("_id");
        v.remove("queuePosition");
        // The stamp is in seconds, like the stamps that insert() writes.
        v.put("modifyTime", System.currentTimeMillis() / 1000);
        return v;
    }

    /** values a client writes: the download state stays the engine's */
    public static ContentValues clientValues(VirtuosoSDKContentProvider provider, ContentValues values) {
        // This builds on engineValues, so a client write also loses _id and queuePosition and gets
        // a fresh modifyTime.
        ContentValues v = engineValues(provider, values);
        v.remove("errorType");
        v.remove("pending");
        v.remove("contentState");
        return v;
    }

    /** values of an asset kept out of the queue */
    public static ContentValues outOfQueueValues(VirtuosoSDKContentProvider provider, ContentValues values) {
        // With errorType 0 and pending 1, a row whose contentState is 0 leaves QUEUE_WHERE, which
        // needs errorType != 0, and matches DEFERRED_WHERE.
        ContentValues v = engineValues(provider, values);
        v.put("errorType", 0);
        v.put("pending", 1);
        return v;
    }

    /** the pending queue, in queue order */
    public static PendingQueue readQueue(VirtuosoSDKContentProvider provider, SQLiteDatabase db) {
        // PendingQueue and PendingItem are inner classes, so they are created through the provider
        // instance.
        PendingQueue queue = provider.new PendingQueue();
        Cursor c = db.query("file", new String[]{"_id", "queuePosition", "errorCount", "errorType", "downloadPermissionCode"},
                QUEUE_WHERE, null, null, null, "queuePosition ASC");
        try {
            while (c.moveToNext()) {
                PendingItem item = provider.new PendingItem();
                item.fileId = c.getLong(0);
                item.position = c.getLong(1);
                item.errorCount = c.getLong(2);
                // An item counts as refused when its errorType is 13 or its downloadPermissionCode
                // is -61, whatever its error count.
                item.refused = c.getInt(3) == 13 || c.getInt(4) == -61;
                // add() goes through insert(), so blockedCount counts every refused or
                // error-capped row that is read.
                queue.add(item);
            }
        } finally {
            c.close();
        }
        return queue;
    }

    /** the queue position of the current item */
    public static int readQueuePosition(VirtuosoSDKContentProvider provider, SQLiteDatabase db) {
        // The current queue position is stored in the registry table under the name
        // pendingQueueActive.
        Cursor c = db.query("registry", new String[]{"value"}, "name=?", new String[]{"pendingQueueActive"}, null, null, null);
        try {
            // A missing row or an empty value gives position 0.
            if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                return Integer.parseInt(c.getString(0));
            }
        } finally {
            c.close();
        }
        return 0;
    }

    /** stores the queue position of the current item */
    public static void writeQueuePosition(VirtuosoSDKContentProvider provider, SQLiteDatabase db, int position) {
        ContentValues v = new ContentValues();
        v.put("name", "pendingQueueActive");
        v.put("value", String.valueOf(position));
        // The value is updated first and inserted only when no row changed, so a second row is not
        // added when one already exists.
        if (db.update("registry", v, "name=?", new String[]{"pendingQueueActive"}) == 0) {
            db.insert("registry", null, v);
        }
    }

    /**
     * The first item at or after start that can download: fewer than three errors and not refused
     * by the backplane. With wrap the items before start are tried too; the queue size means none.
     */
    public static int nextDownloadable(VirtuosoSDKContentProvider provider, PendingQueue queue, int start, boolean wrap) {
        // For example, take a queue of 4 items where items 1 and 2 are blocked. With start 1 the
        // result is 3. If item 3 were blocked too, the result would be 4, the size, unless wrap is
        // set and item 0 is free, in which case it is 0.
        int size = queue.items.size();
        // A negative start is treated as 0.
        for (int n = Math.max(start, 0); n < size; n++) {
            if (!queue.items.get(n).blocked()) {
                return n;
            }
        }
        if (wrap) {
            // A start beyond the end limits the wrapped search to the whole queue.
            for (int n = 0; n < Math.min(start, size); n++) {
                if (!queue.items.get(n).blocked()) {
                    return n;
                }
            }
        }
        return size;
    }

    /**
     * Writes the queue order back (and the values of fileId, when given), stores the current
     * position and tells the downloader and the lists.
     * @param flags 1 removed by the user, 2 removed remotely or internally, 3 expired, 0 none
     * @return rows written
     */
    public static int writeQueue(VirtuosoSDKContentProvider provider, SQLiteDatabase db, ContentValues values, PendingQueue queue,
                        long fileId, int position, boolean moved, int flags, int match) {
        int count = 0;
        for (int n = 0; n < queue.items.size(); n++) {
            PendingItem item = queue.items.get(n);
            // Only the row whose _id is fileId gets the engine values; every other row gets only
            // its new position.
            ContentValues v = item.fileId == fileId && values != null ? engineValues(provider, values) : new ContentValues();
            // Positions are renumbered from 0 in list order, which closes gaps: rows at 0, 2 and 5
            // become 0, 1 and 2.
            v.put("queuePosition", n);
            count += db.update("file", v, "_id=?", new String[]{String.valueOf(item.fileId)});
            // The item in memory is kept in step with the row just written.
            item.position = n;
        }
        // The current position is stored only after every row is renumbered.
        writeQueuePosition(provider, db, position);
        // A negative fileId becomes 0, which notifies the whole queue list instead of one item.
        notifyQueueChanged(provider, Math.max(fileId, 0L), match);
        if (moved) {
            // The downloader hears /dq/switch only when the current item moved.
            notifyDownloader(provider, 0);
        }
        // Flag 2 goes to /dq/remoteremoval; flags 1 and 3 both go to /dq/removal.
        if (flags == 2) {
            provider.notifyPath("/dq/remoteremoval");
        } else if (flags != 0) {
            provider.notifyPath("/dq/removal");
        }
        return count;
    }

    /** Tells the downloader: 0 the current item changed, 1 the queue was flushed. */
    public static void notifyDownloader(VirtuosoSDKContentProvider provider, int what) {
        if (what == 0) {
            provider.notifyPath("/dq/switch");
        } else {
            // Both paths are notified, flush first and then flush_complete.
            provider.notifyPath("/downloads/flush");
            provider.notifyPath("/downloads/flush_complete");
        }
    }

    /** the queue list changed */
    public static void notifyQueueChanged(VirtuosoSDKContentProvider provider, long id, int match) {
        // An id above 0 notifies that one item's uri; a cursor on the whole list still hears it,
        // because cursor observers include descendants.
        provider.notifyPath(id > 0 ? "/assets/queue/" + id : "/assets/queue");
    }

    /** the downloaded list changed */
    public static void notifyDownloadedChanged(VirtuosoSDKContentProvider provider) {
        provider.notifyPath("/assets/downloaded");
    }

    /** the expired list changed */
    public static void notifyExpiredChanged(VirtuosoSDKContentProvider provider) {
        provider.notifyPath("/assets/expired");
    }

    /** the deferred list changed */
    public static void notifyDeferredChanged(VirtuosoSDKContentProvider provider) {
        provider.notifyPath("/assets/deferred");
    }

    /** the list of all assets changed */
    public static void notifyAssetsChanged(VirtuosoSDKContentProvider provider) {
        provider.notifyPath("/assets/root");
    }

    /** rows are marked for deletion: their files are removed by the file manager */
    public static void notifyDeletion(VirtuosoSDKContentProvider provider) {
        provider.notifyPath("/assets/deletion");
    }

    public static void resetDownloadState(VirtuosoSDKContentProvider provider) {
        // A reset of the download state is sent as the flush notification.
        notifyDownloader(provider, 1);
    }

    public static void resetQueueState(VirtuosoSDKContentProvider provider) {
        // This notifies the whole queue list, since the id is 0.
        notifyQueueChanged(provider, 0L, 0);
    }

    /**
     * Records the bytes an asset had downloaded when it left the queue unfinished, as an
     * asset_removed_from_queue event.
     * @param networkProvider the network's provider, or null
     */
    public static void releaseAssetSize(VirtuosoSDKContentProvider provider, SQLiteDatabase db, long bytes, String assetId, String networkProvider) {
        String user = null;
        // The user id comes from the first backplane row; it stays null when that table is empty.
        Cursor c = db.query("backplane", new String[]{"backplaneUser"}, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                user = c.getString(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("eventName", "asset_removed_from_queue");
        v.put("assetId", assetId);
        v.put("stringData", "");
        v.put("numericData", bytes);
        v.put("hasNumericData", 1);
        v.put("bearer", "");
        v.put("custom", 0);
        v.put("user_id", user);
        // The event time is in milliseconds, while the file rows are stamped in seconds.
        v.put("timeStamp", System.currentTimeMillis());
        v.put("provider", networkProvider == null ? "" : networkProvider);
        // stringData is the null-column hack that SQLiteDatabase.insert takes.
        db.insert("event", "stringData", v);
    }

    /**
     * An item of the download queue.
     */
    public class PendingItem {
        /** the file's _id */
        public long fileId;
        /** its queue position */
        public long position;
        /** its error count */
        public long errorCount;
        /** refused by the backplane */
        public boolean refused;

        public boolean sameFile(PendingItem other) {
            // Items are compared by fileId only, and a null other never matches.
            return other != null && other.fileId == fileId;
        }

        public boolean blocked() {
            // An item with an errorCount of 2 can still download; at 3 it is blocked.
            return errorCount >= MAX_QUEUE_ERRORS || refused;
        }
    }

    /**
     * The download queue: its items in order and how many of them cannot download.
     */
    public class PendingQueue {
        /**
         * The list order is the queue order, and writeQueue writes it back as queuePosition.
         */
        public final List<PendingItem> items = new ArrayList<>();
        /**
         * This counts the items that were blocked when they were inserted.
         */
        public int blockedCount;

        public PendingItem at(int position) {
            // An index out of range gives null rather than an exception.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        public PendingItem byId(long id) {
            // This is a linear scan that returns the first item with the id, or null.
            for (PendingItem item : items) {
                if (item.fileId == id) {
                    return item;
                }
            }
            return null;
        }

        public void insert(int position, PendingItem item) {
            // The position is clamped into range. With 3 items, insert(-2, x) puts x first and
            // insert(10, x) puts it last.
            items.add(Math.min(Math.max(position, 0), items.size()), item);
            if (item.blocked()) {
                blockedCount++;
            }
        }

        public void add(PendingItem item) {
            // The item is appended at the end, and blockedCount is still kept.
            insert(items.size(), item);
        }
    }
}
