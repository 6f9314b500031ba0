/*
 * Feeds a paged RecyclerView list of episode cells that ends with a loading/error indicator row,
 * and keeps each cell's download state in step with DownloadStatsManager. The constructor seeds
 * the list with one indicator cell and registers as a stats listener. onEpisodeLoadResult then
 * inserts each page's episodes just before that indicator, and removes the indicator once the last
 * page arrives. Selection is tracked both by position (selectedPosition) and by the bound root
 * view (selectedView), which clicks, binding and selectCell keep updated. Download stats updates
 * rewrite the cell models in place, and the models' observable properties refresh the bound rows.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.EpisodeItemBinding;
import tv.accedo.foxsports.hawk.model.foxsports.EpisodeList;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.offline.D2GUtilKt;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FeedbackView;

public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DownloadStatsManager.Listener {

    public static final int VIEW_TYPE_LOADING_INDICATOR = 0;
    public static final int VIEW_TYPE_EPISODE_CELL = 1;

    public Context context;
    public EpisodeClickListener clickListener;
    /**
     * Ordered backing list that every adapter position indexes into. Only one
     * VIEW_TYPE_LOADING_INDICATOR cell is ever added, and new episodes are inserted ahead of it,
     * so while more pages remain it stays last.
     */
    public List<EpisodeCellModel> cells = new LinkedList<>();
    /**
     * Latest download snapshot, used to attach a matching DownloadItem to each episode cell as it
     * is created and to refresh existing cells.
     */
    public List<? extends DownloadItem> downloadItems;
    public EpisodeSpacingDecoration spacingDecoration = new EpisodeSpacingDecoration();

    /**
     * -1 means nothing is selected; it is set to the first episode cell when page 0 loads.
     */
    public int selectedPosition = -1;
    public View selectedView;

    /**
     * Page number of the most recent load result, including empty or failed loads, because it is
     * assigned before the empty check; stays -1 until the first result.
     */
    public int lastPageIndex = -1;

    /**
     * Starting with only the indicator cell makes the list show a spinner before any page has
     * arrived.
     */
    public EpisodeAdapter(Context context, EpisodeClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
        cells.add(new EpisodeCellModel(VIEW_TYPE_LOADING_INDICATOR));
        downloadItems = DownloadStatsManager.INSTANCE.getLatestStats();
        DownloadStatsManager.INSTANCE.addListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch(viewType){
            case VIEW_TYPE_LOADING_INDICATOR:
                return new LoadingIndicatorViewHolder(new FeedbackView(context));
            case VIEW_TYPE_EPISODE_CELL:
                EpisodeItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.episode_item, parent, false);
                return new EpisodeItemViewHolder(binding);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        int type = viewHolder.getItemViewType();

        switch (type){
            case VIEW_TYPE_LOADING_INDICATOR:
                // The indicator's model carries only lastLoadSuccess: true shows the spinner,
                // false (set after an empty or missing page) shows the error state.
                EpisodeCellModel title = cells.get(position);
                if (title.isLastLoadSuccess()) {
                    ((FeedbackView)viewHolder.itemView).showLoading();
                } else {
                    ((FeedbackView)viewHolder.itemView).showError();
                }
                break;
            case VIEW_TYPE_EPISODE_CELL:
                EpisodeItemBinding binding = ((EpisodeItemViewHolder) viewHolder).getBinding();
                // The play button is reset to PLAY on every bind, so a recycled holder does not
                // keep a state set for another episode.
                binding.playBtn.setState(DownloadStatusIcon.State.PLAY);
                binding.setViewModel(cells.get(position));
                binding.getRoot().setSelected(position == selectedPosition);

                if (position == 0) { // The first cell gets a line on top as well
                    binding.episodeCell.setBackgroundResource(R.drawable.gray_doubleline);
                } else {
                    binding.episodeCell.setBackgroundResource(R.drawable.gray_underline);
                }

                // Rebinding the selected row refreshes selectedView, so the click handler later
                // deselects the view that is actually on screen.
                if (position == selectedPosition) {
                    selectedView = binding.getRoot();
                }
                // Applies the binding immediately rather than on the next frame, so the row is
                // laid out with its new content.
                binding.executePendingBindings();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1) from the decoration, map
        // to -1, which matches no view type.
        if (position < 0 || position >= cells.size()){
            return -1;
        }

        return cells.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    public RecyclerView.ItemDecoration getItemDecoration(){
        return spacingDecoration;
    }

    // region OnClickListener Implementation
    public class EpisodeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public EpisodeItemBinding binding;

        public EpisodeItemViewHolder(EpisodeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
            this.binding.playBtn.setOnClickListener(this);
            this.binding.downloadBtn.setOnClickListener(this);
        }

        public EpisodeItemBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            // Download taps only forward the model and leave the selection untouched.
            if (v.getId() == R.id.downloadBtn) {
                if (clickListener != null) {
                    clickListener.onDownloadEpisodeClick(binding.getViewModel());
                }
                return;
            }

            // The previously selected view is cleared directly instead of rebinding its row, and
            // this row becomes the selection.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = binding.getRoot();
            binding.getRoot().setSelected(true);
            selectedPosition = getAdapterPosition();
            if (clickListener != null) {
                // A tap on the play button starts playback; a tap anywhere else on the row counts
                // as a tile click.
                switch (v.getId()) {
                    case R.id.playBtn:
                        clickListener.onPlayEpisodeClick(binding.getViewModel().getAsset());
                        break;
                    default:
                        clickListener.onEpisodeTileClick(binding.getViewModel().getAsset());
                        break;
                }
            }
        }

    }

    public class LoadingIndicatorViewHolder extends RecyclerView.ViewHolder {

        public LoadingIndicatorViewHolder(FeedbackView feedbackView) {
            super(feedbackView);
        }
    }
    // endregion

    // region DownloadStatsManager.Listener Implementation
    @Override
    public void onDownloadStatsUpdate(@NotNull List<? extends DownloadItem> downloadItems) {
        // Cells are updated in place. Each model's setDownloadItem raises its own property
        // changes, so bound rows refresh through data binding without any adapter notify call.
        this.downloadItems = downloadItems;
        if (CommonUtil.isNull(cells)) return;
        for (int i = 0; i < cells.size(); i++) {
            EpisodeCellModel cell = cells.get(i);
            if (cell.getViewType() != VIEW_TYPE_EPISODE_CELL) {
                continue;
            }

            cell.setDownloadItem(D2GUtilKt.findItemByAssetId(downloadItems, cell.getAssetId()));
        }
    }
    // endregion

    public class EpisodeSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public EpisodeSpacingDecoration() {
            spacing = UIUtil.getDimension(R.dimen.global_gap_small);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            outRect.right = outRect.left = spacing;
            if (getItemViewType(position) != VIEW_TYPE_EPISODE_CELL) {
                outRect.top = 0;
                outRect.bottom = position == getItemCount() - 1 ? spacing : 0;
            } else {
                outRect.top = position == 0 ? spacing : 0;
                outRect.bottom = position == getItemCount() - 1 ? spacing : 0;
            }
        }

    }

    // region Data Management
    public void onEpisodeLoadResult(int pageNumber, EpisodeList episodeList) {
        // Once the indicator has been removed after the last page, any further results are
        // ignored.
        int pageSpinnerIndex = indexOfViewType(VIEW_TYPE_LOADING_INDICATOR);
        if (pageSpinnerIndex < 0) {
            return;
        }

        lastPageIndex = pageNumber;
        List<BaseAsset> list = episodeList == null ? null : episodeList.getEpisodes();
        // An empty or missing page adds no rows; it only switches the indicator to its error
        // state.
        if (list == null || list.isEmpty()) {
            EpisodeCellModel pageSpinner = cells.get(pageSpinnerIndex);
            pageSpinner.setLastLoadSuccess(false);
            notifyItemChanged(pageSpinnerIndex);
            return;
        }

        // Example: with totalPageCount 3, page 2 removes the indicator, and that removal is
        // notified before the insertion below.
        if (pageNumber == episodeList.getTotalPageCount() - 1) { // remove page spinner if last page is reached
            cells.remove(pageSpinnerIndex);
            notifyItemRemoved(pageSpinnerIndex);
            pageSpinnerIndex = -1;
        }

        // Prepare data
        int index = pageSpinnerIndex < 0 ? cells.size() : pageSpinnerIndex;
        for (int i = 0; i < list.size(); i++) {
            BaseAsset baseAsset = list.get(i);
            DownloadItem downloadItem = D2GUtilKt.findItemByAssetId(downloadItems, baseAsset.getId());
            EpisodeCellModel cellModel = new EpisodeCellModel(VIEW_TYPE_EPISODE_CELL).setEpisodeDetails(baseAsset).setDownloadItem(downloadItem);
            cells.add(index + i, cellModel);
        }

        // The first page preselects the first episode cell; the range insert below binds those
        // rows, which applies the highlight.
        if (pageNumber == 0) {
            selectedPosition = indexOfViewType(VIEW_TYPE_EPISODE_CELL);
        }

        notifyItemRangeInserted(index, list.size());
    }

    /**
     * Looks the model up with equals and rebinds both the old and new rows, so onBindViewHolder
     * moves the highlight and updates selectedView. Does nothing when the model is absent or
     * already selected.
     */
    public void selectCell(EpisodeCellModel episodeCellModel) {
        int index = cells.indexOf(episodeCellModel);
        if (index < 0 || index == selectedPosition) {
            return;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = index;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Same as the model overload, but the first cell whose asset id matches ignoring case wins.
     */
    public void selectCell(String assetId) {
        int index = -1;
        for (int i = 0; i < cells.size(); i++){
            if (cells.get(i).getAssetId().equalsIgnoreCase(assetId)){
                index = i;
                break;
            }
        }

        if (index < 0 || index == selectedPosition) {
            return;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = index;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Linear scan that returns the index of the first cell of the given type, or -1.
     */
    public final int indexOfViewType(int targetViewType) {
        if (CommonUtil.isNull(cells)) return -1;
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getViewType() == targetViewType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebinds every row without changing the cell list.
     */
    public void onLoggedIn() {
        if (CommonUtil.isNull(cells)) return;
        notifyDataSetChanged();
    }
    // endregion

    public interface EpisodeClickListener {
        void onEpisodeTileClick(BaseAsset episodeDetails);

        void onPlayEpisodeClick(BaseAsset episodeDetails);

        void onDownloadEpisodeClick(EpisodeCellModel episodeCellModel);
    }

    public int getLastPageIndex() {
        return lastPageIndex;
    }

}
