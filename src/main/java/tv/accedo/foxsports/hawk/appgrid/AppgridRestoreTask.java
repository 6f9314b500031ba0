/*
 * Reads a serialized AppgridData back from the app's private file appgrid_cache on a background
 * thread and hands it to a callback when the task completes. Callers use execute(callback), which
 * stores the callback before running the task; a missing or unreadable file yields null.
 */
package tv.accedo.foxsports.hawk.appgrid;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

public class AppgridRestoreTask extends AsyncTask<Void, Void, AppgridData> {

    public interface Callback {
        void onAppgridRestoreResult(AppgridData data);
    }

    public Context context;
    public AppgridRestoreTask.Callback callback;

    public AppgridRestoreTask(Context c) {
        context = c;
    }

    @Override
    public AppgridData doInBackground(Void... voids) {
        return loadFromCache();
    }

    /**
     * Stores the callback before starting so onPostExecute can find it; an AsyncTask instance can
     * be executed only once.
     */
    public AsyncTask execute(AppgridRestoreTask.Callback callback) {
        this.callback = callback;
        return execute(new Void[0]);
    }

    @Override
    public void onPostExecute(AppgridData data) {
        if (callback != null) {
            callback.onAppgridRestoreResult(data);
        }
    }

    /**
     * Opens the file stream, wraps it in an ObjectInputStream and reads one object; a missing file
     * is ignored quietly and other errors are printed, leaving data null. The inner finally closes
     * the object stream and the outer one the file stream, each ignoring close errors.
     */
    public AppgridData loadFromCache() {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        Object data = null;
        try {
            fis = context.getApplicationContext().openFileInput("appgrid_cache");
            try {
                is = new ObjectInputStream(fis);
                data = is.readObject();

            } catch (FileNotFoundException e) {
                // Do nothing...
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }

        } catch (FileNotFoundException e) {
            // Do Nothing
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
            }
        }
        return data == null ? null : (AppgridData) data;
    }
}
