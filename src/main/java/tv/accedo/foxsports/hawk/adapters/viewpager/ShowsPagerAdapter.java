/*
 * Shows posters in a ViewPager: one full-width page on phones, and fractional-width pages on
 * tablets. When a tablet has more shows than fit on screen, the adapter becomes circular by
 * padding the list with copies at both ends. It then registers itself as the pager's page-change
 * listener. onPageSelected marks arrival at an edge copy, and onPageScrollStateChanged jumps
 * without animation to the matching real item once scrolling stops. Clicks pass the show stored in
 * the view's tag to ShowClickListener.
 */
package tv.accedo.foxsports.hawk.adapters.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.ShowCarouselItemBinding;
import tv.accedo.foxsports.hawk.model.vimond.Shows;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * Adapter that is used to bind details of a {@link tv.accedo.foxsports.hawk.model.vimond.Shows}
 * to a {@link ViewPager}.
 *
 * Each page represents a single show item.
 */
public class ShowsPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
    public ViewPager pager;
    public Shows showsData;
    public ShowClickListener showClickListener;
    /**
     * Pager-ordered items; in circular mode this holds the prefix copies, the real list and the
     * suffix copies, so indices are pager positions rather than show indices.
     */
    public List<Shows.Show> shows = new LinkedList<>();
    public float pageWidth;
    public int visiblePageCount;
    public boolean circular = false;
    /**
     * -1 means no edge jump is pending.
     */
    public int pendingEdgePosition = -1;
    /**
     * Reads the show that instantiateItem stored as the clicked view's tag.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(showClickListener != null){
                showClickListener.onShowClick((Shows.Show)v.getTag());
            }

        }
    };

    public interface ShowClickListener{
        void onShowClick(Shows.Show show);
    }

    public ShowsPagerAdapter(ViewPager pager, Shows showsData, ShowClickListener listener) {
        this.pager = pager;
        this.showsData = showsData;
        this.showClickListener = listener;



        if(DeviceUtil.isTablet()){
            // The page width in pixels includes a gap on each side of the poster.
            float pageGap = (float) UIUtil.getDimension(R.dimen.global_gap_xtra_small );

            float mPageWidth = (float) UIUtil.getDimension(R.dimen.show_item_width) + 2 * pageGap;

            int numItems = 0;
            if (showsData != null && showsData.getShowList() != null) {
                numItems = showsData.getShowList().size();
            }
            // Example: with a usable width of 1000 px and pages of 300 px, fittingItems is 3.
            int fittingItems = (int) (UIUtil.getUsableScreenWidth() / mPageWidth);
            //more items than fit on the screen
            if (numItems > fittingItems) {
                circular = true;

                // Converts the width to a fraction of the pager, so 300/1000 gives 0.3;
                // visiblePageCount counts the partly visible extra page as well.
                mPageWidth = mPageWidth / UIUtil.getUsableScreenWidth();
                visiblePageCount = fittingItems + 1;

            } else {
                // When everything fits, the width is split equally; for example, 2 shows get 0.5
                // each.
                mPageWidth = 1f / (numItems);
            }

            pageWidth = mPageWidth;
        }else{
            // Phones show exactly one full-width page.
            pageWidth = 1f;
            visiblePageCount = 1;
        }





        if(showsData != null && !CommonUtil.isNull(showsData.getShowList())){
            if (circular) {

                List<Shows.Show> list = showsData.getShowList();
                // The prefix is the last visiblePageCount shows in their order; for A,B,C,D,E with
                // visiblePageCount 4 it is B,C,D,E, and the while loop wraps negative indices.
                for (int j = 0; j < visiblePageCount; j++) {
                    int ind = list.size() - (visiblePageCount - j);
                    while (ind < 0) {
                        ind += list.size();
                    }
                    shows.add(list.get(ind));
                }
                for (int j = 0; j < list.size(); j++) {
                    shows.add(list.get(j));
                }
                // The suffix is the first visiblePageCount shows, here A,B,C,D, giving B C D E A B
                // C D E A B C D with 13 pages.
                for (int j = 0; j < visiblePageCount; j++) {
                    int ind = j;
                    while (ind >= list.size()) {
                        ind -= list.size();
                    }
                    shows.add(list.get(ind));
                }

            } else {
                shows.addAll(showsData.getShowList());
            }

        }

        if (circular) {
            // Keeps every page alive so the instant jumps land on views that already exist.
            pager.setOffscreenPageLimit(shows.size());
            pager.addOnPageChangeListener(this);

        }


    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof View){
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public int getVisiblePageCount(){
        return visiblePageCount;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ShowCarouselItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(pager.getContext()),R.layout.show_carousel_item, container, false);
        binding.showPoster.setImageUrl(shows.get(position).getImageUrl(DeviceUtil.isPhone()));
        binding.getRoot().setTag(shows.get(position));
        binding.getRoot().setOnClickListener(clickListener);
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    public boolean isCircular() {
        return circular;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //no implementation is needed
    }

    @Override
    public void onPageSelected(int position) {
        if (!circular)
            return;

        // reaching one of the edge copies; prepare for a hop
        if (position == 0 || position == getCount() - visiblePageCount) {
            pendingEdgePosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (!circular)
            return;

        // The jump waits for the idle state so it does not interrupt a swipe in progress;
        // setCurrentItem with false makes it invisible.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (pendingEdgePosition == getCount() - visiblePageCount) { //last page
                // visiblePageCount is the index of the first real item, so in the example position
                // 9 jumps to position 4, the real A.
                pager.setCurrentItem(visiblePageCount, false);
                pendingEdgePosition = -1;

            } else if (pendingEdgePosition == 0) { //first page

                // Position 0 holds the same object as one real item; matching by reference from
                // index visiblePageCount finds the real copy, for example B at index 5.
                for (int i = visiblePageCount; i < getCount(); i++) {
                    if (shows.get(0) == shows.get(i)) {
                        pager.setCurrentItem(i, false);
                        break;
                    }
                }
                pendingEdgePosition = -1;

            }
        }

    }
}
