/*
 * Builds a scrollable shows page: a pager of shows at the top, then a column of tabbed carousels,
 * all taken from the page's configured container ids. The constructor sorts those ids into an
 * ordered list of tabbed carousel containers and one rotating container, then asks ShowsModel to
 * load shows for the rotating one. onShowsLoaded fills the pager, opens show details when the uri
 * deep-links to a show, and starts loading the tabbed containers. Each onTabbedContainerLoaded
 * asks for the next container, so they load one at a time in page order. Detaching, or stopping
 * the host with startButton set, cancels the model.
 */
package tv.accedo.foxsports.hawk.view.TabbedPage;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.viewpager.ShowsPagerAdapter;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.ShowsPageBinding;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.ShowDetailsFragment;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.model.vimond.Shows;
import tv.accedo.foxsports.hawk.network.ShowsModel;
import tv.accedo.foxsports.hawk.network.TabbedContainerModel;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

public class ShowsPage extends NestedScrollView implements ShowsModel.Listener, TabbedCarousel.AssetClickListener, ShowsPagerAdapter.ShowClickListener, BaseTabbedPage{

    /**
     * Held weakly so the page does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    public WeakReference<FragmentActivity> activityRef;
    public PageEntry pageEntry;
    public ShowsModel showsModel;
    /**
     * If several rotatingcarousel ids appear, the last one in page order is kept; it stays null
     * when there is none and is still passed to loadShows.
     */
    public ContainerEntry rotatingContainer;
    public ShowsPageBinding binding;
    /**
     * Order matches the page's container order and decides the load order in loadNextContainer;
     * the contains check keeps duplicates out, so indexOf finds a single position.
     */
    public List<TabbedContainerEntry> tabbedContainers = new LinkedList<>();
    public ShowsPagerAdapter pagerAdapter;
    public Uri uri;

