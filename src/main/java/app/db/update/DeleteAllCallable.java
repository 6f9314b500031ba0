/*
 * Runs one delete against the provider's database, chosen by matching the URI. Three URI types
 * delete file rows by the caller's selection, by a uuid taken from the path, or by an _id from the
 * path, and return the row count. Two bulk types instead snapshot errored and finished downloads,
 * mark every file row deleted, reset the provider's queue and download state, and wipe the
 * fragment and file tables. They then record download-end and removed entries and post them to the
 * backplane. The deferred-assets type (40) skips the removed snapshot and all backplane reporting.
 */
package app.db.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.backplane.DownloadEndPermissionRequest;
import com.briridor.virtuososdk.backplane.DownloadsRemovedRequest;
import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * This class deletes file records matching the given URI. For the bulk URIs it removes all
 * file and fragment records and reports ended and removed downloads to the backplane.
 *
 */
public class DeleteAllCallable implements Callable
{

    /**
     * Provider that owns the database helper and the state-reset and notification hooks that a
     * bulk delete calls.
     */
    public final VirtuosoSDKContentProvider provider;
    public final Uri uri;
    /**
     * Optional SQL filter and its ? arguments; in cases 2 and 4 it is ANDed after the path-derived
     * condition, and both bulk cases ignore it.
     */
    public final String selection;
    public final String[] selectionArgs;

