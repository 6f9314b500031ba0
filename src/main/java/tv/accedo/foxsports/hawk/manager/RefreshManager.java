/*
 * Decides when the fixture data on screen has gone stale and asks the app to reload it. Screens
 * register the fixtures they show, each stored by fixture id with its registration time.
 * refreshIfNeeded checks on a background thread whether a fixture is inside its live window, or
 * was registered before its window and the window has since closed. If so, it sends a local
 * REFRESH_FIXTURES_ACTION broadcast. The map is guarded by the instance's monitor.
 */
package tv.accedo.foxsports.hawk.manager;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.LiveMatchInterface;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class RefreshManager {
    public static RefreshManager instance;

    /**
     * These windows apply when a fixture has no usable broadcast or end time; the margin pads
     * those times when they are present.
     */
    public static long preMatchWindow = TimeUnit.HOURS.toMillis(1);
    public static long postMatchWindow = TimeUnit.HOURS.toMillis(3);
    public static long liveMatchMargin = TimeUnit.MINUTES.toMillis(10);

    /**
     * Keyed by fixture id, so registering a fixture again replaces its snapshot and resets its
     * registration time. Entries are removed only by clearOnScreenFixtures.
     */
    public Map<String, FixtureSnapshot> onScreenFixtures;

    public static RefreshManager getInstance() {
        if (instance == null)
            instance = new RefreshManager();
        return instance;
    }

    public synchronized void clearOnScreenFixtures() {
        if (onScreenFixtures != null) {
            onScreenFixtures.clear();
        }
    }

    public void refreshIfNeeded() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isRefreshNeeded(RefreshManager.this)) {
                        LocalBroadcastManager.getInstance(FoxApplication.getContext()).sendBroadcast(new Intent("REFRESH_FIXTURES_ACTION"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static boolean isRefreshNeeded(RefreshManager refreshManager) {
        List<FixtureSnapshot> snapshots;
        // Copies the values under the lock and evaluates them outside it, so registration on
        // another thread is not blocked during the date checks.
        synchronized (refreshManager) {
            if (CommonUtil.isNull(refreshManager.onScreenFixtures))
                return false;
            snapshots = new ArrayList<>(refreshManager.onScreenFixtures.values());
        }

        Date now = new Date();

        for (FixtureSnapshot fixtureSnapshot : snapshots) {

            Fixture fixture = fixtureSnapshot.fixture;
            Date matchDate = fixture == null ? null : fixture.getMatchStartDate();
            if (CommonUtil.isNullFound(fixture, matchDate))
                continue;
            Date liveBroadcastTime = fixture.getLiveBroadcastTime();
            Date matchEndDate = fixture.getMatchEndDate();

            // Window example: a match starting at 20:00 with no broadcast or end time gives 19:00
            // to 23:00. With a 19:30 broadcast and a 21:50 end, it gives 19:20 to 22:00. A
            // broadcast time at or after kick-off, or an end time not after kick-off, is ignored.
            Date startTime = (liveBroadcastTime != null && liveBroadcastTime.before(matchDate))
                    ? new Date(liveBroadcastTime.getTime() - liveMatchMargin)
                    : new Date(matchDate.getTime() - preMatchWindow);
            Date endTime = (matchEndDate != null && matchEndDate.after(matchDate))
                    ? new Date(matchEndDate.getTime() + liveMatchMargin)
                    : new Date(matchDate.getTime() + postMatchWindow);

            boolean inException = now.after(startTime) && now.before(endTime);
            // True when the snapshot was taken before the window opened and the window has now
            // closed, so the shown data predates the whole match. Registering at 18:00 and
            // checking at 23:30 against a 19:00 to 23:00 window triggers a refresh.
            boolean recentlyOut = fixtureSnapshot.registeredAt.before(startTime) && now.after(endTime);

            if (inException || recentlyOut) {
                return true;
            }
        }
        return false;
    }

    public void registerOnScreenFixtures(FixtureResponseHolder holder) {
        if (holder == null || holder.isFixtureListEmpty())
            return;

        registerAllFixtures(holder.getFixtures());
    }

    /**
     * Only items that are Fixture instances are kept; other live-match types are skipped.
     */
    public synchronized void registerOnScreenLiveMatches(List<LiveMatchInterface> liveMatches) {
        if (CommonUtil.isNull(liveMatches))
            return;

        Date now = new Date();
        for (LiveMatchInterface liveMatchInterface : liveMatches) {
            if (liveMatchInterface instanceof Fixture) {
                if (onScreenFixtures == null)
                    onScreenFixtures = new HashMap<>();
                onScreenFixtures.put(((Fixture) liveMatchInterface).getFixtureId(), new FixtureSnapshot(((Fixture) liveMatchInterface), now));
            }
        }
    }

    public synchronized void registerAllFixtures(@NonNull Fixture[] fixtures) {

        if (onScreenFixtures == null)
            onScreenFixtures = new HashMap<>();

        Date now = new Date();
        for (Fixture fixture : fixtures) {
            onScreenFixtures.put(fixture.getFixtureId(), new FixtureSnapshot(fixture, now));
        }
    }

    public void registerOnScreenFixtures(Map<ContainerEntry, FixtureResponseHolder> fixtureResponseHolderMap) {
        if (CommonUtil.isNull(fixtureResponseHolderMap))
            return;

        for (FixtureResponseHolder fixtureResponseHolder : fixtureResponseHolderMap.values()) {
            registerOnScreenFixtures(fixtureResponseHolder);
        }
    }

    public class FixtureSnapshot {
        public Fixture fixture;
        public Date registeredAt;

        public FixtureSnapshot(Fixture fixture, Date date) {
            this.fixture = fixture;
            this.registeredAt = date;
        }
    }
}
