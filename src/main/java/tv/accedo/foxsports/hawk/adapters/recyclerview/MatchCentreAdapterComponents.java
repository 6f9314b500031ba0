/*
 * Holds the Match Centre grid's view holders, its layout helpers and the per-row CellData model.
 * Each view holder turns clicks, toggles or tab picks into calls on one shared Listener. The
 * list's layout has two parts: MatchCenterSpanSizeLookup sets how many of the six tablet spans a
 * row takes, and MatchCenterItemDecoration sets the gaps around it. Both ask the adapter for each
 * position's view type, sub index and fixture count. On tablets, getCellWidth and applyCellWidth
 * fix every grid cell to one third of the usable width after gaps, and the decoration's offsets
 * are sized to fill the rest of the row exactly.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.FilterByBinding;
import tv.accedo.foxsports.hawk.databinding.FixtureItemBinding;
import tv.accedo.foxsports.hawk.databinding.ScoreToggleBinding;
import tv.accedo.foxsports.hawk.model.appgrid.entries.BaseEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ListItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

/**
 * Contains view holders & adapter's helper methods
 */

public class MatchCentreAdapterComponents {

    // ------------------------------------------------------//
    //  List Container VH
    // ------------------------------------------------------//

    public static class ListContainerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Receives the adapter position of a clicked row and may be null, in which case clicks are
         * ignored.
         */
        public Listener listener;

