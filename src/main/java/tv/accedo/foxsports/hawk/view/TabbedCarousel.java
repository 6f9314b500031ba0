/*
 * A tabbed carousel view that stays hidden until setData receives at least one container of the
 * entry with a non-empty asset holder; it then shows a pager with one carousel page and one tab
 * per such container. Selected tabs get a bold title and unselected ones a normal title, through
 * the TabLayout callbacks feeding applyTabTypeface. An optional cover, made of a background and a
 * button, sits over the content until the button is clicked. The asset click listener may be set
 * before or after data arrives, since both setAssetClickListener and setData pass it to the
 * current pager adapter.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.viewpager.CarouselPagerAdapter;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.TabbedCarouselBinding;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class TabbedCarousel extends ConstraintLayout implements TabLayout.OnTabSelectedListener {
    /**
     * Inflated once in initViews and attached to this view; every other member reaches the tabs,
     * pager and cover views through it.
     */
    public TabbedCarouselBinding binding;

    public TabbedCarousel(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TabbedCarousel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabbedCarousel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so each instance starts GONE with the fixed carousel height,
     * and only setData makes it visible.
     */
    public final void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.getDimension(R.dimen.tabbed_carousel_height)));
        setVisibility(View.GONE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.tabbed_carousel, this, true);
        // Linking the tabs to the pager makes the tab set come from whatever adapter is later set
        // on the pager, which is why setData restyles tabs after setAdapter.
        binding.tablayout.setupWithViewPager(binding.viewPager);
        binding.clickToRevealButton.setOnClickListener(revealClickListener);
    }

    /**
     * Clicking the reveal button hides the cover for good; nothing in this class shows it again
     * except a later setData that rebinds.
     */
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
     * Looks up the android.R.id.text1 TextView inside the tab's custom view; if the view is null
     * or has no such child, the exception is swallowed and the tab keeps its font.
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
     * Holds the filtered holders from the last setData that rebound the UI; setData compares the
     * next call's holders with it by reference.
     */
    public List<CarouselAssetHolder> assetHolders;
    public TabbedContainerEntry entry;
    public CarouselPagerAdapter pagerAdapter;

    public interface AssetClickListener {
        void onAssetClick(BaseAsset asset);
    }

    public AssetClickListener assetClickListener;
    /**
     * Stores the listener for adapters created later and also hands it to the current adapter, so
     * calling order against setData does not matter.
     */
    public void setAssetClickListener(AssetClickListener assetClickListener) {
        this.assetClickListener = assetClickListener;
        if (pagerAdapter != null) {
            pagerAdapter.setAssetClickListener(assetClickListener);
        }
    }

    /**
     * Invalid input (null entry, map or container list) and input with no usable container return
     * early without touching the view, so any previous data stays shown.
     */
    public void setData(TabbedContainerEntry entry, Map<String, CarouselAssetHolder> containerAssetsMap) {
        // Validations
        if (CommonUtil.isNullFound(entry, containerAssetsMap)
                || CommonUtil.isNull(entry.getContainers())) {
            return;
        }
        // Filtering
        LinkedList<ContainerEntry> filteredContainerEntryList = new LinkedList<>();
        LinkedList<CarouselAssetHolder> filteredAssetHolderList = new LinkedList<>();
        Map<String, ContainerEntry> containerMap = AppgridManager.getInstance().getAppgridData().getContainerMap();
        // Keeps the entry's container order and drops ids with no holder or with an empty asset
        // list; for containers [a, b, c] where b's holder is empty, the pages are a and c.
        for (String containerId : entry.getContainers()) {
            CarouselAssetHolder holder = containerAssetsMap.get(containerId);
            if (holder != null) {
                if (!holder.isAssetListEmpty()) {
                    filteredContainerEntryList.add(containerMap.get(containerId));
                    filteredAssetHolderList.add(holder);
                }
            }
        }
        if (filteredContainerEntryList.isEmpty()) {
            return;
        }

        // Guard to make sure we are not rebinding UI unnecessarily
        boolean shouldIgnoreDataSet = false;
        // The UI is rebound unless the same holder instances arrive in the same order: loaded [A,
        // B] with incoming [A, B] is skipped, [A, C] or [A, B, C] rebinds.
        int incomingSize = filteredAssetHolderList.size();
        int loadedSize = assetHolders == null ? 0 : assetHolders.size();
        if (incomingSize == loadedSize) {
            boolean differentHolderFound = false;
            for (int i=0; i<loadedSize; i++) {
                try {
                    if (filteredAssetHolderList.get(i) != assetHolders.get(i)) {
                        differentHolderFound = true;
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
            }
            shouldIgnoreDataSet = !differentHolderFound;
        }
        if (shouldIgnoreDataSet) {
            return;
        }

        setVisibility(View.VISIBLE);
        this.entry = entry;
        this.assetHolders = filteredAssetHolderList;

        // Reveal cover
        setRevealCoverVisibility(entry.shouldApplyCover());
        binding.clickToRevealButton.setText(this.entry.getRevealButtonText());

        // Carousel
        pagerAdapter = new CarouselPagerAdapter(getContext(), filteredContainerEntryList, containerAssetsMap);
        if (assetClickListener != null) {
            pagerAdapter.setAssetClickListener(assetClickListener);
        }
        binding.viewPager.setAdapter(pagerAdapter);

        // Customize tab titles and apply the selected font to the first tab
        binding.tablayout.removeOnTabSelectedListener(this);
        binding.tablayout.addOnTabSelectedListener(this);
        // Tabs are rebuilt by setAdapter, so their custom views are set again on each rebind;
        // TabLayout writes each tab's text into the android.R.id.text1 view of the custom layout.
        for (int i=0; i<binding.tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tablayout.getTabAt(i);
            tab.setCustomView(R.layout.tabbed_container_title_item);
            // The first tab starts selected without a selection callback, so its bold title is
            // applied by hand.
            if (i == 0) {
                // This is directly accessing child to perform font change
                applyTabTypeface(tab.getCustomView(), true);
            }
        }
    }


}
