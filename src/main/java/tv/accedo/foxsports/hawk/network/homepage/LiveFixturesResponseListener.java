/*
 * Wraps the live fixtures reply from a WebRequest in a FixtureResponseHolder that carries the
 * success flag, and hands that holder to the model's loadLiveMatches.
 */
package tv.accedo.foxsports.hawk.network.homepage;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.network.HomePageModel;
import tv.accedo.foxsports.hawk.network.WebRequest;

/**
 * Hands the live fixtures, or a failed holder, on to the live events step.
 */
public class LiveFixturesResponseListener implements WebRequest.ResponseListener {
    public final HomePageModel model;

    public LiveFixturesResponseListener(HomePageModel model) {
        this.model = model;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        // The cast expects responseObject to be a Fixture array or null. The network response and
        // the error are dropped, so the model learns of a failed reply only through success being
        // false.
        model.loadLiveMatches(new FixtureResponseHolder().setIsSuccess(success).setFixtures((Fixture[]) responseObject));
    }
}
