package tv.accedo.foxsports.hawk.model.foxsports;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.CompetitionEntry;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * Model class for Fixture data
 */
@SuppressWarnings("unused")
public class Fixture implements Serializable, LiveMatchInterface {
    @SerializedName("match_status")
    public String matchStatus;
    @SerializedName("match_id")
    public String matchId;
    @SerializedName("match_sorting_date")
    public String matchSortingDate;
    @SerializedName("match_time")
    public String matchTime;
    @SerializedName("is_final")
    public boolean isFinal;
    @SerializedName("is_grand_final")
    public boolean isGrandFinal;
    @SerializedName("match_end_date")
    public String matchEndDate;
    @SerializedName("sport")
    public String sportName;
    @SerializedName("internal_match_id")
    public Object internalMatchId;
    @SerializedName("match_number")
    public int matchNumber;
    @SerializedName("fixture_id")
    public int fixtureId;
    @SerializedName("team_A")
    public Team teamA;
    @SerializedName("team_B")
    public Team teamB;
    @SerializedName("match_centre_url")
    public MatchCentreUrl matchCentreUrl;
    @SerializedName("season")
    public Season season;
    @SerializedName("series")
    public Series series;
    @SerializedName("is_clock_running")
    public Object isClockRunning;
    @SerializedName("pool")
    public Object pool;
    @SerializedName("round")
    public Round round;
    @SerializedName("match_start_date")
    public String matchStartDate;
    @SerializedName("venue")
    public Venue venue;
    @SerializedName("capture_type")
    public String captureType;
    @SerializedName("videos")
    public List<BaseAsset> videoAssets;
    @SerializedName("placeholders")
    public List<BaseAsset> placeholderAssets;
    @SerializedName("islive_end_date")
    public String isLiveEndDate;

    /**
     * Cached by shouldShowSuperGoals. Being transient, it is not written by Java serialization and
     * comes back null, so the competition lookup runs again after deserialization.
     */
    public transient CompetitionEntry competitionEntry = null;

