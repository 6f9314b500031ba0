/*
 * Holds the string constants used to reach remote services: absolute endpoints for a configuration
 * service, image keys, endpoint lookup keys, double-brace placeholder tokens, a query pair, a
 * header name and a playback query suffix. The class has only static final fields, so every value
 * is a compile-time constant and is copied into the code that uses it. Changing a value therefore
 * needs every module that reads it to be rebuilt.
 */
package tv.accedo.foxsports.hawk.constants;

public class UrlConst {
    /**
     * Each URL below spells out the host again instead of building on this base, so moving to a
     * different host means editing every one of them.
     */
    public static final String APPGRID_BASEURL = "https://appgrid-api.cloud.accedo.tv";
    public static final String APPGRID_SEND_EVENT_URL = "https://appgrid-api.cloud.accedo.tv/event/log";
    public static final String APPGRID_CREATE_SESSION_URL = "https://appgrid-api.cloud.accedo.tv/session";
    /**
     * The query string fixes the page size at 50, so a caller receives at most 50 entries per
     * request unless it adds its own paging.
     */
    public static final String APPGRID_ALL_ENTRIES_URL = "https://appgrid-api.cloud.accedo.tv/content/entries?size=50";
    public static final String APPGRID_SEND_ERRORLOG_URL = "https://appgrid-api.cloud.accedo.tv/application/log/error";
    public static final String APPGRID_GET_METADATA_URL = "https://appgrid-api.cloud.accedo.tv/metadata";
    public static final String APPGRID_GET_STATUS_URL = "https://appgrid-api.cloud.accedo.tv/status";
    public static final String APPGRID_GET_LOGLEVEL_URL = "https://appgrid-api.cloud.accedo.tv/application/log/level";
    /**
     * Image lookup keys come in pairs, one for phones and one for tablets, so code that picks a
     * login background has to choose a key by device class.
     */
    public static final String APPGRIDIMAGE_KEY_LOGIN_BG_PHONE = "loginMobileBackground";
    public static final String APPGRIDIMAGE_KEY_LOGIN_BG_TABLET = "loginTabletBackground";
    /**
     * The prefix has the form of a URI scheme; the endpoint keys below are bare camelCase names
     * and do not include it.
     */
    public static final String API_ENDPOINT_PREFIX = "apiEndpoints://";
    /**
     * Endpoint keys are exact, case-sensitive names, so renaming one here without renaming it
     * wherever endpoints are defined breaks that lookup.
     */
    public static final String API_ENDPOINT_KEY_GET_ASSET_BY_ASSET_ID = "getAssetByAssetId";
    public static final String API_ENDPOINT_KEY_AUTH_VIEWING_SESSION = "authenticateViewingSession";
    public static final String API_ENDPOINT_KEY_REG_VIEWING_SESSION = "registerViewingSession";
    public static final String API_ENDPOINT_KEY_LIVE_EVENTS = "liveEvents";
    public static final String API_ENDPOINT_KEY_PLAYBACK = "videoPlaybackDetails";
    public static final String API_ENDPOINT_KEY_EPG_NOW_PLAYING = "epgNowPlayingByChannelId";
    public static final String API_ENDPOINT_KEY_EPG_COMING_UP = "epgComingUpByChannelId";
    public static final String API_ENDPOINT_KEY_LOGIN = "login";
    public static final String API_ENDPOINT_KEY_LOGOUT = "logout";
    public static final String API_ENDPOINT_KEY_CURRENT_ORDER = "getCurrentOrder";
    public static final String API_ENDPOINT_KEY_HISTORY_EVENTS = "historyEvents";
    public static final String API_ENDPOINT_KEY_GET_USER_PROFILE = "getUserProfile";
    public static final String API_ENDPOINT_KEY_EPISODES_BY_SHOWID = "findEpisodesByShowCategoryId";
    public static final String API_ENDPOINT_KEY_PLAYER_EVENTS = "playerEvents";
    public static final String API_ENDPOINT_KEY_LIVE_EVENTS_IMAGE = "liveEventsImage";
    public static final String API_ENDPOINT_KEY_SHOW_IMAGES = "showImages";
    public static final String API_ENDPOINT_KEY_VIEWING_HISTORY = "assetViewingHistory";
    public static final String API_ENDPOINT_KEY_FIND_VIDEO_BY_VIDEO_ID = "findVideoByVideoId";
    public static final String API_ENDPOINT_KEY_ASSET_BY_FIXTUREID = "findGameByFixtureId";
    public static final String API_ENDPOINT_KEY_FIXTURE_BY_FIXTUREID = "fixtureAndResultsByFixtureId";
    public static final String API_ENDPOINT_KEY_GET_TEAM_BY_SERIES_SEASON = "teamsBySeriesSeason";
    public static final String API_ENDPOINT_KEY_TEAM_LOGO = "teamLogoLarge";
    public static final String API_ENDPOINT_KEY_TEAM_START_CARD = "teamStartCard";
    public static final String API_ENDPOINT_KEY_FIXTURES_BY_ROUND = "fixturesBySeriesSeasonRound";
    public static final String API_ENDPOINT_KEY_TEAM_AND_ROUNDS_BY_SERIES_SEASON = "teamsAndRoundsBySeriesSeason";
    public static final String API_ENDPOINT_KEY_FIXTURES_BY_TEAM = "fixturesBySeriesSeasonTeam";
    public static final String API_ENDPOINT_KEY_SERIES_CURRENT_SEASON = "seriesCurrentSeason";

