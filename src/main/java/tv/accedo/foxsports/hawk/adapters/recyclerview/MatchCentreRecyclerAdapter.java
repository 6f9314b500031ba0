/*
 * Drives a RecyclerView match centre page from one flat list of cells, each tagged with a view
 * type that picks its view holder, its binding and its span and decoration through the companion
 * components. The constructor turns the page's containers into the first cells, queues the tabbed
 * containers and selects the first displayable series. Selecting a series picks its first season,
 * and selecting a season inserts a loading cell and asks the model for competition details. Model
 * callbacks then swap each loading cell for real cells. Round fixtures restart a one-by-one chain
 * of tabbed container loads, and each non-empty container is inserted as a carousel. Every change
 * to the cells is followed at once by the matching notify call, so adapter positions and list
 * indices stay equal.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.FilterByBinding;
import tv.accedo.foxsports.hawk.databinding.FixtureItemBinding;
import tv.accedo.foxsports.hawk.databinding.ScoreToggleBinding;
import tv.accedo.foxsports.hawk.fragment.FilterSelectionFragment;
import tv.accedo.foxsports.hawk.fragment.FilterYearSelectionFragment;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.BaseEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.CompetitionEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ListItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.SeriesEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.SportsEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.CompetitionDetailsResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.network.MatchCentreModel;
import tv.accedo.foxsports.hawk.network.TabbedContainerModel;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.view.FeedbackView;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.RoundPicker;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

/**
 * Adapter for the Match Centre Recycler View.
 */

