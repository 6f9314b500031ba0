/*
 * Central holder of shared literal values: the preference file name and keys, error and dialog
 * text codes, action names, cast settings and fallback playback tuning numbers. Every field is
 * static final, so the class holds no mutable state and is only read.
 */
package tv.accedo.foxsports.hawk.util;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("all")
public class Constants {
  /**
   * Used as the file name in SharedPreferencesController's constructor with MODE_PRIVATE; changing
   * the string switches to a different file, so values saved under the old name are no longer
   * read.
   */
  public static final String DEFAULT_PREFS = "hawk_prefs";
  /**
   * Sentinel -1 for an unset number; NetworkUtil.getConnectionType returns the same -1 as a
   * literal rather than through this constant.
   */
  public static final int VALUE_UNSET = -1;
  public static final String YOUBORA_AKAMAI = "AKAMAI";
  public static final String YOUBORA_EVENT_T = "T";
  public static final String YOUBORA_EVENT_L = "L";
  public static final String YOUBORA_EVENT_O = "O";
  public static final String YOUBORA_CONTENT_ID = "content_id";
  /**
   * The string values, not the constant names, are what persist as keys, so PREF_DISPLAY_NAME
   * stores under prefUserName; editing a value orphans data already saved under the old key.
   */
  public static final String PREF_USER_TOKEN = "prefUserToken";
  public static final String PREF_USER_ID = "prefUserId";
  public static final String PREF_DISPLAY_NAME = "prefUserName";
  public static final String PREF_ORDER_CACHED_TIME = "prefOrderCachedTime";
  public static final String PREF_PLAYBACK_REQUEST_URL = "prefPlaybackRequestUrl";
  public static final String PREF_DOWNLOAD_OWNER = "prefDownloadOwner";
  public static final String PREF_FIXTURE_DETAILS_URL = "prefFixtureDetailsUrl";
  public static final String PREF_IS_GLOBAL_USER = "prefIsGlobalUser";
  public static final String PREF_ORDER_END_DATE = "prefOrderEndDate";
  public static final String PREF_ORDER_PRODUCT_ID = "prefOrderProductId";
  public static final String TEMPELATE_TYPE_EPG = "epg";
  public static final String TEMPELATE_TYPE_LINEAR_CHANNEL = "linearchannel";
  /**
   * Computed at class initialisation: 5 minutes becomes 5 × 60 × 1000 = 300000 milliseconds.
   */
  public static final long LIVE_MATCH_NOTIFICATION_OFFSET = TimeUnit.MINUTES.toMillis(5);
  public static final String REFRESH_FIXTURES_ACTION = "REFRESH_FIXTURES_ACTION";
  public static final String VIEW_ALL_FIXTURES_ACTION = "VIEW_ALL_FIXTURES_ACTION";
  public static final String APPGRID_CACHE_NAME = "appgrid_cache";
  public static final String AKAMAI_FALLBACK_URL = "http://ma1063-r.analytics.edgesuite.net/config/beacon-16719.xml";

  public static final String DOWNLOAD_CONTENT_TYPE_SHOW = "show";
  public static final String DOWNLOAD_CONTENT_TYPE_MATCH = "match";

  /**
   * Auto-download kinds are plain ints, 0 and 1, and the two values must stay distinct.
   */
  public static final int AUTO_DOWNLOAD_TEAM = 0;
  public static final int AUTO_DOWNLOAD_SHOW = 1;