    public DeleteAllCallable(VirtuosoSDKContentProvider p, Uri u, String s, String[] a)
    {
        provider = p;
        uri = u;
        selection = s;
        selectionArgs = a;
    }
    @Override
    public Object call() throws Exception {
        String where;
        String[] whereArgs;

        // Once this acquire succeeds, the outer finally always pairs it with releaseDatabase.
        SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
        try
        {
            final int uriType = VirtuosoSDKContentProvider.uriMatcher.match(uri);

            switch (uriType)
            {
                // Returns the number of file rows the caller's selection matched; a null selection
                // deletes every file row, but without the bulk cleanup below.
                case 1:
                    // remove the selected file records
                    int rowCnt = db.delete("file", selection, selectionArgs);
                    return rowCnt;
                case 2:
                    // remove any with same uuid
                    String uuid = uri.getPathSegments().get(2);
                    // prepend uuid to the arguments
                    if(selectionArgs != null)
                    {
                        // The uuid goes first because its ? comes first in the where clause; e.g.
                        // uuid "u1" with arguments {"a"} gives {"u1","a"} for "uuid=? AND
                        // (selection)".
                        String[] temp = new String[selectionArgs.length+1];
                        int index = 0;
                        temp[index++] = uuid;
                        for(int i=0;  i < selectionArgs.length; i++)
                        {
                            temp[index++] = selectionArgs[i];
                        }
                        whereArgs = temp;
                    }
                    else
                    {
                        // With no caller arguments, the uuid is the only bound value.
                        whereArgs = new String[]{uuid};
                    }
                    where = "uuid=?"+
                            (TextUtils.isEmpty(selection)?"":(" AND (" + selection + ")"));
                    rowCnt = db.delete("file", where, whereArgs);
                    return rowCnt;
                case 4:
                    // The asset _id is the second path segment; it is escaped and inlined rather
                    // than bound, so the caller's selectionArgs still line up with the caller's
                    // own ? marks.
                    String assetId = uri.getPathSegments().get(1);
                    // append id to selection
                    where = "_id=" + DatabaseUtils.sqlEscapeString(assetId) + (TextUtils.isEmpty(selection)?"":(" AND (" + selection + ")"));
                    rowCnt = db.delete("file", where, selectionArgs);
                    return rowCnt;
                // Both bulk types break out into the shared wipe-and-report path below, and case
                // 40 differs only where uriType is checked.
                case 20:
                case 40:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Columns read from rows that were pending but ended with an error, captured before
            // the tables are wiped.
            String subscriptions[] = {
                    "assetId",
                    "uuid",
                    "currentSize",
                    "downloadPermissionCode"
            };
            // find any pending entries which ended with an error
            Cursor terminated = db.query("file", subscriptions, "pending=1 AND errorType != 0 AND contentState=0", null, null, null, null);
            // Stays null for type 40, which turns off the removed-downloads report.
            Cursor downloadsRemoved = null;
            try
            {
                if (uriType!=40)
                {
                    downloadsRemoved = db.query("file", new String[]{"assetId", "uuid", "downloadPermissionCode"}, "pending=0 AND errorType != 11 AND contentState=0", null, null, null, null);
                }
                // A query alone does not read rows; getCount makes each cursor run its query and
                // fill its first window now, before the update and deletes below change the table.
                if (terminated != null) {
                    terminated.getCount();
                }
                if (downloadsRemoved != null) {
                    downloadsRemoved.getCount();
                }
                // Mark all files as deleted
                ContentValues values = new ContentValues();

                values.put("contentState", 1);
                // Modification time in seconds since the epoch.
                values.put("modifyTime", new Date().getTime()/1000);

                // A null where clause marks every file row as deleted, whatever the URI.
                db.update("file", values, null, null);
                // Provider-side queue, content and download state is reset and the deferred and
                // root asset paths notified before the rows are physically removed.
                provider.updateQueueState(db,0);
                provider.updateContentState(1);
                provider.onDeleteAll(uriType);

                VirtuosoSDKContentProvider.resetDownloadState(provider);
                VirtuosoSDKContentProvider.resetQueueState(provider);
                provider.notifyPath("/assets/deferred");
                provider.notifyPath("/assets/root");

                int fileCount = db.delete("fragment", null, null);
                // The returned count is fragments plus files; e.g. 10 fragment rows and 2 file
                // rows return 12.
                fileCount += db.delete("file", null, null);

                // Insert entries into the download end table and post them to the backplane
                if(terminated != null)
                {
                    int aIdx = terminated.getColumnIndex("assetId");
                    int uIdx = terminated.getColumnIndex("uuid");
                    int sIdx = terminated.getColumnIndex("currentSize");
                    int pIdx = terminated.getColumnIndex("downloadPermissionCode");
                    // Every errored asset has its downloaded size released, even for type 40,
                    // while a downloadEnd row is written only for other types and only when its
                    // permission code is zero or more.
                    while(terminated.moveToNext())
                    {
                        String assetIdS = terminated.getString(aIdx);
                        String uuidS = terminated.getString(uIdx);
                        ContentValues v = new ContentValues();
                        long downloadedSize = terminated.getLong(sIdx);
                        VirtuosoSDKContentProvider.releaseAssetSize(provider, db, downloadedSize, assetIdS, null);
                        // download end entries are not recorded for the deferred assets uri
                        if(uriType!=40){
                            // insert if allowed through download permission check
                            if(terminated.getInt(pIdx) >= 0) {
                                v.put("assetId", assetIdS);
                                v.put("uuid", uuidS);
                                v.put("reason", "DOWNLOAD REMOVED:DELETE_ALL");
                                db.insert("downloadEnd", null, v);
                            }
                        }
                    }

                    // The end report is sent whenever the errored query returned a cursor, even
                    // one with no rows.
                    if(uriType!=40)
                    {
                        new DownloadEndPermissionRequest(provider.getContext(), provider.getAuthority()).executeToJson(provider.getContext(), new Bundle());
                    }
                }
                // Finished assets not flagged with error type 11 get a downloadRemoved row when
                // their permission code is non-negative, then one request posts them.
                if(uriType!=40 && downloadsRemoved != null)
                {
                    int aIdx = downloadsRemoved.getColumnIndex("assetId");
                    int uIdx = downloadsRemoved.getColumnIndex("uuid");
                    int pIdx = downloadsRemoved.getColumnIndex("downloadPermissionCode");
                    while(downloadsRemoved.moveToNext())
                    {
                        String assetIdS = downloadsRemoved.getString(aIdx);
                        String uuidS = downloadsRemoved.getString(uIdx);
                        if(downloadsRemoved.getInt(pIdx) >= 0) {
                            ContentValues v = new ContentValues();
                            v.put("assetId", assetIdS);
                            v.put("uuid", uuidS);
                            db.insert("downloadRemoved", null, v);
                        }
                    }
                    new DownloadsRemovedRequest(provider.getContext(), provider.getAuthority()).executeToJson(provider.getContext(), new Bundle());
                }
                return (fileCount);
            }finally
            {
                // Both snapshots are closed whether reporting succeeds or throws.
                if(terminated != null && !terminated.isClosed()) terminated.close();
                if(downloadsRemoved != null && !downloadsRemoved.isClosed()) downloadsRemoved.close();
            }
        } finally
        {
            provider.dbHelper.releaseDatabase();
        }
    }
}
