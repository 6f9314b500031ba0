/*
 * Runs one content-provider update as a Callable: call hands off to runUpdate, which opens the
 * provider's writable database, maps the Uri to an integer code with the provider's UriMatcher,
 * and runs the branch for that code. Most branches update rows of the "file" table. Many then
 * rebuild or re-read the pending download queue, choose a new active position with
 * nextDownloadable, and store the result with writeQueue or writeQueuePosition. Each branch
 * finishes by firing the change notifications that fit the rows it touched. The five fields are
 * fixed at construction and only read afterwards. appendRowId puts the Uri's row id in front of
 * the caller's arguments, so that "_id=?" binds first.
 */
package app.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.backplane.DownloadEndPermissionRequest;
import com.briridor.virtuososdk.backplane.DownloadsRemovedRequest;
import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoEvent;
import com.briridor.virtuososdk.manager.FileManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The raw Callable type makes call return Object, and the value it carries is the Integer from
 * runUpdate: a row count, or -1 when a queue operation is refused.
 */
public class ProviderUpdateTask implements Callable {

    /**
     * The provider instance is passed to each static helper of the provider class, so the database
     * helper, queue state and notifications all belong to this provider.
     */
    public final VirtuosoSDKContentProvider provider;
    /**
     * The matcher reads this Uri to choose a branch. Its path segments also supply the row id, at
     * index 2 in most branches and at index 1 for code 4.
     */
    public final Uri uri;
    /**
     * These are the caller's column values. Some branches also read the keys "delete_reason",
     * "queuePosition", "downloadPermissionCode" and "errorCount" from them, and writeQueue
     * receives them as given.
     */
    public final ContentValues values;
    /**
     * Codes 1 and 26 use this selection on its own. Other branches append it as " AND (selection)"
     * after their id clause, so its placeholders come after the id's.
     */
    public final String selection;
    /**
     * Arguments for the placeholders in selection. appendRowId shifts them one slot right, behind
     * the row id.
     */
    public final String[] selectionArgs;

