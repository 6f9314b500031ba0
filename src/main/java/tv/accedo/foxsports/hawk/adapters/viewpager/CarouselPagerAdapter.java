package tv.accedo.foxsports.hawk.adapters.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.recyclerview.CarouselRecyclerAdapter;
import tv.accedo.foxsports.hawk.databinding.TabbedCarouselPagerItemBinding;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

/**
 * Adapter that is used to bind details of the {@link tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry TabbedContainerEntry}
 * to appropriate pages of the pager.
 *
 * Each page represents one tab in the container and shows a RecyclerView that holds the assets of that tab.
 */
public class CarouselPagerAdapter extends PagerAdapter {
    public Context context;
    public List<ContainerEntry> entries;
    public Map<String, CarouselAssetHolder> holders;
    public List<PageHolder> items;
    public TabbedCarousel.AssetClickListener assetClickListener;

    /**
     * items is built only here, with one PageHolder per entry, and instantiateItem looks it up by
     * position. If entries grows later, items is not resized.
     */
    public CarouselPagerAdapter(Context context, List<ContainerEntry> entries, Map<String, CarouselAssetHolder> holders) {
        this.context = context;
        this.entries = entries;
        this.holders = holders;
        //populates the page items holding pager data if the number of items is not matching the
        //number of pagers.
        if(this.items == null || this.items.size() != getCount()){
            this.items = new ArrayList<>();

            for (int i = 0; i < getCount(); i++) {
                items.add(new PageHolder());
            }
        }

    }

    /**
     * Only the binding is dropped. The PageHolder stays in items so the slot can be filled again
     * when the page is instantiated again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof View){
            container.removeView((View) object);
            //removes references to the binding to reduce memory.
            if(items != null && items.size() > position){
                items.get(position).binding = null;
            }
        }
    }

    @Override
    public int getCount() {
        // A null entries list means the pager has no pages.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any failure here, such as null entries or a position past the end, gives an empty tab
        // title.
        try {
            return entries.get(position).getDisplaytext();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each call inflates a fresh binding and creates a new CarouselRecyclerAdapter. The holder's
     * old binding, if any, is replaced.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //loading the pager items from data holder
        PageHolder item = items.get(position);
        item.position = position;
        item.entry = entries.get(position);
        item.binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), R.layout.tabbed_carousel_pager_item, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        item.binding.recyclerView.setLayoutManager(layoutManager);

        CarouselRecyclerAdapter adapter = new CarouselRecyclerAdapter(context);
        // A listener set after this page exists is pushed to it by setAssetClickListener.
        if(assetClickListener != null){
            adapter.setAssetClickListener(assetClickListener);
        }
        item.binding.recyclerView.setAdapter(adapter);
        item.binding.recyclerView.addItemDecoration(adapter.getItemDecoration());

        // Holders are keyed by the entry id. A null map is treated the same as a missing holder.
        CarouselAssetHolder ash = holders == null ? null : holders.get(item.entry.getId());

        // A missing holder is shown as loading, not as an error, because the data for this tab may
        // still arrive.
        if(ash == null){
            //no data yet corresponding to the pager id
            item.binding.recyclerView.setVisibility(View.GONE);
            item.binding.feedbackView.setVisibility(View.VISIBLE);
            item.binding.feedbackView.showLoading();
        }else if(!ash.isSuccess()){
            //error occurred when loading data corresponding to the pager id
            item.binding.recyclerView.setVisibility(View.GONE);
            item.binding.feedbackView.setVisibility(View.VISIBLE);
            item.binding.feedbackView.showError();
        }else if(ash.isAssetListEmpty()){
            //no asset found in the response corresponding to the pager id
            item.binding.recyclerView.setVisibility(View.GONE);
            item.binding.feedbackView.setVisibility(View.VISIBLE);
            item.binding.feedbackView.showNoContentAlert();
        }else{
            //everything A-okay, initialising the adapter with data.
            item.binding.recyclerView.setVisibility(View.VISIBLE);
            item.binding.feedbackView.setVisibility(View.GONE);
            adapter.setAssets(ash.getAssetList());
        }


        View itemRoot = item.binding.getRoot();
        container.addView(itemRoot);
        return itemRoot;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page root view as the key, so the view is compared with
        // itself.
        return view.equals(object);
    }

    /**
     * The listener is stored for pages created later and also applied to pages that already exist.
     * A holder whose binding was cleared by destroyItem fails the lookup, and the catch skips it.
     */
    public void setAssetClickListener(TabbedCarousel.AssetClickListener assetClickListener) {
        this.assetClickListener = assetClickListener;
        if(!CommonUtil.isNull(items)){
            for (PageHolder item : items) {
                try {
                    ((CarouselRecyclerAdapter)item.binding.recyclerView.getAdapter()).setAssetClickListener(assetClickListener);
                }catch (Exception e){
                    // nothing to do
                }
            }
        }
    }

    /**
     * binding is null until the page is first instantiated, and again after destroyItem.
     */
    public class PageHolder {
        public TabbedCarouselPagerItemBinding binding;
        public ContainerEntry entry;
        public int position;
    }

}