        /**
         * The whole item view is the click target, and on tablets its width is fixed to one grid
         * column.
         */
        public ListContainerItemViewHolder(View itemView, Listener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

            applyCellWidth(itemView);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the listener can receive
            // RecyclerView.NO_POSITION (-1) if the row is being removed.
            if (listener != null)
                listener.onListContainerItemClick(getAdapterPosition());
        }
    }

    public static class ListContainerTitleViewHolder extends RecyclerView.ViewHolder {

        public ListContainerTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ------------------------------------------------------//
    //  Fixture VH
    // ------------------------------------------------------//

    public static class FixtureItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FixtureItemBinding binding;
        public Listener listener;

        /**
         * The binding's root becomes the item view; it gets the click handler and, on tablets, the
         * fixed column width.
         */
        public FixtureItemViewHolder(FixtureItemBinding binding, Listener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(this);
            applyCellWidth(this.binding.getRoot());
        }

        public FixtureItemBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The fixture is read from the binding when the click happens, so the adapter must
                // have bound a Fixture before the row can be tapped.
                listener.onFixtureClick(binding.getFixture().getFixtureId());
            }
        }

    }

    public static class FixtureLoadFeedbackViewHolder extends RecyclerView.ViewHolder {

        public FixtureLoadFeedbackViewHolder(View itemView) {
            super(itemView);
        }

    }

    // ------------------------------------------------------//
    //  Filter By VH
    // ------------------------------------------------------//

    public static class FilterByViewHolder extends RecyclerView.ViewHolder {

        public FilterByBinding binding;
        public Listener listener;

        /**
         * Taps on the team area and the year area are sent to two separate listener callbacks, and
         * both plus icons are tinted with the disabled gray color.
         */
        public FilterByViewHolder(FilterByBinding binding, Listener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.teamFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterByViewHolder.this.listener.onFilterTeamClick();
                }
            });
            binding.yearFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterByViewHolder.this.listener.onFilterYearClick();
                }
            });
            binding.plusIcon.setColorFilter(UIUtil.getColor(R.color.disabled_gray));
            binding.plusIcon2.setColorFilter(UIUtil.getColor(R.color.disabled_gray));
            applyCellWidth(this.binding.getRoot());
        }

        public FilterByBinding getBinding() {
            return binding;
        }
    }

    // ------------------------------------------------------//
    //  Score Toggle
    // ------------------------------------------------------//

    public static class ScoreToggleViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        public ObservableBoolean showScore;

        /**
         * The binding and this holder share the same ObservableBoolean, so setting it on a switch
         * change updates the layout's score visibility and anyone else who holds that object.
         */
        public ScoreToggleViewHolder(ScoreToggleBinding binding, ObservableBoolean observableBoolean) {
            super(binding.getRoot());
            this.showScore = observableBoolean;
            binding.setShowScore(observableBoolean);
            binding.toggleSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Copies the switch state into the shared flag; the switch itself is not changed here.
            this.showScore.set(isChecked);
        }
    }

    // ---------------------------------------------------//
    //  Round Picker VH
    // ---------------------------------------------------//

    public static class RoundPickerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Placeholder cell whose only setup is the tablet column width.
         */
        public RoundPickerViewHolder(View itemView) {
            super(itemView);
            applyCellWidth(itemView);
        }
    }

    // ----------------------------------------------------//
    //   Tabbed Carousel Container
    // ----------------------------------------------------//

    public static class TabbedCarouselViewHolder extends RecyclerView.ViewHolder implements TabbedCarousel.AssetClickListener {

        public Listener listener;

        /**
         * The item view must itself be a TabbedCarousel, otherwise the cast in this constructor
         * throws ClassCastException.
         */
        public TabbedCarouselViewHolder(View itemView, Listener listener) {
            super(itemView);
            this.listener = listener;
            ((TabbedCarousel) itemView).setAssetClickListener(this);
        }

        @Override
        public void onAssetClick(BaseAsset asset) {
            // Asset taps are forwarded only when a listener is set.
            if (listener != null)
                listener.onCarouselAssetClick(asset);
        }
    }

    // ---------------------------------------------------//
    //  Competition Details Load Feedback
    // ---------------------------------------------------//

    public static class CompetitionDetailsLoadFeedbackViewHolder extends RecyclerView.ViewHolder {

        public CompetitionDetailsLoadFeedbackViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ---------------------------------------------------//
    //  Place Holder
    // ---------------------------------------------------//

    public static class PlaceHolderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Takes the same fixed tablet column width as a grid cell, so it fills one column.
         */
        public PlaceHolderViewHolder(View itemView) {
            super(itemView);
            applyCellWidth(itemView);
        }
    }

    // ---------------------------------------------------//
    //  Series Titles
    // ---------------------------------------------------//

    public static class SeriesTitlesViewHolder extends RecyclerView.ViewHolder implements TabLayout.OnTabSelectedListener {

        public Listener listener;
        public TabLayout tabLayout;

        /**
         * The layout must contain a TabLayout with id tablayout; this holder registers itself as
         * that TabLayout's selection listener.
         */
        public SeriesTitlesViewHolder(View itemView, Listener listener) {
            super(itemView);
            this.listener = listener;
            tabLayout = itemView.findViewById(R.id.tablayout);
            tabLayout.addOnTabSelectedListener(this);
        }

        public TabLayout getTabLayout() {
            return tabLayout;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (listener != null) {
                // Only a newly selected tab reports its position; unselect and reselect are
                // ignored below.
                listener.onSeriesTitleSelected(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    // ---------------------------------------------------//
    //       Helper Classes
    // ---------------------------------------------------//

    public static class MatchCenterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public MatchCentreRecyclerAdapter adapter;

        /**
         * Keeps the adapter so that span sizes can be worked out from live view types and fixture
         * counts.
         */
        public MatchCenterSpanSizeLookup(MatchCentreRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            // Spans on a six-span tablet grid: full-width types take all 6, the default cell takes
            // 2 so three fit per row, and fixtures widen when there are few of them.
            int viewType = adapter.getItemViewType(position);
            if(fullSpanCellsTablet.contains(viewType)){
                return SPAN_COUNT_TABLET;
            }

            // fixture items widen when there are only one or two of them
            if(viewType == 4) {
                int fixtures = getFixtureCount(adapter);
                // One fixture takes the full row (6); two fixtures take 3 each, giving two per
                // row; with zero or three or more, fixtures fall through to the normal 2 spans.
                if(fixtures == 1) return SPAN_COUNT_TABLET;
                if(fixtures == 2) return 3;
            }

            return 2;
        }

    }

    public static class MatchCenterItemDecoration extends RecyclerView.ItemDecoration {

        public MatchCentreRecyclerAdapter adapter;

        /**
         * Needs the same adapter as the span lookup, since gaps depend on each position's view
         * type and sub index.
         */
        public MatchCenterItemDecoration(MatchCentreRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Dimensions and the phone check are read once, when the decoration is built; halfGap uses
         * integer division, so a smallGap of 9 gives 4.
         */
        public int extraSmallGap = UIUtil.getDimension(R.dimen.global_gap_xtra_small);
        public int smallGap = UIUtil.getDimension(R.dimen.global_gap_small);
        public int doubleGap = smallGap * 2;
        public int halfGap = smallGap / 2;
        /**
         * Cached device class; the decoration does not notice later changes.
         */
        public boolean isPhone = DeviceUtil.isPhone();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views that are being removed have no adapter position (-1); those get no new
            // offsets.
            int pos = parent.getChildAdapterPosition(view);
            if (pos < 0) return;

            int offsetLeft = 0, offsetRight = 0,
                offsetTop = 0, offsetBottom = 0;

            int viewType = adapter.getItemViewType(pos);

            // calculate offset left
            switch (viewType) {
                case 1:
                case 8:
                case 9:
                case 10:
                    // For tablet grid cells the left gap depends on the column (subIndex % 3):
                    // column 0 gets doubleGap, column 1 gets smallGap and column 2 gets 0.
                    offsetLeft = isPhone ? doubleGap : getColumnGap(adapter.getItemSubIndex(pos));
                    break;
                case 11:
                    // On phones this type is indented twice as far as the other grid types; on
                    // tablets it follows the same column pattern.
                    offsetLeft = isPhone ? doubleGap * 2 : getColumnGap(adapter.getItemSubIndex(pos));
                    break;
                case 6:
                    offsetLeft = 0;
                    break;
                case 4:
                    int fixtures = getFixtureCount(adapter);
                    // Phones get a fixed side margin; on tablets a single fixture is centered by
                    // splitting the spare width equally between left and right.
                    if(isPhone) offsetLeft = doubleGap;
                    else if(fixtures == 1) offsetLeft = (UIUtil.getUsableScreenWidth() - getCellWidth()) / 2;
                    else if(fixtures == 2){
                        int subIndex = adapter.getItemSubIndex(pos);
                        // Two fixtures are centered as a pair: the outer sides share what is left
                        // after two cells and one smallGap, and the inner sides each get halfGap.
                        // With width 1000, cell 317 and smallGap 8, the outer gap is (1000 - 634 -
                        // 8) / 2 = 179.
                        if(subIndex == 0) offsetLeft = (UIUtil.getUsableScreenWidth() - getCellWidth() * 2 - smallGap) / 2;
                        else offsetLeft = halfGap;
                    }
                    else offsetLeft = getColumnGap(adapter.getItemSubIndex(pos));
                    // With three or more fixtures, or zero when the count cannot be read, the left
                    // gap follows the normal column pattern.
                    break;
                default:
                    offsetLeft = doubleGap;
            }

            // calculate offset right
            switch (viewType) {
                case 1:
                case 8:
                case 9:
                case 10:
                case 11:
                    if (isPhone) {
                        offsetRight = doubleGap;
                    } else {
                        // The right gap mirrors the left gap: column 0 gets 0, column 1 gets
                        // smallGap and column 2 gets doubleGap. So each column has doubleGap of
                        // side gaps in total, and a row has 3 × doubleGap, which getCellWidth
                        // already takes away.
                        switch (adapter.getItemSubIndex(pos) % 3) {
                            case 0:
                                offsetRight = 0;
                                break;
                            case 1:
                                offsetRight = smallGap;
                                break;
                            default:
                                offsetRight = doubleGap;
                        }
                    }
                    break;
                case 6:
                    offsetRight = 0;
                    break;
                case 4:
                    int fixtures = getFixtureCount(adapter);
                    if(isPhone) offsetRight = doubleGap;
                    else if(fixtures == 1) offsetRight = (UIUtil.getUsableScreenWidth() - getCellWidth()) / 2;
                    else if(fixtures == 2){
                        int subIndex = adapter.getItemSubIndex(pos);
                        if(subIndex == 0) offsetRight = halfGap;
                        else offsetRight = (UIUtil.getUsableScreenWidth() - getCellWidth() * 2 - smallGap) / 2;
                    }
                    else offsetRight = doubleGap - getColumnGap(adapter.getItemSubIndex(pos));
                    break;
                default:
                    offsetRight = doubleGap;
            }

            // Top offsets are set only for the types listed; every other type has no top gap.
            switch (viewType) {
                case 1:
                case 9:
                    offsetTop = smallGap; break;
                case 5:
                    offsetTop = doubleGap; break;
                case 4:
                    offsetTop = extraSmallGap; break;
                case 11:
                    offsetTop = isPhone ? smallGap : 0;
                    break;
            }

            switch (viewType) {
                case 8:
                    offsetBottom = smallGap;
                    break;
                case 5:
                    // Only the last row of the whole list gets the extra bottom gap, so there is
                    // space after the final item.
                    if (pos == adapter.getItemCount() - 1)
                        offsetBottom = doubleGap;
                    break;
            }

            // Every field of outRect is written, so nothing set by an earlier call for another
            // view stays behind.
            outRect.left = offsetLeft;
            outRect.right = offsetRight;
            outRect.top = offsetTop;
            outRect.bottom = offsetBottom;
        }

        /**
         * Left gap for a column in a three-wide row, taken from the index modulo 3; index 5
         * (column 2) returns 0.
         */
        public final int getColumnGap(int index) {
            switch (index % 3) {
                case 0:
                    return doubleGap;
                case 1:
                    return smallGap;
            }
            return 0;
        }
    }

    // ---------------------------------------------------//
    //                 Models
    // ---------------------------------------------------//

    /* if this view needs to span full width */
    public static final List<Integer> fullSpanCellsTablet = Arrays.asList(0, 2, 3, 5, 6, 7);

    /* Cell types specific to a round */
    public static final List<Integer> roundSpecificCells = Arrays.asList(4, 6, 5, 3);

    /* Cell types specific to a competition */
    public static final List<Integer> competitionSpecificCells = Arrays.asList(2, 9, 1, 10, 4, 6, 5, 3, 11);

    /* Cell types that can be removed after team selection */
    public static final List<Integer> removeableCellsOnTeamSelection = Arrays.asList(1, 10, 4, 6, 5, 3, 11);

    /**
     * One row of the Match Centre list. viewType picks the view holder and its layout rules, and
     * subIndex is the row's place within its group, which the decoration uses to pick a column.
     * Which one entry or fixture field is set depends on the row's kind.
     */
    public static class CellData {

        public int viewType;
        public int subIndex;
        public Fixture fixtureDetails;
        public TabbedContainerEntry tabbedContainerEntry;
        public ListItemEntry listItemEntry;
        public ContainerEntry containerEntry;

        /**
         * Each setter returns this, so a row can be built in one chained expression.
         */
        public CellData setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public CellData setContainerEntry(ContainerEntry containerEntry) {
            this.containerEntry = containerEntry;
            return this;
        }

        public CellData setFixtureDetails(Fixture fixtureDetails) {
            this.fixtureDetails = fixtureDetails;
            return this;
        }

        public CellData setListItemEntry(ListItemEntry listItemEntry) {
            this.listItemEntry = listItemEntry;
            return this;
        }

        /**
         * Tablet gap rules use this value modulo 3, so within a group it should count up from 0 to
         * keep the columns lined up.
         */
        public CellData setSubIndex(int subIndex) {
            this.subIndex = subIndex;
            return this;
        }

        public CellData setTabbedContainerEntry(TabbedContainerEntry tabbedContainerEntry) {
            this.tabbedContainerEntry = tabbedContainerEntry;
            return this;
        }
    }

    // ---------------------------------------------------//
    //                 Interface
    // ---------------------------------------------------//

    public interface Listener{
        /**
         * Gets the adapter position of the clicked list-container row, which may be -1 as noted in
         * that holder.
         */
        void onListContainerItemClick(int pos);
        void onCarouselAssetClick(BaseAsset asset);
        void onFilterTeamClick();
        void onFilterYearClick();
        /**
         * Gets the fixture id read from the clicked row's binding.
         */
        void onFixtureClick(String fixtureId);
        void onSeriesTitleSelected(int pos);
    }

    // ---------------------------------------------------//
    //                 Utils
    // ---------------------------------------------------//

    public static int findFirstIndexOfViewType(List<CellData> dataList, int viewType){
        // Scans forward and returns the first match; a null list or no match gives -1.
        if(!CommonUtil.isNull(dataList)){
            for(int i = 0; i < dataList.size(); i++){
                if(dataList.get(i).viewType == viewType)
                    return i;
            }
        }
        return -1;
    }

    public static int findLastIndexOfViewType(List<CellData> dataList, int viewType){
        if(!CommonUtil.isNull(dataList)){
            // Scans from the end, so it returns the highest index with this view type, or -1 if
            // there is none.
            for(int i = dataList.size() - 1; i >= 0; i--){
                if(dataList.get(i).viewType == viewType)
                    return i;
            }
        }
        return -1;
    }

    public static int findLastIndexOfEntry(List<CellData> dataList, BaseEntry baseEntry){
        // Returns -1 when CommonUtil.isNullFound reports a missing argument, or when the entry is
        // none of the three handled kinds.
        if(CommonUtil.isNullFound(baseEntry, dataList)) return -1;
        // The entry's runtime type picks which CellData field is compared. Matching uses reference
        // identity (==), not equals, so only the very same entry object is found.
        if(baseEntry instanceof TabbedContainerEntry){
            for(int i = dataList.size() - 1; i >= 0; i--){
                if(dataList.get(i).tabbedContainerEntry == baseEntry)
                    return i;
            }
        }else if(baseEntry instanceof ContainerEntry){
            for(int i = dataList.size() - 1; i >= 0; i--){
                if(dataList.get(i).containerEntry == baseEntry)
                    return i;
            }
        }else if(baseEntry instanceof ListItemEntry){
            for(int i = dataList.size() - 1; i >= 0; i--){
                if(dataList.get(i).listItemEntry == baseEntry)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Three equal tablet columns: globalGap is smallGap * 2, and three of them (the two outer
     * margins plus the inner space) are taken from the width. With width 1000 and smallGap 8 this
     * gives (1000 - 32 - 16) / 3 = 317, rounded down.
     */
    public static int getCellWidth(){
        int globalGap = UIUtil.getDimension(R.dimen.global_gap_small) * 2;
        return (UIUtil.getUsableScreenWidth() - (globalGap * 2) - globalGap) / 3;
    }

    /**
     * Total spans on the tablet grid; it equals the span size of full-width rows and is three
     * times the default cell span of 2.
     */
    public static int SPAN_COUNT_TABLET = 6;

    public static void applyCellWidth(View itemView){
        // Phones keep the width from their layout; on tablets every cell gets the same fixed
        // width, which the decoration's offsets rely on.
        if(!DeviceUtil.isPhone() && itemView != null){
            int cellWidth = getCellWidth();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Without existing layout params, new ones use the cell width and wrap_content height;
            // otherwise only the width is replaced, so other params are kept.
            if(layoutParams == null)
                itemView.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            else {
                layoutParams.width = cellWidth;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public static int getFixtureCount(MatchCentreRecyclerAdapter adapter){
        try {
            // Any failure while reading the fixture array, such as a missing model or response,
            // counts as zero fixtures, so those cells take the default span and gaps.
            return adapter.getModel().getFixtureResponse().getFixtures().length;
        } catch (Exception ignore) { return 0; }
    }

}
