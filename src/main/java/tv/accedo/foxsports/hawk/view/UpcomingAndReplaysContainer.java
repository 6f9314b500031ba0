/*
 * A vertical stack of TabbedFixtures views. The first setData call that creates views builds them:
 * on a phone one view shows every container as a tab, elsewhere each container gets its own row
 * with a single tab. Later calls create nothing and only pass the new fixtures map to the existing
 * views via rebind, so their entry, container list and click listener are not used.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class UpcomingAndReplaysContainer extends LinearLayout {

    public UpcomingAndReplaysContainer(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public UpcomingAndReplaysContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public UpcomingAndReplaysContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Doubles as the built flag: while empty, the next setData builds views instead of rebinding.
     */
    public List<TabbedFixtures> fixturesViews = new LinkedList<>();

    public void setData(TabbedContainerEntry entry, List<ContainerEntry> containerList, Map<ContainerEntry, FixtureResponseHolder> containerFixturesMap,
                        SimpleFixtureList.FixtureClickListener fixtureClickListener) {
        if (fixturesViews.isEmpty()) {
            if (DeviceUtil.isPhone()) {
                TabbedFixtures tabbedFixtureView = new TabbedFixtures(getContext(), entry, containerList, containerFixturesMap, fixtureClickListener);
                fixturesViews.add(tabbedFixtureView);
                addView(tabbedFixtureView);
            } else {
                // Each row displays one container
                if (!CommonUtil.isNull(containerList)) {
                    for (ContainerEntry containerEntry : containerList) {
                        // A one-element list lets TabbedFixtures show the reveal cover, but only
                        // on the row whose container is first in the entry.
                        TabbedFixtures tabbedFixtureView = new TabbedFixtures(getContext(), entry, Arrays.asList(containerEntry), containerFixturesMap, fixtureClickListener);
                        fixturesViews.add(tabbedFixtureView);
                        addView(tabbedFixtureView);
                    }
                }
            }
        } else {
            for (TabbedFixtures tabbedFixturesView : fixturesViews) {
                tabbedFixturesView.rebind(containerFixturesMap);
            }
        }
    }
}
