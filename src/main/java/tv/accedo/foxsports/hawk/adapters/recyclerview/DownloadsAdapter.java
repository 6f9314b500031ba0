/*
 * Builds a flat list of cells from two lists of download view models and shows them in a
 * RecyclerView, with a layout that depends on the device. setItems stores both lists and rebuilds
 * the cells. On a phone it adds one tab-selector header, then either match cells or episode cells
 * depending on category; otherwise it adds a header, all match cells, a second header and all
 * episode cells. Each cell carries a view type, its index within its source list and its view
 * model, and onCreateViewHolder and onBindViewHolder dispatch on that view type. The decoration
 * and span lookup in DownloadsAdapterComponents read the cells back through getItemViewType,
 * getItemSubIndex and getEpisodeCount, while switchCategory swaps the phone content in place
 * behind the header.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.DownloadCategoryHeaderBinding;
import tv.accedo.foxsports.hawk.databinding.DownloadItemEpisodeBinding;
import tv.accedo.foxsports.hawk.databinding.DownloadItemMatchBinding;
import tv.accedo.foxsports.hawk.databinding.ManageAutoDownloadBinding;
import tv.accedo.foxsports.hawk.offline.DownloadItemViewModel;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.NetworkUtil;
import tv.accedo.foxsports.hawk.view.FeedbackView;

/**
 * Adapter for the downloaded match replays and TV show episodes
 */

