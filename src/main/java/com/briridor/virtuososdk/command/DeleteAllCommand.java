/*
 * Clears all stored asset data: it asks the content provider at the stored authority to delete
 * asset rows, through either the switch-delete or the plain delete path, then root manifest rows,
 * all license keys, and the outstanding download end and removal records, and finally removes
 * everything under the media root. execute reads context and authority, so init must run first.
 * Database and license cleanup come before any file is touched.
 */
package com.briridor.virtuososdk.command;

import android.net.Uri;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.drm.LicenseManager;
import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadEnds;
import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadsRemoved;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;

/**
 * Permanently deletes all records in the database and deletes all files from the file system
 */

public class DeleteAllCommand extends AbstractCommand {
    /**
     * Picks the asset delete URI in execute: the "/assets/switch_delete" path when true,
     * "/assets/delete" otherwise.
     */
    public final boolean switchDelete;

    /**
     * @param switchDelete true to delete the assets through the switch delete path
     */
    public DeleteAllCommand(boolean switchDelete) {
        this.switchDelete = switchDelete;
    }

    /**
     * Works depth first, emptying each subdirectory before trying to delete it, because
     * File.delete fails on a directory that still has entries. A failed delete is only logged, so
     * the remaining entries are still tried. listFiles returns null when dir is not a readable
     * directory, which ends the call. The dir passed in is never deleted itself.
     */
    public final void deleteRecursively(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for(int i = 0; i < files.length; ++i) {
            String path = files[i].getPath();
            if(files[i].isDirectory()) {
                deleteRecursively(files[i]);
            }
            if (!files[i].delete()) {
                CnCLogger.Log.w("File deletion failed for: " + path);
            } else {
                CnCLogger.Log.i("File deletion succeeded for: " + path);
            }
        }
    }

    @Override
    public void execute() {
        String url = ("content://" + authority + (switchDelete?"/assets/switch_delete":"/assets/delete"));
        int result = context.getContentResolver().delete(Uri.parse(url), null, null);
        CnCLogger.Log.d("Removed assets from db: " + result);

        result = context.getContentResolver().delete(RootManifest.RootManifestColumns.CONTENT_URI(authority), null, null);
        CnCLogger.Log.d("Removed root records from db: " + result);

        LicenseManager.getInstance(context).removeAllKeys(context);

        context.getContentResolver().delete(OutstandingDownloadEnds.Columns.CONTENT_URI(authority), null, null);
        context.getContentResolver().delete(OutstandingDownloadsRemoved.Columns.CONTENT_URI(authority), null, null);

        // The media root directory itself survives, because only its contents are passed down. A
        // null or empty root skips file removal entirely. A missing or non-directory root is
        // logged and ends execute.
        String root = CommonUtil.Directory.getMediaRoot(context);
        if (!TextUtils.isEmpty(root)) {
            File file = new File(root);
            if(!file.exists()) {
                CnCLogger.Log.w("File deletion failed for: " + root);
                return;
            }
            if(!file.isDirectory()) {
                CnCLogger.Log.w("Not the root directory: " + root);
                return;
            }
            deleteRecursively(file);
        }
    }

}