    /**
     * Every tag is a literal token in double braces with camelCase or hyphenated inner text; a
     * template must contain exactly the same text, braces and case included, for a match.
     */
    public static final String SERIES_ID_TAG = "{{seriesId}}";
    public static final String SEASON_ID_TAG = "{{seasonId}}";
    public static final String TEAM_ID_TAG = "{{teamId}}";
    public static final String ROUND_TAG = "{{round}}";
    public static final String HOME_AWAY_TAG = "{{homeAway}}";
    /**
     * These hyphenated tags name whole service hosts rather than single values, so they sit at the
     * start of a template, not inside its path.
     */
    public static final String MIDDLE_WARE_API_TAG = "{{middleware-api}}";
    public static final String EPG_API_TAG = "{{epg-api}}";
    public static final String PLAYBACK_API_TAG = "{{playback-api}}";
    public static final String HISTORY_API_TAG = "{{history-api}}";
    public static final String EVENTS_API_TAG = "{{events-api}}";
    public static final String VIMOND_API_TAG = "{{vimond-api}}";
    public static final String PROXY_API_TAG = "{{proxy-api}}";
    public static final String STATS_API_TAG = "{{stats-api}}";
    /**
     * Timestamp, size, platform and device-type tags carry per-request values, unlike the fixed
     * host tags above.
     */
    public static final String TIMESTAMP_TAG = "{{timestamp}}";
    public static final String CHANNEL_ID_TAG = "{{channelId}}";
    public static final String ASSET_ID_TAG = "{{assetId}}";
    public static final String CATEGORY_ID_TAG = "{{categoryId}}";
    public static final String SIZE_TAG = "{{size}}";
    public static final String VIEWER_ID_TAG = "{{viewerId}}";
    public static final String USER_ID_TAG = "{{userId}}";
    public static final String PLATFORM_TAG = "{{platform}}";
    public static final String VIDEO_ID_TAG = "{{videoId}}";
    public static final String FIXTURE_ID_TAG = "{{fixtureId}}";
    public static final String SPORT_TAG = "{{sport}}";
    public static final String DEVICE_TYPE_TAG = "{{deviceType}}";
    /**
     * A bare key=value pair with no leading ? or &, so whoever appends it must add the right
     * separator.
     */
    public static final String GLOBAL_USER_QUERY = "TestExec=true";
    /**
     * A header name only; the tenant value sent with it comes from elsewhere.
     */
    public static final String TENANT_HEADER_KEY = "x-vimond-tenant";
    public static final String WEBVIEWS_TAG = "{{webviews}}";
    public static final String SHOW_NAME_TAG = "{{showName}}";

    /**
     * Starts with ?, so it only fits a URL that has no query string yet; appending it to one that
     * already has one would add a second ?.
     */
    public static final String playbackUrlAppendix = "?protocol=HLS&app_name=hawk-android-app";
}