public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids stored in CellModel.viewType; besides choosing the holder, they drive the span
     * and offset rules in DownloadsAdapterComponents.
     */
    public static final int TABBED_TITLE_MATCH_REPLAY = 0;
    public static final int TABBED_TITLE_TV_SHOW = 1;
    public static final int TABBED_TITLE_MATCHREPLAY_AND_TVSHOW = 2;
    public static final int DOWNLOAD_ITEM_MATCH = 3;
    public static final int DOWNLOAD_ITEM_EPISODE = 4;
    public static final int NO_CONTENT_MESSAGE = 6;
    public static final int PLACE_HOLDER = 7;

    /**
     * Bound through ManageAutoDownloadViewHolder, whose title and click payload come from the
     * cell's autoDownloadType.
     */
    public static final int MANAGE_AUTO_DOWNLOAD = 8;


    /**
     * Callbacks fired by the view holders: a tapped item's view model, the tab position picked on
     * the phone header, and the auto-download type of a tapped manage row.
     */
    public interface Listener {
        void onDownloadItemClick(DownloadItemViewModel viewModel);
        void onDownloadCategorySelected(int categoryIndex);
        void onManageAutoDownload(int type);
    }

    public Context context;
    public Listener listener;
    /**
     * Both flags are read once in the constructor; isPhone decides in setItems whether the single
     * selector header or the two section headers are used.
     */
    public boolean isPhone;
    public boolean isConnected;
    /**
     * 0 shows match cells on a phone and any other value shows episode cells; it is not reset by
     * setItems, so the chosen tab survives a reload.
     */
    public int category = 0;

    /**
     * One entry per adapter position; getItemCount, getItemViewType and getItemSubIndex index it
     * directly, so every change is followed by a notify call.
     */
    public List<DownloadsAdapterComponents.CellModel> cells = new LinkedList<>();
    public List<DownloadItemViewModel> matchItems = new LinkedList<>();
    public List<DownloadItemViewModel> episodeItems = new LinkedList<>();

    /**
     * Both helpers keep a reference back to this adapter and query it for each position as they
     * lay out.
     */
    public DownloadsAdapterComponents.DownloadsAdapterItemDecoration itemDecoration = new DownloadsAdapterComponents.DownloadsAdapterItemDecoration(this);
    public DownloadsAdapterComponents.DownloadsAdapterSpanSizeLookup spanSizeLookup = new DownloadsAdapterComponents.DownloadsAdapterSpanSizeLookup(this);

    public DownloadsAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;

        isPhone = DeviceUtil.isPhone();
        isConnected = NetworkUtil.isConnected();
    }


    /**
     * Set up the cells model with the current list of match items
     */
    public final void addMatchCells() {
        // A null or empty list still yields one NO_CONTENT_MESSAGE cell, so the section shows a
        // message instead of collapsing; for example, an empty match list on a tablet gives
        // header, message, header, episodes.
        if (null == matchItems || matchItems.isEmpty()) {
            cells.add(new DownloadsAdapterComponents.CellModel().setViewType(NO_CONTENT_MESSAGE));
        }else {
            // subIndex is the position inside matchItems, not the adapter position; on tablets the
            // decoration takes it modulo 3 to find the column.
            for (int i = 0; i < matchItems.size(); i++){
                cells.add(new DownloadsAdapterComponents.CellModel()
                        .setViewType(DOWNLOAD_ITEM_MATCH)
                        .setSubIndex(i)
                        .setViewModel(matchItems.get(i)));
            }
        }
    }

    /**
     * Set up the cells model with the current list of episode items
     */
    public final void addEpisodeCells() {
        if (null == episodeItems || episodeItems.isEmpty()) {
            cells.add(new DownloadsAdapterComponents.CellModel().setViewType(NO_CONTENT_MESSAGE));
        } else {
            // Same numbering as for matches: each episode's index within episodeItems becomes its
            // subIndex.
            for (int i = 0; i < episodeItems.size(); i++) {
                cells.add(new DownloadsAdapterComponents.CellModel()
                        .setViewType(DOWNLOAD_ITEM_EPISODE)
                        .setSubIndex(i)
                        .setViewModel(episodeItems.get(i)));
            }
        }
    }

    /**
     * Get the number of episodes being displayed
     * @return the number of episode items, 0 if there are none
     */
    public int getEpisodeCount() {
        // Used by the decoration to find the last row of the three-wide episode grid.
        return null == episodeItems ? 0 : episodeItems.size();
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    /**
     * Get the {@link RecyclerView.ItemDecoration}
     * @return an instance of {@link RecyclerView.ItemDecoration}
     */
    public @NonNull RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    /**
     * Get the item sub index for the passed in adapter position
     * @param adapterPosition the adapter position of the item
     * @return -1 if there is no sub index available for the requested position
     */
    public int getItemSubIndex(int adapterPosition) {
        // A position outside cells throws, and the exception is swallowed to return -1; cells
        // built without setSubIndex, such as headers, return the int default 0.
        try{
            return cells.get(adapterPosition).subIndex;
        }catch (Exception e) {}
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).viewType;
    }

    /**
     * Get the {@link GridLayoutManager.SpanSizeLookup} implementation for this adapter
     * @return an instance of {@link tv.accedo.foxsports.hawk.adapters.recyclerview.DownloadsAdapterComponents.DownloadsAdapterSpanSizeLookup}
     */
    public @NonNull
    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and placeholder holders are fully set up when created, so only these types need
        // work per bind.
        switch (holder.getItemViewType()){
            case MANAGE_AUTO_DOWNLOAD: {
                // The cell's autoDownloadType picks the row title: 0 gives the team title, any
                // other value the show title.
                int type = cells.get(position).autoDownloadType;
                ((DownloadsAdapterComponents.ManageAutoDownloadViewHolder) holder).setAutoDownloadType(type);
                break;
            }
            case DOWNLOAD_ITEM_MATCH: {
                DownloadItemMatchBinding binding = ((DownloadsAdapterComponents.MatchItemViewHolder) holder).getBinding();

                binding.setViewModel(cells.get(position).viewModel);
                binding.homeTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
                binding.awayTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
                // Applies the new view model immediately rather than on the next frame, so a
                // reused row is measured with its new content.
                binding.executePendingBindings();
                break;
            }
            case DOWNLOAD_ITEM_EPISODE: {
                DownloadItemEpisodeBinding binding = ((DownloadsAdapterComponents.EpisodeItemViewHolder) holder).getBinding();
                binding.setViewModel(cells.get(position).viewModel);
                binding.getRoot().setBackgroundResource(R.drawable.gray_underline);
                binding.executePendingBindings();
                break;
            }
            case NO_CONTENT_MESSAGE: {
                ((FeedbackView)holder.itemView).showMessage("No downloads available");
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type maps to one holder class; the three header types share the
        // download_category_header layout but differ by holder and title.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType){
            case DOWNLOAD_ITEM_MATCH: {
                DownloadItemMatchBinding binding = (DownloadItemMatchBinding) DataBindingUtil.inflate(inflater, R.layout.download_item_match, parent, false);
                holder = new DownloadsAdapterComponents.MatchItemViewHolder(binding, listener);
                break;
            }
            case DOWNLOAD_ITEM_EPISODE: {
                DownloadItemEpisodeBinding binding = (DownloadItemEpisodeBinding) DataBindingUtil.inflate(inflater, R.layout.download_item_episode, parent, false);
                holder = new DownloadsAdapterComponents.EpisodeItemViewHolder(binding, listener);
                break;
            }
            case MANAGE_AUTO_DOWNLOAD: {
                ManageAutoDownloadBinding binding = (ManageAutoDownloadBinding) DataBindingUtil.inflate(inflater, R.layout.manage_auto_download, parent, false);
                holder = new DownloadsAdapterComponents.ManageAutoDownloadViewHolder(binding, listener);
                break;
            }
            case TABBED_TITLE_MATCH_REPLAY: {
                DownloadCategoryHeaderBinding binding = (DownloadCategoryHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.download_category_header, parent, false);
                holder = new DownloadsAdapterComponents.CategoryIndicatorViewHolder(binding, R.string.match_replay_header_title);
                break;
            }
            case TABBED_TITLE_TV_SHOW: {
                DownloadCategoryHeaderBinding binding = (DownloadCategoryHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.download_category_header, parent, false);
                holder = new DownloadsAdapterComponents.CategoryIndicatorViewHolder(binding, R.string.tv_show_header_title);
                break;
            }
            case TABBED_TITLE_MATCHREPLAY_AND_TVSHOW: {
                DownloadCategoryHeaderBinding binding = (DownloadCategoryHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.download_category_header, parent, false);
                holder = new DownloadsAdapterComponents.CategoriesSelectorViewHolder(binding, listener);
                break;
            }
            case PLACE_HOLDER: {
                View placeHolder = new View(context);
                // A full-width view with zero height that takes a position without showing
                // anything.
                placeHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                holder = new DownloadsAdapterComponents.PlaceHolderViewHolder(placeHolder);
                break;
            }
            case NO_CONTENT_MESSAGE: {
                holder = new DownloadsAdapterComponents.NoContentMessageViewHolder(new FeedbackView(context));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()){
            case DOWNLOAD_ITEM_MATCH: {
                DownloadItemMatchBinding binding = ((DownloadsAdapterComponents.MatchItemViewHolder)holder).getBinding();
                // Clears both team images before the view is reused for another match.
                binding.homeTeamImage.setImageUrl(null);
                binding.awayTeamImage.setImageUrl(null);
            }
        }
    }

    /**
     * Set the list of datasource to display onscreen
     * @param list1 list of media items, non tv segment based items
     * @param list2 list of tv show segment based items
     */
    public void setItems(List<DownloadItemViewModel> list1, List<DownloadItemViewModel> list2){
        // The lists are kept as passed; null is accepted and treated as empty by the cell
        // builders.
        matchItems = list1;
        episodeItems = list2;

        // The cells are rebuilt from scratch each time, and the full refresh below tells the
        // RecyclerView that every position may have changed.
        cells.clear();
        if (isPhone){
            cells.add(new DownloadsAdapterComponents.CellModel().setViewType(TABBED_TITLE_MATCHREPLAY_AND_TVSHOW));
            if (category == 0) {
                addMatchCells();
            } else {
                addEpisodeCells();
            }
        } else {
            cells.add(new DownloadsAdapterComponents.CellModel().setViewType(TABBED_TITLE_MATCH_REPLAY));
            addMatchCells();
            cells.add(new DownloadsAdapterComponents.CellModel().setViewType(TABBED_TITLE_TV_SHOW));
            addEpisodeCells();
        }

        notifyDataSetChanged();
    }

    /**
     * Switch the content displayed in the adapter to the specified category
     */
    public void switchCategory(int categoryIndex) {
        // Does nothing when the category is unchanged or before any cells exist.
        if (category != categoryIndex && !cells.isEmpty()) {
            category = categoryIndex;
            int count = 0;
            // Removes every cell except the phone selector header; for example, header plus four
            // match cells gives count 4 and leaves only the header.
            ListIterator<DownloadsAdapterComponents.CellModel> iterator = cells.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().viewType != TABBED_TITLE_MATCHREPLAY_AND_TVSHOW) {
                    iterator.remove();
                    ++count;
                }
            }

            // Starting at 1 relies on the selector header at position 0, which setItems places
            // first on phones.
            notifyItemRangeRemoved(1, count);

            boolean connected = isConnected;
            if (category == 0) {
                addMatchCells();
            } else {
                addEpisodeCells();
            }

            // After removal only the header remained, so size minus one is the number of new
            // cells: two episodes give size 3 and insert (1, 2), and an empty list inserts its one
            // message cell.
            notifyItemRangeInserted(1, cells.size() - 1);
        }
    }
}
