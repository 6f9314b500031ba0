/*
 * Fetches the now-playing and coming-up program lists for one channel and a single linear video
 * asset, and passes each result to a Listener. loadEPGs builds both EPG URLs from the Appgrid
 * endpoint map and keeps them in fields, so refreshRunnable can reload the same channel later.
 * Each now-playing response schedules that runnable on refreshHandler for the end time of the
 * first program. That makes refreshes chain one after another. Every request is tagged with this
 * model, so cancel drops in-flight requests and the pending refresh together, while tabbed
 * containers are handed to a TabbedContainerModel sharing the same listener.
 */
package tv.accedo.foxsports.hawk.network;

import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import generated.support.network.model.callbacks.BaseAssetTypeToken;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.ChannelProgramList;
import tv.accedo.foxsports.hawk.playback.PlaybackModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class LiveNowPageModel extends PlaybackModel {
  public TabbedContainerModel tabbedContainerModel;
  public String nowPlayingUrl;
  public String comingUpUrl;
  /**
   * Built with the no-argument constructor, so refreshes are posted to the looper of the thread
   * that creates this model.
   */
  public Handler refreshHandler = new Handler();
  public Listener listener2;
  /**
   * Reloads both lists from the URLs last stored by loadEPGs; only the now-playing response
   * reschedules this runnable, via resetTimer.
   */
  public Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      loadPrograms(nowPlayingUrl, true);
      loadPrograms(comingUpUrl, false);
    }
  };

  public LiveNowPageModel(Listener listener2) {
    this.listener2 = listener2;
    tabbedContainerModel = new TabbedContainerModel(this, listener2);
  }

  /**
   * Returns without a request when CommonUtil.isNull flags the URL. fromNowUrl picks the listener
   * callback, and only the now-playing branch reschedules the refresh.
   */
  public final void loadPrograms(String url, boolean fromNowUrl) {
    if (CommonUtil.isNull(url)) {
      return;
    }

    WebRequest.ResponseListener<ChannelProgramList> listener = new WebRequest.ResponseListener<ChannelProgramList>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, ChannelProgramList data, VolleyError error) {
        // The callback runs whatever isSuccess is, so data can be null here and the listener must
        // cope with it.
        if (fromNowUrl) {
          listener2.onNowDataLoaded(data);
          // With null data or an empty program list, resetTimer finds no end time and schedules
          // nothing, so the refresh chain stops after a failed now-playing load.
          resetTimer(data);
        } else {
          listener2.onComingDataLoaded(data);
        }
      }
    };

    WebRequest<ChannelProgramList> webRequest = new WebRequest<>(url);
    // Tagging with this model is what lets cancel() remove the request through cancelAll(this).
    webRequest.setTag(this)
            .setModelClass(ChannelProgramList.class)
            .addHeader("Accept", "application/json")
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  // Schedules the next EPG refresh at the end of the current program, or in a minute if it already ended
  private void resetTimer(ChannelProgramList data) {
    String endTime = "";

    // A null list, empty list or missing program all land in the catch, leaving endTime empty so
    // no refresh is scheduled.
    try {
      endTime = data.getPrograms().get(0).getEndTime();
    } catch (Exception e) {

    }

    if (!CommonUtil.isNull(endTime)) {
      Date endTimeDate = CommonUtil.stringToDate(endTime);
      // A timestamp that stringToDate cannot parse also leaves the refresh unscheduled.
      if (endTimeDate != null) {
        Date currentTime = new Date();
        long timeDiffInMillis = endTimeDate.getTime() - currentTime.getTime();
        // Example: a program ending 90 seconds from now gives 90000 ms; one that ended 5 seconds
        // ago gives -5000, which is replaced by 60000.
        if (timeDiffInMillis <= 0) {
          timeDiffInMillis = TimeUnit.MINUTES.toMillis(1);
        }
        refreshHandler.postDelayed(refreshRunnable, timeDiffInMillis);
      }
    }
  }

  @Override
  public void cancel() {
    VolleyManager.getInstance().getRequestQueue().cancelAll(this);
    stopEPGRefresh();
  }

  public void stopEPGRefresh() {
    // Besides dropping the pending refresh, this leaves in-flight requests alone; cancel() drops
    // both.
    if (refreshHandler != null) {
      refreshHandler.removeCallbacks(refreshRunnable);
    }
  }

  public void loadTabbedContainer(TabbedContainerEntry entry) {
    tabbedContainerModel.load(entry);
  }

  /**
   * The entry's query is the channel id put into both templates; the URLs are only overwritten
   * when a query is present, so a later refresh keeps using the last valid channel.
   */
  public void loadEPGs(ContainerEntry containerEntry) {
    if (containerEntry != null && !CommonUtil.isNull(containerEntry.getQuery())) {

      AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

      nowPlayingUrl = appgridData.getApiEndpointsMap().get("epgNowPlayingByChannelId");
      nowPlayingUrl = AppgridManager.getInstance().replaceAPITags(nowPlayingUrl)
              .replace("{{channelId}}", containerEntry.getQuery());

      comingUpUrl = appgridData.getApiEndpointsMap().get("epgComingUpByChannelId");
      comingUpUrl = AppgridManager.getInstance().replaceAPITags(comingUpUrl)
              .replace("{{channelId}}", containerEntry.getQuery());

      loadPrograms(nowPlayingUrl, true);
      loadPrograms(comingUpUrl, false);
    }
  }

  /**
   * The entry's query is substituted as the video id; the listener receives null data when the
   * request fails or the parser cannot read the body.
   */
  public void loadLinearStream(ContainerEntry targetEntry) {
    if (targetEntry == null) {
      return;
    }

    AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

    String url = appgridData.getApiEndpointsMap().get("findVideoByVideoId");
    url = AppgridManager.getInstance().replaceAPITags(url)
            .replace("{{videoId}}", targetEntry.getQuery());

    WebRequest.ResponseListener<BaseAsset> listener = new WebRequest.ResponseListener<BaseAsset>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, BaseAsset data, VolleyError error) {
        listener2.onLinearStreamLoaded(data);
      }
    };

    new WebRequest<BaseAsset>(url)
            .setTag(this)
            .setCustomParser(assetParser)
            .addHeader("Accept", "application/json")
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  /**
   * Parses the body into a JsonObject first, then converts it to the type given by
   * BaseAssetTypeToken; any exception on the way yields null rather than propagating.
   */
  public WebRequest.Parser<BaseAsset> assetParser = new WebRequest.Parser<BaseAsset>() {
    @Override
    public BaseAsset parse(String json) {
      BaseAsset response = null;

      try {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        response = gson.fromJson(jsonObject, new BaseAssetTypeToken(this).getType());
      } catch (Exception e) {

      }

      return response;
    }
  };


  public interface Listener extends TabbedContainerModel.Listener {
    void onNowDataLoaded(ChannelProgramList channelProgramList);
    void onComingDataLoaded(ChannelProgramList channelProgramList);
    void onLinearStreamLoaded(BaseAsset targetAsset);
  }
}
