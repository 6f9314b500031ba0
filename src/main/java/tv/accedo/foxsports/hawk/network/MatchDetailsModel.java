/*
 * Loads one fixture by id, keeps it, and uses its series, season, round and fixture id to load the
 * related tabbed container. The listener is registered with the injected D2GModel and shared with
 * a TabbedContainerModel. A local broadcast receiver reports logins only. release tears down in
 * order: the inherited cancel, D2G release, then receiver removal.
 */
package tv.accedo.foxsports.hawk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.offline.D2GModel;
import tv.accedo.foxsports.hawk.playback.PlaybackModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class MatchDetailsModel extends PlaybackModel {
  public Listener listener;
  public TabbedContainerModel tabbedContainerModel;
  public D2GModel d2gModel = Injector.INSTANCE.provideD2GModel();
  /**
   * Overwritten by every fixture response, with null on failure; loadTabbedContainer reads it, so
   * it needs a successful fixture load first.
   */
  public Fixture fixture;
  public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Logout broadcasts are ignored, because only a logged-in state is reported.
      if(listener != null &&
              UserManager.getInstance().isLoggedIn()) {
        listener.onLoggedIn();
      }
    }
  };

  public MatchDetailsModel(Listener listener) {
    this.listener = listener;
    // The same listener receives D2G events, which is why Listener extends D2GModel.Listener.
    d2gModel.addListener(listener);
    tabbedContainerModel = new TabbedContainerModel(this, listener);
    // Registered on construction, so release() must be called to unregister it.
    registerLoginReceiver(true);
  }

  public D2GModel getD2GModel() {
    return d2gModel;
  }

  /**
   * A null id sends no request and leaves fixture unchanged.
   */
  public void loadFixtureDetails(String fixtureId) {
    if (fixtureId == null) {
      return;
    }

    AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

    String url = appgridData.getApiEndpointsMap()
                         .get("fixtureAndResultsByFixtureId");

    url = AppgridManager.getInstance().replaceAPITags(url).replace("{{fixtureId}}", fixtureId);

    WebRequest.ResponseListener<Fixture> listener = new WebRequest.ResponseListener<Fixture>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, Fixture data, VolleyError error) {
        // Stored before notifying so the listener can call loadTabbedContainer straight away with
        // this fixture.
        fixture = data;
        if (MatchDetailsModel.this.listener != null) {
          MatchDetailsModel.this.listener.onFixtureDetailsLoaded(isSuccess, fixture);
        }
      }
    };

    new WebRequest<Fixture>(url)
            .setTag(this)
            .setModelClass(Fixture.class)
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  public void loadTabbedContainer(TabbedContainerEntry data) {
    // Skips null entries and entries without containers; all four ids come from the stored
    // fixture.
    if (data != null && !CommonUtil.isNull(data.getContainers())) {
      tabbedContainerModel.load(data, fixture.getSeriesId(), fixture.getSeasonId(),
              fixture.getRoundNumber(), fixture.getFixtureId());
    }
  }

  public interface Listener extends TabbedContainerModel.Listener, D2GModel.Listener {
    void onFixtureDetailsLoaded(boolean isRequested, Fixture fixture);
    void onLoggedIn();
  }

  /**
   * Cancels requests first so no response arrives after D2G is released, then stops listening for
   * logins.
   */
  public void release() {
    cancel();
    d2gModel.release();
    registerLoginReceiver(false);
  }

  /**
   * Unregisters first so repeated registration leaves one receiver; a failure to unregister is
   * ignored.
   */
  public final void registerLoginReceiver(boolean register) {
    LocalBroadcastManager localBroadcastManager =
            LocalBroadcastManager.getInstance(FoxApplication.getContext());
    try {
      localBroadcastManager.unregisterReceiver(loginReceiver);
    } catch (Exception e) {

    }
    if(register) {
      IntentFilter filter = new IntentFilter("LOGIN_LOGOUT_BROADCAST_ACTION");
      localBroadcastManager.registerReceiver(loginReceiver, filter);
    }
  }
}
