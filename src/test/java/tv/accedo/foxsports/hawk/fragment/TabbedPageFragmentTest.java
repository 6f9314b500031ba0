/*
 * Robolectric tests of the tab pages, each run against a fresh StandInServer. setUp starts the
 * app's config refresh with this class as its listener and waits until onAppGridRefreshDone has
 * stored the config and passed it to AppgridManager. Only then does it bind services and build the
 * activity, so the activity starts with the config in place. Because the page loads are
 * asynchronous, the tests poll with waitFor and read pages through the view-tree helpers texts,
 * find and withText. They check which requests were sent with requested.
 */
package tv.accedo.foxsports.hawk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.splash.AppStart;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;
import tv.accedo.foxsports.hawk.model.foxsports.AllTeamsAndRounds;
import tv.accedo.foxsports.hawk.model.vimond.Shows;
import tv.accedo.foxsports.hawk.view.RoundPicker;
import tv.accedo.foxsports.hawk.view.TabbedPage.HomePage;
import tv.accedo.foxsports.hawk.view.TabbedPage.LiveNowPage;
import tv.accedo.foxsports.hawk.view.TabbedPage.ShowsPage;

/**
 * The tab pages in MainActivity's first page, against the stand-in server: the config comes from
 * the app's own refresh flow, every page from the stand-in's content API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class TabbedPageFragmentTest implements AppgridRefreshFlow.Listener {

    StandInServer standIn;
    /**
     * Set in onAppGridRefreshDone; setUp polls until it is non-null.
     */
    AppgridData config;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start();
        new AppgridRefreshFlow(this).start();
        // waitFor gives up silently after its 1000 rounds, so a config that never arrives shows up
        // only as failing assertions later.
        waitFor(() -> config != null);
        AppStart.bindServices(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its first page exists
        // when each test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Override
    public void onAppGridRefreshDone(boolean succeeded, AppgridData payload) {
        // Stored whatever the value of succeeded, then passed to the AppgridManager singleton.
        config = payload;
        AppgridManager.getInstance().onNewAppgridDataAvailable(payload);
    }

    @Override
    public void onAppGridForceUpdate(Android appConfig) {
    }

    @Override
    public void onAppGridMaintenanceMode(String message) {
    }

    /** Runs the main looper (Volley delivers there) until the condition holds or 10 s passed. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once
        // without idling; a timeout returns normally and leaves the caller's next assertion to
        // report it.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Collects the non-empty texts of visible TextViews depth first, in layout order, into out and
     * returns it. A view that is not VISIBLE hides its whole subtree, and buttons count because
     * they are TextViews.
     */
    static List<String> texts(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Returns the first view of the given type in a depth-first walk that includes view itself, or
     * null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View withText(View view, String text) {
        // contentEquals compares characters, so styled text matches a plain string with the same
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The paths the stand-in was asked for since the last call that start with prefix. */
    List<String> requested(String prefix) throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // takeRequest with a zero timeout returns null once no request is queued, so the loop
        // drains the whole queue. Paths without the prefix are consumed and dropped too, which is
        // why requested("") serves to clear the record.
        for (RecordedRequest r; (r = standIn.server.takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.getPath().startsWith(prefix)) paths.add(r.getPath());
        }
        return paths;
    }

    TabbedPageFragment tabs() {
        // Looked up by tag on every call, so callers always see the fragment currently attached.
        return (TabbedPageFragment) activity.getSupportFragmentManager().findFragmentByTag("TabbedPageFragment");
    }

    String page() {
        // The visible labels joined by List.toString, for example "[Round 1 in five minutes, Coast
        // Stadium]", so one contains() call searches all of them.
        return texts(tabs().binding.pageContainer, new ArrayList<String>()).toString();
    }

    void openTab(String name) throws Exception {
        // Selects each tab whose label equals name; with no match nothing is selected and the page
        // stays as it was.
        for (int i = 0; i < tabs().binding.tabbedMenu.tablayout.getTabCount(); i++) {
            if (name.contentEquals(tabs().binding.tabbedMenu.tablayout.getTabAt(i).getText())) {
                tabs().binding.tabbedMenu.tablayout.getTabAt(i).select();
            }
        }
        // Runs whatever the selection queued on the main looper before the caller reads the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsLiveMatchesFixturesAndCarousels() throws Exception {
        waitFor(() -> page().contains("Round 1 in five minutes"));
        String page = page();
        assertTrue(page, page.contains("Q2 - 12'"));             // live fixture 9003
        assertTrue(page, page.contains("Coast Stadium"));        // upcoming 9005
        assertTrue(page, page.contains("Riverside Ground"));     // replay 9004
        assertTrue(page, page.contains("Full Replays"));         // second tab of the home carousel
        // the live list holds the live fixture and the live events on air and to come
        HomePage home = (HomePage) tabs().tabbedPage;
        assertEquals(3, home.binding.liveMatches.fixtureList.container.getChildCount());

        // the live fixture on screen makes the refresh manager reload live, upcoming and replays
        requested("");
        RefreshManager.getInstance().refreshIfNeeded();
        List<String> fixtureLists = new ArrayList<>();
        // addAll returns true only when new matching paths arrived, so the size is checked right
        // after each batch. The wait ends at exactly three fixture-list requests; a batch taking
        // it past three runs on to the timeout.
        waitFor(() -> fixtureLists.addAll(requested("/stats/fixtures?state=")) && fixtureLists.size() == 3);
        assertEquals(3, fixtureLists.size());
    }

    @Test
    public void matchCentreShowsTheCurrentRoundAndChoosingARoundChangesTheFixtures() throws Exception {
        openTab("Match Centre");
        // round 2 is the first with a match still to finish
        waitFor(() -> page().contains("Riverside Ground"));
        // Only one round's fixtures are listed, so Valley Park, a round 1 venue, must be absent.
        assertTrue(page(), page().contains("Riverside Ground") && !page().contains("Valley Park"));

        RoundPicker roundPicker = find(tabs().binding.pageContainer, RoundPicker.class);
        ((View) roundPicker.binding.prevBtn.getParent()).performClick();
        waitFor(() -> page().contains("Valley Park"));
        assertTrue(page(), page().contains("Valley Park") && !page().contains("Riverside Ground"));

        // rounds without season details leave the picker at its first page
        roundPicker.setAllTeamsAndRounds(new AllTeamsAndRounds());
        // Once the looper has run, the pager is expected back at index 0 after being given an
        // empty object.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, roundPicker.binding.viewPager.getCurrentItem());
    }

    @Test
    public void matchCentreChoosingATeamChangesTheFixtures() throws Exception {
        openTab("Match Centre");
        waitFor(() -> page().contains("Riverside Ground"));
        assertTrue(page(), page().contains("Riverside Ground"));

        // The team filter opens as a separate fragment, found by its tag after the looper has run
        // the transaction.
        tabs().binding.pageContainer.findViewById(R.id.teamFL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterSelectionFragment filter = (FilterSelectionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FilterSelectionFragment");
        View coastComets = withText(filter.binding.recyclerView, "Coast Comets");
        // withText finds the label inside the row, and findContainingItemView climbs to the
        // RecyclerView item view that receives the click.
        filter.binding.recyclerView.findContainingItemView(coastComets).performClick();
        // the Comets' matches of every round: round 1 at Valley Park, round 3 at Coast Stadium
        waitFor(() -> page().contains("Coast Stadium"));
        assertTrue(page(), page().contains("Coast Stadium") && page().contains("Valley Park") && !page().contains("Harbour Oval"));

        // a refresh reloads the team's fixtures and keeps the team view
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("REFRESH_FIXTURES_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> page().contains("Coast Stadium"));
        assertTrue(page(), page().contains("Coast Stadium") && page().contains("Valley Park") && !page().contains("Harbour Oval"));
    }

    @Test
    public void liveNowShowsTheChannelWithItsGuide() throws Exception {
        openTab("Live Now");
        waitFor(() -> page().contains("Round 2 Replay: Rovers v Comets"));
        assertTrue(page(), page().contains("Round 2 Replay: Rovers v Comets") && page().contains("Morning Footy"));
        LiveNowPage liveNow = (LiveNowPage) tabs().tabbedPage;
        // Waiting for the presenter lets the page pick its stream before streamAsset is read.
        waitFor(() -> liveNow.playbackPresenter != null);
        assertEquals("Channel One", liveNow.streamAsset.title);
        // at the end of the programme on now, both lists are asked for again
        requested("");
        // idleFor moves the looper clock forward 31 minutes and runs the delayed tasks that fall
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        List<String> programmes = new ArrayList<>();
        // Two requests under this channel's guide path, one per list, are expected.
        waitFor(() -> programmes.addAll(requested("/epg/channel/5001/")) && programmes.size() == 2);
        assertEquals(2, programmes.size());

        liveNow.binding.epgOverview.binding.viewEPG.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EPGFragment guide = (EPGFragment) activity.getSupportFragmentManager().findFragmentByTag("EPGFragment");
        // Robolectric's WebView shadow records the last URL given to loadUrl, and the guide URL
        // must carry the channel id.
        assertEquals(standIn.baseUrl + "/web/epg?channelId=5001", shadowOf(guide.binding.webView).getLastLoadedUrl());
    }

    @Test
    public void showDetailsLoadsTheSecondPageOfEpisodes() throws Exception {
        openTab("Shows");
        waitFor(() -> page().contains("Latest Episodes"));
        assertTrue(page(), page().contains("Latest Episodes"));
        ShowsPage shows = (ShowsPage) tabs().tabbedPage;
        // Both posters must be laid out before the search; each poster's tag holds its Shows.Show.
        waitFor(() -> shows.binding.carousel.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View poster = shows.binding.carousel.getChildAt(i);
            if (((Shows.Show) poster.getTag()).getTitle().equals("Classic Moments")) poster.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        ShowDetailsFragment details = (ShowDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ShowDetailsFragment");
        waitFor(() -> details.episodeAdapter != null && details.episodeAdapter.getItemCount() > 20);
        assertEquals("Classic Moments: Greatest comebacks", details.currentAsset.title);

        RecyclerView episodes = details.binding.recyclerView;
        // The tap changes currentAsset without any idle, so the update happens synchronously in
        // the click.
        episodes.findContainingItemView(withText(episodes, "Classic Moments: The first final")).performClick();
        assertEquals("Classic Moments: The first final", details.currentAsset.title);
        // A one-element array lets the anonymous observer update a count the test can read;
        // insertions add and removals subtract, giving the net rows added.
        int[] insertedLessRemoved = {0};
        details.episodeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                insertedLessRemoved[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                insertedLessRemoved[0] -= count;
            }
        });
        // Row count before paging, compared at the end with the insertions reported.
        int rows = details.episodeAdapter.getItemCount();
        episodes.scrollToPosition(details.episodeAdapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the fragment's scroll listener with SCROLL_STATE_IDLE after scrolling to the
        // last row plays the part of a fling ending at the bottom, which should load page index 1.
        details.scrollListener.onScrollStateChanged(episodes, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> details.episodeAdapter.getLastPageIndex() == 1);
        assertTrue(texts(episodes, new ArrayList<String>()).toString().contains("Classic Moments: Final 21"));
        // the rows of the new page are reported as inserted
        assertEquals(details.episodeAdapter.getItemCount() - rows, insertedLessRemoved[0]);
    }

    @Test
    public void ladderLoadsTheLadderPage() throws Exception {
        openTab("Ladder");
        // On this tab the page itself is the WebView, so its last loaded URL is read straight from
        // the shadow.
        assertEquals(standIn.baseUrl + "/web/ladder?seriesId=1&seasonId=52",
                shadowOf((android.webkit.WebView) tabs().tabbedPage).getLastLoadedUrl());
    }
}
