/*
 * A tabbed fixtures view built completely in its constructor: one tab and pager page per container
 * in the given list, filled through FixturesPagerAdapter. On phones the tab bar is fixed-width
 * with margins on both sides; elsewhere it scrolls with only a left margin. The reveal cover is
 * shown only when exactly one container is given and it is the first container of the entry.
 * rebind later pushes a new fixtures map into the existing adapter instead of rebuilding the view.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.viewpager.FixturesPagerAdapter;
import tv.accedo.foxsports.hawk.databinding.TabbedFixturesBinding;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class TabbedFixtures extends ConstraintLayout implements TabLayout.OnTabSelectedListener {
    public TabbedFixturesBinding binding;

    public TabbedFixtures(@NonNull Context context, TabbedContainerEntry entry,
                          List<ContainerEntry> fixtureFilteredContainerEntryList, Map<ContainerEntry, FixtureResponseHolder> containerFixturesMap,
                          SimpleFixtureList.FixtureClickListener fixtureClickListener) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.tabbed_fixtures, this, true);
        binding.tablayout.setupWithViewPager(binding.viewPager);

        // Adjust tab-bar
        binding.tablayout.setTabMode(DeviceUtil.isPhone() ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) binding.tablayout.getLayoutParams();
        headerParams.leftMargin = UIUtil.getDimension(R.dimen.global_gap);
        if (DeviceUtil.isPhone()) {
            headerParams.rightMargin = UIUtil.getDimension(R.dimen.global_gap);
        }
        binding.tablayout.setLayoutParams(headerParams);
        // Registered once here because the constructor runs once per instance; the callbacks
        // switch titles between bold and normal.
        binding.tablayout.addOnTabSelectedListener(this);

        binding.viewPager.setWrapCurrentChild(true);
        FixturesPagerAdapter pagerAdapter = new FixturesPagerAdapter(getContext(), entry, fixtureFilteredContainerEntryList, containerFixturesMap, fixtureClickListener);
        binding.viewPager.setAdapter(pagerAdapter);

        // Customize tab titles and apply the selected font to the first tab
        for (int i=0; i<binding.tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tablayout.getTabAt(i);
            tab.setCustomView(R.layout.tabbed_container_title_item);
            if (i == 0) {
                // This is directly accessing child to perform font change
                applyTabTypeface(tab.getCustomView(), true);
            }
        }

        // Reveal cover only when a single container is shown and it is the first one of the entry
        boolean toShowCover = false;
        // With entry containers [x, y] and a list [x], indexOf gives 0 and the cover follows
        // shouldApplyCover; a list [y] gives 1 and two or more containers always give no cover.
        // Any exception, such as a null container list, leaves it false.
        if (fixtureFilteredContainerEntryList != null && fixtureFilteredContainerEntryList.size() == 1) {
            try {
                String firstFeedContainerId = fixtureFilteredContainerEntryList.get(0).getId();
                int firstTab = entry.getContainers().indexOf(firstFeedContainerId);
                toShowCover = entry.shouldApplyCover() && firstTab == 0;
            } catch (Exception e) {
                // Fail silently
            }
        }
        if (toShowCover) {
            setRevealCoverVisibility(true);
            // The reveal click listener is attached only when the cover is shown, since otherwise
            // the button is GONE.
            binding.clickToRevealButton.setOnClickListener(revealClickListener);
            binding.clickToRevealButton.setText(entry.getRevealButtonText());
        } else {
            setRevealCoverVisibility(false);
        }
    }

    public OnClickListener revealClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setRevealCoverVisible(false);
        }
    };

    private void setRevealCoverVisible(boolean visible) {
        setRevealCoverVisibility(visible);
    }

    /**
     * The background and the button are always toggled together, so the cover is either fully
     * shown or fully gone.
     */
    private void setRevealCoverVisibility(boolean visible) {
        binding.clickToRevealBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.clickToRevealButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Bolds or un-bolds the android.R.id.text1 title inside a tab's custom view; a null view or
     * missing title is swallowed and leaves the tab unchanged.
     */
    public final void applyTabTypeface(View tabView, boolean selected) {
        try {
            Typeface tf = UIUtil.getTypefaceByIndex(selected ? Typeface.BOLD : Typeface.NORMAL);
            TextView tabTitle = tabView.findViewById(android.R.id.text1);
            tabTitle.setTypeface(tf);
        } catch (Exception e) {
            // Fail silently
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        applyTabTypeface(tab.getCustomView(), true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        applyTabTypeface(tab.getCustomView(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        applyTabTypeface(tab.getCustomView(), false);
    }

    /**
     * Does nothing when no adapter is set; otherwise the existing adapter gets the new fixtures
     * map and the tabs and pages stay as built.
     */
    public void rebind(Map<ContainerEntry, FixtureResponseHolder> containerFixturesMap) {
        if (binding.viewPager.getAdapter() == null) {
            return;
        }
        ((FixturesPagerAdapter) binding.viewPager.getAdapter()).rebind(containerFixturesMap);
    }
}
