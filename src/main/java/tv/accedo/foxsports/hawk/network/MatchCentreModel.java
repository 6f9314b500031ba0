/*
 * Holds the match-centre state for one competition: its teams and rounds, the selected team, year
 * and round, the latest fixture list and a tabbed container. Each loader fills an Appgrid endpoint
 * template with series, season, team or round ids, stores the response with its success flag in a
 * field and passes it to the listener. A login/logout local broadcast receiver is registered in
 * the constructor and removed by cancel. Every request is tagged with this model, so cancel and
 * clearRoundData both drop in-flight requests.
 */
package tv.accedo.foxsports.hawk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.model.appgrid.entries.CompetitionEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.AllTeamsAndRounds;
import tv.accedo.foxsports.hawk.model.foxsports.CompetitionDetailsResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class MatchCentreModel implements CancellableRequestBatch {
  public TabbedContainerModel tabbedContainerModel;
  public CompetitionDetailsResponseHolder competitionDetails;
  public Listener listener;
  public Team selectedTeam;
  public String selectedYear;
  /**
   * -1 stands for no round chosen; clearRoundData resets it, and it is passed unchanged to the
   * tabbed container load and the round fixtures URL.
   */
  public int currentRound = -1;
  /**
   * Shared by the round and team fixture loads, so whichever response arrives last is what
   * getFixtureResponse returns.
   */
  public FixtureResponseHolder fixtureResponse;
  /**
   * Forwards every login/logout broadcast, leaving the listener to check the new state.
   */
  public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (listener != null) {
        listener.onAuthStateChanged();
      }
    }
  };

  public MatchCentreModel(Listener listener) {
    this.listener = listener;
    tabbedContainerModel = new TabbedContainerModel(this, listener);
    // Registered on construction, so cancel() has to run to unregister it.
    registerLoginReceiver(true);
  }

  @Override
  public void cancel() {
    registerLoginReceiver(false);
    VolleyManager.getInstance().getRequestQueue().cancelAll(this);
  }

  public void clearCompetitionData() {
    competitionDetails = null;
    selectedTeam = null;
    clearRoundData();
  }

  /**
   * cancelAll(this) drops every request tagged with this model, including a competition-details or
   * tabbed-container load still in flight, not just round requests.
   */
  public void clearRoundData() {
    currentRound = -1;
    fixtureResponse = null;
    tabbedContainerModel.clearAssetMap();
    VolleyManager.getInstance().getRequestQueue().cancelAll(this);
  }

  public String getFilterByTag() {
    Map<String, String> messagesMap = AppgridManager.getInstance().getAppgridData().getMessagesMap();
    // With no team selected the label comes from the Appgrid messages map; otherwise the team code
    // is shown.
    return (selectedTeam == null) ? messagesMap.get("labelMatchCentreFilterTeam")
                           : selectedTeam.getCode();
  }

  public String getFilterByYear() {
    return (selectedYear == null) ? "Filter Year" : selectedYear;
  }

  public CompetitionDetailsResponseHolder getCompetitionDetailsResponse() {
    return competitionDetails;
  }

  public FixtureResponseHolder getFixtureResponse() {
    return fixtureResponse;
  }

  public Map<String, CarouselAssetHolder> getAssetMap() {
    return tabbedContainerModel.getAssetMap();
  }

  /**
   * The holder records isSuccess alongside the data, so the listener can tell a failed load from
   * an empty one.
   */
  public void loadCompetitionDetails(CompetitionEntry competitionEntry) {
    AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

    String seriesId = competitionEntry.getSeriesId();
    String seasonId = competitionEntry.getSeasonId();

    String url = appgridData.getApiEndpointsMap().get("teamsAndRoundsBySeriesSeason");
    url = AppgridManager.getInstance().replaceAPITags(url);
    url = url.replace("{{seriesId}}", seriesId)
              .replace("{{seasonId}}", seasonId);

    WebRequest.ResponseListener<AllTeamsAndRounds> listener = new WebRequest.ResponseListener<AllTeamsAndRounds>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, AllTeamsAndRounds data, VolleyError error) {
        competitionDetails = new CompetitionDetailsResponseHolder().setIsSuccess(isSuccess)
                                     .setAllTeamsAndRounds(data);
        if (MatchCentreModel.this.listener != null) {
          MatchCentreModel.this.listener.onCompetitionDetailsLoaded(competitionDetails);
        }
      }
    };

    new WebRequest<AllTeamsAndRounds>(url)
            .setTag(this)
            .setModelClass(AllTeamsAndRounds.class)
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  /**
   * Returns early when CommonUtil.isNullFound flags either argument; the series, season and team
   * id fill the three placeholders.
   */
  public void loadFixturesByTeam(CompetitionEntry competitionEntry,
                                                       Team team) {

    if (CommonUtil.isNullFound(competitionEntry, team)) {
      return;
    }

    AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

    String url = appgridData.getApiEndpointsMap().get("fixturesBySeriesSeasonTeam");
    url = AppgridManager.getInstance().replaceAPITags(url)
                  .replace("{{seriesId}}", competitionEntry.getSeriesId())
                  .replace("{{seasonId}}", competitionEntry.getSeasonId())
                  .replace("{{teamId}}", team.getId());

    // A custom parser turns malformed JSON into a null array instead of an exception, which then
    // reaches the listener inside the holder.
    WebRequest.Parser<Fixture[]> fixtureParser = new WebRequest.Parser<Fixture[]>() {
      @Override
      public Fixture[] parse(String json) {
        Fixture[] fixtureResponse = null;

        try {
          Gson gson = new Gson();
          fixtureResponse = gson.fromJson(json, Fixture[].class);
        } catch(Exception e) {

        }

        return fixtureResponse;
      }
    };

    WebRequest.ResponseListener<Fixture[]> listener = new WebRequest.ResponseListener<Fixture[]>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, Fixture[] data, VolleyError error) {
        fixtureResponse = new FixtureResponseHolder().setIsSuccess(isSuccess).setFixtures(data);
        if (MatchCentreModel.this.listener != null) {
          MatchCentreModel.this.listener.onTeamFixturesLoaded(fixtureResponse);
        }
      }
    };

    new WebRequest<Fixture[]>(url)
            .setTag(this)
            .setCustomParser(fixtureParser)
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  /**
   * Also returns when the entry has no containers; the tabbed load gets the current round and an
   * empty fixture id.
   */
  public void loadTabbedContainer(TabbedContainerEntry data,
                                                   CompetitionEntry targetCompetitionEntry) {

    if (CommonUtil.isNullFound(data, targetCompetitionEntry) || CommonUtil.isNull(data.getContainers())) {
      return;
    }

    tabbedContainerModel.load(data, targetCompetitionEntry.getSeriesId(),
            targetCompetitionEntry.getSeasonId(), currentRound, "");
  }

  public int getCurrentRound() {
    return currentRound;
  }

  public Team getSelectedTeam() {
    return selectedTeam;
  }

  public void setSelectedTeam(Team selectedTeam) {
    this.selectedTeam = selectedTeam;
  }

  public void setSelectedYear(String selectedYear) {
    this.selectedYear = selectedYear;
  }

  public void setCurrentRound(int currentRound) {
    this.currentRound = currentRound;
  }

  public String getSelectedYear() {
    return selectedYear;
  }

  /**
   * Returns null when details are not loaded yet or any link in the chain is missing.
   */
  public List<Team> getTeamsOfCurrentSeason() {
    List<Team> teams = null;

    try {
      teams = competitionDetails.getAllTeamsAndRounds().getSeasonDetails().getTeams();
    } catch (Exception e) {

    }

    return teams;
  }

  /**
   * Unregistering first means a repeated register call leaves one registration, and
   * register(false) only removes it; a failure to unregister is ignored.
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

  /**
   * The round comes from currentRound, so round 5 becomes "5" and an unset round becomes "-1" in
   * the URL.
   */
  public void loadFixturesByRound(CompetitionEntry competitionEntry) {
    AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

    String seriesId = competitionEntry.getSeriesId();
    String seasonId = competitionEntry.getSeasonId();
    String round = String.valueOf(currentRound);

    String url = appgridData.getApiEndpointsMap().get("fixturesBySeriesSeasonRound");
    url = AppgridManager.getInstance().replaceAPITags(url)
                  .replace("{{seriesId}}", seriesId)
                  .replace("{{seasonId}}", seasonId)
                  .replace("{{round}}", round);

    WebRequest.ResponseListener<Fixture[]> listener = new WebRequest.ResponseListener<Fixture[]>() {
      @Override
      public void onResponse(boolean isSuccess, NetworkResponse response, Fixture[] data, VolleyError error) {
        fixtureResponse = new FixtureResponseHolder().setIsSuccess(isSuccess).setFixtures(data);
        if (MatchCentreModel.this.listener != null) {
          MatchCentreModel.this.listener.onRoundFixturesLoaded(fixtureResponse);
        }
      }
    };

    // Unlike the team load, this uses the model class directly instead of the null-on-error
    // parser.
    new WebRequest<Fixture[]>(url)
            .setTag(this)
            .setModelClass(Fixture[].class)
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(listener);
  }

  public interface Listener extends TabbedContainerModel.Listener {
    void onCompetitionDetailsLoaded(CompetitionDetailsResponseHolder response);
    void onRoundFixturesLoaded(FixtureResponseHolder data);
    void onTeamFixturesLoaded(FixtureResponseHolder data);
    void onAuthStateChanged();
  }
}
