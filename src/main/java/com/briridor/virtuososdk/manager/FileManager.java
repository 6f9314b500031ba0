/*
 * Finds downloaded assets whose files must be removed and deletes them on background
 * FileDeletionThread instances. Each finished item then updates the content provider, license
 * keys, events and broadcasts. remove() queries candidate rows and starts one tracked thread;
 * requests that arrive while it runs only set rerun, and deleteComplete clears the thread and
 * replays remove() once. remove(FileDeletionObject) and failure retries start untracked threads
 * whose results reach itemDeleted through deletionListener, so they never block or clear the
 * tracked run. A ContentObserver on the deletion URI calls remove() once registerContentObserver
 * has been called.
 */
package com.briridor.virtuososdk.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.deletion.FileDeletionListener;
import app.sdk.engine.deletion.FileDeletionThread;

import com.briridor.virtuososdk.client.drm.LicenseManager;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;

import junit.framework.Assert;

public class FileManager implements FileDeletionListener {

    /**
     * Result codes the deletion thread hands to itemDeleted. NOT_WRITABLE, NO_FILE, NO_PATH and
     * SUCCESS are all treated as finished on disk, FAILURE is retried, and INVALID or any unknown
     * code is given up on.
     */
    public static final class DeletionResponse {
        public static final int INVALID = 0;
        public static final int NOT_WRITABLE = 1;
        public static final int NO_FILE = 2;
        public static final int NO_PATH = 3;
        public static final int FAILURE = 4;
        public static final int SUCCESS = 5;
    }

    /**
     * Reason stored on each deletion object; itemDeleted turns it into the data of the
     * asset_delete event as remote, internal or user.
     */
    public static int DELETION_REASON_USER = 0;
    public static int DELETION_REASON_REMOTE = 1;
    public static int DELETION_REASON_INTERNAL = 2;

    public final Context context;
    public final String authority;


    //Variables for deletion
    public FileDeletionThread deletionThread;
    /**
     * Guards deletionThread and rerun, the two fields that decide whether a new tracked run may
     * start; startDeletion, deleteComplete and remove() all hold it while reading or writing them.
     */
    public final Object deletionLock;
    /**
     * Set when a tracked deletion is requested while one is running. deleteComplete clears it and
     * calls remove() once, so any number of requests made during a run collapse into a single
     * re-query.
     */
    public boolean rerun = false;


    public FileManager(Context context, String auth){
        this.context = context;
        this.authority = auth;
        deletionLock = new Object();
        // The observer exists from construction but only reacts to changes after
        // registerContentObserver.
        contentObserver = new DeletionObserver();
    }

    /**
     * Work item for one file, built by queryDeletionObjects or passed to
     * remove(FileDeletionObject). mState holds the row's contentState and selects the database
     * step in itemDeleted; mStatus is filled from the errorType column.
     */
    public class FileDeletionObject {
        public int mId = -1;
        public int mStatus = DeletionResponse.INVALID;
        public String mAuthority = null;
        public String mFileName = null;
        public String mUuid = null;
        public Context mContext = null;
        public boolean mNotify = false;
        public int mDeleteReason = DELETION_REASON_USER;
        public int mState = 0;
        public String mAssetId = null;
        public boolean mOnCompleteSetRemoved = true;
    }

    /**
     * With threaded false the run is tracked: only one can exist at a time, a second request just
     * sets rerun, and completion reaches this class's deleteComplete. With threaded true the
     * thread reports to deletionListener, whose deleteComplete does nothing, so it runs alongside
     * any tracked run and is never recorded.
     */
    public final void startDeletion(FileDeletionObject[] objects, boolean threaded){
        synchronized(deletionLock){
            //Check if already deleting anything
            if(deletionThread != null && !threaded){
                rerun = true;
                return;
            }
            // A tracked start clears any pending rerun, so deleteComplete replays remove() only if
            // another request arrives while this run is active.
            if(!threaded){
                rerun = false;
            }
            CnCLogger.Log.i( "Removing files objects from disk: ");
            FileDeletionThread thread = new FileDeletionThread(threaded ? deletionListener : this);
            thread.objects = objects;

            //Only the tracked deletion blocks further runs until it completes
            if(!threaded){
                deletionThread = thread;
            }
            thread.start();
        }
    }

