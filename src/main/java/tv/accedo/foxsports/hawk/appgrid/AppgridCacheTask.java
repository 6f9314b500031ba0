package tv.accedo.foxsports.hawk.appgrid;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Writes the AppgridData off the main thread to the file AppgridRestoreTask reads back.
 */
public class AppgridCacheTask extends AsyncTask<Void, Void, Void> {

    public Context context;
    public AppgridData data;

    public AppgridCacheTask(Context c, AppgridData data) {
        context = c.getApplicationContext();
        this.data = data;
    }

    public AsyncTask execute() {
        return execute(new Void[0]);
    }

    @Override
    public Void doInBackground(Void... voids) {
        saveToCache();
        return null;
    }

    /**
     * A failed write leaves no usable cache, which the restore reads as none.
     */
    public void saveToCache() {
        try (FileOutputStream fos = context.openFileOutput("appgrid_cache", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
