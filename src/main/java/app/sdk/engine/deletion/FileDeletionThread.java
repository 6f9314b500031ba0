/*
 * Removes files or whole folder trees on a worker thread and reports each result. The caller fills
 * objects before start(). run() passes each entry through delete(), which checks it step by step
 * and returns a FileManager.DeletionResponse code; deleteTree() then removes folders depth first.
 */
package app.sdk.engine.deletion;

import android.text.TextUtils;

import app.deletion.FileDeletionListener;

import com.briridor.virtuososdk.manager.FileManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;

/**
 * Deletes the files (or folders) of the given deletion objects off the calling thread, reports
 * each with a FileManager.DeletionResponse code and then that it is done.
 */
public class FileDeletionThread extends Thread {

    public final FileDeletionListener listener;
    public FileManager.FileDeletionObject[] objects;

    public FileDeletionThread(FileDeletionListener listener) {
        super("FileDeletionThread");
        this.listener = listener;
    }

    @Override
    public void run() {
        if (objects != null) {
            for (FileManager.FileDeletionObject object : objects) {
                listener.itemDeleted(delete(object), object);
            }
        }
        // Reached even when objects is null, so the listener always hears that the run ended.
        listener.deleteComplete();
    }

    public static int delete(FileManager.FileDeletionObject object) {
        // The checks run in order, so a null object or one with a negative id is INVALID before
        // its path is looked at.
        if (object == null || object.mId < 0) {
            return FileManager.DeletionResponse.INVALID;
        }
        if (TextUtils.isEmpty(object.mFileName)) {
            return FileManager.DeletionResponse.NO_PATH;
        }
        File file = new File(object.mFileName);
        if (!file.exists()) {
            return FileManager.DeletionResponse.NO_FILE;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        // Removing an entry needs write access to its parent folder, so a read-only parent returns
        // NOT_WRITABLE before anything is touched.
        if (parent != null && !parent.canWrite()) {
            return FileManager.DeletionResponse.NOT_WRITABLE;
        }
        if (!deleteTree(file)) {
            CnCLogger.Log.w("could not delete " + file);
            return FileManager.DeletionResponse.FAILURE;
        }
        return FileManager.DeletionResponse.SUCCESS;
    }

    public static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children go first because a folder must be empty before it can be deleted; a child that
        // fails leaves its folder behind, which makes this false. A file that is already gone
        // counts as deleted.
        return file.delete() || !file.exists();
    }
}