  /**
   * Several code values differ from their names: CODE_DOWNLOAD_DISABLED is
   * UNABLE_DOWNLOAD_DISABLED, CODE_UNABLE_TO_DOWNLOAD_WITHOUT_WIFI is UNABLE_DOWNLOAD_WITHOUT_WIFI
   * and CODE_UNKNOWN_PLAYBACK_ERROR is UNKNOWN_PLAYER_ERROR, so search by value when tracing a
   * code.
   */
  public static final String CODE_NO_INTERNET = "NO_INTERNET";
  public static final String CODE_DEVICE_LIMIT_EXCEEDED = "DEVICE_LIMIT_EXCEEDED";
  public static final String CODE_ASSET_NOT_FOUND = "ASSET_NOT_FOUND";
  public static final String CODE_PCD_REGISTRATION_ERROR = "PCD_REGISTRATION_ERROR";
  public static final String CODE_INSUFFICIENT_STORAGE = "INSUFFICIENT_STORAGE";
  public static final String CODE_DOWNLOAD_DISABLED = "UNABLE_DOWNLOAD_DISABLED";
  public static final String CODE_UNABLE_TO_DOWNLOAD_WITHOUT_WIFI = "UNABLE_DOWNLOAD_WITHOUT_WIFI";
  public static final String CODE_UNKNOWN_ERROR_DESCRIPTION = "UNKNOWN_ERROR_DESCRIPTION";
  public static final String CODE_UNKNOWN_ERROR_TITLE = "UNKNOWN_ERROR_TITLE";
  public static final String CODE_UNKNOWN_PLAYBACK_ERROR = "UNKNOWN_PLAYER_ERROR";
  public static final String CODE_INVALID_USERNAME_PASSWORD = "INVALID_USERNAME_PASSWORD";
  public static final String CHROMECAST_NAMESPACE = "urn:x-cast:au.com.foxsports.hawk.media.chromecast";
  /**
   * application/x-mpegurl is the MIME type for an M3U/HLS playlist.
   */
  public static final String CHROMECAST_CONTENT_TYPE = "application/x-mpegurl";
  /**
   * Unlike the neighbouring code-style values, this is literal English text rather than a lookup
   * key.
   */
  public static final String CHROMECAST_INTRODUCTION_TEXT = "Touch to cast media to your Chromecast device";

  /**
   * Dialog keys come in TITLE and DESC pairs whose values equal their names.
   */
  public static final String ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_TITLE = "ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_TITLE";
  public static final String ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_DESC = "ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_DESC";
  public static final String LOGOUT_CONFIRMATION_TITLE = "LOGOUT_CONFIRMATION_TITLE";
  public static final String LOGOUT_CONFIRMATION_DESC = "LOGOUT_CONFIRMATION_DESC";
  public static final String PLAY_LOCAL_OR_REMOTE_TITLE = "PLAY_LOCAL_OR_REMOTE_TITLE";
  public static final String PLAY_LOCAL_OR_REMOTE_DESC = "PLAY_LOCAL_OR_REMOTE_DESC";
  public static final String REMOVE_SCHEDULED_DOWNLOAD_TITLE = "REMOVE_SCHEDULED_DOWNLOAD_TITLE";
  public static final String REMOVE_SCHEDULED_DOWNLOAD_DESC = "REMOVE_SCHEDULED_DOWNLOAD_DESC";
  public static final String SCHEDULE_DOWNLOAD_TITLE = "SCHEDULE_DOWNLOAD_TITLE";
  public static final String SCHEDULE_DOWNLOAD_DESC = "SCHEDULE_DOWNLOAD_DESC";
  public static final String SET_PREMATCH_REMINDER_TITLE = "SET_PREMATCH_REMINDER_TITLE";
  public static final String SET_PREMATCH_REMINDER_DESC = "SET_PREMATCH_REMINDER_DESC";
  public static final String REMOVE_PREMATCH_REMINDER_TITLE = "REMOVE_PREMATCH_REMINDER_TITLE";
  public static final String REMOVE_PREMATCH_REMINDER_DESC = "REMOVE_PREMATCH_REMINDER_DESC";
  public static final String SET_MATCH_REMINDER_TITLE = "SET_MATCH_REMINDER_TITLE";
  public static final String SET_MATCH_REMINDER_DESC = "SET_MATCH_REMINDER_DESC";
  public static final String REMOVE_MATCH_REMINDER_TITLE = "REMOVE_MATCH_REMINDER_TITLE";
  public static final String REMOVE_MATCH_REMINDER_DESC = "REMOVE_MATCH_REMINDER_DESC";
  /**
   * Fallback quality-switch durations in milliseconds, per the _MS suffix: 6_000 is 6 seconds and
   * 25_000 is 25 seconds.
   */
  public static final int FALLBACK_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 6_000;
  public static final int FALLBACK_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25_000;
  /**
   * Stored as an int; 8_000_000 fits well under Integer.MAX_VALUE of 2147483647.
   */
  public static final int FALLBACK_MAX_INITIAL_BITRATE = 8_000_000;
}
