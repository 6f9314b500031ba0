/*
 * Builds one pager page per tab entry: a vertical LinearLayout holding a SimpleFixtureList filled
 * from the response map, followed by a "View All" footer that sends a local broadcast. createPage
 * stores each list in fixtureLists at its page position, so rebind can later push new fixtures
 * into lists that already exist without rebuilding pages. setPrimaryItem tells the FoxViewPager
 * which child is current, but only when the position actually changes. The first page may carry a
 * cover with reveal-button text when the tabbed entry asks for one and there is more than one tab.
 */
package tv.accedo.foxsports.hawk.adapters.viewpager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.databinding.FixtureListFooterBinding;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.view.FoxViewPager;
import tv.accedo.foxsports.hawk.view.SimpleFixtureList;

public class FixturesPagerAdapter extends PagerAdapter {
    public Context context;
    public SimpleFixtureList.FixtureClickListener fixtureClickListener;
    public List<ContainerEntry> entries;
    /**
     * Looked up with the same objects held in entries, so keys must match them under
     * equals/hashCode or a page gets no fixtures.
     */
    public Map<ContainerEntry, FixtureResponseHolder> responses;
    /**
     * Indexed by page position: createPage writes into it and rebind reads from it.
     */
    public List<SimpleFixtureList> fixtureLists = new LinkedList<>();
    /**
     * Starts at -1 so the first setPrimaryItem call, even for position 0, counts as a change.
     */
    public int currentPosition = -1;
    public TabbedContainerEntry tabbedEntry;
    /**
     * Every page's footer shares this listener and sends the same action with no extras, so
     * receivers cannot tell which tab was clicked.
     */
    public View.OnClickListener viewAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalBroadcastManager.getInstance(FoxApplication.getContext()).
                    sendBroadcast(new Intent("VIEW_ALL_FIXTURES_ACTION"));
        }
    };

    public FixturesPagerAdapter(Context context, TabbedContainerEntry tabbedEntry, List<ContainerEntry> entries,
                                Map<ContainerEntry, FixtureResponseHolder> responses, SimpleFixtureList.FixtureClickListener listener) {
        this.context = context;
        this.responses = responses;
        this.fixtureClickListener = listener;
        this.entries = entries;
        this.tabbedEntry = tabbedEntry;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            return entries.get(position).getDisplaytext();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    /**
     * If anything in the try block throws, the page is still returned with its footer but without
     * a fixture list, and fixtureLists is not updated for that position.
     */
    public final View createPage(int position) {
        ContainerEntry entry = entries.get(position);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        try {
            FixtureResponseHolder holder = responses.get(entry);
            SimpleFixtureList list = new SimpleFixtureList(context, root, fixtureClickListener, true,
                    shouldShowCover(position), shouldShowCover(position) ? tabbedEntry.getRevealButtonText() : "");
            // With no response yet the list stays empty until rebind supplies fixtures.
            if (holder != null) {
                list.setCellModel(holder.getFixtures());
            }
            // A page rebuilt after destroyItem replaces its old list instead of growing the list;
            // for example, rebuilding page 2 when three lists exist overwrites index 2.
            if (position < fixtureLists.size()) {
                fixtureLists.set(position, list);
            } else {
                fixtureLists.add(position, list);
            }
            root.addView(list.getRoot());
        }catch (Exception e){
            e.getMessage();
        }

        // Inflated with attach set to true so the footer is added to root below the fixture list.
        final FixtureListFooterBinding footerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fixture_list_footer, root, true);
        footerBinding.arrow.setColorFilter(context.getResources().getColor(R.color.disabled_gray));
        footerBinding.text.setText("View All " + entry.getDisplaytext());
        footerBinding.getRoot().setOnClickListener(viewAllListener);
        return root;
    }

    public final boolean shouldShowCover(int position) {
        // Example: with 3 tabs and a cover-enabled entry only position 0 returns true; a single
        // tab never gets a cover.
        return (position == 0 && getCount() > 1 && tabbedEntry != null && tabbedEntry.shouldApplyCover());
    }

    public void rebind(Map<ContainerEntry, FixtureResponseHolder> responses) {
        // Runs only once every page has been created at least once; destroyed pages keep their
        // list here, so they still receive updates and the size check stays satisfied.
        if (getCount() == fixtureLists.size() && getCount() != 0 && !CommonUtil.isNull(responses)) {
            for (int i = 0; i < getCount(); i++) {
                final ContainerEntry entry = entries.get(i);
                SimpleFixtureList list = fixtureLists.get(i);
                FixtureResponseHolder holder = responses.get(entry);
                // Entries missing from the new map keep the fixtures they already show.
                if (holder != null) {
                    list.setCellModel(holder.getFixtures());
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != currentPosition) {
            currentPosition = position;
            // The adapter must be attached to a FoxViewPager; the cast throws ClassCastException
            // for any other container.
            FoxViewPager pager = (FoxViewPager) container;
            if (object != null) {
                pager.setCurrentChild((View) object);
            }

        }
    }

}