    public ShowsPage(final FragmentActivity activity, PageEntry pageEntry, Uri uri) {
        super(activity);
        showsModel = new ShowsModel(this);
        this.uri = uri;
        this.pageEntry = pageEntry;
        activityRef = new WeakReference<>(activity);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.shows_page, this, true);
        binding.setShowPageIndicator(DeviceUtil.isPhone());
        if (DeviceUtil.isPhone()) {
            ViewGroup.LayoutParams carouselLp = binding.carousel.getLayoutParams();
            // A 16:9 height from the screen width, e.g. 1080 wide gives 1080*9/16 = 607 after
            // integer division.
            carouselLp.height = UIUtil.getPhysicalScreenWidth() * 9 / 16;
            binding.carousel.setLayoutParams(carouselLp);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!CommonUtil.isNull(pageEntry.getContainers())) {
            Map<String, TabbedContainerEntry> tabbedContainerMap = AppgridManager.getInstance().getAppgridData().getTabbedContainerMap();
            Map<String, ContainerEntry> containerMap = AppgridManager.getInstance().getAppgridData().getContainerMap();
            for (String id : pageEntry.getContainers()) {
                // The tabbed map is checked first, so an id present in both maps is treated only
                // as a tabbed container.
                if (tabbedContainerMap.containsKey(id)) {
                    TabbedContainerEntry container = tabbedContainerMap.get(id);
                    // Templates other than "carousel" are ignored here, as are
                    // non-rotatingcarousel templates in the second switch.
                    switch (container.getTemplate()) {
                        case "carousel":
                            if (!tabbedContainers.contains(container)) {
                                tabbedContainers.add(container);
                            }
                            break;
                    }
                } else if (containerMap.containsKey(id)) {
                    ContainerEntry container = containerMap.get(id);
                    switch (container.getTemplate()) {
                        case "rotatingcarousel":
                            rotatingContainer = container;
                            break;
                    }
                }
            }
        }
        // Loading starts at construction; results come back through the Listener methods below.
        showsModel.loadShows(rotatingContainer);
    }

    @Override
    public void onDetachedFromWindow() {
        if (showsModel != null) {
            showsModel.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onShowsLoaded(Shows shows) {
        // With no shows the pager is left unset, but tabbed carousel loading still starts at the
        // end of this method.
        if (shows != null && !CommonUtil.isNull(shows.getShowList())) {
            binding.feedbackView.setVisibility(GONE);
            pagerAdapter = new ShowsPagerAdapter(binding.carousel, shows, this);
            binding.carousel.setAdapter(pagerAdapter);
            binding.pageIndicator.setViewPager(binding.carousel);
            if (DeviceUtil.isTablet()) {
                if(pagerAdapter.isCircular()) {
                    // Jumps without animation to the item at index getVisiblePageCount.
                    binding.carousel.setCurrentItem(pagerAdapter.getVisiblePageCount(), false);
                } else {
                    // Sizes the pager to fit every show and centres it, e.g. an item width of 200
                    // and a gap of 8 give 216 per item, so three shows give a width of 648.
                    int itemWidth = UIUtil.getDimension(R.dimen.show_item_width) + UIUtil.getDimension(R.dimen.global_gap_xtra_small) * 2;
                    LinearLayout.LayoutParams carouselLp = (LinearLayout.LayoutParams)binding.carousel.getLayoutParams();
                    carouselLp.width = (int)(itemWidth * shows.getShowList().size());
                    carouselLp.gravity = Gravity.CENTER_HORIZONTAL;
                    binding.carousel.setLayoutParams(carouselLp);
                }
            }
            List<Shows.Show> showList = shows.getShowList();

            String showId = null;
            String videoId = null;
            boolean play = false;
            // Reads the deep link: for a path /shows/123/456?play=true, showId is "123", videoId
            // is "456" and play is true. Any exception, such as one from a null uri, is swallowed
            // and the defaults remain.
            try {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() >= 2) {
                    showId = pathSegments.get(1);
                }
                if (pathSegments.size() >= 3) {
                    videoId = pathSegments.get(2);
                }
                String playQuery = uri.getQueryParameter("play");
                if (playQuery != null) {
                    play = playQuery.equalsIgnoreCase("true");
                }

            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(showId)) {
                String name = null;
                if (showList != null) {
                    for (Shows.Show show : showList) {
                        // The show id is matched ignoring case; if nothing matches, name stays
                        // null and the details fragment is still opened.
                        if (show.getId().equalsIgnoreCase(showId)) {
                            name = show.getTitle();
                            break;
                        }
                    }
                }
                Fragment fragment = ShowDetailsFragment.newInstance(showId, name, videoId, play);
                FragTransacTask.newTask(0, activityRef.get())
                        .takeFragment(fragment)
                        .attachTo(R.id.fragment_container)
                        .addToBackStack(true)
                        .singleInstance(true)
                        .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                        .start();
            }
        }
        // Passing null starts the tabbed chain at its first container, whether or not shows were
        // loaded.
        loadNextContainer(null);
    }

    @Override
    public void onTabbedContainerLoaded(TabbedContainerEntry tabbedContainerEntry, Map<String, CarouselAssetHolder> containerData) {
        // An empty container adds no view, but the chain still moves on so later containers load.
        if (TabbedContainerModel.isContainerEmpty(tabbedContainerEntry, containerData)) {
            loadNextContainer(tabbedContainerEntry);
            return;
        }
        binding.feedbackView.setVisibility(GONE);
        TabbedCarousel carouselView =new TabbedCarousel(getContext());
        carouselView.setAssetClickListener(this);
        carouselView.setData(tabbedContainerEntry, containerData);
        binding.tabbedCarousels.addView(carouselView);
        loadNextContainer(tabbedContainerEntry);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this page never consumes the back press.
        return false;
    }

    @Override
    public void onAssetClick(BaseAsset asset) {
        // Exits early when CommonUtil.isNullFound reports a null among the activity reference and
        // the asset.
        if (CommonUtil.isNullFound(activityRef, asset)) return;
        FragTransacTask.newTask(0, activityRef.get())
                .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(asset)))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                .start();
    }

    @Override
    public void onShowClick(Shows.Show show) {
        if (show != null && !CommonUtil.isNull(show.getId())) {
            // Opened without a video id and without autoplay, unlike the deep-link path in
            // onShowsLoaded.
            Fragment fragment = ShowDetailsFragment.newInstance(show.getId(), show.getTitle(), null, false);
            FragTransacTask.newTask(0, activityRef.get())
                    .takeFragment(fragment)
                    .attachTo(R.id.fragment_container)
                    .addToBackStack(true)
                    .singleInstance(true)
                    .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                    .start();
        }
    }

    // Loads the tabbed container following the given one, or the first one when null
    public final void loadNextContainer(TabbedContainerEntry loadedContainer) {
        // With three containers, finishing index 1 gives position 2 and loads the third; finishing
        // the third gives 3, which equals the size, so the chain stops.
        int position = loadedContainer == null ? 0 : tabbedContainers.indexOf(loadedContainer) + 1;
        if (position < tabbedContainers.size()) {
            showsModel.loadTabbedContainer(tabbedContainers.get(position));
        }
    }

    @Override
    public void onHostFragmentStopped(boolean startButton) {
        // The model is cancelled only when startButton is true; otherwise loading continues while
        // the host is stopped.
        if (startButton && showsModel != null) {
            showsModel.cancel();
        }
    }
}