    /**
     * The arguments are stored as given, with no checks and no copies. A null Uri or provider
     * fails only later, inside runUpdate.
     */
    public ProviderUpdateTask(VirtuosoSDKContentProvider provider,
                Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        this.provider = provider;
        this.uri = uri;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * This delegates straight to runUpdate, so an executor that runs the task gets the same result
     * and the same exceptions as a direct call.
     */
    @Override
    public Object call() throws Exception {
        return runUpdate();
    }

    /**
     * The writable database from getDbHelper(provider) is released in the finally block on every
     * path, including early returns and exceptions. Unknown match codes throw IllegalArgumentException.
     */
    public Integer runUpdate() throws Exception {
        // count is what runUpdate returns. It stays 0 where a branch changes nothing, or where
        // code 6/42 catches a failure before its update finishes.
        int count = 0;
        // The database is opened before the try. If opening throws, the finally release is never
        // reached, so each release follows a successful open.
        SQLiteDatabase db = VirtuosoSDKContentProvider.getDbHelper(provider).getWritableDatabase();
        try
        {
            // UriMatcher.match returns NO_MATCH (-1) for an unknown Uri. That value reaches the
            // default branch and throws IllegalArgumentException.
            int match = VirtuosoSDKContentProvider.getUriMatcher().match(uri);
            switch (match) {
                case 1:
                    // With a null selection, SQLiteDatabase.update changes every row of "file".
                    // Its return value is the number of rows changed.
                    count = db.update("file", values, selection, selectionArgs);
                    // The code-1 and code-2 branches pass 0L here, meaning no single row id,
                    // because a selection can match many rows.
                    VirtuosoSDKContentProvider.notifyQueueChanged(provider, 0L, match);
                    break;

                case 2:
                {
                    // A Uri with fewer than three path segments makes get(2) throw
                    // IndexOutOfBoundsException before any update runs.
                    final String rowId = uri.getPathSegments().get(2);
                    // This branch matches rows on the uuid column, while the other single-row
                    // branches match on _id.
                    String where = "uuid=?";
                    String argArray[];
                    if (selectionArgs != null)
                    {
                        // This builds the same array as appendRowId, written out inline. Example:
                        // selectionArgs {"a","b"} becomes {rowId,"a","b"}, which follows the order
                        // of the placeholders in "uuid=? AND (selection)".
                        argArray = new String[selectionArgs.length + 1];
                        argArray[0] = rowId;
                        int idx = 1;
                        for (String arg : selectionArgs) {
                            argArray[idx++] = arg;
                        }
                    }
                    else
                    {
                        argArray = new String[]{rowId};
                    }

                    // With selection "state=?" the clause becomes "uuid=? AND (state=?)". The
                    // parentheses keep any OR inside the caller's clause from loosening the uuid
                    // match.
                    if (!TextUtils.isEmpty(selection)) {
                        where += " AND (" + selection + ")";
                    }
                    count = db.update("file", values, where, argArray);

                    VirtuosoSDKContentProvider.notifyQueueChanged(provider, 0L, match);
                    break;
                }

                case 4:
                {
                    // Code 4 takes the id from segment index 1, not 2, so its Uri has one path
                    // segment fewer before the id.
                    final String rowId = uri.getPathSegments().get(1);
                    String paramSelection = "";
                    if (!TextUtils.isEmpty(selection)) {
                        paramSelection = " AND (" + selection + ")";
                    }
                    count = db.update("file", values,
                            "_id=?" + paramSelection, appendRowId(rowId, selectionArgs));
                    // The id is parsed only after the update has run, so a non-numeric id makes
                    // parseLong throw NumberFormatException after the row has already changed.
                    VirtuosoSDKContentProvider.notifyQueueChanged(provider, Long.parseLong(rowId), match);
                    break;
                }

                case 6:
                case 42:
                {
                    // Codes 6 and 42 share this branch. The only difference between them is the
                    // flag passed to nextDownloadable.
                    String rowId = uri.getPathSegments().get(2);
                    String paramSelection = "";
                    if (!TextUtils.isEmpty(selection)) {
                        paramSelection = " AND (" + selection + ")";
                    }
                    // Any exception from engineValues, the update or the queue helpers is logged
                    // and swallowed. runUpdate then returns whatever count the update reached, or
                    // 0 if the update did not finish.
                    try
                    {
                        // engineValues derives the values to write from the caller's values. The
                        // same derived set goes to both the update and writeQueue, so the row and
                        // the stored queue stay in step.
                        ContentValues finalValues = VirtuosoSDKContentProvider.engineValues(provider, values);
                        count = db.update("file", finalValues,
                                "_id=?" + paramSelection, appendRowId(rowId, selectionArgs));
                        // The queue and its position are read after the update, so the rebuilt
                        // queue reflects the row's new state.
                        VirtuosoSDKContentProvider.PendingQueue queue = VirtuosoSDKContentProvider.readQueue(provider, db);
                        final int currentPosition = VirtuosoSDKContentProvider.readQueuePosition(provider, db);
                        // Match 42 passes true as the last argument of nextDownloadable and match 6
                        // passes false.
                        // The start is currentPosition itself, unlike case 12 which starts one
                        // past it.
                        int startIndex = VirtuosoSDKContentProvider.nextDownloadable(provider, queue,
                                currentPosition, match == 42);
                        // -1L tells writeQueue that no file is being injected, and false with 0
                        // means "not moved" and no flags. Only the inject branch passes a real
                        // file id here.
                        VirtuosoSDKContentProvider.writeQueue(provider, db, finalValues, queue, -1L, startIndex, false, 0, match);
                        // These two notifications fire only when every step above has succeeded. A
                        // caught failure skips them.
                        VirtuosoSDKContentProvider.notifyDownloadedChanged(provider);
                        VirtuosoSDKContentProvider.notifyAssetsChanged(provider);
                    }
                    catch (Exception e)
                    {
                        CnCLogger.Log.e("issue updating on download complete", e);
                    }
                    break;
                }

                case 12:
                case 13:
                case 43:
                case 44:
                {
                    // Codes 12, 13, 43 and 44 do what 6/42 do, except that exceptions propagate
                    // and no notifications are sent here.
                    String rowId = uri.getPathSegments().get(2);
                    ContentValues finalValues = VirtuosoSDKContentProvider.engineValues(provider, values);
                    String paramSelection = "";
                    if (!TextUtils.isEmpty(selection)) {
                        paramSelection = " AND (" + selection + ")";
                    }
                    count = db.update("file", finalValues,
                            "_id=?" + paramSelection, appendRowId(rowId, selectionArgs));
                    VirtuosoSDKContentProvider.PendingQueue queue = VirtuosoSDKContentProvider.readQueue(provider, db);
                    final int currentPosition = VirtuosoSDKContentProvider.readQueuePosition(provider, db);
                    // The search starts one past the active entry. Example: currentPosition 3
                    // starts at 4, so the current entry is passed over. The flag is true only for
                    // 43 and 44.
                    int startIndex = VirtuosoSDKContentProvider.nextDownloadable(provider, queue,
                            currentPosition + 1, match == 44 || match == 43);
                    VirtuosoSDKContentProvider.writeQueue(provider, db, finalValues, queue, -1L, startIndex, false, 0, match);
                    break;
                }

                case 30:
                {
                    final String rowId = uri.getPathSegments().get(2);
                    // outOfQueueValues is used here instead of engineValues. Only the
                    // deferred-list notification follows, and only when a row changed.
                    ContentValues finalValues = VirtuosoSDKContentProvider.outOfQueueValues(provider, values);
                    String paramSelection = "";
                    if (!TextUtils.isEmpty(selection)) {
                        paramSelection = " AND (" + selection + ")";
                    }
                    count = db.update("file", finalValues,
                            "_id=?" + paramSelection, appendRowId(rowId, selectionArgs));
                    if (count > 0)
                    {
                        VirtuosoSDKContentProvider.notifyDeferredChanged(provider);
                    }
                    break;
                }

                case 28:
                case 31:
                {
                    final String rowId = uri.getPathSegments().get(2);
                    // Codes 28 and 31 make the same update. Code 31 never notifies, and code 28
                    // notifies the queue with the parsed id only when count is above 0.
                    ContentValues finalValues = VirtuosoSDKContentProvider.engineValues(provider, values);
                    String paramSelection = "";
                    if (!TextUtils.isEmpty(selection)) {
                        paramSelection = " AND (" + selection + ")";
                    }
                    count = db.update("file", finalValues,
                            "_id=?" + paramSelection, appendRowId(rowId, selectionArgs));
                    if (count > 0 && match != 31) {
                        VirtuosoSDKContentProvider.notifyQueueChanged(provider, Long.parseLong(rowId), match);
                    }
                    break;
                }

                case 26:
                {
                    // scan the selected files to find out which notifications are needed after the update
                    boolean deletedFound = false;
                    // These flags are set from the rows as they are before the update, because the
                    // update may change errorType or pending, and the notification choice depends
                    // on the old state.
                    boolean assetDeletedFound = false;
                    boolean pendingWithoutError = false;
                    boolean pendingWithError = false;
                    Cursor cursor = null;
                    try {
                        // The query uses the same selection and arguments as the update below, so
                        // it scans the rows that update is about to change.
                        cursor = db.query("file", new String[]{"errorType", "pending"},
                                selection, selectionArgs, null, null, null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                int errorType = cursor.getInt(0);
                                // Rows with pending 0 set a flag only when errorType is 11 or 10,
                                // and any other errorType sets none. Pending rows split on
                                // errorType 0 against any other value.
                                if (cursor.getInt(1) == 0) {
                                    if (errorType == 11) {
                                        deletedFound = true;
                                    }
                                    if (errorType == 10) {
                                        assetDeletedFound = true;
                                    }
                                } else if (errorType == 0) {
                                    pendingWithoutError = true;
                                } else {
                                    pendingWithError = true;
                                }
                            }
                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    count = db.update("file", VirtuosoSDKContentProvider.clientValues(provider, values), selection, selectionArgs);
                    // Example: a selection matching a row with pending 0 and errorType 11, and
                    // another with pending 1 and errorType 3, gives notifyExpiredChanged and
                    // notifyQueueChanged, then notifyAssetsChanged.
                    if (count > 0) {
                        if (deletedFound) {
                            VirtuosoSDKContentProvider.notifyExpiredChanged(provider);
                        }
                        if (assetDeletedFound) {
                            VirtuosoSDKContentProvider.notifyDownloadedChanged(provider);
                        }
                        if (pendingWithoutError) {
                            VirtuosoSDKContentProvider.notifyDeferredChanged(provider);
                        }
                        if (pendingWithError) {
                            VirtuosoSDKContentProvider.notifyQueueChanged(provider, 0L, match);
                        }
                        VirtuosoSDKContentProvider.notifyAssetsChanged(provider);
                    }
                    break;
                }

                case 27:
                {
                    String rowId = uri.getPathSegments().get(2);
                    // If the row is missing, these stay 0. The update then matches nothing, count
                    // is 0, and no notifications fire.
                    int errorType = 0;
                    int pending = 0;
                    Cursor cursor = null;
                    try {
                        cursor = db.query("file", new String[]{"errorType", "pending"},
                                "_id=?", new String[]{rowId}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            errorType = cursor.getInt(0);
                            pending = cursor.getInt(1);
                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    String paramSelection = "";
                    if (!TextUtils.isEmpty(selection)) {
                        paramSelection = " AND (" + selection + ")";
                    }
                    // clientValues filters or converts the caller's values before they are
                    // written, as in code 26.
                    count = db.update("file", VirtuosoSDKContentProvider.clientValues(provider, values),
                            "_id=?" + paramSelection, appendRowId(rowId, selectionArgs));
                    if (count > 0) {
                        // Unlike code 26, any pending-0 errorType other than 11 reaches
                        // notifyDownloadedChanged here. Example: pending 0 with errorType 4
                        // notifies the downloaded list.
                        if (pending == 0) {
                            if (errorType == 11) {
                                VirtuosoSDKContentProvider.notifyExpiredChanged(provider);
                            } else {
                                VirtuosoSDKContentProvider.notifyDownloadedChanged(provider);
                            }
                        } else if (errorType == 0) {
                            VirtuosoSDKContentProvider.notifyDeferredChanged(provider);
                        } else {
                            VirtuosoSDKContentProvider.notifyQueueChanged(provider, Long.parseLong(rowId), match);
                        }
                        VirtuosoSDKContentProvider.notifyAssetsChanged(provider);
                    }
                    break;
                }

                case 50:
                case 51:
                case 52:
                case 53:
                {
                    // reset the permission state of pending files that were refused with the matching codes
                    final ContentValues permissionValues = new ContentValues();
                    // Matching rows get permission code -1 and errorType 15. These rows leave the
                    // refused state that the queue builders detect through code -61.
                    permissionValues.put("downloadPermissionCode", -1);
                    permissionValues.put("errorType", 15);
                    String where;
                    // Code 50 matches code -61 only and leaves errorCount alone. Codes 51, 52 and
                    // 53 also zero errorCount, and match {-61,-62,-64}, -62 and -64 in that order.
                    if (match == 50) {
                        where = "pending=1 AND errorType != 0 AND contentState=0 AND downloadPermissionCode=-61";
                    } else {
                        permissionValues.put("errorCount", 0);
                        if (match == 51) {
                            where = "pending=1 AND errorType != 0 AND contentState=0 AND (downloadPermissionCode=-61 OR downloadPermissionCode=-62 OR downloadPermissionCode=-64)";
                        } else if (match == 52) {
                            where = "pending=1 AND errorType != 0 AND contentState=0 AND downloadPermissionCode=-62";
                        } else {
                            where = "pending=1 AND errorType != 0 AND contentState=0 AND downloadPermissionCode=-64";
                        }
                    }
                    // The where clause has no placeholders, so an empty argument array is passed.
                    count = db.update("file", permissionValues, where, new String[0]);
                    // The queue is recomputed only when some row changed. writeQueue is given the
                    // caller's values, not permissionValues.
                    if (count > 0) {
                        VirtuosoSDKContentProvider.PendingQueue queue = VirtuosoSDKContentProvider.readQueue(provider, db);
                        final int currentPosition = VirtuosoSDKContentProvider.readQueuePosition(provider, db);
                        int finalQueuePosition = VirtuosoSDKContentProvider.nextDownloadable(provider, queue, currentPosition, true);
                        VirtuosoSDKContentProvider.writeQueue(provider, db, values, queue, -1L, finalQueuePosition, false, 0, match);
                        VirtuosoSDKContentProvider.notifyAssetsChanged(provider);
                    }
                    break;
                }

                case 19:
                case 22:
                case 47:
                case 48:
                {
                    // delete
                    String rowId = uri.getPathSegments().get(2);
                    // The id is parsed before any query, so a non-numeric segment throws
                    // NumberFormatException before the database is touched.
                    long fileId = Long.parseLong(rowId);
                    Cursor fileCursor = null;
                    try {
                        String[] projection = new String[]{
                                "_id",
                                "errorType",
                                "assetId",
                                "queuePosition",
                                "uuid",
                                "contentType",
                                "currentSize",
                                "downloadPermissionCode"
                        };
                        String[] args = new String[]{rowId};
                        fileCursor = db.query("file", projection, "_id=?", args, null, null, null);
                        // A null cursor returns 0 early. The outer finally still releases the
                        // database.
                        if (null == fileCursor) {
                            return 0;
                        }
                        int queuePosition = 0;
                        int errorType = 0;
                        String assetId = "";
                        String uuid = "";
                        int contentType = 0;
                        long currentBytes = 0L;
                        int downloadCode = -1;
                        // With no matching row, the defaults remain: errorType 0, empty ids, and
                        // permission code -1. That path leads to notifyDeferredChanged, and count
                        // is still set to 1 further down.
                        if (fileCursor.moveToFirst()) {
                            errorType = fileCursor.getInt(fileCursor.getColumnIndex("errorType"));
                            assetId = fileCursor.getString(fileCursor.getColumnIndex("assetId"));
                            queuePosition = fileCursor.getInt(fileCursor.getColumnIndex("queuePosition"));
                            uuid = fileCursor.getString(fileCursor.getColumnIndex("uuid"));
                            contentType = fileCursor.getInt(fileCursor.getColumnIndex("contentType"));
                            currentBytes = fileCursor.getLong(fileCursor.getColumnIndex("currentSize"));
                            downloadCode = fileCursor.getInt(fileCursor.getColumnIndex("downloadPermissionCode"));
                        }
                        // The cursor is closed here because the same variable is reused for the
                        // registry and backplane queries, and the finally only closes the last one
                        // held.
                        fileCursor.close();
                        int reason = FileManager.DELETION_REASON_USER;
                        // A "delete_reason" value in the caller's values replaces the user reason.
                        // The reason later picks the deletion contentState and the writeQueue
                        // flags.
                        if (values.containsKey("delete_reason")) {
                            reason = values.getAsInteger("delete_reason").intValue();
                        }
                        // Example: errorType 3 gives itemPlayable true, so the queue is rebuilt.
                        // errorType 0, 10 or 11 gives false, so the queue work below is skipped.
                        boolean itemPlayable = errorType != 11
                                        && errorType != 10
                                        && errorType != 0;
                        boolean itemDeletedHere = errorType == 11;

                        // look up switches in the DB
                        String pendingStatus = "";
                        String providerStatus = "";
                        // Only two names can match, so each row that is not "pendingQueueActive"
                        // is taken as the "provider" value.
                        fileCursor = db.query("registry", new String[]{"name", "value"}, "name=? OR name=?",
                                new String[]{"pendingQueueActive", "provider"}, null, null, null);
                        if (null != fileCursor) {
                            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop
                            // body never runs and both strings stay empty.
                            fileCursor.moveToFirst();
                            while (!fileCursor.isAfterLast()) {
                                if (fileCursor.getString(0).equals("pendingQueueActive")) {
                                    pendingStatus = fileCursor.getString(1);
                                } else {
                                    providerStatus = fileCursor.getString(1);
                                }
                                fileCursor.moveToNext();
                            }
                            fileCursor.close();
                        }
                        int pendingQueueActive = 0;
                        if (!TextUtils.isEmpty(pendingStatus)) {
                            // An empty or missing registry value gives position 0. A non-numeric
                            // value throws NumberFormatException.
                            pendingQueueActive = Integer.parseInt(pendingStatus);
                        }

                        // record an expiry event when the backplane is enabled and has been used
                        if (match == 22 || match == 47) {
                            // Only the first backplane row is read. The event is inserted only
                            // when that row exists, disabled is not 1, and either startup_time or
                            // last_authentication is above 0.
                            fileCursor = db.query("backplane", new String[]{"disabled", "backplaneUser", "startup_time", "last_authentication"}, null, null, null, null, null);
                            if (null != fileCursor) {
                                if (fileCursor.moveToFirst()
                                        && fileCursor.getInt(fileCursor.getColumnIndex("disabled")) != 1) {
                                    long authTime = fileCursor.getLong(fileCursor.getColumnIndex("last_authentication"));
                                    long startupTime = fileCursor.getLong(fileCursor.getColumnIndex("startup_time"));
                                    if (startupTime > 0 || authTime > 0) {

                                        VirtuosoEvent event = new VirtuosoEvent("asset_expire", assetId, null, null, provider.getContext());
                                        // Null or empty event strings become "". A timestamp of 0
                                        // or less falls back to the current time in milliseconds,
                                        // while the file times below are stored in seconds.
                                        String stringData = TextUtils.isEmpty(event.stringData()) ? "" : event.stringData();
                                        long numericData = event.numericData();
                                        int hasNumericData = event.hasNumericData() ? 1 : 0;
                                        String bearer = TextUtils.isEmpty(event.bearer()) ? "" : event.bearer();
                                        int custom = event.custom() ? 1 : 0;
                                        long timestamp = event.timestamp() > 0 ? event.timestamp() : new Date().getTime();

                                        ContentValues eventValues = new ContentValues();
                                        eventValues.put("eventName", event.name());
                                        eventValues.put("assetId", assetId);
                                        eventValues.put("stringData", stringData);
                                        eventValues.put("numericData", numericData);
                                        eventValues.put("hasNumericData", hasNumericData);
                                        eventValues.put("bearer", bearer);
                                        eventValues.put("custom", custom);
                                        eventValues.put("user_id", fileCursor.getString(fileCursor.getColumnIndex("backplaneUser")));
                                        eventValues.put("timeStamp", timestamp);
                                        eventValues.put("provider", TextUtils.isEmpty(providerStatus) ? "" : providerStatus);

                                        // "stringData" is the null-column hack for
                                        // SQLiteDatabase.insert. It only matters for an empty
                                        // ContentValues, which this insert never has.
                                        db.insert("event", "stringData", eventValues);
                                    }
                                }
                                fileCursor.close();
                                fileCursor = null;
                            }
                        }

                        // These defaults hold when the item is not playable. A null queue later
                        // skips writeQueue, and the branch takes one of the else-if notifications
                        // instead.
                        VirtuosoSDKContentProvider.PendingQueue queue = null;
                        boolean moved = false;
                        int newPosition = 0;
                        if (itemPlayable) {
                            // Only codes 19 and 48 pass the file's current size and the provider
                            // value to releaseAssetSize.
                            if (match == 19 || match == 48) {
                                VirtuosoSDKContentProvider.releaseAssetSize(provider, db, currentBytes, assetId, providerStatus);
                            }
                            // For codes 47 and 48, rows refused with code -61 get reset before the
                            // queue is rebuilt. The rebuild then reads their new errorType 1 and
                            // code -1, so they come back with refused false.
                            if (match == 48 || match == 47)
                            {
                                final ContentValues updateValues = new ContentValues();
                                updateValues.put("downloadPermissionCode", -1);
                                updateValues.put("errorType", 1);
                                db.update("file",
                                        updateValues,
                                        "pending=1 AND errorType != 0 AND contentState=0 AND downloadPermissionCode=-61",
                                        new String[0]);
                            }

                            // rebuild the pending queue without the deleted item
                            queue = provider.new PendingQueue();
                            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                            qb.setTables("file");
                            qb.setProjectionMap(VirtuosoSDKContentProvider.assetListProjection());
                            // The filter matches the other queue builders, and ascending
                            // queuePosition makes queue.add receive the entries in position order.
                            fileCursor = qb.query(db, new String[]{"_id", "contentType", "uuid", "queuePosition", "errorCount", "errorType", "downloadPermissionCode"},
                                    "pending=1 AND errorType != 0 AND contentState=0", null, null, null,
                                    "queuePosition ASC");
                            if (null != fileCursor) {
                                fileCursor.moveToFirst();
                                while (!fileCursor.isAfterLast()) {
                                    final VirtuosoSDKContentProvider.PendingItem item = provider.new PendingItem();
                                    item.fileId = fileCursor.getLong(fileCursor
                                            .getColumnIndex("_id"));
                                    item.position = fileCursor.getLong(fileCursor
                                            .getColumnIndex("queuePosition"));
                                    fileCursor.getString(fileCursor.getColumnIndex("uuid"));
                                    fileCursor.getInt(fileCursor.getColumnIndex("contentType"));
                                    // An entry counts as refused when its errorType is 13 or its
                                    // permission code is -61.
                                    item.refused = fileCursor.getInt(fileCursor
                                            .getColumnIndex("errorType")) == 13 || fileCursor.getInt(fileCursor
                                            .getColumnIndex("downloadPermissionCode")) == -61;

                                    // If errorCount cannot be read, the entry keeps the default
                                    // errorCount of PendingItem.
                                    try {
                                        item.errorCount = fileCursor.getLong(fileCursor.getColumnIndex("errorCount"));
                                    } catch (Exception e) {
                                        // the error count stays at its default
                                    }
                                    queue.add(item);
                                    fileCursor.moveToNext();

                                }
                                fileCursor.close();
                                fileCursor = null;
                            }

                            // The deleted file is taken out before nextDownloadable computes the new position. A
                            // file that was not pending is absent from the rebuilt queue, so
                            // nothing is removed.
                            final VirtuosoSDKContentProvider.PendingItem item = queue.byId(fileId);
                            if (null != item) {
                                queue.items.remove(item);
                            }
                            // The flag is true only for 47 and 48, the codes that also reset
                            // refused rows above.
                            boolean flush = (match == 47 || match == 48);
                            newPosition = VirtuosoSDKContentProvider.nextDownloadable(provider, queue, pendingQueueActive, flush);
                            // moved is set when the active position pointed at the deleted item,
                            // or when nextDownloadable picked a different position. Example: pendingQueueActive 2
                            // and queuePosition 2 give moved true even if newPosition is also 2.
                            moved = pendingQueueActive == queuePosition || newPosition != pendingQueueActive;
                        }

                        final ContentValues fileValues = new ContentValues();
                        // ensure the state changes
                        final Date date = new Date();
                        // Codes 22 and 47 mark the row contentState 3, not pending, size 0 and
                        // errorType 11, with completeTime in seconds. Codes 19 and 48 only set a
                        // deletion contentState taken from the reason.
                        if (match != 19 && match != 48)
                        {
                            fileValues.put("contentState", 3);
                            fileValues.put("pending", false);
                            fileValues.put("currentSize", 0);
                            fileValues.put("errorType", 11);
                            fileValues.put("completeTime", date.getTime() / 1000);
                            // For contentType 4, the fragment rows whose parentUuid is this file's
                            // uuid get the same size, errorType and pending reset.
                            if (contentType == 4) {
                                // stop the child fragments
                                final ContentValues fragmentValues = new ContentValues();
                                fragmentValues.put("currentSize", 0);
                                fragmentValues.put("errorType", 11);
                                fragmentValues.put("pending", false);
                                db.update("fragment", fragmentValues, "parentUuid =?", new String[]{uuid});
                            }
                        }
                        else
                        {
                            int deletionState = 1;
                            // The user reason gives 1, the internal reason 4 and the remote reason
                            // 2. Any other value in "delete_reason" also gives 1.
                            if (reason == FileManager.DELETION_REASON_INTERNAL) {
                                deletionState = 4;
                            } else if (reason == FileManager.DELETION_REASON_REMOTE) {
                                deletionState = 2;
                            }
                            fileValues.put("contentState", deletionState);
                        }
                        // Seconds, from milliseconds divided by 1000. Example: getTime 5000 gives
                        // 5.
                        fileValues.put("modifyTime", date.getTime() / 1000);
                        // The row is updated by _id alone. The caller's selection is not applied
                        // in this branch.
                        db.update("file", fileValues, "_id=?", new String[]{rowId});

                        if (null != queue) {
                            int flags;
                            // The match code takes precedence over the reason. Example: code 22
                            // with the remote reason gives flags 3, and code 19 with the remote
                            // reason gives 2.
                            if (match == 22 || match == 47) {
                                flags = 3;
                            } else if (reason == FileManager.DELETION_REASON_INTERNAL || reason == FileManager.DELETION_REASON_REMOTE) {
                                flags = 2;
                            } else {
                                flags = 1;
                            }
                            VirtuosoSDKContentProvider.writeQueue(provider, db, values, queue, -1L, newPosition, moved, flags, match);
                            // A permission code of 0 or more means the file holds a download
                            // permission. If the end-permission request fails, a downloadEnd row
                            // keeps the asset, uuid and failure reason.
                            if (downloadCode >= 0) {
                                // The reason text carries the old errorType. Example: errorType 3
                                // gives "DOWNLOAD REMOVED:3".
                                final DownloadEndPermissionRequest dRequest = new DownloadEndPermissionRequest(provider.getContext(), provider.getAuthority(), assetId, uuid, "DOWNLOAD REMOVED:" + errorType);
                                dRequest.executeToJson(provider.getContext(), new Bundle());
                                if (!dRequest.requestSuccessful()) {
                                    ContentValues downloadFailure = new ContentValues();
                                    downloadFailure.put("assetId", assetId);
                                    downloadFailure.put("uuid", uuid);
                                    downloadFailure.put("reason", dRequest.getReason());
                                    db.insert("downloadEnd", null, downloadFailure);
                                }
                            }

                        }
                        else if (errorType == 0)
                        {
                            VirtuosoSDKContentProvider.notifyDeferredChanged(provider);
                        }
                        else if (!itemDeletedHere)
                        {
                            if (downloadCode >= 0)
                            {
                                final ContentValues removedValues = new ContentValues();
                                removedValues.put("assetId", assetId);
                                removedValues.put("uuid", uuid);
                                db.insert("downloadRemoved", null, removedValues);
                                final ContentValues removeValues = new ContentValues();
                                removeValues.put("downloadPermissionCode", -1);
                                removeValues.put("errorType", 1);

                                // This is the same -61 reset as for codes 47/48. The queue is
                                // re-read and repositioned only when that reset changed rows.
                                int permUpdate = db.update("file",
                                        removeValues,
                                        "pending=1 AND errorType != 0 AND contentState=0 AND downloadPermissionCode=-61",
                                        new String[0]);
                                if (permUpdate > 0) {
                                    VirtuosoSDKContentProvider.PendingQueue fileQ = VirtuosoSDKContentProvider.readQueue(provider, db);
                                    final int initialQueuePosition = VirtuosoSDKContentProvider.readQueuePosition(provider, db);
                                    int finalQueuePosition = VirtuosoSDKContentProvider.nextDownloadable(provider, fileQ, initialQueuePosition, true);
                                    VirtuosoSDKContentProvider.writeQueue(provider, db, values, fileQ, -1L, finalQueuePosition, false, 0, match);
                                }
                            }
                            VirtuosoSDKContentProvider.notifyDownloadedChanged(provider);

                        }
                        // This runs in addition to the branches above. For errorType 11 the
                        // earlier chain does nothing, so notifyExpiredChanged and notifyDownloadedChanged fire only here.
                        if (match == 22 || match == 47 || itemDeletedHere) {
                            VirtuosoSDKContentProvider.notifyExpiredChanged(provider);
                            VirtuosoSDKContentProvider.notifyDownloadedChanged(provider);
                        }
                        VirtuosoSDKContentProvider.notifyAssetsChanged(provider);
                        VirtuosoSDKContentProvider.notifyDeletion(provider);
                        count = 1;
                    } finally {
                        // Only the cursor currently held in fileCursor is closed here. The earlier
                        // cursors were closed where they were replaced.
                        if (null != fileCursor) {
                            if (!fileCursor.isClosed()) {
                                fileCursor.close();
                                fileCursor = null;
                            }
                        }
                    }
                    break;
                }

                case 20:
                {
                    // delete all files
                    Cursor cursor = null;
                    Cursor removedCursor = null;
                    try {
                        // Both queries run before the bulk update. Pending rows are the active
                        // queue, and removedCursor holds non-pending rows that do not have
                        // errorType 11.
                        cursor = db.query("file", new String[]{"assetId", "uuid", "currentSize", "downloadPermissionCode"},
                                "pending=1 AND errorType != 0 AND contentState=0", null, null, null, null);
                        removedCursor = db.query("file", new String[]{"assetId", "uuid", "downloadPermissionCode"},
                                "pending=0 AND errorType != 11 AND contentState=0", null, null, null, null);

                        // Calling getCount makes SQLiteCursor run its query now, so these rows are
                        // read before the update below changes contentState.
                        final int activeFiles = cursor != null ? cursor.getCount() : 0;
                        if (removedCursor != null) {
                            removedCursor.getCount();
                        }
                        ContentValues deleteValues = new ContentValues();
                        deleteValues.put("contentState", 1);
                        deleteValues.put("modifyTime", new Date().getTime() / 1000);
                        // A null where clause marks every row of "file" with contentState 1, so
                        // count is the whole table, not just the rows the cursors hold.
                        count = db.update("file", deleteValues, null, null);

                        // remove them all from the queue
                        VirtuosoSDKContentProvider.writeQueuePosition(provider, db, 0);
                        // notifyQueueChanged is called only when some pending files existed before
                        // the update. notifyDownloadedChanged is called only when non-pending rows
                        // were also changed.
                        if (activeFiles > 0)
                        {
                            VirtuosoSDKContentProvider.notifyDownloader(provider, 1);
                            VirtuosoSDKContentProvider.notifyQueueChanged(provider, 0L, match);
                        }
                        // Example: 3 pending rows in a 10-row table notify both the
                        // downloader/queue and the downloaded list. With 0 pending and 4 rows,
                        // only the downloaded list is notified.
                        if (activeFiles < count) {
                            VirtuosoSDKContentProvider.notifyDownloadedChanged(provider);
                        }

                        if (cursor != null) {
                            final int aid = cursor.getColumnIndex("assetId");
                            final int uid = cursor.getColumnIndex("uuid");
                            final int csb = cursor.getColumnIndex("currentSize");
                            final int errorCodeInd = cursor.getColumnIndex("downloadPermissionCode");
                            while (cursor.moveToNext()) {
                                final String assetId = cursor.getString(aid);
                                final String uuid = cursor.getString(uid);
                                // This branch passes null as the provider value to
                                // releaseAssetSize, unlike the single delete.
                                VirtuosoSDKContentProvider.releaseAssetSize(provider, db, cursor.getLong(csb), assetId, null);

                                if (cursor.getInt(errorCodeInd) >= 0) {
                                    ContentValues downloadFailure = new ContentValues();
                                    downloadFailure.put("assetId", assetId);
                                    downloadFailure.put("uuid", uuid);
                                    downloadFailure.put("reason", "DOWNLOAD REMOVED:DELETE_ALL");
                                    db.insert("downloadEnd", null, downloadFailure);
                                }
                            }
                            // One end-permission request is sent after the loop, using the
                            // constructor without an asset or uuid.
                            new DownloadEndPermissionRequest(provider.getContext(), provider.getAuthority())
                                    .executeToJson(provider.getContext(), new Bundle());
                        }

                        if (removedCursor != null) {
                            final int aid = removedCursor.getColumnIndex("assetId");
                            final int uid = removedCursor.getColumnIndex("uuid");
                            final int errorCodeInd = removedCursor.getColumnIndex("downloadPermissionCode");
                            while (removedCursor.moveToNext()) {
                                final String assetId = removedCursor.getString(aid);
                                final String uuid = removedCursor.getString(uid);
                                if (removedCursor.getInt(errorCodeInd) >= 0) {
                                    ContentValues removedValues = new ContentValues();
                                    removedValues.put("assetId", assetId);
                                    removedValues.put("uuid", uuid);
                                    db.insert("downloadRemoved", null, removedValues);
                                }
                            }
                            // One removal request is sent after the loop, whether or not any
                            // downloadRemoved row was inserted.
                            new DownloadsRemovedRequest(provider.getContext(), provider.getAuthority())
                                    .executeToJson(provider.getContext(), new Bundle());
                        }
                        VirtuosoSDKContentProvider.notifyDeletion(provider);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        if (removedCursor != null && !removedCursor.isClosed()) {
                            removedCursor.close();
                        }
                    }
                    break;
                }

                case 11:
                {
                    // flush the pending queue
                    Cursor cursor = null;
                    try {
                        cursor = db.query("file", new String[]{"assetId", "uuid", "currentSize", "downloadPermissionCode"},
                                "pending=1 AND errorType != 0 AND contentState=0", null, null, null, null);

                        if (cursor != null) {
                            // As in code 20, getCount makes the query run before the flush update
                            // changes the rows it selects.
                            cursor.getCount();
                        }
                        ContentValues flushValues = new ContentValues();
                        flushValues.put("contentState", 1);
                        flushValues.put("modifyTime", new Date().getTime() / 1000);
                        // Only pending, errored rows with contentState 0 are flushed, and count is
                        // the number flushed. Rows outside the queue are left alone.
                        count = db.update("file", flushValues,
                                "pending=1 AND errorType != 0 AND contentState=0", null);
                        // The position is reset to 0 even when nothing was flushed. The
                        // notifications that follow depend on count being above 0.
                        VirtuosoSDKContentProvider.writeQueuePosition(provider, db, 0);
                        if (count > 0)
                        {
                            VirtuosoSDKContentProvider.notifyDownloader(provider, 1);
                            VirtuosoSDKContentProvider.notifyQueueChanged(provider, 0L, match);
                        }

                        if (cursor != null) {
                            final int aid = cursor.getColumnIndex("assetId");
                            final int uid = cursor.getColumnIndex("uuid");
                            final int csb = cursor.getColumnIndex("currentSize");
                            final int errorCodeInd = cursor.getColumnIndex("downloadPermissionCode");
                            while (cursor.moveToNext()) {
                                final String assetId = cursor.getString(aid);
                                final String uuid = cursor.getString(uid);
                                VirtuosoSDKContentProvider.releaseAssetSize(provider, db, cursor.getLong(csb), assetId, null);

                                if (cursor.getInt(errorCodeInd) >= 0) {
                                    ContentValues downloadFailure = new ContentValues();
                                    downloadFailure.put("assetId", assetId);
                                    downloadFailure.put("uuid", uuid);
                                    // Same recording as in code 20, but with the reason "DOWNLOAD
                                    // REMOVED:FLUSH".
                                    downloadFailure.put("reason", "DOWNLOAD REMOVED:FLUSH");
                                    db.insert("downloadEnd", null, downloadFailure);
                                }
                            }
                            new DownloadEndPermissionRequest(provider.getContext(), provider.getAuthority())
                                    .executeToJson(provider.getContext(), new Bundle());
                        }
                        VirtuosoSDKContentProvider.notifyDeletion(provider);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    break;
                }

                case 14:
                case 17:
                case 18:
                case 45:
                case 46:
                case 49:
                {
                    // load the pending queue and its current position
                    VirtuosoSDKContentProvider.PendingQueue queue = provider.new PendingQueue();
                    String pendingStatus = "";
                    int currentPosition;
                    Cursor cursor = null;
                    try {
                        cursor = db.query("registry", new String[]{"value"}, "name=?",
                                new String[]{"pendingQueueActive"}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            pendingStatus = cursor.getString(0);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // An empty registry value gives position 0. A non-numeric value throws
                        // NumberFormatException.
                        currentPosition = !TextUtils.isEmpty(pendingStatus) ? Integer.parseInt(pendingStatus) : 0;
                        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                        qb.setTables("file");
                        qb.setProjectionMap(VirtuosoSDKContentProvider.assetListProjection());
                        cursor = qb.query(db, new String[]{"_id", "uuid", "queuePosition", "errorCount", "errorType", "downloadPermissionCode"},
                                "pending=1 AND errorType != 0 AND contentState=0", null, null, null,
                                "queuePosition ASC");
                        if (cursor != null) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                final VirtuosoSDKContentProvider.PendingItem item = provider.new PendingItem();
                                item.fileId = cursor.getLong(cursor.getColumnIndex("_id"));
                                item.position = cursor.getLong(cursor.getColumnIndex("queuePosition"));
                                cursor.getString(cursor.getColumnIndex("uuid"));
                                // Same refused rule as in the delete branch: errorType 13 or
                                // permission code -61.
                                item.refused = cursor.getInt(cursor.getColumnIndex("errorType")) == 13
                                        || cursor.getInt(cursor.getColumnIndex("downloadPermissionCode")) == -61;
                                try {
                                    int columnIndex = cursor.getColumnIndex("errorCount");

                                    try {
                                        item.errorCount = cursor.getLong(columnIndex);
                                    } catch (Exception e3) {
                                        // the error count stays at its default
                                    }
                                } catch (Exception e2) {
                                    // the error count stays at its default
                                }
                                queue.add(item);
                                cursor.moveToNext();
                            }
                            cursor.close();
                            cursor = null;
                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                    if (match == 14 || match == 49) {
                        // reset the error count of a failed file and restart it
                        String rowId = uri.getPathSegments().get(2);
                        final VirtuosoSDKContentProvider.PendingItem item = queue.byId(Long.parseLong(rowId));
                        // A retry is allowed only for a queued file that has reached
                        // MAX_QUEUE_ERRORS. Otherwise runUpdate returns -1 and nothing is written.
                        if (null == item || item.errorCount < VirtuosoSDKContentProvider.MAX_QUEUE_ERRORS) {
                            return -1;
                        }
                        ContentValues updateValues1 = new ContentValues();
                        updateValues1.put("errorCount", 0);
                        updateValues1.put("modifyTime",
                                (System.currentTimeMillis() / 1000));
                        count = db.update("file", updateValues1, "_id=?", new String[] {rowId});
                        // If no row was updated, -1 is returned and the queue position is left
                        // unchanged.
                        if (count == 0)
                        {
                            return -1;
                        }
                        item.errorCount = 0L;
                        // Example: currentPosition 2, item.position 5, blockedCount 1 and 4
                        // entries give false, so the search starts at 2. item.position 1 gives
                        // true, so it starts at 1.
                        boolean restartAtItem = !(item.position > currentPosition
                                && queue.blockedCount != queue.items.size());
                        int startPosition = restartAtItem ? (int) item.position : currentPosition;
                        int finalPosition = VirtuosoSDKContentProvider.nextDownloadable(provider, queue, startPosition, match == 49);
                        boolean moved = restartAtItem || finalPosition != currentPosition;
                        // Only the position is stored. The entries' queuePosition values are not
                        // rewritten, because the order did not change.
                        VirtuosoSDKContentProvider.writeQueuePosition(provider, db, finalPosition);
                        if (moved)
                        {
                            // A position change wakes the downloader with 0. The flush branches
                            // pass 1.
                            VirtuosoSDKContentProvider.notifyDownloader(provider, 0);
                        }
                        VirtuosoSDKContentProvider.notifyQueueChanged(provider, 0L, match);
                    } else if (match == 18 || match == 46) {
                        // move a queued file to the requested position
                        final VirtuosoSDKContentProvider.PendingItem item = queue.byId(Long.parseLong(uri.getPathSegments().get(2)));
                        if (null == item) {
                            return -1;
                        }
                        // Without "queuePosition", the target is the end of the queue. Example:
                        // with 5 entries, a request of -3 clamps to 0 and a request of 9 clamps to
                        // 5.
                        final Integer requestedPosition = values.getAsInteger("queuePosition");
                        int targetPosition = queue.items.size();
                        if (null != requestedPosition) {
                            targetPosition = Math.min(Math.max(requestedPosition.intValue(), 0),
                                    queue.items.size());
                        }
                        // A move that changes nothing returns -1. Example: size 5 with item.position 4
                        // and a target of 5 is already last.
                        if (item.position == targetPosition
                                || (item.position == queue.items.size() - 1
                                && targetPosition == queue.items.size())) {
                            return -1;
                        }
                        // The active entry is captured before the reorder, so moved can tell later
                        // whether a different file became active.
                        VirtuosoSDKContentProvider.PendingItem currentFile = queue.at(currentPosition);
                        queue.items.remove(item);
                        // After the removal the list is one shorter, so the min() turns a target
                        // equal to the old size into an append. Example: with 5 entries and target
                        // 5, the item goes in at index 4.
                        queue.items.add(Math.min(targetPosition,
                                queue.items.size()), item);
                        int startPosition = targetPosition;
                        // If the item moves from at or after the active entry to before it, the
                        // start is targetPosition, or currentPosition+1 when the item is blocked.
                        // If it moves from before to at or after, the start is currentPosition-1,
                        // because the entries shift down. Example: current 3 and a move from 1 to
                        // 4 start at 2.
                        if (item.position >= currentPosition && targetPosition < currentPosition) {
                            if (item.blocked()) {
                                startPosition = currentPosition + 1;
                            }
                        } else if (item.position < currentPosition && targetPosition >= currentPosition) {
                            startPosition = currentPosition - 1;
                        } else {
                            startPosition = currentPosition;
                        }
                        int finalPosition = VirtuosoSDKContentProvider.nextDownloadable(provider, queue, startPosition, match == 46);
                        // With no entry at the old position, currentFile is null and moved is
                        // false.
                        boolean moved = currentFile != null && !currentFile.sameFile(queue.at(finalPosition));
                        count = VirtuosoSDKContentProvider.writeQueue(provider, db, values, queue, -1L, finalPosition, moved, 0, match);
                    } else {
                        // inject an existing file into the queue
                        final long fileId = Long.parseLong(uri.getPathSegments().get(2));
                        try {
                            cursor = db.query("file", new String[] {"_id"},
                                    "_id=" + fileId, null, null, null, null);
                            // An id with no row throws IllegalArgumentException instead of
                            // returning -1.
                            if (cursor == null || cursor.getCount() == 0) {
                                throw new IllegalArgumentException("Invalid _id " + fileId);
                            }
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                            // A file that is already queued is not inserted twice, and runUpdate
                            // returns -1.
                            if (queue.byId(fileId) != null) {
                                return -1;
                            }
                            // The target is clamped the same way as a move: a missing value means
                            // the end, and other values are limited to 0..size.
                            final Integer newPosition = values.getAsInteger("queuePosition");
                            int queuePosition = queue.items.size();
                            if (null != newPosition) {
                                queuePosition = Math.min(Math.max(newPosition.intValue(), 0),
                                        queue.items.size());
                            }

                            Integer status = values.getAsInteger("downloadPermissionCode");
                            final VirtuosoSDKContentProvider.PendingItem item = provider.new PendingItem();
                            item.fileId = fileId;
                            item.position = queuePosition;
                            // The inject takes refused and errorCount from the caller's values,
                            // not from the stored row.
                            item.refused = status != null && status.intValue() == -61;
                            Integer errorCount = values.getAsInteger("errorCount");
                            item.errorCount = (null == errorCount) ? 0L : errorCount.intValue();
                            queue.insert(queuePosition, item);
                            int finalQueuePosition;
                            // Inserting at or after the current position keeps currentPosition,
                            // unless queue.blockedCount equals the last index. In that case nextDownloadable chooses the
                            // position.
                            if (queuePosition >= currentPosition
                                    && queue.blockedCount != queue.items.size() - 1) {
                                finalQueuePosition = currentPosition;
                            } else {
                                finalQueuePosition = VirtuosoSDKContentProvider.nextDownloadable(provider, queue, queuePosition,
                                        match == 45);
                            }

                            // moved is also true when the new item lands at the chosen position,
                            // or when everything is at position 0, so the downloader picks up the
                            // new file.
                            boolean moved = (finalQueuePosition != currentPosition)
                                    || (queuePosition == 0 && currentPosition == 0 && finalQueuePosition == 0)
                                    || finalQueuePosition == queuePosition;
                            int lastIndex = queue.items.size() - 1;
                            // After insert places the item, the entry that follows it must carry
                            // the same position. Otherwise the insert is aborted with a RuntimeException.
                            if (item.position < lastIndex) {
                                VirtuosoSDKContentProvider.PendingItem next = queue.items
                                        .get((int) item.position + 1);
                                if (item.position != next.position) {
                                    throw new RuntimeException("PROBLEM INSERT AT "
                                            + item.position + " replaced " + next.fileId + " at pos " + next.position);
                                }
                            }
                            // Only this branch passes a real file id to writeQueue. The count it
                            // returns decides both notifications that follow.
                            count = VirtuosoSDKContentProvider.writeQueue(provider, db, values, queue, fileId, finalQueuePosition, moved, 0, match);
                            if (count > 0) {
                                VirtuosoSDKContentProvider.notifyDeferredChanged(provider);
                            }
                        }
                        finally {
                            if (cursor != null)
                            {
                                if (!cursor.isClosed())
                                {
                                    cursor.close();
                                    cursor = null;
                                }
                            }
                        }
                    }
                    // For the whole queue case, notifyAssetsChanged fires only when something changed. A -1 return
                    // from the branches above skips it.
                    if (count > 0) {
                        VirtuosoSDKContentProvider.notifyAssetsChanged(provider);
                    }
                    break;
                }

                default:
                    // Any unmatched code ends here, and the finally still releases the database.
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            return count;
        }
        finally
        {
            // This release pairs with the getWritableDatabase call above, and runs on returns and
            // on exceptions.
            VirtuosoSDKContentProvider.getDbHelper(provider).releaseDatabase();
        }
    }

    /**
     * The row id goes first to match "_id=?" at the front of the where clause. Example: null gives
     * {rowId}, and {"x"} gives {rowId,"x"}.
     */
    private static String[] appendRowId(String rowId, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{rowId};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = rowId;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