    /**
     * Builds one FileDeletionObject per matching row. Columns are read by index in projection
     * order: 0 _id, 1 uuid, 2 filePath, 3 errorType, 4 contentState, 5 assetId. The result is an
     * empty array when nothing matches or the query returns a null cursor.
     */
    public final FileDeletionObject[] queryDeletionObjects(){
        Cursor cursor = null;
        ArrayList<FileDeletionObject> list = new ArrayList<>();
        try {
            //Search for unremoved assets in error state and removed assets awaiting cleanup
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse("content://"+authority+"/content");
            // Selects rows not yet removed that have errorType 11 or any nonzero contentState,
            // plus removed rows whose contentState is 1, 2 or 4.
            cursor = cr.query(uri,
                    new String[] {
                            "_id",
                            "uuid",
                            "filePath",
                            "errorType",
                            "contentState",
                            "assetId"

                    },
                    "( removed=0 AND ( errorType=11 OR contentState!=0 )) OR (removed=1 AND ( contentState=2 OR contentState=1 OR contentState=4))",
                    null,
                    null);

            //Build list of deletion objects to remove files
            if(cursor != null){
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    //Build the deletion object
                    FileDeletionObject object = new FileDeletionObject();
                    object.mAuthority = authority;
                    object.mContext = context;
                    object.mFileName = cursor.getString(2);
                    object.mId = cursor.getInt(0);
                    // contentState 2 maps to REMOTE and 4 to INTERNAL. Anything else, such as 1,
                    // 3, or 0 reached through errorType 11, maps to USER.
                    int contentState = cursor.getInt(4);
                    if (contentState == 2) {
                        object.mDeleteReason = DELETION_REASON_REMOTE;
                    } else if (contentState == 4) {
                        object.mDeleteReason = DELETION_REASON_INTERNAL;
                    } else {
                        object.mDeleteReason = DELETION_REASON_USER;
                    }
                    // Every queried object asks for notification, so each one that ends with
                    // success gets a broadcast from itemDeleted.
                    object.mNotify = true;
                    object.mUuid = cursor.getString(1);
                    object.mStatus = cursor.getInt(3);
                    object.mState = contentState;
                    // Only a state 0 row gets false here; itemDeleted asserts exactly this for
                    // state 0.
                    object.mOnCompleteSetRemoved = contentState != 0;
                    object.mAssetId = cursor.getString(5);
                    list.add(object);
                    CnCLogger.Log.i("Found and created deletion object for file at " + object.mFileName);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        FileDeletionObject[] ret = list.toArray(new FileDeletionObject[0]);
        return ret;
    }

    ///////////////////////////////////////////////////////
    // Implements FileDeletionListener
    ///////////////////////////////////////////////////////

    @Override
    public void deleteComplete(){
        CnCLogger.Log.i( "Starting deleteComplete().");
        // Runs when the tracked thread finishes. Clearing deletionThread lets remove() start a new
        // run, and a pending rerun is replayed at once under the same lock; the monitor is
        // reentrant, so remove() can take it again here.
        synchronized(deletionLock){
            CnCLogger.Log.i( "Passed mDeletionLock in deleteComplete().");
            deletionThread = null;
            //Run remove again if requested
            if(rerun){
                CnCLogger.Log.i( "mRerun is set.  Resetting mRerun to false and calling remove()");
                rerun = false;
                remove();
            }
        }
        CnCLogger.Log.i( "finished deleteComplete().");
    }

    /**
     * Handles one file's outcome. For the finished-on-disk codes it updates the database according
     * to mState and removes license keys for both the uuid and the assetId. It then broadcasts
     * ASSET_DELETED when success holds and mNotify is set. Tracked threads call this directly;
     * untracked ones reach it through deletionListener.
     */
    @Override
    public void itemDeleted(int code, FileDeletionObject deletionObject) {
        CnCLogger.Log.d("Deletion completed with " + code);
        if(deletionObject != null){
            boolean success = true;
            LicenseManager licManager = new LicenseManager();
            switch(code){
                case DeletionResponse.INVALID:
                    CnCLogger.Log.w("Invalid deletion request for " + deletionObject.mId + " at " + deletionObject.mFileName);
                    success = false;
                    break;
                case DeletionResponse.NOT_WRITABLE:
                case DeletionResponse.NO_FILE:
                case DeletionResponse.NO_PATH:
                case DeletionResponse.SUCCESS:
                    // NO_PATH is only logged; otherwise it is handled like a completed removal.
                    if(code == DeletionResponse.NO_PATH){
                        CnCLogger.Log.w("No path provided for " + deletionObject.mId);
                    }
                    //Confirm db on/off and mark db as removed
                    switch(deletionObject.mState){
                        case 0:
                            // junit's assertFalse throws AssertionFailedError if this object was
                            // built to set removed, which queryDeletionObjects never does for
                            // state 0. success stays true, so the deleted broadcast below still
                            // goes out.
                            Assert.assertFalse("CONTENT STATE OKAY - but wanting to set removed??", deletionObject.mOnCompleteSetRemoved);
                            break;
                        // these states indicate that the file segments should be
                        // removed from the database
                        case 2:
                        case 1:
                        case 4:
                            // Keys and the event follow only when deleteFromDb reports at least
                            // one segment or file row gone. A false result also suppresses the
                            // ASSET_DELETED broadcast below.
                            success = deleteFromDb(deletionObject.mId, deletionObject.mUuid);
                            //if we successfully deleted announce the reason to everyone
                            if(success){
                                CnCLogger.Log.d( "deletion okay registering event");
                                licManager.withAssetId(deletionObject.mUuid);
                                licManager.removeKeys(context);
                                licManager.withAssetId(deletionObject.mAssetId);
                                licManager.removeKeys(context);
                                EventInstance db = new EventInstance (context, authority);
                                IEngVEvent ev = InterfaceFactory.virtuosoEvent("asset_delete", deletionObject.mAssetId);
                                // For example, an object from a row with contentState 2 carries
                                // REMOTE, so the event data is remote.
                                if(deletionObject.mDeleteReason == DELETION_REASON_REMOTE) {
                                    ev.setData("remote");
                                }
                                else if (deletionObject.mDeleteReason == DELETION_REASON_INTERNAL){
                                    ev.setData("internal");
                                }
                                else {
                                    ev.setData("user");
                                }
                                db.addEvent(ev);
                            }
                            break;
                        // State 3 rows come only from the not-yet-removed half of the query.
                        // markRemoved sets removed=1, after which the row no longer matches it;
                        // the file rows stay in the database, keys are dropped and ASSET_EXPIRED
                        // is broadcast instead.
                        case 3:
                            markRemoved(deletionObject.mId);
                            licManager.withAssetId(deletionObject.mUuid);
                            licManager.removeKeys(context);
                            licManager.withAssetId(deletionObject.mAssetId);
                            licManager.removeKeys(context);
                            if (deletionObject.mNotify) {
                                Bundle b = new Bundle();
                                b.putString("com.briridor.virtuososdk.client.pckg", authority);
                                b.putInt("_id", deletionObject.mId);
                                CommonUtil.Broadcasts.sendBroadcastWithContext(authority + "." + "virtuoso.intent.action.ASSET_EXPIRED", b, context,
                                        VirtuosoContentBox.ClientMessageReceiver.class,
                                        VirtuosoService.ServiceMessageReceiver.class);
                            }
                            //Expired items are not announced as deleted
                            return;
                        default:
                            // An unknown state is only logged; success remains true, so the
                            // ASSET_DELETED broadcast still goes out when mNotify is set.
                            CnCLogger.Log.e("Invalid contentstate of " + deletionObject.mState + " for " + deletionObject.mId );
                            break;
                    }
                    break;
                case DeletionResponse.FAILURE:
                    //Re-run delete specifically for this object
                    CnCLogger.Log.w("deletion failed for " + deletionObject.mId + " requesting new delete");
                    // A state 0 object is retried alone on an untracked thread. Any other state
                    // falls back to remove(), which re-queries every candidate or, if a tracked
                    // run is active, only sets rerun.
                    if(deletionObject.mState == 0) {
                        startDeletion(new FileDeletionObject[]{deletionObject}, true);
                        //We don't want the next steps (to notify app)
                        return;
                    }
                    remove();
                    return;
                default:
                    // An unrecognised code counts as unsuccessful, so no deleted broadcast is
                    // sent.
                    success = false;
                    CnCLogger.Log.w("Unhandled deletion response code " + code);
                    break;
            }

            //Notify app that item has been deleted.
            if(success && deletionObject.mNotify){
                // The action is the authority followed by the suffix; for example, authority a.b
                // gives a.b.virtuoso.intent.action.ASSET_DELETED. The bundle carries the
                // authority, _id, assetId and uuid.
                Bundle b = new Bundle();
                b.putString("com.briridor.virtuososdk.client.pckg", authority);
                b.putInt("_id", deletionObject.mId);
                b.putString("assetId", deletionObject.mAssetId);
                b.putString("uuid", deletionObject.mUuid);
                CommonUtil.Broadcasts.sendBroadcastWithContext(authority + "." + "virtuoso.intent.action.ASSET_DELETED", b, context,
                        VirtuosoService.ServiceMessageReceiver.class,
                        VirtuosoContentBox.ClientMessageReceiver.class);
            }
        }
        else {
            CnCLogger.Log.e("Cannot complete deletion for a null object");
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Public interface
    ///////////////////////////////////////////////////////////////////////////////////

    //Intiate deletion on background thread to start
    public void remove(){
        // Starts a tracked run over freshly queried objects unless a run is active or a rerun is
        // already pending; in either case it only sets rerun so that deleteComplete replays it.
        // The query runs while holding deletionLock, so concurrent callers wait for it to finish.
        CnCLogger.Log.i( "Starting remove().");
        synchronized(deletionLock){
            CnCLogger.Log.i( "Passed mDeletionLock in remove().");

            if(this.deletionThread != null || this.rerun){
                CnCLogger.Log.i( "Already have a file deletion thread or mRerun is true.  Setting mRerun to true and returning.");
                this.rerun = true;
                return;
            }
            CnCLogger.Log.i( "Calling remove(DeletionObjects[], force).");
            startDeletion(queryDeletionObjects(), false);
        }
        CnCLogger.Log.i( "Exited mDeletionLock in remove()");
    }

    //Utility class to monitor whether an item is set to be deleted.
    public DeletionObserver contentObserver = null;
    /**
     * Listener for untracked runs: it forwards per-item results to itemDeleted but ignores
     * completion, so those runs never touch deletionThread or rerun.
     */
    public FileDeletionListener deletionListener = new FileDeletionListener() {
        @Override
        public void deleteComplete() {
            // Do nothing
        }

        @Override
        public void itemDeleted(int code, FileDeletionObject deletionObject) {
            FileManager.this.itemDeleted(code, deletionObject);
        }
    };


    public class DeletionObserver extends ContentObserver {
        public DeletionObserver() {
            // A null handler makes Android call onChange directly on the thread that delivers the
            // notification. Each change ends in remove(), whose rerun flag collapses bursts of
            // changes.
            super(null);
        }
        @Override
        public void onChange(boolean selfChange) {
            // Delegating lets both Android callback variants end in the same remove() call.
            this.onChange(selfChange, null);
        }
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            CnCLogger.Log.i("deletion observer received on Change.");
            FileManager.this.remove();
        }
    }
    
    /**
     * Until this is called, no provider change starts a deletion; pair it with
     * unregisterContentObserver.
     */
    public void registerContentObserver() {
        if (contentObserver != null) {
            CnCLogger.Log.i("registering deletion observer.");
            // notifyForDescendants is true, so changes to URIs below the deletion path also
            // trigger remove().
            context.getContentResolver().registerContentObserver(Uri.parse("content://" + authority + "/assets/deletion"), true, contentObserver);
        }
    }

    public void unregisterContentObserver() {
        if (contentObserver != null) {
            CnCLogger.Log.i("unregistering deletion observer.");
            context.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }
    
    /**
     * Deletes one object on an untracked thread, so it starts even while a tracked run is active
     * and leaves rerun alone. The lock taken here is the same one startDeletion takes, and it is
     * reentrant.
     */
    public void remove(final FileDeletionObject object) {
        CnCLogger.Log.i("Starting remove(DeletionObject).");
        synchronized(deletionLock){
            CnCLogger.Log.i("Passed mDeletionLock in remove(DeletionObject.  Calling remove(DeletionObjects,force).");
            startDeletion(new FileDeletionObject[]{object}, true);
        }
        CnCLogger.Log.i("Exited mDeletionLock in remove(DeletionObject).");
    }

    /**
     * Deletes segment rows by parentUuid, root manifest rows by uuid, then the file row by _id,
     * each in a separate provider call. Returns true when segment plus file rows deleted exceed
     * zero; the root manifest count is not included. For example, 0 segments and 1 file row give 1
     * > 0, so true. Any exception is logged and gives false.
     */
    private boolean deleteFromDb(int id , String uuid) {
        boolean deleted = false;
        try {
            ContentResolver cr = context.getContentResolver();
            CnCLogger.Log.d("attempting to delete segments for " + uuid);
            String [] args = new String[1];
            args[0] = uuid;
            int segmentsDeleted = cr.delete(FileSegment.SegmentColumns.CONTENT_URI(authority),"parentUuid=?",args );
            CnCLogger.Log.d("deleted " + segmentsDeleted + " segments from the db.");

            // now remove from rootmanifest
            CnCLogger.Log.d("attempting to delete from root manifest " + uuid);
            int rootCount = cr.delete(RootManifest.RootManifestColumns.CONTENT_URI(authority), "uuid=?",args);
            CnCLogger.Log.d("deleted " + rootCount + " records from root");

            //Now delete from files db
            CnCLogger.Log.d("attempting to delete " + uuid);
            int filesDeleted = cr.delete(File.FileColumns.CONTENT_URI(authority), "_id=" + id, null);

            CnCLogger.Log.d("deleted " + filesDeleted + " from db.");

            if(segmentsDeleted + filesDeleted > 0){
                 deleted = true;
            }
        } catch(Exception x){
            CnCLogger.Log.e("deleteFromDb(): delete issue ", x);
            deleted = false;
        }
        return deleted;
    }
    
    private void markRemoved(int id) {
        try {
            ContentResolver cr = context.getContentResolver();
            CnCLogger.Log.d("attempting set removed flag on " + id);
            Uri uri = Uri.parse("content://" + authority + "/internal/silentupdate");
            Uri update = ContentUris.withAppendedId(uri, id);
            ContentValues values = new ContentValues();
            values.put("removed" , 1);
            int updated = cr.update(update, values, null , null);
            CnCLogger.Log.d("set removed on " + updated);

        } catch(Exception x){
            CnCLogger.Log.e("markRemoved(): issue ", x);
        }
    }
}
