/*
 * Parses one JSON text from the cast receiver and posts either an error notifier or a progress
 * notifier to the manager's handler, so listener callbacks run through that handler. At most one
 * of the two is posted per message.
 */
package cast.callbacks;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.foxsports.hawk.cast.CastManager;
import tv.accedo.foxsports.hawk.model.cast.ProgressUpdate;

public class CastMessageDispatcher implements Runnable {
    public final CastManager manager;
    public final String json;

    public CastMessageDispatcher(CastManager manager, String json) {
        this.manager = manager;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ProgressUpdate progressUpdate = new Gson().fromJson(json, ProgressUpdate.class);

            // An "error" key wins even when the same text also maps onto a ProgressUpdate.
            if (jsonObject.has("error")) {
                manager.handler.post(new CastErrorNotifier(manager, jsonObject.getString("error")));
            } else if (progressUpdate != null) {
                manager.handler.post(new CastProgressNotifier(manager, progressUpdate));
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and dropped; no listener is told.
            e.printStackTrace();
        }
    }
}