@SuppressWarnings("SuspiciousMethodCalls")
public class MatchCentreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MatchCentreModel.Listener, RoundPicker.Listener, FilterSelectionFragment.Listener,
        MatchCentreAdapterComponents.Listener, FilterYearSelectionFragment.Listener {

    /**
     * These values are stored in each cell's viewType and are switched on in onCreateViewHolder,
     * onBindViewHolder and onViewRecycled. The removal groups in MatchCentreAdapterComponents are
     * lists of them.
     */
    public static final int SERIES_TITLES = 0;
    public static final int ROUND_PICKER = 1;
    public static final int COMPETITION_DETAILS_LOAD_FEEDBACK = 2;
    public static final int FIXTURE_LOAD_FEEDBACK = 3;
    public static final int FIXTURE_ITEM = 4;
    public static final int SCORE_TOGGLE = 5;
    public static final int TABBED_CAROUSEL = 6;
    public static final int LIST_CONTAINER_TITLE = 7;
    public static final int LIST_CONTAINER_ITEM = 8;
    public static final int FILTER_BY = 9;
    public static final int PLACE_HOLDER = 10;
    public static final int TEAM_AUTO_DOWNLOAD_TOGGLE = 11;

    /**
     * Backing list for the adapter: list index equals adapter position. Any insert or remove must
     * be reported with a notify call covering the same positions, or RecyclerView's view of the
     * list drifts from this list.
     */
    public List<MatchCentreAdapterComponents.CellData> cells;
    public Fragment fragment;
    public PageEntry pageEntry;
    public MatchCentreModel model;
    /**
     * Both helpers are built with a reference to this adapter, so they read the live cells. They
     * are handed to the grid through the getters below.
     */
    public MatchCentreAdapterComponents.MatchCenterSpanSizeLookup spanSizeLookup;
    public MatchCentreAdapterComponents.MatchCenterItemDecoration itemDecoration;
    /**
     * Set to the last container with the "fixtures" template found in the constructor.
     * Fixture-related cells carry it so that a tabbed carousel can later be placed after the last
     * of them.
     */
    public ContainerEntry fixturesContainer;
    /**
     * Tabbed containers in page order, each at most once, because of the contains check in the
     * constructor. They are loaded one at a time by loadNextTabbedContainer.
     */
    public List<TabbedContainerEntry> tabbedContainers = new LinkedList<>();
    /**
     * seasons holds the competition ids of the selected series, and seasonNames holds their season
     * names in the same order. selectYear matches a name back to a competition through these.
     */
    public List<String> seasons = new LinkedList<>();
    /**
     * Ids of the sport's series whose displayInMatchCentre is TRUE, in sport order. The series
     * tabs are built in this order, so a tab index is also an index into this list.
     */
    public List<String> seriesIds = new LinkedList<>();
    public List<String> seasonNames = new LinkedList<>();
    public CompetitionEntry selectedCompetition;
    public SeriesEntry selectedSeries;
    /**
     * Shared by the score toggle holder and every bound fixture item, so one toggle shows or hides
     * all scores. It is reset to false whenever a year, team or round is chosen.
     */
    public ObservableBoolean showScore = new ObservableBoolean(false);

    public AppgridData appgridData;

    /**
     * Constructor. Builds the cells list according to the {@link PageEntry}.
     *
     * @param fragment
     * @param pageEntry
     */
    public MatchCentreRecyclerAdapter(Fragment fragment, PageEntry pageEntry) {
        // The model reports back through the Listener callbacks below, such as
        // onCompetitionDetailsLoaded and onRoundFixturesLoaded.
        model = new MatchCentreModel(this);
        appgridData = AppgridManager.getInstance().getAppgridData();
        spanSizeLookup = new MatchCentreAdapterComponents.MatchCenterSpanSizeLookup(this);
        itemDecoration = new MatchCentreAdapterComponents.MatchCenterItemDecoration(this);
        this.fragment = fragment;
        this.pageEntry = pageEntry;
        cells = new LinkedList<>();

        // The containers, tabbed containers and list items all come from these maps. An id found
        // in the container map is never also treated as a tabbed container.
        Map<String, ContainerEntry> containerMap = appgridData.getContainerMap();
        Map<String, TabbedContainerEntry> tabbedContainerMap = appgridData.getTabbedContainerMap();
        Map<String, ListItemEntry> listItemMap = appgridData.getListItemMap();
        for (int i = 0; i < this.pageEntry.getContainers().size(); i++) {
            String containerId;
            containerId = this.pageEntry.getContainers().get(i);
            ContainerEntry containerEntry = containerMap.get(containerId);
            if (containerEntry != null) {
                // The match is case-insensitive. Only a SERIES_TITLES cell is added here. The
                // competition cells are inserted after it later by selectYear and
                // onCompetitionDetailsLoaded.
                if (containerEntry.getTemplate().equalsIgnoreCase("fixtures")) {
                    fixturesContainer = containerEntry;
                    cells.add(new MatchCentreAdapterComponents.CellData()
                            .setViewType(SERIES_TITLES)
                            .setContainerEntry(containerEntry)
                    );
                } else if (containerEntry.getTemplate().equalsIgnoreCase("list")) {
                    // A list container gives one title cell, then one item cell per item id, with
                    // subIndex set to the item's position in the container.
                    cells.add(new MatchCentreAdapterComponents.CellData()
                            .setViewType(LIST_CONTAINER_TITLE)
                            .setContainerEntry(containerEntry)
                    );
                    // A container with no items keeps only its title cell.
                    if (!CommonUtil.isNull(containerEntry.getItems())) {
                        for (int j = 0; j < containerEntry.getItems().size(); j++) {
                            ListItemEntry listItemEntry = listItemMap.get(containerEntry.getItems().get(j));
                            cells.add(new MatchCentreAdapterComponents.CellData()
                                    .setViewType(LIST_CONTAINER_ITEM)
                                    .setContainerEntry(containerEntry)
                                    .setListItemEntry(listItemEntry)
                                    .setSubIndex(j));
                        }
                    }
                }
            } else {
                // Tabbed containers get no cell yet. onTabbedContainerLoaded inserts one only once
                // its content has loaded and is not empty.
                TabbedContainerEntry tabbedEntry = tabbedContainerMap.get(containerId);
                if (tabbedEntry != null && !tabbedContainers.contains(tabbedEntry)) {
                    tabbedContainers.add(tabbedEntry);
                }
            }
        }

        // Build the series title list
        String sportsId = appgridData.getMetaData().getSportsEntryId();
        SportsEntry sportsEntry = appgridData.getSportsMap().get(sportsId);
        Map<String, SeriesEntry> seriesMap = appgridData.getSeriesMap();
        for (String id : sportsEntry.getSeries()) {
            SeriesEntry series = seriesMap.get(id);
            // Boolean.TRUE.equals treats a null flag as false, so series without the flag are left
            // out.
            if (series != null && Boolean.TRUE.equals(series.getDisplayInMatchCentre())) {
                seriesIds.add(id);
            }
        }

        // Selecting the first series runs selectSeries, then selectYear. When a SERIES_TITLES cell
        // exists, this leaves a competition-details loading cell right after it and starts the
        // first model load.
        if (!CommonUtil.isNull(seriesIds)) {
            String id = seriesIds.get(0);
            selectSeries(id);
        }

    }

    /**
     * Load in the next container in the queue.
     *
     * @param currentContainer
     */
    public final void loadNextTabbedContainer(@Nullable TabbedContainerEntry currentContainer) {
        // With null the chain starts at the first container. Otherwise it moves to the one after
        // currentContainer.
        int nextIndex;
        if (currentContainer == null) {
            nextIndex = 0;
        } else {
            // A container missing from the list gives indexOf -1, so nextIndex becomes 0.
            nextIndex = tabbedContainers.indexOf(currentContainer) + 1;
        }
        // This ends the chain. For example, with 3 containers, after the one at index 2 is loaded,
        // nextIndex is 3, which equals the size, so nothing more is loaded.
        if (nextIndex < tabbedContainers.size()) {
            model.loadTabbedContainer(tabbedContainers.get(nextIndex), selectedCompetition);
        }
    }

    /**
     * Shows fixtures to the list.
     *
     * @param response Fixture response.
     */
    public final void showFixtures(FixtureResponseHolder response) {
        // The response is registered before the cell check below, so it is recorded even when no
        // feedback cell is waiting for it.
        RefreshManager.getInstance().registerOnScreenFixtures(response);

        // Insert data when we have it
        int feedbackViewCellIndex = MatchCentreAdapterComponents.findFirstIndexOfViewType(this.cells, FIXTURE_LOAD_FEEDBACK);
        if (feedbackViewCellIndex < 0) {
            return;
        }

        // On failure or an empty list the feedback cell stays and is rebound. Its bind reads the
        // model's stored response, not this argument, to pick the error or no-content state.
        if (!response.isSuccess() || response.isFixtureListEmpty()) {
            notifyItemChanged(feedbackViewCellIndex);
        } else {
            // Each fixture becomes a FIXTURE_ITEM cell with subIndex equal to its array position.
            // One SCORE_TOGGLE cell always follows the last fixture.
            List<MatchCentreAdapterComponents.CellData> updatedCells = new ArrayList<>();
            Fixture[] fixtures = response.getFixtures();
            for (int j = 0; j < fixtures.length; j++) {
                updatedCells.add(new MatchCentreAdapterComponents.CellData()
                        .setViewType(FIXTURE_ITEM)
                        .setSubIndex(j)
                        .setFixtureDetails(fixtures[j])
                        .setContainerEntry(fixturesContainer));
            }

            updatedCells.add(new MatchCentreAdapterComponents.CellData()
                    .setViewType(SCORE_TOGGLE)
                    .setContainerEntry(fixturesContainer));

            // This is a one-for-many swap. For example, with the feedback cell at 4 and 3
            // fixtures, cell 4 is removed and 4 cells (3 fixtures plus the toggle) are inserted at
            // 4. The two notify calls match that order.
            this.cells.remove(feedbackViewCellIndex);
            this.cells.addAll(feedbackViewCellIndex, updatedCells);
            notifyItemRemoved(feedbackViewCellIndex);
            notifyItemRangeInserted(feedbackViewCellIndex, updatedCells.size());
        }
    }

    /**
     * Remove all cells of a given view type.
     *
     * @param viewTypes The view types of the cells to remove.
     */
    public final void removeCellsOfTypes(List<Integer> viewTypes) {
        if (CommonUtil.isNull(viewTypes)) {
            return;
        }

        // The first and last matching positions are recorded so that a single range can be
        // reported once the cells are removed.
        int firstIndex = -1;
        int lastIndex = -1;
        for (int i = 0; i < cells.size(); i++) {
            if (viewTypes.contains(this.cells.get(i).viewType)) {
                if (firstIndex == -1) {
                    firstIndex = lastIndex = i;
                } else {
                    lastIndex = i;
                }
            }
        }

        // No matching cell means nothing is removed and nothing is notified.
        if (firstIndex == -1 || lastIndex == -1) {
            return;
        }

        // Remove the cells
        Iterator<MatchCentreAdapterComponents.CellData> iterator = cells.listIterator();
        while (iterator.hasNext()) {
            MatchCentreAdapterComponents.CellData data = iterator.next();
            if (viewTypes.contains(data.viewType)) {
                iterator.remove();
            }
        }
        // The reported range is firstIndex..lastIndex inclusive. For example, matches at 3, 4 and
        // 5 give notifyItemRangeRemoved(3, 3). This relies on the matching cells forming one
        // contiguous block.
        notifyItemRangeRemoved(firstIndex, lastIndex - firstIndex + 1);
    }

    /**
     * Select a new series. Changes the current year and loads the new competition details
     *
     * @param seriesId The id of the series.
     */
    public final void selectSeries(String seriesId) {
        // An unknown series id leaves the current series, seasons and cells unchanged.
        SeriesEntry selectedSeries = appgridData.getSeriesMap().get(seriesId);
        if (selectedSeries == null) {
            return;
        }

        this.selectedSeries = selectedSeries;

        // Both season lists are rebuilt in the series' season order, so seasonNames.get(i) is the
        // name of the competition with id seasons.get(i).
        seasons.clear();
        seasons.addAll(this.selectedSeries.getSeasons());
        seasonNames.clear();

        Map<String, CompetitionEntry> competitionEntryMap = appgridData.getCompetitionMap();
        for (String season : seasons) {
            CompetitionEntry competitionEntry = competitionEntryMap.get(season);
            seasonNames.add(competitionEntry.getSeasonName());
        }

        // The first season of the series becomes the selected year. This needs the series to have
        // at least one season.
        selectYear(seasonNames.get(0));
    }

    /**
     * Select a team. Updates the fixtures view
     *
     * @param team
     */
    public final void selectTeam(Team team) {
        if (showScore.get())
            showScore.set(false);
        // A null team clears the team filter by redoing the selected year, which rebuilds the
        // competition cells and reloads the details.
        if (team == null) {
            selectYear(model.getSelectedYear());
        } else {
            model.setSelectedTeam(team);
            // The FILTER_BY cell is rebound so that it shows the chosen team's logo instead of the
            // plain team label.
            int filterViewIndex = MatchCentreAdapterComponents.findFirstIndexOfViewType(cells, FILTER_BY);
            if (filterViewIndex >= 0) {
                notifyItemChanged(filterViewIndex);
            }

            // The cells are removed before the insertions below. The new cells are placed relative
            // to filterViewIndex, which was read before the removal.
            removeCellsOfTypes(MatchCentreAdapterComponents.removeableCellsOnTeamSelection);

            // This mirrors the layout from onCompetitionDetailsLoaded, but subIndex 1 is a
            // zero-height placeholder instead of the round picker, since a team filter replaces
            // round picking.
            cells.add(filterViewIndex + 1, new MatchCentreAdapterComponents.CellData()
                    .setViewType(PLACE_HOLDER)
                    .setSubIndex(1));

            cells.add(filterViewIndex + 2, new MatchCentreAdapterComponents.CellData()
                    .setViewType(PLACE_HOLDER)
                    .setSubIndex(2));

            // The fixture feedback cell comes after the last placeholder, where showFixtures will
            // later swap in the team's fixtures.
            cells.add(filterViewIndex + 3, new MatchCentreAdapterComponents.CellData()
                    .setViewType(FIXTURE_LOAD_FEEDBACK)
                    .setContainerEntry(fixturesContainer));
        /*
            Notify item range insertion starting from filterViewIndex+1
             */
            notifyItemRangeInserted(filterViewIndex + 1, 3);

            // Reset fixtures and load
            model.clearRoundData();
            // The result arrives in onTeamFixturesLoaded. On-screen fixtures are cleared in
            // RefreshManager until showFixtures registers the new response.
            model.loadFixturesByTeam(selectedCompetition, model.getSelectedTeam());
            RefreshManager.getInstance().clearOnScreenFixtures();
        }
    }

    /**
     * Select a year. Updates the competition and reloads its details
     *
     * @param year
     */
    public final void selectYear(String year) {
        if (showScore.get()) {
            showScore.set(false);
        }
        model.setSelectedYear(year);

        // Set the current competition
        for (String season : seasons) {
            CompetitionEntry competition = appgridData.getCompetitionMap().get(season);
            if (competition.getSeasonName().equals(model.getSelectedYear())) {
                selectedCompetition = competition;
                break;
            }
        }

        // Everything tied to the old competition is removed before the loading cell is added, so
        // only one COMPETITION_DETAILS_LOAD_FEEDBACK cell exists at a time.
        removeCellsOfTypes(MatchCentreAdapterComponents.competitionSpecificCells);

        // Add loading feedback, if necessary
        int seriesTitlesIndex = MatchCentreAdapterComponents.findFirstIndexOfViewType(cells, SERIES_TITLES);
        // Without a SERIES_TITLES cell no loading cell is added, and onCompetitionDetailsLoaded
        // then finds nothing to replace and returns.
        if (seriesTitlesIndex >= 0) {
            cells.add(seriesTitlesIndex + 1, new MatchCentreAdapterComponents.CellData()
                    .setViewType(COMPETITION_DETAILS_LOAD_FEEDBACK));
            notifyItemInserted(seriesTitlesIndex + 1);
        }

        // The old details are cleared before the load starts, so the loading cell binds to the
        // loading state. The result returns through onCompetitionDetailsLoaded.
        model.clearCompetitionData();
        model.loadCompetitionDetails(selectedCompetition);

        // Reset fixtures
        RefreshManager.getInstance().clearOnScreenFixtures();
    }

    /*
        RecyclerView.Adapter methods
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the fragment's activity, so holders can only be created while
        // the fragment is attached.
        LayoutInflater layoutInflater = fragment.getActivity().getLayoutInflater();
        switch (viewType) {
            case SERIES_TITLES:
                return new MatchCentreAdapterComponents.SeriesTitlesViewHolder(layoutInflater.inflate(R.layout.competition_title, parent, false), this);
            case ROUND_PICKER:
                // The round picker reports the chosen round back through onRoundSelected, since it
                // is given this adapter as its listener.
                return new MatchCentreAdapterComponents.RoundPickerViewHolder(new RoundPicker(parent.getContext(), this));
            case COMPETITION_DETAILS_LOAD_FEEDBACK:
                return new MatchCentreAdapterComponents.CompetitionDetailsLoadFeedbackViewHolder(new FeedbackView(fragment.getContext()));
            case FIXTURE_LOAD_FEEDBACK:
                return new MatchCentreAdapterComponents.FixtureLoadFeedbackViewHolder(new FeedbackView(fragment.getContext()));
            case FIXTURE_ITEM:
                FixtureItemBinding fixtureItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fixture_item, parent, false);
                return new MatchCentreAdapterComponents.FixtureItemViewHolder(fixtureItemBinding, this);
            case SCORE_TOGGLE:
                ScoreToggleBinding scoreToggleBinding = DataBindingUtil.inflate(layoutInflater, R.layout.score_toggle, parent, false);
                // The score toggle receives the shared showScore flag, not the adapter, so
                // flipping it changes every fixture item bound to the same flag.
                return new MatchCentreAdapterComponents.ScoreToggleViewHolder(scoreToggleBinding, showScore);
            case TABBED_CAROUSEL:
                return new MatchCentreAdapterComponents.TabbedCarouselViewHolder(new TabbedCarousel(fragment.getContext()), this);
            case LIST_CONTAINER_TITLE:
                return new MatchCentreAdapterComponents.ListContainerTitleViewHolder(layoutInflater.inflate(R.layout.list_container_title, parent, false));
            case LIST_CONTAINER_ITEM:
                return new MatchCentreAdapterComponents.ListContainerItemViewHolder(layoutInflater.inflate(R.layout.list_container_item, parent, false), this);
            case FILTER_BY:
                FilterByBinding filterByBinding = DataBindingUtil.inflate(layoutInflater, R.layout.filter_by, parent, false);
                return new MatchCentreAdapterComponents.FilterByViewHolder(filterByBinding, this);
            case PLACE_HOLDER:
                // The placeholder is full width with zero height. It takes a cell position, with a
                // subIndex, without using any visible space.
                View placeHolderView = new View(fragment.getContext());
                placeHolderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new MatchCentreAdapterComponents.PlaceHolderViewHolder(placeHolderView);
            case TEAM_AUTO_DOWNLOAD_TOGGLE:
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case SERIES_TITLES:
                // Tabs are only built while the layout has none, so rebinding the same holder does
                // not add duplicate tabs. They follow seriesIds order, which onSeriesTitleSelected
                // relies on to map a tab index to a series.
                final TabLayout tabLayout = ((MatchCentreAdapterComponents.SeriesTitlesViewHolder) holder).getTabLayout();
                if (tabLayout.getTabCount() == 0) {
                    Map<String, SeriesEntry> seriesMap = appgridData.getSeriesMap();
                    for (int i = 0; i < seriesIds.size(); i++) {
                        SeriesEntry series = seriesMap.get(seriesIds.get(i));
                        if (series != null && Boolean.TRUE.equals(series.getDisplayInMatchCentre())) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setCustomView(R.layout.series_title_item);
                            FoxImageView tabIcon = tab.getCustomView().findViewById(R.id.icon);
                            tabIcon.setImageUrl(series.getSeriesLogo());
                            tabLayout.addTab(tab);
                        }
                    }
                }
                break;
            case ROUND_PICKER:
                RoundPicker roundPicker = (RoundPicker) holder.itemView;
                // A ROUND_PICKER cell is only added after a successful details response, so the
                // model has details to read here.
                roundPicker.setAllTeamsAndRounds(model.getCompetitionDetailsResponse().getAllTeamsAndRounds());
                break;
            case FIXTURE_LOAD_FEEDBACK:
                FeedbackView feedbackView = (FeedbackView) holder.itemView;
                // The view's state comes from the model: no response yet shows loading, a failure
                // shows an error, and an empty list shows a no-content alert. A successful list
                // never reaches this bind, because showFixtures replaces the cell.
                FixtureResponseHolder fixtureResponseHolder = model.getFixtureResponse();
                if (fixtureResponseHolder == null) {
                    feedbackView.showLoading();
                } else if (!fixtureResponseHolder.isSuccess()) {
                    feedbackView.showError();
                } else if (fixtureResponseHolder.isFixtureListEmpty()) {
                    feedbackView.showNoContentAlert();
                }
                break;
            case COMPETITION_DETAILS_LOAD_FEEDBACK:
                FeedbackView feedbackView1 = (FeedbackView) holder.itemView;
                // As with fixtures, a successful response replaces this cell, so only the loading
                // and error states are shown here.
                CompetitionDetailsResponseHolder competitionDetailsResponseHolder = model.getCompetitionDetailsResponse();
                if (competitionDetailsResponseHolder == null) {
                    feedbackView1.showLoading();
                } else if (!competitionDetailsResponseHolder.isSuccess()) {
                    feedbackView1.showError();
                }
                break;
            case FIXTURE_ITEM:
                Fixture fixture = cells.get(position).fixtureDetails;
                final FixtureItemBinding binding = ((MatchCentreAdapterComponents.FixtureItemViewHolder) holder).getBinding();
                // The default logos are set before the fixture is bound, so an item shows a
                // placeholder logo while or instead of loading the team image.
                binding.homeTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
                binding.awayTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
                binding.setFixture(fixture);
                // Each item binds the one shared flag, so the score toggle updates all visible
                // items without a rebind.
                binding.setShowScore(showScore);
                break;
            case TABBED_CAROUSEL:
                TabbedContainerEntry tabbedContainerEntry = cells.get(position).tabbedContainerEntry;
                ((TabbedCarousel) holder.itemView).setData(tabbedContainerEntry, model.getAssetMap());
                break;
            case LIST_CONTAINER_TITLE:
                TextView textView = ((TextView) holder.itemView);
                ContainerEntry containerEntry = cells.get(position).containerEntry;
                textView.setText(containerEntry.getDisplaytext());
                break;
            case LIST_CONTAINER_ITEM:
                FoxImageView imageView = ((FoxImageView) holder.itemView);
                ListItemEntry listItemEntry = cells.get(position).listItemEntry;
                imageView.setImageUrl(listItemEntry.getImageUrl());
                break;
            case FILTER_BY:
                MatchCentreAdapterComponents.FilterByViewHolder filterByViewHolder = (MatchCentreAdapterComponents.FilterByViewHolder) holder;
                Map<String, String> messagesMap = appgridData.getMessagesMap();

                // The tag equals the team-filter label only when no team is chosen, so the logo is
                // hidden then. Otherwise the logo URL is reset before the selected team is bound.
                if (model.getFilterByTag().equals(messagesMap.get("labelMatchCentreFilterTeam"))) {
                    filterByViewHolder.getBinding().filterTeamLogo.setVisibility(View.GONE);
                } else {
                    filterByViewHolder.getBinding().filterTeamLogo.setVisibility(View.VISIBLE);
                    filterByViewHolder.getBinding().filterTeamLogo.setImageUrl(null);
                    filterByViewHolder.getBinding().setTeam(model.getSelectedTeam());
                }
                // The label and year text are read from the model on every bind, which is why
                // selectTeam calls notifyItemChanged on this cell.
                filterByViewHolder.getBinding().tag.setText(model.getFilterByTag());
                filterByViewHolder.getBinding().tagYear.setText(model.getFilterByYear());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Team logo URLs are cleared on recycling, so a reused fixture holder does not show the
        // previous fixture's logos.
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case FIXTURE_ITEM:
                MatchCentreAdapterComponents.FixtureItemViewHolder fixtureItemViewHolder = (MatchCentreAdapterComponents.FixtureItemViewHolder) holder;
                fixtureItemViewHolder.getBinding().homeTeamImage.setImageUrl(null);
                fixtureItemViewHolder.getBinding().awayTeamImage.setImageUrl(null);
                break;
            default:
                break;
        }
    }

    // GridLayoutManager SpanSizeLookup + ItemDecoration
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Any failure, such as a position outside the list, gives -1 instead of throwing.
     */
    public int getItemSubIndex(int position) {
        int subIndex = -1;
        try {
            subIndex = cells.get(position).subIndex;
        } catch (Exception e) {
        }
        return subIndex;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    /*
        Listener methods
     */

    // Listen to the model
    @Override
    public void onCompetitionDetailsLoaded(CompetitionDetailsResponseHolder response) {
        // This only acts if the loading cell that selectYear inserted is still present. A details
        // response for a season that has since been replaced finds no loading cell and is ignored.
        int feedbackViewIndex = MatchCentreAdapterComponents.findFirstIndexOfViewType(cells, COMPETITION_DETAILS_LOAD_FEEDBACK);
        if (feedbackViewIndex < 0) {
            return;
        }

        // On failure the loading cell stays and is rebound to show the error from the model's
        // stored response.
        if (!response.isSuccess()) {
            notifyItemChanged(feedbackViewIndex);
        } else {
            // On success the single loading cell becomes four: FILTER_BY(0), ROUND_PICKER(1),
            // PLACE_HOLDER(2) and FIXTURE_LOAD_FEEDBACK. For example, a loading cell at 1 yields
            // cells 1 to 4.
            cells.remove(feedbackViewIndex);
            cells.add(feedbackViewIndex, new MatchCentreAdapterComponents.CellData()
                    .setViewType(FILTER_BY)
                    .setSubIndex(0));

            cells.add(feedbackViewIndex + 1, new MatchCentreAdapterComponents.CellData()
                    .setViewType(ROUND_PICKER)
                    .setSubIndex(1));

            cells.add(feedbackViewIndex + 2, new MatchCentreAdapterComponents.CellData()
                    .setViewType(PLACE_HOLDER)
                    .setSubIndex(2));

            cells.add(feedbackViewIndex + 3, new MatchCentreAdapterComponents.CellData()
                    .setViewType(FIXTURE_LOAD_FEEDBACK)
                    .setContainerEntry(fixturesContainer));

            // The removal of one cell and the insertion of four at the same index are reported in
            // the order they were applied.
            notifyItemRangeRemoved(feedbackViewIndex, 1);
            notifyItemRangeInserted(feedbackViewIndex, 4);
        }
    }

    @Override
    public void onTeamFixturesLoaded(FixtureResponseHolder response) {
        // Team fixtures only fill the list. Unlike round fixtures, they do not restart the tabbed
        // container loads.
        showFixtures(response);
    }

    @Override
    public void onRoundFixturesLoaded(FixtureResponseHolder response) {
        showFixtures(response);
        // Each round result restarts the tabbed container chain from the first queued container.
        loadNextTabbedContainer(null);
    }

    @Override
    public void onTabbedContainerLoaded(TabbedContainerEntry tabbedContainerEntry, Map<String, CarouselAssetHolder> assetMap) {
        // Add the new carousel
        if (!TabbedContainerModel.isContainerEmpty(tabbedContainerEntry, model.getAssetMap())) {
            // This finds the insertion point by walking back through the page's container ids and
            // skipping tabbed containers that are empty. It stops at a non-tabbed entry or at a
            // non-empty tabbed one. For example, with [fixtures, emptyTab, thisTab], the walk
            // passes emptyTab and stops at fixtures.
            int currentIndex = pageEntry.getContainers().indexOf(tabbedContainerEntry.getId()) - 1;
            BaseEntry precedingEntry = null;
            while (currentIndex >= 0) {
                precedingEntry = AppgridManager.getInstance().findEntryById(pageEntry.getContainers().get(currentIndex));
                if (precedingEntry instanceof TabbedContainerEntry) {
                    if (TabbedContainerModel.isContainerEmpty((TabbedContainerEntry) precedingEntry, model.getAssetMap())) {
                        currentIndex--;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // The carousel goes right after the last cell tied to the preceding entry. For the
            // fixtures container, that is the score toggle or the fixture feedback cell, since
            // those carry fixturesContainer.
            int precedingCell = MatchCentreAdapterComponents.findLastIndexOfEntry(cells, precedingEntry);
            cells.add(precedingCell + 1, new MatchCentreAdapterComponents.CellData()
                    .setViewType(TABBED_CAROUSEL)
                    .setTabbedContainerEntry(tabbedContainerEntry));
            notifyItemInserted(precedingCell + 1);
        }

        // The next load starts only after this one has been handled, so containers load strictly
        // one at a time, in list order.
        loadNextTabbedContainer(tabbedContainerEntry);
    }

    /**
     * With a team chosen, the team's fixtures of the selected year are reloaded. Otherwise the
     * round is reloaded, but only once one has been picked.
     */
    public void refresh() {
        // Re-selecting the same team runs the whole team flow again, removing the team cells and
        // re-inserting the placeholders and the feedback cell before reloading.
        if (model.getSelectedTeam() != null) {
            selectTeam(model.getSelectedTeam());
        } else if (model.getCurrentRound() >= 0)
            onRoundSelected(model.getCurrentRound());
    }

    @Override
    public void onRoundSelected(int round) {
        if (showScore.get())
            showScore.set(false);

        // The old round's cells go first. The new feedback cell is placed after the last
        // PLACE_HOLDER, which in the competition layout is the one with subIndex 2.
        removeCellsOfTypes(MatchCentreAdapterComponents.roundSpecificCells);
        // Add fixture loading feedback after the last placeholder
        int indexToAdd = MatchCentreAdapterComponents.findLastIndexOfViewType(this.cells, PLACE_HOLDER);
        // With no placeholder no feedback cell is added, and showFixtures will then drop the
        // response.
        if (indexToAdd >= 0) {
            cells.add(indexToAdd + 1, new MatchCentreAdapterComponents.CellData()
                    .setViewType(FIXTURE_LOAD_FEEDBACK)
                    .setContainerEntry(fixturesContainer));
            notifyItemInserted(indexToAdd + 1);
        }
        // Reset fixtures and load
        model.clearRoundData();
        // loadFixturesByRound takes only the competition, so the round must already be stored in
        // the model. This is why it is set after clearRoundData and before the load.
        model.setCurrentRound(round);
        model.loadFixturesByRound(selectedCompetition);
        RefreshManager.getInstance().clearOnScreenFixtures();
    }

    @Override
    public void onSeriesTitleSelected(int tabSelectedIndex) {
        // Selecting the tab of the series already shown does nothing. This relies on tab indices
        // matching seriesIds positions.
        if (tabSelectedIndex == seriesIds.indexOf(selectedSeries.getId())) {
            return;
        }
        selectSeries(seriesIds.get(tabSelectedIndex));
    }

    @Override
    public void onAuthStateChanged() {

    }

    @Override
    public void onFixtureClick(String fixtureId) {
        // Opens match details for the fixture in the activity's fragment container. It is added to
        // the back stack and kept to a single instance.
        FragTransacTask.newTask(0, fragment.getActivity())
                .takeFragment(MatchDetailsFragment.newInstance(fixtureId, false))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                .start();
    }

    @Override
    public void onFilterTeamClick() {
        // The team list shows the current season's teams with the selected one marked. A choice
        // comes back through onTeamFilterSelected.
        FilterSelectionFragment filterSelectionFragment = FilterSelectionFragment.newInstance(model.getTeamsOfCurrentSeason(), model.getSelectedTeam(), this);
        FragTransacTask.newTask(0, fragment.getActivity())
                .takeFragment(filterSelectionFragment)
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                .start();
    }

    @Override
    public void onFilterYearClick() {
        // The year list is seasonNames, so a choice returned through onYearFilterSelected matches
        // a season name that selectYear can resolve.
        FilterYearSelectionFragment filterYearSelectionFragment = FilterYearSelectionFragment.newInstance(seasonNames, model.getSelectedYear(), this);
        FragTransacTask.newTask(0, fragment.getActivity())
                .takeFragment(filterYearSelectionFragment)
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                .start();
    }

    @Override
    public void onCarouselAssetClick(BaseAsset contentAsset) {
        // The asset is wrapped in a Playable and opened in a full-screen player on top of the
        // match centre.
        FragTransacTask.newTask(0, fragment.getActivity())
                .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(contentAsset)))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                .start();
    }

    @Override
    public void onListContainerItemClick(int position) {
        // The item's action data is opened as an ACTION_VIEW URI. Any exception, such as a missing
        // entry or ActivityNotFoundException, is swallowed, so the tap then does nothing.
        try {
            ListItemEntry listItemEntry = cells.get(position).listItemEntry;
            String actionUrl = listItemEntry.getActionData();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
            fragment.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onTeamFilterSelected(Team team) {
        // The comparison is by reference, so only the same Team instance, or null twice, is
        // skipped. An equal but distinct Team object still reloads.
        if (team == model.getSelectedTeam())
            return;
        selectTeam(team);
    }

    @Override
    public void onYearFilterSelected(@Nullable String year) {
        // The strings are compared with ==, so only the same String instance, or null twice,
        // counts as unchanged. Otherwise selectYear reloads the competition.
        if (year == model.getSelectedYear())
            return;
        selectYear(year);
    }

    public MatchCentreModel getModel() {
        return model;
    }
}