    /**
     * Adds spans to a score character sequence to make the total score bold and larger.
     *
     * @param team the team the score applies to.
     * @return the value to assign to a scores view.
     */
    private Spannable getAFLTeamScore(Team team) {
        // A null team throws inside the try and yields an empty spannable instead.
        try {
            String code;
            if (shouldShowSuperGoals()) {
                code = String.format("%d.%d.%d.%d", team.superGoals, team.goals, team.behinds, team.score);
            } else {
                code = String.format("%d.%d.%d", team.goals, team.behinds, team.score);
            }
            String number = String.valueOf(team.score);
            // The total starts just after the last dot. For "10.8.68" the last dot is at 4, so the
            // span covers indices 5 to 7. Moving the score away from the end would break this.
            int lastPeriodIndex = code.lastIndexOf(".") + 1;
            int endIndex = lastPeriodIndex + number.length();
            SpannableString spannableString = new SpannableString(code);
            spannableString.setSpan(new RelativeSizeSpan(1.5F), lastPeriodIndex,
                    endIndex, 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), lastPeriodIndex, endIndex, 0);
            return spannableString;
        } catch (Exception e) {
            return new SpannableString("");
        }
    }

    /**
     * Creates a string of the time to display.  The string consists of the following:
     * <br>
     * Quarter - Match Time
     * <br>
     * "Q4 - 17'"
     *
     * @return the live match time to display.
     */
    private String getLiveMatchTimeToDisplay() {
        // Pre and post matches never show a quarter or clock.
        if (!isLiveMatch()) {
            return "";
        }

        String quarterString = "";
        String matchTimeString = "";

        if (!CommonUtil.isNull(matchStatus)) {
            // Digits are tested in order 1 to 4, so the first one found in the status wins. A
            // status with none of them is shown unchanged.
            if (matchStatus.contains("1")) {
                quarterString = "Q1";
            } else if (matchStatus.contains("2")) {
                quarterString = "Q2";
            } else if (matchStatus.contains("3")) {
                quarterString = "Q3";
            } else if (matchStatus.contains("4")) {
                quarterString = "Q4";
            } else {
                quarterString = matchStatus;
            }
        }

        if (!CommonUtil.isNull(matchTime)) {
            matchTimeString = matchTime + "'";
        }

        // Either part may be missing. Both give "Q4 - 17'", one gives that part alone, and none
        // gives the empty string below.
        if (!CommonUtil.isNull(quarterString) && !CommonUtil.isNull(matchTimeString)) {
            return String.format("%s - %s", quarterString, matchTimeString);
        } else {
            if (!CommonUtil.isNull(quarterString)) {
                return quarterString;
            } else if (!CommonUtil.isNull(matchTimeString)) {
                return matchTimeString;
            }
        }

        return "";
    }

    /**
     * Adds spans to a score character sequence to make the score bold and larger.
     *
     * @param team the team the score applies to.
     * @return the value to assign to a scores view.
     */
    private Spannable getNRLTeamScore(Team team) {
        try {
            String number = String.valueOf(team.score);
            SpannableString spannableString = new SpannableString(number);
            // Unlike the AFL format, the whole text is the score, so the span covers all of it.
            spannableString.setSpan(new RelativeSizeSpan(1.5F), 0, number.length(), 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(), 0);
            return spannableString;
        } catch (Exception e) {
            return new SpannableString("");
        }
    }

    /**
     * Get the first placeholder asset from the placeholders list
     *
     * @return the first placeholder asset. null if the placeholders list is empty or null
     */
    private BaseAsset getPlaceholder() {
        BaseAsset placeHolder = null;

        // get placeholder
        if (placeholderAssets != null && placeholderAssets.size() > 0) {
            placeHolder = placeholderAssets.get(0);
        }

        return placeHolder;
    }

    /**
     * Creates a string of the match start date.  The string consists of the following:
     * <br>
     * Month Day Year
     * <br>
     * "Dec 29 2012"
     *
     * @return the post match time to display.
     */
    private String getPostMatchTimeToDisplay() {
        try {
            // Formatted in the device locale and time zone, e.g. "Dec 29 2012". Any exception
            // while parsing or formatting yields an empty string.
            Date matchEndDate = getMatchStartDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d yyyy", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            return simpleDateFormat.format(matchEndDate);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates a string of the match start date.  The string consists of the following:
     * <br>
     * Month Day Year
     * <br>
     * Time
     * <br>
     * TimeZone
     * <br>
     * "Dec 29 2012"
     * <br>
     * "12:45pm"
     * <br>
     * "PDT"
     *
     * @return the pre match time to display.
     */
    private String getPreMatchTimeToDisplay() {
        try {
            Date matchStartDate = getMatchStartDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d yyyy", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String date = simpleDateFormat.format(matchStartDate);

            // The quoted colon is a literal. The result is two lines, e.g. "Dec 29 2012\n12:45PM
            // PDT", with the AM/PM marker and zone name depending on the locale.
            simpleDateFormat = new SimpleDateFormat("h':'mma z", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String time = simpleDateFormat.format(matchStartDate);

            return date + "\n" + time;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates the url for a team logo image.
     *
     * @param team the team you want a logo for.
     * @return the url of the team logo image.
     */
    private String getTeamImageUrl(Team team) {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            // The endpoint is a template whose "{{teamId}}" is replaced. A missing endpoint,
            // missing app data or null team all end in the catch and return "".
            String url = (String) appgridData.getApiEndpointsMap().get("teamLogoLarge");
            url = url.replace("{{teamId}}", String.valueOf(team.id));
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the appropriate scores for the given sport.
     *
     * @param team the team to be checking
     * @return the score
     */
    private Spannable getTeamScore(Team team) {
        // Every sport gets the AFL goals.behinds.score layout here.
        return getAFLTeamScore(team);
    }

    /**
     * Creates the url to an image for a specific team.
     *
     * @param team     the team we are checking
     * @param homeAway home or away to display the correct aspect.
     * @return the url to the team image.
     */
    private String getTeamStartCard(Team team, String homeAway) {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            String url = (String) appgridData.getApiEndpointsMap().get("teamStartCard");
            url = url.replace("{{teamId}}", String.valueOf(team.id));
            // The image size is fixed at 752. homeAway is "home" or "away" as passed by the public
            // getters.
            url = url.replace("{{size}}", "752");
            url = url.replace("{{homeAway}}", homeAway);
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Generates the team stats to display
     * <br>
     * (12 points, 1st)
     * <br>
     * (12 points)
     *
     * @param team the team you want to get stats for
     * @return the text to display
     */
    private String getTeamStats(Team team) {
        try {
            String points = "";
            String standing = "";

            // The points fields are Integers, so absent values stay null and leave that part
            // empty.
            if (team.competitionTablePoints != null) {
                points = String.valueOf(team.competitionTablePoints);
                points += team.competitionTablePoints > 1 ? " points" : " point";
            }

            // Zero, negative or null positions are omitted. Only 1, 2 and 3 get st, nd and rd;
            // every other position gets th.
            if (team.competitionTablePosition != null && team.competitionTablePosition > 0) {
                standing = String.valueOf(team.competitionTablePosition);
                if (team.competitionTablePosition == 1) {
                    standing += "st";
                } else if (team.competitionTablePosition == 2) {
                    standing += "nd";
                } else if (team.competitionTablePosition == 3) {
                    standing += "rd";
                } else {
                    standing += "th";
                }
            }

            // The result is "(1st)", "(12 points)" or "(12 points, 1st)", and "" when both parts
            // are empty.
            if (CommonUtil.isNull(points) && !CommonUtil.isNull(standing)) {
                return String.format("(%s)", standing);
            } else if (!CommonUtil.isNull(points) && CommonUtil.isNull(standing)) {
                return String.format("(%s)", points);
            } else if (!CommonUtil.isNull(points) && !CommonUtil.isNull(standing)) {
                return String.format("(%s, %s)", points, standing);
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Get the first video asset from the videos list
     *
     * @return the first video asset. null if the videos list is empty or null
     */
    private BaseAsset getVideoAsset() {
        BaseAsset video = null;

        // get video
        if (videoAssets != null && videoAssets.size() > 0) {
            video = videoAssets.get(0);
        }

        return video;
    }

    /**
     * Should you show the super goals score?
     *
     * @return if you should show them
     */
    private boolean shouldShowSuperGoals() {

        CompetitionEntry competitionEntry;
        // The lookup result is cached. When nothing matches, the field stays null and the map is
        // searched again on every call.
        if (this.competitionEntry != null) {
            competitionEntry = this.competitionEntry;
        } else {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            try {
                // The first entry whose matches() accepts this fixture wins, so map iteration
                // order decides between several matches. Exceptions such as missing app data are
                // swallowed.
                for (CompetitionEntry entry : appgridData.getCompetitionMap().values()) {
                    if (entry.matches(this)) {
                        this.competitionEntry = entry;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            competitionEntry = this.competitionEntry;
        }

        // With no matching competition, super goals are hidden.
        return competitionEntry != null && competitionEntry.getDisplaySuperGoals();
    }

    /**
     * @return the BaseAsset for this fixture
     */
    public BaseAsset getAsset() {
        // get video
        if (videoAssets != null && videoAssets.size() > 0) {
            // Video takes priority over placeholder here, the reverse of getPcdContentId.
            return videoAssets.get(0);
        } else if (placeholderAssets != null && placeholderAssets.size() > 0) {
            return placeholderAssets.get(0);
        }
        return null;
    }

    /**
     * @return the asset id of this match
     */
    @NonNull
    public String getAssetId() {
        // Never returns null; an empty string stands for no asset.
        BaseAsset asset = getAsset();
        if (asset == null) {
            return "";
        } else {
            return asset.getId();
        }
    }

    /**
     * Gets the away team's code
     *
     * @return the code or empty string if the object is null
     */
    public String getAwayTeamCode() {
        // teamB is the away side and teamA the home side throughout this class.
        return teamB == null ? "" : teamB.code;
    }

    /**
     * Gets the away team's id
     *
     * @return the id or 0 if the object is null
     */
    public int getAwayTeamId() {
        return teamB == null ? 0 : teamB.id;
    }

    /**
     * Generates the away team image url
     *
     * @return the away team image url
     */
    public String getAwayTeamImageUrl() {
        return getTeamImageUrl(teamB);
    }

    /**
     * Generates the away team score
     *
     * @return the away team score
     */
    public Spannable getAwayTeamScore() {
        return getTeamScore(teamB);
    }

    /**
     * Generates the away team start card image url
     *
     * @return the away team start card image url
     */
    public String getAwayTeamStartCard() {
        return getTeamStartCard(teamB, "away");
    }

    /**
     * Generates the away team stats
     *
     * @return the away team stats
     */
    public String getAwayTeamStats() {
        return getTeamStats(teamB);
    }

    /**
     * @return Millis when the fixture should be available for download, or 0 if available right away
     */
    public long getDownloadAvailabilityTS() {
        // 0 means available now. Otherwise this is the placeholder's PCD publish time in epoch
        // milliseconds.
        long millis = 0;
        BaseAsset placeholder = getPlaceholder();
        if (placeholder != null && placeholder.hasPcdPublishDate()) {
            millis = placeholder.getPcdPublishDate().getTime();
        }
        return millis;
    }

    public String getFixtureId() {
        return String.valueOf(fixtureId);
    }

    /**
     * Returns the fixture's full title
     * <p>
     * "Brisbane Lions V Hawthorn Hawks"
     *
     * @return the full title
     */
    public String getFullTitle() {
        String title;
        try {
            // A null team throws and gives an empty title.
            title = String.format("%s V %s", teamA.name, teamB.name);
        } catch (Exception ex) {
            title = "";
        }
        return title;
    }

    /**
     * Gets the home team's code
     *
     * @return the code or empty string if the object is null
     */
    public String getHomeTeamCode() {
        return teamA == null ? "" : teamA.code;
    }

    /**
     * Gets the home team's id
     *
     * @return the id or 0 if the object is null
     */
    public int getHomeTeamId() {
        return teamA == null ? 0 : teamA.id;
    }

    /**
     * Generates the home team image url
     *
     * @return the home team image url
     */
    public String getHomeTeamImageUrl() {
        return getTeamImageUrl(teamA);
    }

    /**
     * Generates the home team score
     *
     * @return gets the current home team score
     */
    public Spannable getHomeTeamScore() {
        return getTeamScore(teamA);
    }

    /**
     * Generates the home team start card image url
     *
     * @return the home team start card image url
     */
    public String getHomeTeamStartCard() {
        return getTeamStartCard(teamA, "home");
    }

    /**
     * Generates the home team stats
     *
     * @return the home team stats
     */
    public String getHomeTeamStats() {
        return getTeamStats(teamA);
    }

    /**
     * Get the live broadcast time
     *
     * @return the live broadcast time
     */
    @Override
    public Date getLiveBroadcastTime() {
        return CommonUtil.stringToDate(getLiveBroadcastTimeStr());
    }

    /**
     * Get the live broadcast time string
     *
     * @return the live broadcast time in String if available, else return empty string
     */
    public String getLiveBroadcastTimeStr() {
        try {
            // getAsset returns null when there are no assets; the resulting exception is caught
            // and "" returned.
            return getAsset().getLiveBroadcastTimeStr();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Parse match end date as Date
     *
     * @return match end date
     */
    public Date getMatchEndDate() {
        return CommonUtil.stringToDate(matchEndDate);
    }

    /**
     * Parse match start date as Date
     *
     * @return match start date
     */
    public Date getMatchStartDate() {
        return CommonUtil.stringToDate(matchStartDate);
    }

    /**
     * Returns the status as a literal string.
     *
     * @return the match status;
     */
    public String getMatchStatusField() {
        return matchStatus;
    }

    /**
     * Returns the status inferred by the string value.
     *
     * @return the status of the match
     */
    public String getMatchStatusString() {
        if (matchStatus == null) {
            return "";
        }
        // Matching is exact and case-sensitive. Any non-null status not listed, including unknown
        // ones, counts as live. A null status gives "", which is none of pre, live or post.
        switch (matchStatus) {
            case "Pre Match":
            case "Pre-Game":
            case "Pre Game":
            case "Pre Race":
            case "Pre Meeting":
            case "Pre Tourney":
            case "Pre-Tourney":
                return "pre";
            case "Full Time":
            case "Extra Time FT":
            case "Ended":
            case "Complete":
            case "Final":
            case "Final - (After Suspension)":
            case "Final - (After Postponed)":
                return "post";
            default:
                return "live";
        }
    }

    /**
     * Get the time of the match to display
     *
     * @return the time of the match to display.
     */
    public String getMatchTimeToDisplay() {
        String matchTimeString = "";
        // A null status matches no branch and gives an empty string.
        if (isPreMatch()) {
            matchTimeString = getPreMatchTimeToDisplay();
        } else if (isLiveMatch()) {
            matchTimeString = getLiveMatchTimeToDisplay();
        } else if (isPostMatch()) {
            matchTimeString = getPostMatchTimeToDisplay();
        }
        return matchTimeString;
    }

    /**
     * Get the pcd content id of this match from either the placeholder or video asset. Placeholder
     * assets take priority over video assets
     *
     * @return the pcd content id from placeholder or video
     */
    public String getPcdContentId() {
        BaseAsset placeholder = getPlaceholder();
        BaseAsset video = getVideoAsset();

        String contentId = null;

        // Placeholder first, then the video when the placeholder has no id. The result is ""
        // instead of null when neither has one.
        if (placeholder != null) {
            contentId = placeholder.getPcdContentId();
        }

        if (contentId == null && video != null) {
            contentId = video.getPcdContentId();
        }

        if (contentId == null) {
            return "";
        }

        return contentId;
    }

    public String getRoundName() {
        return round == null ? "" : round.name;
    }

    public int getRoundNumber() {
        return round == null ? 0 : round.number;
    }

    /**
     * Get's the season id
     *
     * @return the season id or empty string if the object is null
     */
    public String getSeasonId() {
        try {
            // A null season throws and gives "". id is an int, so a missing JSON value gives "0",
            // not "".
            return String.valueOf(season.id);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Gets the series id
     *
     * @return the series id or empty string if the object is null
     */
    public String getSeriesId() {
        try {
            return String.valueOf(series.id);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the fixture series name
     * <p>
     * "NRL 2017"
     *
     * @return the series name
     */
    public String getSeriesName() {
        String seriesName;
        try {
            seriesName = series == null || series.shortName == null ? "" : series.shortName;
        } catch (Exception e) {
            seriesName = "";
        }
        return seriesName;
    }

    /**
     * Returns the fixture's short title
     * <p>
     * "BL V Hawks"
     *
     * @return the short title
     */
    public String getShortTitle() {
        String title;
        try {
            title = String.format("%s V %s", teamA.code, teamB.code);
        } catch (Exception ex) {
            title = "";
        }
        return title;
    }

    /**
     * Return the sport name or empty string from the sportName if null
     *
     * @return the sport name of the fixture
     */
    public String getSportName() {
        return sportName == null ? "" : sportName;
    }

    /**
     * Get the name of the venue where the match takes place.  Returning an empty string if venue
     * is null.
     *
     * @return the name of the venue
     */
    public String getVenueName() {
        return venue == null ? "" : venue.name;
    }

    /**
     * @return the asset title of this fixture
     */
    public String getVideoTitle() {
        BaseAsset asset = getAsset();

        if (asset == null) {
            return "";
        } else {
            return asset.getDisplayTitle();
        }
    }

    /**
     * Check whether this fixture is downloadable now or later
     *
     * @return is downloadable
     */
    public boolean isDownloadable() {
        // if the match has a video and its type is "match", it is downloadable
        boolean downloadable = false;
        BaseAsset video = getVideoAsset();
        // Only the first video is checked, and its type must equal "match" ignoring case.
        if (video != null && "match".equalsIgnoreCase(video.getAssetTypeName())) {
            downloadable = true;
        }
        return downloadable;
    }

    /**
     * @return is the match downloadable but not now
     */
    public boolean isDownloadableLater() {
        // if the match has a placeholder and it has PCD content ID and PCD publish date, it is downloadable later
        boolean downloadableLater = false;
        BaseAsset placeholderAsset = getPlaceholder();
        // The first placeholder needs both a PCD content id and a publish date.
        if (placeholderAsset != null && placeholderAsset.hasPcdContentId() && placeholderAsset.hasPcdPublishDate()) {
            downloadableLater = true;
        }
        return downloadableLater;
    }

    /**
     * @return is the match downloadable at the moment
     */
    public boolean isDownloadableNow() {
        // if a match has a video and this video has PCD content ID it is downloadable now
        boolean downloadableNow = false;
        BaseAsset video = getVideoAsset();
        if (video != null) {
            // Only the first video's PCD content id decides this.
            downloadableNow = video.hasPcdContentId();
        }
        return downloadableNow;
    }

    /**
     * @return true if the game is in a state where players are on the field
     */
    public boolean isLiveMatch() {
        return (getMatchStatusString().equals("live"));
    }

    /**
     * @return true if the game is in a state where players are no longer on the field
     */
    public boolean isPostMatch() {
        return (getMatchStatusString().equals("post"));
    }

    /**
     * @return true if the game is in a state where players are not on the field
     */
    public boolean isPreMatch() {
        return (getMatchStatusString().equals("pre"));
    }

    /**
     * This and the following classes are non-static inner classes. Each instance refers to its
     * enclosing Fixture.
     */
    public class Stats implements Serializable {
        @SerializedName("match")
        public String match;
        @SerializedName("round")
        public int round;
        @SerializedName("series")
        public int series;
        @SerializedName("sport")
        public String sport;
        @SerializedName("fixture")
        public int fixture;
        @SerializedName("season")
        public int season;
        @SerializedName("team")
        public List<String> teams;
    }

    public class Video implements Serializable {
        @SerializedName("image")
        public String image;
        @SerializedName("liveBroadcastTime")
        public String liveBroadcastTime;
        @SerializedName("title")
        public String title;
        @SerializedName("stats")
        public Stats stats;
        @SerializedName("id")
        public Integer id;
        @SerializedName("live")
        public boolean live;
        @SerializedName("playback")
        public String playback;
    }

    /**
     * Inside Fixture, the name Team means this nested class, not the top-level Team in the same
     * package. It also carries score fields that the top-level class lacks.
     */
    public class Team implements Serializable {
        @SerializedName("short_name")
        public String shortName;
        @SerializedName("code")
        public String code;
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("score")
        public int score;
        @SerializedName("behinds")
        public int behinds;
        @SerializedName("goals")
        public int goals;
        @SerializedName("super_goals")
        public int superGoals;
        @SerializedName("competition_table_position")
        public Integer competitionTablePosition;
        @SerializedName("competition_table_points")
        public Integer competitionTablePoints;
    }

    public class MatchCentreUrl implements Serializable {
        @SerializedName("match_id")
        public String matchId;
        @SerializedName("web_url")
        public Object webUrl;
        @SerializedName("mob_url")
        public Object mobUrl;
    }

    public class Venue implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("city")
        public String city;
    }

    /**
     * Shadows the top-level Round within Fixture, so the round field uses this class.
     */
    public class Round implements Serializable {
        @SerializedName("number")
        public int number;
        @SerializedName("name")
        public String name;
        @SerializedName("short_name")
        public String shortName;
    }

    public class Season implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("year")
        public int year;
        @SerializedName("name")
        public String name;
    }

    public class Series implements Serializable {
        @SerializedName("short_name")
        public String shortName;
        @SerializedName("category")
        public String category;
        @SerializedName("name")
        public String name;
        @SerializedName("id")
        public int id;
        @SerializedName("code")
        public String code;
    }


}
