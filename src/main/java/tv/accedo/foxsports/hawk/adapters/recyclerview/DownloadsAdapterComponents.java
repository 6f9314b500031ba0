/*
 * Holds the pieces DownloadsAdapter plugs into its RecyclerView: an item decoration and a
 * span-size lookup that size and space each position by querying the adapter, the view holders for
 * each view type, the CellModel behind each position, and a helper that restyles tab titles. Off
 * phones the decoration treats items as a three-column grid and derives side gaps from subIndex %
 * 3, while the lookup makes headers and the no-content message span three columns on tablets. The
 * holders forward taps and tab selections to DownloadsAdapter.Listener.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.DownloadCategoryHeaderBinding;
import tv.accedo.foxsports.hawk.databinding.DownloadItemEpisodeBinding;
import tv.accedo.foxsports.hawk.databinding.DownloadItemMatchBinding;
import tv.accedo.foxsports.hawk.databinding.ManageAutoDownloadBinding;
import tv.accedo.foxsports.hawk.offline.DownloadItemViewModel;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class DownloadsAdapterComponents {

    /**
     * Apply typeface to a tab
     * @param container the tab's custom view
     * @param selected whether the tab is selected
     */
    public static void applyTabTextStyle(@NonNull View container, boolean selected) {
        // Index 1 is the typeface for a selected tab and 0 for an unselected one; any failure,
        // such as a missing text1 view or a view that is not a TextView, is swallowed so restyling
        // never throws.
        try {
            Typeface font = UIUtil.getTypefaceByIndex(selected ? 1 : 0);
            View text = container.findViewById(android.R.id.text1);
            ((TextView) text).setTypeface(font);
        } catch (Exception e) {}
    }

    public static class DownloadsAdapterItemDecoration extends RecyclerView.ItemDecoration {

        public DownloadsAdapter adapter;

        /**
         * Both gaps are read once when the decoration is built; for example, a small gap of 8 px
         * gives a large gap of 16 px.
         */
        public int gapSmall = UIUtil.getDimension(R.dimen.global_gap_small);
        public int gapLarge = 2 * gapSmall;

        public boolean isPhone = DeviceUtil.isPhone();

        public DownloadsAdapterItemDecoration(DownloadsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);

            // NO_POSITION (-1), as for a view being removed, leaves the offsets untouched.
            if (adapterPosition < 0) {
                return;
            }

            int viewType = adapter.getItemViewType(adapterPosition);

            // Cells that sit in the item grid; all other types get large gaps on both sides.
            boolean isDownloadItem = DownloadsAdapter.DOWNLOAD_ITEM_MATCH == viewType || DownloadsAdapter.DOWNLOAD_ITEM_EPISODE == viewType || DownloadsAdapter.MANAGE_AUTO_DOWNLOAD == viewType;

            // Off phones the column is subIndex % 3, and columns 0, 1 and 2 get left/right gaps of
            // (16,0), (8,8) and (0,16) with an 8 px small gap: every cell loses 16 px in total, so
            // widths stay equal, with 8 px between neighbours and 16 px at the edges.
            outRect.left = isDownloadItem ? (isPhone ? gapLarge : (0 == adapter.getItemSubIndex(adapterPosition) % 3) ? gapLarge : (1 == adapter.getItemSubIndex(adapterPosition) % 3) ? gapSmall : 0) : gapLarge;
            outRect.right = isDownloadItem ? (isPhone ? gapLarge : (0 == adapter.getItemSubIndex(adapterPosition) % 3) ? 0 : (1 == adapter.getItemSubIndex(adapterPosition) % 3) ? gapSmall : gapLarge) : gapLarge;
            // Only the first match cell on a phone gets a top gap, which separates the list from
            // the selector header.
            outRect.top = DownloadsAdapter.DOWNLOAD_ITEM_MATCH == viewType && isPhone && 0 == adapter.getItemSubIndex(adapterPosition) ? gapLarge : 0;

            switch (viewType) {
                case DownloadsAdapter.TABBED_TITLE_MATCH_REPLAY:
                    outRect.bottom = gapLarge;
                    break;

                case DownloadsAdapter.TABBED_TITLE_TV_SHOW:
                case DownloadsAdapter.TABBED_TITLE_MATCHREPLAY_AND_TVSHOW:
                    outRect.bottom = 0;
                    break;

                case DownloadsAdapter.DOWNLOAD_ITEM_EPISODE:
                    if (isPhone) {
                        // On a phone only the last adapter position gets a bottom gap.
                        outRect.bottom = adapterPosition + 1 == adapter.getItemCount() ? gapLarge : 0;
                    } else {
                        // Compares the row of this episode with the row of the last episode; with
                        // 7 episodes the last row is 6 / 3 = 2, so subIndex 6 gets the gap and
                        // subIndex 5 (row 1) does not.
                        boolean lastRow = adapter.getItemSubIndex(adapterPosition) / 3 == ((adapter.getEpisodeCount() - 1) / 3);
                        outRect.bottom = lastRow ? gapLarge : 0;
                    }
                    break;
                case DownloadsAdapter.MANAGE_AUTO_DOWNLOAD: {
                    outRect.bottom = gapLarge;
                    break;
                }
                default:
                    // Only the last item in the list gets a bottom gap
                    outRect.bottom = adapterPosition + 1 == adapter.getItemCount() ? gapLarge : 0;
                    break;
            }
        }
    }

    /**
     * Span size handling for showing 3 items across
     */
    public static class DownloadsAdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public DownloadsAdapter adapter;

        /**
         * Read separately from the decoration's isPhone; only this flag decides full-width spans.
         */
        public boolean isTablet = DeviceUtil.isTablet();

        public DownloadsAdapterSpanSizeLookup(DownloadsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            int viewType = adapter.getItemViewType(position);

            // On tablets headers and the no-content message take 3 spans, a full row when the grid
            // has three columns; everything else, and every cell on other devices, takes 1.
            return isTablet && (DownloadsAdapter.TABBED_TITLE_MATCH_REPLAY == viewType || DownloadsAdapter.TABBED_TITLE_TV_SHOW == viewType || DownloadsAdapter.TABBED_TITLE_MATCHREPLAY_AND_TVSHOW == viewType || DownloadsAdapter.NO_CONTENT_MESSAGE == viewType)
                    ? 3
                    : 1;
        }
    }

    /**
     * A tap reports the view model currently held by the binding, so it follows whatever the
     * recycled row was last bound to.
     */
    public static class MatchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public DownloadItemMatchBinding binding;
        public DownloadsAdapter.Listener listener;

        public MatchItemViewHolder(DownloadItemMatchBinding binding, DownloadsAdapter.Listener listener){
            super(binding.getRoot());

            this.listener = listener;
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
        }

        public DownloadItemMatchBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDownloadItemClick(binding.getViewModel());
            }
        }
    }

    /**
     * Same click handling as the match holder, for episode rows.
     */
    public static class EpisodeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public DownloadsAdapter.Listener listener;
        public DownloadItemEpisodeBinding binding;

        public EpisodeItemViewHolder(DownloadItemEpisodeBinding binding, DownloadsAdapter.Listener listener){
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
        }


        public DownloadItemEpisodeBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onDownloadItemClick(binding.getViewModel());
            }
        }
    }

    public static class PlaceHolderViewHolder extends RecyclerView.ViewHolder {
        public PlaceHolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The itemView is the FeedbackView itself; its message is set in onBindViewHolder.
     */
    public static class NoContentMessageViewHolder extends RecyclerView.ViewHolder {
        public NoContentMessageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows a single unselected tab as a fixed section title; no selection listener is registered.
     */
    public static class CategoryIndicatorViewHolder extends RecyclerView.ViewHolder {

        public DownloadCategoryHeaderBinding binding;

        public CategoryIndicatorViewHolder(DownloadCategoryHeaderBinding binding, @StringRes int title) {
            super(binding.getRoot());
            this.binding = binding;

            TabLayout.Tab tab = binding.tablayout.newTab();
            tab.setCustomView(R.layout.tabbed_container_title_item);

            applyTabTextStyle(tab.getCustomView(), false);
            tab.setText(title);

            this.binding.tablayout.addTab(tab);
        }
    }

    /**
     * Tab 0 is match replays and tab 1 is TV shows, so the reported tab position lines up with the
     * adapter's category values.
     */
    public static class CategoriesSelectorViewHolder extends RecyclerView.ViewHolder implements TabLayout.OnTabSelectedListener {

        public DownloadCategoryHeaderBinding binding;
        public DownloadsAdapter.Listener listener;

        public CategoriesSelectorViewHolder(DownloadCategoryHeaderBinding binding, DownloadsAdapter.Listener listener) {
            super(binding.getRoot());

            this.listener = listener;
            this.binding = binding;
            // Registered before the tabs are added, so TabLayout's automatic selection of the
            // first added tab also runs onTabSelected and reports index 0.
            this.binding.tablayout.addOnTabSelectedListener(this);
            this.binding.tablayout.setTabMode(TabLayout.MODE_FIXED);

            TabLayout.Tab matchReplayTab = this.binding.tablayout.newTab();
            matchReplayTab.setCustomView(R.layout.tabbed_container_title_item);

            // The first tab starts in the selected style because it becomes the selected tab when
            // added.
            applyTabTextStyle(matchReplayTab.getCustomView(), true);
            matchReplayTab.setText(R.string.match_replay_header_title);
            this.binding.tablayout.addTab(matchReplayTab);

            TabLayout.Tab tvShowTab = this.binding.tablayout.newTab();
            tvShowTab.setCustomView(R.layout.tabbed_container_title_item);

            applyTabTextStyle(tvShowTab.getCustomView(), false);
            tvShowTab.setText(R.string.tv_show_header_title);
            this.binding.tablayout.addTab(tvShowTab);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reapplies the selected style but does not notify the listener, since the category
            // has not changed.
            applyTabTextStyle(tab.getCustomView(), true);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            applyTabTextStyle(tab.getCustomView(), true);

            if (null != listener) {
                // The tab position is passed as the category index.
                listener.onDownloadCategorySelected(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            applyTabTextStyle(tab.getCustomView(), false);
        }
    }

    /**
     * Shows a manage row whose title and click payload depend on autoDownloadType, set on each
     * bind.
     */
    public static class ManageAutoDownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int autoDownloadType;
        public ManageAutoDownloadBinding binding;
        public DownloadsAdapter.Listener listener;

        public ManageAutoDownloadViewHolder(ManageAutoDownloadBinding binding, DownloadsAdapter.Listener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;

            binding.getRoot().setOnClickListener(this);

            // Tints the arrow with the accent colour once, at creation.
            this.binding.rightArrow.setColorFilter(UIUtil.getColor(R.color.color_accent));
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onManageAutoDownload(autoDownloadType);
            }
        }

        public void setAutoDownloadType(int type) {
            autoDownloadType = type;

            // Type 0 shows the team auto-download title; any other value shows the show title.
            if (autoDownloadType == 0) {
                binding.title.setText(R.string.manage_team_auto_download_title);
            } else {
                binding.title.setText(R.string.manage_show_auto_download_title);
            }
        }
    }

    /**
     * Backs one adapter position; fields left unset keep 0 or null, and each setter returns this
     * so a cell can be built in one chained expression.
     */
    public static class CellModel {
        public int viewType;
        public int subIndex;
        public int autoDownloadType;
        public DownloadItemViewModel viewModel;

        public CellModel setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public CellModel setSubIndex(int index) {
            this.subIndex = index;
            return this;
        }

        public CellModel setViewModel(DownloadItemViewModel viewModel) {
            this.viewModel = viewModel;
            return this;
        }

        public CellModel setAutoDownloadType(int autoDownloadType) {
            this.autoDownloadType = autoDownloadType;
            return this;
        }
    }
}
