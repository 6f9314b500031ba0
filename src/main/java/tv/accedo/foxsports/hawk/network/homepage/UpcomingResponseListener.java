/*
 * Stores each container's upcoming fixtures reply in the model's shared fixtureResponses map,
 * keyed by its ContainerEntry. Once no key in that map still holds null, the whole map goes to the
 * model's listener and the model moves on to its next queued request. One listener instance serves
 * one container, and all the instances write into the same map.
 */
package tv.accedo.foxsports.hawk.network.homepage;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.network.HomePageModel;
import tv.accedo.foxsports.hawk.network.WebRequest;

/**
 * Stores one container's fixtures. The reply that fills the last empty slot delivers them all and
 * advances the queue.
 */
public class UpcomingResponseListener implements WebRequest.ResponseListener {
    public final HomePageModel model;
    public final ContainerEntry containerEntry;

    public UpcomingResponseListener(HomePageModel model, ContainerEntry containerEntry) {
        this.model = model;
        this.containerEntry = containerEntry;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        // A repeated reply for the same entry replaces its holder. A failed reply still fills the
        // slot with a holder whose success is false, so it cannot stall the wait.
        model.fixtureResponses.put(containerEntry,
                new FixtureResponseHolder().setIsSuccess(success).setFixtures((Fixture[]) responseObject));
        // Only keys that already map to null are waited for. A container never put into the map
        // beforehand is not counted.
        if (model.fixtureResponses.containsValue(null)) return;

        // With no listener the results are not delivered, but the queue below still advances.
        if (model.listener != null)
            model.listener.onUpcomingAndReplaysLoaded(model.fixtureResponses);
        model.processNextRequest();
    }
}
