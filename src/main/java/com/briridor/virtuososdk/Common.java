package com.briridor.virtuososdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.Serialization;

import java.io.Serializable;

/**
 * Constant values common across Client and Server APIs
 */
public final class Common {
	
	/**
     * The intent action for starting the Virtuoso Service.  This intent should be used to manually start the service when launching an 
	 * application.  In addition, this intent should also be used to start the Virtuoso Service after receiving a push 
	 * notification.  The Virtuoso Service will not start if Virtuoso is disabled and the %VirtuosoContentProvider will
	 * not allow the application to connect to the %VirtuosoService if the application has not declared the permission
	 * "_[application_package]_.permission.VIRTUOSO_BROADCAST" where application_package is the package name of the 
	 * application as declared in the AndroidManifest.xml file.  See the %VirtuosoService documentation for more
	 * details.
     */
    public static final String START_VIRTUOSO_SERVICE = "virtuososdk.intent.action.START_VIRTUOSO_SERVICE_"+VirtuosoSDK.FULL_VERSION;
    /**
     * The intent action for updating log data in the Virtuoso Service. Depending on the Virtuoso Editor configuration
     * setup the CnC may require logging to be configured in which case data in the backplane
     * preferences will be updated. As this is not done at the same time as the preferences are being used it
     * will never change the settings in use by the service. This command will cause the service
     * to connect immediately, reload the logging information and apply it.
     */
    public static final String CONFIGURE_VIRTUOSO_SERVICE_LOGGING = "virtuoso.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING";

    /**Intent Extra parameter name for logging level */
    public static final String EXTRA_VIRTUOSO_SERVICE_LOGLEVEL = "loglevel";
    /**Intent Extra parameter name for log to file functionality */
    public static final String EXTRA_VIRTUOSO_SERVICE_LOGTOFILE = "filelog";

	/**
	 * ActivityIntent action to launch the management activity for paid media subscriptions. These will be provided via the application manifest.
	 */
    public static final String MANAGE_SUBSCRIPTIONS = ".MANAGE_SUBSCRIPTIONS";

	// Firebase messaging...
	public static final String EXTRA_FIREBASE_REMOTE_MESSAGE = "remoteMessage";

	/**
	 * These ints are passed as the push service argument, with 0 meaning no push.
	 */
	public static final class PushService {
		 /**
		 * Constant for specifying NO push service will be used.  The 3rd parameter in InterfaceFactory.clientServicesInterface(Context context, String partnerId, int pushService, int pushHttpCode)
		 * to specify that no push service will be used.
		 */
		public static final int NO_PUSH = 0;
		/**
		 * Use Amazon ADM push services.  The 3rd parameter in InterfaceFactory.clientServicesInterface(Context context, String partnerId, int pushService, int pushHttpCode)
		 * to specify that use Amazon ADM push services.
		 */
		public static final int ADM_PUSH = 1;
		/**
		 * Use Google FCM push services.  The 3rd parameter in InterfaceFactory.clientServicesInterface(Context context, String partnerId, int pushService, int pushHttpCode)
		 * to specify that use Google FCM push services.
		 */
		public static final int FCM_PUSH = 2;
	}

	public static final class AdmPushServiceAvailability {
	    public final static int OK = 0;
	    public final static int NOT_SUPPORTED = -1;
	}

	/**
	 * Default HTTP connection timeout.
	 */
	public static final int DEFAULT_HTTP_CONNECTION_TIMEOUT = 60000;
	/**
	 * Default HTTP socket timeout.
	 */
	public static final int DEFAULT_HTTP_SOCKET_TIMEOUT = 30000;
    /**
     * special Unconstrained Value.
     */
    public static final int UNDEFINED = -1;
	/**
	 * Value indicating that a setting has not been set.
	 */
	public static final int SETTING_NOT_SET = UNDEFINED - 999;
	/**
     * Enum Type Allocations: these flags must be treated as Integers
     */
	public static final class SettingFlag {
		/**
		 * This flag is reservered.  DO NOT USE 
		 */
		public static final int RESERVED_FLAG					= 0x00800000;
		/**
		 * Each setting occupies its own bit, so several can be combined with bitwise OR and tested
		 * with AND.
		 */
		public static final int SETTING_SUBSCRIPTIONS_MAX_BITRATE = 0x00010000;
		/**
		 * Flag to indicate if Quota can be set.  Typical usage would be:<br>
		 * <code><br>  SystemPreferences.SettingFlag userSettingFlags = new SystemPreferences.SettingFlag();
		 * <br>userSettingFlags.settingEnabled(Controller.SETTING_QUOTA)
		 * <br><br>
		 */
		public static final int SETTING_QUOTA					= 0x00000008;
		public static final int SETTING_HEADROOM				= 0x00000002;
		/**
		 * Flag to indicate if Download Segment Bit Rate can be set.  Typical usage would be:<br>
		 * <code><br>  SystemPreferences.SettingFlag userSettingFlags = new SystemPreferences.SettingFlag();
		 * <br>userSettingFlags.settingEnabled(Controller.SETTING_SEGMENT_RATE)
		 * <br><br>
		 */
		public static final int SETTING_SEGMENT_RATE			= 0x00000040;
		/**
		 * Flag to indicate if Max Storage can be set.  Typical usage would be:<br>
		 * <code><br>  SystemPreferences.SettingFlag userSettingFlags = new SystemPreferences.SettingFlag();
		 * <br>userSettingFlags.settingEnabled(Controller.SETTING_MAX_STORAGE)
		 * <br><br>
		 */
		public static final int SETTING_MAX_STORAGE			= 0x00000001;
		public static final int SETTING_QUOTA_START_DATE		= 0x00000004;
		public static final int SETTING_DESTINATION_PATH		= 0x00000020;
		/**
		 * 0xFFFFFFFF sets every bit. As a Java int it equals -1, the same number as UNDEFINED.
		 */
		public static final int SETTING_ALL						= 0xFFFFFFFF;
		public static final int SETTING_BATTERY_THRESHOLD		= 0x00000010;
		public static final int SETTING_GLOBAL_HTTP_HEADERS 	= 0x00000400;
		public static final int SETTING_HTTP_SOCKET_TIMEOUT 	= 0x00000800;
		public static final int SETTING_PROGRESS_UPDATE_PERCENT	= 0x00000100;
		public static final int SETTING_PROGRESS_UPDATE_TIME	= 0x00000200;		

		public static final int SETTING_HTTP_CONNECTION_TIMEOUT = 0x00002000;

		/** The flag for the maximum number of errors allowed per segment download **/
		public static final int SETTING_MAX_SEG_ERRORS					= 0x00008000;

		/**	 
		 * The flag for maximum number of episodes to be retained for internally managed subscriptions
		 */
		public static final int SETTING_SUBSCRIPTIONS_MAX_EPISODES 		= 0x00020000;
		/**	 
		 * The setting for automatically removing episodes programmatically if autoremove is enabled and a newer ep has been downloaded
		 */
		public static final int SETTING_SUBSCRIPTIONS_CAN_AUTO_DELETE    = 0x00004000;

		/**Enum Type Allocations: these flags must be treated as Integers for HTTP proxy */
		public static final int		SETTING_PROXY_HTTP_CODE				= 0x00040000;

	    public static final int 	SETTING_ALWAYS_REQUEST_PERMISSION    = 0x00080000;

		/** Setting to use in IBackplaneSettings setState method to set the audio codecs to download */
		public static final int SETTING_AUDIO_CODECS_TO_DOWNLOAD 	= 0x00400000;

		/** Setting to use in IBackplaneSettings setState method to set the maximum number of connections used for file downloads */
		public static final int SETTING_MAX_DOWNLOAD_CONNECTIONS 	= 0x00200000;

		/** Setting to use in IBackplaneSettings setState method to determine download behavior when a Notification event occurs while paused */
		public static final int SETTING_NOTIFICATION_ON_PAUSE		= 0x00800000;
	}

    public static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 101;

	public final static String CLIENT_PACKAGE = "com.briridor.virtuososdk.client.pckg";

	/**
	 * Definition of the current authentication status.  These must be treated as Integers.
	 */
	public final static class AuthenticationStatus {
		/**
		 * Values are compared as plain ints, so renumbering changes their meaning for any code
		 * holding the old numbers.
		 */
		public static final int NOT_AUTHENTICATED = 0;
		public static final int AUTHENTICATED    = 1;
		public static final int AUTHENTICATION_EXPIRED    = 2;
		public static final int INVALID_LICENSE	 = 3;
	}

	public final static class BackplaneCallbackType {
		public static final int REMOTE_WIPE = 0;
		public static final int SYNC = 1;
		public static final int REGISTER = 2;
		public static final int VALIDATE = 3;
		public static final int UNREGISTER = 4;
		public static final int NAME_CHANGE = 5;
		public static final int DOWNLOAD_ENABLEMENT_CHANGE = 6;
		public static final int DEVICE_UNREGISTERED = 7;
	}

	public final static class BackplaneResult {
        public static final int SUCCESS = 0;
        public static final int FAILURE = 1;
        public static final int DEVICE_NOT_REGISTERED = 2;
        public static final int DOWNLOAD_LIMIT_REACHED = 3;
        public static final int INVALID_CREDENTIALS = 4;
        public static final int INVALID_LICENSE = 5;
    }

	/**
	 * These are single-bit flags meant to be OR'd together. The bits in use are 1, 2, 4, 8, 16,
	 * 32, 64, 128, 256 and 512, with 0x40, 0x80 and 0x200 defined below.
	 */
	public final static class BackplaneSettingFlag {
		public static final int SETTING_MOFF = 1;
		public static final int SETTING_MDD = 2;
		public static final int SETTING_EAP = 4;
		public static final int SETTING_EAD = 8;
		public static final int SETTING_MPD = 16;
		public static final int SETTING_DEVICE_DOWNLOAD_ENABLED = 32;
		public static final int SETTING_REQUIRE_PERMISSION_ON_QUEUED = 256;
		/**
		 * Every bit is set, so this covers all flags in this class. Its int value is -1.
		 */
		public static final int SETTING_ALL = 0xFFFFFFFF;
		public static final int RESERVED_FLAG = 0x00800000;

			/** Setting to use in IBackplaneSettings setState method to set the maximum number of downloads per
			 * account **/
			public static final int	SETTING_MAX_DOWNLOADS_PER_ACCOUNT	= 0x00000040;

			/** Setting to use in IBackplaneSettings setState method to determine real time setting for the maximum
			 * number of downloads per asset **/
			public static final int	SETTING_MAX_DOWNLOADS_PER_ASSET		= 0x00000080;

			/** Setting to use in IBackplaneSettings setState method to determine real time setting for the maximum
			 * number of copies per asset **/
			public static final int	SETTING_MAX_COPIES_PER_ASSET		= 0x00000200;

		}

		/**
	 * String Indicators for available Notifications
	 */
	public static final class Notifications {
		public static final String INTENT_NOTIFICATION_DOWNLOAD_UPDATE = ".NOTIFICATION_DOWNLOAD_UPDATE";
		public static final String INTENT_NOTIFICATION_DOWNLOADS_PAUSED  = ".NOTIFICATION_DOWNLOADS_PAUSED";
		public static final String INTENT_NOTIFICATION_DOWNLOAD_START    = ".NOTIFICATION_DOWNLOAD_START";
		public static final String INTENT_NOTIFICATION_DOWNLOAD_STOPPED   = ".NOTIFICATION_DOWNLOAD_STOPPED";
		public static final String EXTRA_NOTIFICATION_DOWNLOAD_STOP_REASON = "notification_download_stop_reason";

		/**
		 * Code 11 is not assigned. Numbering jumps from 10 to 12.
		 */
		public static final class DownloadStopReason {
			public static final int NO_ERROR = 0;
			public static final int BLOCKED_CELL = 1;					////<< the download was blocked because the network is on cellular;
			public static final int BLOCKED_PAUSED = 2;					////<< the download was blocked because downloads are paused;
			public static final int BLOCKED_BATTERY = 3;				////<< the download was blocked because the battery is low
			public static final int BLOCKED_HEADROOM = 4;				////<< the download was blocked because there is insufficient head room;
			public static final int BLOCKED_STORAGE = 5;				////<< the download was blocked because there is insufficient storage;
			public static final int BLOCKED_ERROR_HTTP = 6;
			public static final int BLOCKED_NETWORK = 7;				////<< the download was blocked because there was no available network;

			public static final int ERROR_FILE = 8;					////<< the download failed due to a file failure.  including a file copy failure.
			public static final int ERROR_FILE_MIME_TYPE = 9;			////<< the download failed due to a file mime type mis-match;
			public static final int ERROR_FILE_EXPECTED_SIZE = 10;		////<< the file size actually downloaded was different from the file size in the asset manifest;
			public static final int ERRORS_MAXED = 12;					////<< the maximum number of download errors were reached and the asset will not be started automatically;
			public static final int ERROR_EXPIRED = 13;
			public static final int ERROR_UNKNOWN = 14;
			public static final int PRIORITY_CHANGE = 15;
			public static final int FILE_REMOVED = 16;
			public static final int FILE_EXPIRED = 17;
			public static final int BLOCKED_AUTHENTICATION = 18;
			public static final int DENIED_MAX_DEVICE_DOWNLOADS = 19;
			public static final int ERROR_DOWNLOAD_DENIED_ACCOUNT = 20;
			public static final int ERROR_DOWNLOAD_DENIED_ASSETS = 21;
			public static final int BLOCKED_AWAITING_PERMISSION = 22;
			public static final int DENIED_EXTERNAL_POLICY = 23;
		}
		public static final String INTENT_NOTIFICATION_MANIFEST_PARSE_FAILED = ".NOTIFICATION_MANIFEST_PARSE_FAILED";

			public static final String INTENT_NOTIFICATION_DOWNLOAD_COMPLETE = ".NOTIFICATION_DOWNLOAD_COMPLETE";

			public static final String INTENT_EVENT_STREAM_PLAY_START        = ".EVENT_STREAM_PLAY_START";
		public static final String INTENT_EVENT_STREAM_PLAY_STOP         = ".EVENT_STREAM_PLAY_STOP";
		public static final String INTENT_EVENT_PLAY_START        = ".EVENT_PLAY_START";
		public static final String INTENT_EVENT_PLAY_STOP         = ".EVENT_PLAY_STOP";
		public static final String INTENT_EVENT_QUEUE_FOR_DOWNLOAD        = ".EVENT_QUEUE_FOR_DOWNLOAD";
			public static final String INTENT_EVENT_ASSET_REMOVED_FROM_QUEUE        = ".EVENT_ASSET_REMOVED_FROM_QUEUE";
			public static final String INTENT_EVENT_ASSET_DELETED        = ".EVENT_ASSET_DELETED";
			public static final String INTENT_EVENT_ASSET_EXPIRE        = ".EVENT_ASSET_EXPIRE";
			public static final String INTENT_EVENT_SUBSCRIBE        = ".EVENT_SUBSCRIBE";
		public static final String INTENT_EVENT_UNSUBSCRIBE        = ".EVENT_UNSUBSCRIBE";
		public static final String INTENT_EVENT_DOWNLOAD_ERROR       = ".EVENT_DOWNLOAD_ERROR";
		public static final String INTENT_EVENT_MAX_ERRORS_RESET       = ".EVENT_MAX_ERRORS_RESET";
			public static final String INTENT_EVENT_SYNC_WITH_SERVER       = ".EVENT_SYNC_WITH_SERVER";
		public static final String INTENT_EVENT_APP_LAUNCH       = ".EVENT_APP_LAUNCH";
			public static final String INTENT_EVENT_RESET       = ".EVENT_RESET";
			public static final String INTENT_EVENT_DOWNLOAD_COMPLETE       = ".EVENT_DOWNLOAD_COMPLETE";
		public static final String INTENT_EVENT_DOWNLOAD_START       = ".EVENT_DOWNLOAD_START";
		public static final String INTENT_EVENT_DOWNLOAD_LIMIT_REACHED      = ".EVENT_DOWNLOAD_LIMIT_REACHED";

			public static final String INTENT_EVENT_PLAYBACK_INITIATED      = ".EVENT_PLAYBACK_INITIATED";

		/**
		 * The intent string to indicate the addition, deletion, or update of a proxy port
		 */
		public static final String INTENT_PROXY_UPDATE = ".PROXY_PORT_UPDATE";

		public static final String EXTRA_NOTIFICATION_FILE      = "notification_file";
		public static final String EXTRA_NOTIFICATION_NUM_QUEUED      = "notification_num_queued_files";

			public static final String EXTRA_NOTIFICATION_EVENT      = "notification_event";
			public static final String EXTRA_NOTIFICATION_ENGINE_STATUS = "notification_engine_status";
	
		public static final String NOTIFICATION_EVENT_TAG = ".EVENT";
	}

		/**
		* Definition of a messaging system Status.  These must be treated as Integers.
		*/
		public static final class EngineStatus {
			/**
			 * These are plain ints with no range check. Code receiving one should handle values
			 * outside 0 to 6.
			 */
			public static final int DOWNLOADING = 0;
			public static final int IDLE = 1;
			public static final int PAUSED = 2;
			public static final int DISABLED = 3;
			public static final int BLOCKED = 4;
			public static final int ERROR = 5;
			public static final int AUTH_FAILURE = 6;
		}

	/**
	 * Numbering skips 8 and 9. DOWNLOAD_COMPLETE is 10.
	 */
	public final static class AssetStatus {
        public static final int DOWNLOAD_NOT_PENDING= 0;   //This asset is not queued (downloaded or not)
        public static final int DOWNLOAD_PENDING    = 1;   //This asset is queued for download
        public static final int DOWNLOADING         = 2;   // this asset is currently downloading
        public static final int DOWNLOAD_NETWORK_ERROR      = 3;   // An IO Error has occurred
        public static final int DOWNLOAD_REACHABILITY_ERROR = 4;   // The service can no longer download due to a low battery , no network etc
        public static final int DOWNLOAD_FILE_COPY_ERROR    = 5;   // failure to copy completed files to proper directory
        public static final int DOWNLOAD_FILE_MIME_MISMATCH = 6;   // caught file with different mime type than specified in mpimpl
        public static final int DOWNLOAD_FILE_SIZE_MISMATCH = 7;   // caught file with different size than specified in mpimpl
        public static final int DOWNLOAD_COMPLETE   = 10;  // All files for this asset are completely downloaded
        public static final int EXPIRED             = 11;  // file is expired
        public static final int DOWNLOAD_DENIED_MAX_DEVICE_DOWNLOADS = 12;  // Max downloads per account reached
        public static final int DOWNLOAD_DENIED_ACCOUNT = 13;
        public static final int DOWNLOAD_DENIED_ASSET = 14;
		public static final int DOWNLOAD_BLOCKED_AWAITING_PERMISSION = 15;
		public static final int DOWNLOAD_DENIED_EXTERNAL_POLICY = 16;
        public static final int DOWNLOAD_DENIED_COPIES = 17;

		/**
		 * This matches literal numbers rather than the constants above, so adding or renumbering a
		 * status needs a matching case here. Values 8 and 9 are not assigned and fall through to
		 * "unknown".
		 */
		public static String AssetStatusToString(int status){
			switch (status){
				case 0:
					return "DOWNLOAD_NOT_PENDING";
				case 1:
					return "DOWNLOAD_PENDING";
				case 2:
					return "DOWNLOADING";
				case 3:
					return "DOWNLOAD_NETWORK_ERROR";
				case 4:
					return "DOWNLOAD_REACHABILITY_ERROR";
				case 5:
					return "DOWNLOAD_FILE_COPY_ERROR";
				case 6:
					return "DOWNLOAD_FILE_MIME_MISMATCH";
				case 7:
					return "DOWNLOAD_FILE_SIZE_MISMATCH";
				case 10:
					return "DOWNLOAD_COMPLETE";
				case 11:
					return "EXPIRED";
				// Codes 12 to 14 print short labels rather than the constant names.
				case 12:
					return "DENIED :MPD";
				case 13:
					return "DENIED : MDA";
				case 14:
					return "DENIED : MAD";
					case 15:
						return "DOWNLOAD_BLOCKED_AWAITING_PERMISSION";
					case 16:
						return "DOWNLOAD_DENIED_EXTERNAL_POLICY";
					case 17:
						return "DENIED : COPIES";
				default:
					return "unknown";
			}
		}
    }

	/**
	 * Definition of a type of asset identifier.  These must be treated as Integers.
	 */
	public final static class AssetIdentifierType {
		/**
		 * Values 2 and 3 are not assigned here.
		 */
		public static final int IDENTIFIER = 0;
		public static final int FILE_IDENTIFIER = 1;
		public static final int SEGMENTED_ASSET_IDENTIFIER = 4;
	}

	/**
	 * Log Level values that are used by both the SDK and the backplane service.
	 */
	public final static class LogLevels {
		/**
		 * The errors level takes the WARN value, so the name and the level it maps to differ.
		 */
		public final static int LOG_LEVEL_ERRORS = CommonUtil.CnCLogLevel.WARN.intValue();
		public final static int LOG_LEVEL_INFO = CommonUtil.CnCLogLevel.INFO.intValue();
		public final static int LOG_LEVEL_DEBUG = CommonUtil.CnCLogLevel.DEBUG.intValue();
		public final static int LOG_LEVEL_VERBOSE = CommonUtil.CnCLogLevel.VERBOSE.intValue();
	}

	/**Use as an internal SDK method only */
	public final static class Events {
		/**
		 * These strings are part of preference keys and event names. Some values differ from their
		 * constant names: EVENT_ASSET_DELETED is "asset_delete" and EVENT_MAX_ERRORS_RESET is
		 * "max_error_reset".
		 */
		public static final String EVENT_RESET			= "reset";
		public static final String EVENT_DOWNLOAD_START	= "download_start";
		public static final String EVENT_DOWNLOAD_COMPLETE = "download_complete";
		public static final String EVENT_PLAY_START		= "play_start";
		public static final String EVENT_PLAY_STOP		= "play_stop";
		public static final String EVENT_QUEUE_FOR_DOWNLOAD = "queue_for_download";
		public static final String EVENT_ASSET_REMOVED_FROM_QUEUE  = "asset_removed_from_queue";
		public static final String EVENT_ASSET_EXPIRE = "asset_expire";
		public static final String EVENT_ASSET_DELETED = "asset_delete";
		public static final String EVENT_SUBSCRIBE = "subscribe";
		public static final String EVENT_UNSUBSCRIBE = "unsubscribe";
		public static final String EVENT_DOWNLOAD_ERROR = "download_error";
		public static final String EVENT_MAX_ERRORS_RESET = "max_error_reset";
		public static final String EVENT_SYNC_WITH_SERVER = "sync_with_server";
		public static final String EVENT_APP_LAUNCH = "app_launch";
		public static final String EVENT_DOWNLOAD_LIMIT_REACHED = "download_limit_reached";
		public static final String EVENT_PLAYBACK_INITIATED = "playback_initiated";
		//Preferences
		public static SharedPreferences preferences = null;
		static{
			// This runs when the class loads. If no application context is available yet,
			// preferences stays null and the next call that passes a context retries.
			initPreferences(null);
		}

		/**
		 * Synchronized so that concurrent first calls do not both seed the defaults.
		 */
		synchronized public static void initPreferences(Context context){
			// Once preferences is set it is never replaced, so a context passed on later calls is
			// ignored.
			if(Events.preferences != null){
				return;
			}
			if(context == null){
				context = CommonUtil.getApplicationContext();
			}
			// With neither a passed nor an application context, preferences stays null. Callers
			// must not touch it without their own context check.
			if(context == null){
				return;
			}
			Events.preferences = context.getSharedPreferences("com.briridor.virtuososdk.events", Context.MODE_PRIVATE);
			
			//set defaults
			Events.setEventDefault(Events.EVENT_RESET, true);
			Events.setEventDefault(Events.EVENT_DOWNLOAD_START, true);
			Events.setEventDefault(Events.EVENT_DOWNLOAD_COMPLETE, true);
			Events.setEventDefault(Events.EVENT_DOWNLOAD_ERROR, true);
			Events.setEventDefault(Events.EVENT_MAX_ERRORS_RESET, true);
			Events.setEventDefault(Events.EVENT_PLAY_START, true);
			Events.setEventDefault(Events.EVENT_PLAY_STOP, true);
			Events.setEventDefault(Events.EVENT_QUEUE_FOR_DOWNLOAD, true);
			Events.setEventDefault(Events.EVENT_ASSET_REMOVED_FROM_QUEUE, true);
			Events.setEventDefault(Events.EVENT_ASSET_DELETED, true);
			Events.setEventDefault(Events.EVENT_ASSET_EXPIRE, true);
			Events.setEventDefault(Events.EVENT_SUBSCRIBE, true);
			Events.setEventDefault(Events.EVENT_UNSUBSCRIBE, true);
			Events.setEventDefault(Events.EVENT_DOWNLOAD_LIMIT_REACHED, true);
			Events.setEventDefault(Events.EVENT_PLAYBACK_INITIATED, true);

			// These two default to off. All the others above default to on.
			Events.setEventDefault(Events.EVENT_APP_LAUNCH, false);
			Events.setEventDefault(Events.EVENT_SYNC_WITH_SERVER, false);
		}

		/**One to indicate that an app launch has been initiated
		 * @param context
		 * @return success/fail of event creation
		 */
		public static boolean addAppLaunchEvent(Context context) {
			initPreferences(context);
			// EVENT_APP_LAUNCH defaults to false, so this returns false and saves nothing until
			// the app enables it.
			if(!Events.isEventEnabled(context, Events.EVENT_APP_LAUNCH)){
				return false;
			}
			return InterfaceFactory.virtuosoEvent(Events.EVENT_APP_LAUNCH, null, null).save(context);
		}

		/**To indicate the "start playblack" of any Asset streaming or file playback.  This would typically
		 * be in conjunction with addPlayStopEvent()
		 * @param context
		 * @param assetId unique id for the asset.  Use getId() of AssetInterface object 
		 * @param identifier identifier to indicate specific asset file, if necessary.  Else null for Streaming assets or single file assets.
		 * @return success/fail of event creation
		 */
		public static boolean addPlayStartEvent(Context context, String assetId, @Nullable String identifier) {
			initPreferences(context);
			// Unlike addAppLaunchEvent, this does not consult the enabled state before saving.
			return InterfaceFactory.virtuosoEvent(Events.EVENT_PLAY_START, assetId, identifier, null).save(context);
		}

		/**To indicate the "stop playblack" of any Asset streaming playback.
		 * This would be in conjunction with addPlayStartEvent()
		 * @param context
		 * @param assetId unique id for the asset.  Use getId() of AssetInterface object
		 * @param identifier identifier to indicate specific asset file, if necessary.  Else null for Streaming assets or single file assets.
		 * @param timestamp data to be stored with event.  this is optional, set to zero if not needed.
		 * @return success/fail of event creation
		 */
		public static boolean addPlayStopEvent(Context context, String assetId, @Nullable String identifier, long timestamp) {
			initPreferences(context);
			IEngVEvent event = InterfaceFactory.virtuosoEvent(Events.EVENT_PLAY_STOP, assetId, identifier, null);
			// The timestamp is stored as the event's data. Zero means no timestamp is supplied.
			event.setData(timestamp);
			return event.save(context);
		}

			/**
			 * Adds a custom event to the local queue.  this event will be uploaded to event editor.  In the event editor this event must be 
			 * added to the filtered list if it is to be viewed.  See CnC documentation for more information.
			 *
			 * @param context
			 * @param name name of the event to log.  This is required.
			 * @param assetId unique id for the asset.  use getId() of AssetInterface object or null if not applicable
			 * @param data this data will be stored with the event in the local queue.
			 * @return success/fail of event creation
			 */
			public static boolean addCustomEvent(Context context, String name, String assetId, long data) {
					initPreferences(context);
					// The enabled state is not checked here. isEventEnabled would throw for a
					// custom name because no key is seeded for it.
					IEngVEvent event = InterfaceFactory.virtuosoEvent(name, assetId, null);
					event.setData(data);
					event.setCustom();
					return event.save(context);
			}

			/**
			 * Adds a custom event to the local queue.  this event will be uploaded to event editor.  In the event editor this event must be
			 * added to the filtered list if it is to be viewed.  See CnC documentation for more information.
			 *
			 * @param context
			 * @param name name of the event to log.  This is required.
			 * @param assetId unique id for the asset.  use getId() of AssetInterface object or null if not applicable
			 * @param data this data will be stored with the event in the local queue.
			 * @return success/fail of event creation
			 */
			public static boolean addCustomEvent(Context context, String name, String assetId, String data) {
				initPreferences(context);
				IEngVEvent event = InterfaceFactory.virtuosoEvent(name, assetId, null);
				event.setData(data);
				event.setCustom();
				return event.save(context);
			}

		/**
		 * Allows enabling or disabling of a single event with the event name.  Reserved events cannot be enabled/disabled
		 * 
		 * @param context
		 * @param event
		 * @param enabled if the event should be enabled or not.  
		 * @return value of setting if changed. NOTE: default is TRUE
		 */
		public static boolean enableEvent(Context context, String event, boolean enabled){	
			initPreferences(context);
			// This is the same fallback initPreferences uses. A non-null context after it means
			// preferences has been assigned, which is what makes the dereferences below safe.
			if(context == null){
				context = CommonUtil.getApplicationContext();
			}
			if(context == null){
				return false;
			}
			// Only keys seeded by initPreferences exist, so a custom event name, or any name not
			// in the defaults, throws here instead of being stored.
			if(!Events.preferences.contains("com.briridor.virtuososdk.events." + event)){
				throw new IllegalArgumentException("The event you tried to enable is not a virtuoso SDK event.");
			}
			// These events cannot be switched by this method. The stored value, true unless
			// written elsewhere, is returned and the enabled argument is ignored.
			if(Events.EVENT_RESET.equals(event) || Events.EVENT_DOWNLOAD_START.equals(event) || Events.EVENT_DOWNLOAD_COMPLETE.equals(event) || Events.EVENT_DOWNLOAD_ERROR.equals(event)
					|| Events.EVENT_PLAY_START.equals(event) || Events.EVENT_PLAY_STOP.equals(event) || Events.EVENT_QUEUE_FOR_DOWNLOAD.equals(event)
					|| Events.EVENT_DOWNLOAD_LIMIT_REACHED.equals(event) || Events.EVENT_PLAYBACK_INITIATED.equals(event)){
				return Events.preferences.getBoolean("com.briridor.virtuososdk.events." + event, true);
			}
			SharedPreferences.Editor editor = Events.preferences.edit();
			editor.putBoolean("com.briridor.virtuososdk.events." + event, enabled);
			// commit() writes synchronously and blocks until the preference file is saved, so a
			// following isEventEnabled sees the new value.
			editor.commit();
			return enabled;
		}

		/**
		 * Enables or disables a fixed set of events at once.
		 *
		 * @param context
		 * @param enabled if the events should be enabled or not.
		 */
		public static void enableAllEvents(Context context, boolean enabled){
			initPreferences(context);
			if(context == null){
				context = CommonUtil.getApplicationContext();
			}
			if(context == null){
				return;
			}
	        // Only the events listed below are written. Events not named here keep their current
	        // stored state.
	        SharedPreferences.Editor editor = Events.preferences.edit();
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_APP_LAUNCH, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_ASSET_REMOVED_FROM_QUEUE, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_ASSET_DELETED, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_ASSET_EXPIRE, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_SYNC_WITH_SERVER, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_SUBSCRIBE, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_UNSUBSCRIBE, enabled);
	        editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_DOWNLOAD_ERROR, enabled);
			editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_MAX_ERRORS_RESET, enabled);
			editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_DOWNLOAD_LIMIT_REACHED, enabled);
			editor.putBoolean("com.briridor.virtuososdk.events." + Events.EVENT_PLAYBACK_INITIATED, enabled);
	        editor.commit();
		}
		
		/**
		 * checks if the event name is enabled or not.  Default is typically TRUE.
		 * 
		 * @param context
		 * @param event
		 * @return enabled state for this event type
		 */
		public static boolean isEventEnabled(Context context, String event){	
			initPreferences(context);
			if(context == null){
				context = CommonUtil.getApplicationContext();
			}
			if(context == null){
				return false;
			}
			// This throws IllegalArgumentException for any name without a seeded key, including
			// custom event names, so only call it with one of the Events constants.
			if(!Events.preferences.contains("com.briridor.virtuososdk.events." + event)){
				throw new IllegalArgumentException("The event [" + event + "] you tried to enable is not a virtuoso SDK event.");
			}
			return Events.preferences.getBoolean("com.briridor.virtuososdk.events." + event, true);
		}
			/**
			 * Stores the default enabled state for an event unless a state is already stored.
			 *
			 * @param event
			 * @param enabled
			 */
		   public static synchronized void setEventDefault(String event, boolean enabled){
				// Every event's enabled flag lives under this prefix plus the event name, e.g.
				// "play_start" becomes "com.briridor.virtuososdk.events.play_start". Renaming an
				// event string orphans its stored state. This method needs preferences to be
				// non-null already, so it may only run after initPreferences has assigned it.
				String key = "com.briridor.virtuososdk.events." + event;
				// Only absent keys are written, so a state the app has chosen survives every
				// restart. Changing a default here affects only installs that have never stored
				// that key.
				if(!Events.preferences.contains(key)){
					SharedPreferences.Editor editor = Events.preferences.edit();
					editor.putBoolean(key, enabled);
					editor.commit();
				}			
		    }
	}

		/**
		 * Definition of the failure which has occured when verifying a license.  These must be treated as integers.
		 */
		public static final class LicenseError {
			public static final int UNDEFINED = -1;								///<no defined error
			public static final int LICENSE_OKAY = 0;							///<no errors
			public static final int LICENSE_VERIFY_SIG = 1;						///<failure in verifying license signature
			public static final int LICENSE_VERIFY_SIG_EX = 2;					///<there is an extension to the verify license
			public static final int LICENSE_VERIFY_SIG_NO_KEYS = 3;				///<key file needed by the signature is missing
			public static final int LICENSE_NO_LICENSE = 4;						///<no license data present for verification
			public static final int LICENSE_INVALID_OBJ = 5;						///<object passed to license verification is not a license
			public static final int LICENSE_FAIL_SDK = 6;							///<no license for this build
			public static final int LICENSE_FAIL_DATE = 7;						///<license is expired by date
			public static final int LICENSE_FAIL_DAY = 8;							///<license is expired by use
			public static final int LICENSE_FAIL_DAY_TAMPER = 9;					///< date time sequence invalid
			public static final int LICENSE_FAIL_NON_TRUSTED_TIME = 10;			///< phone is denying non trused time
			/**
			 * A fresh instance reports LICENSE_OKAY until setError is called.
			 */
			public int error = LICENSE_OKAY;

			public int getError() { return error; }

			/**
			 * This returns this so it can be chained, e.g. new
			 * LicenseError().setError(v).toString().
			 */
			public LicenseError setError(CommonUtil.LicenseValues error) {
				this.error = error.getError();
				return this;
			}

			/**
			 * Any code outside 0 to 10, including UNDEFINED, maps to "UNDEFINED".
			 */
			public final String errorName(){
				switch (error) {
					case LICENSE_OKAY:
						return "LICENSE_OKAY";
					case LICENSE_VERIFY_SIG:
						return "LICENSE_VERIFY_SIG";
					case LICENSE_VERIFY_SIG_EX:
						return "LICENSE_VERIFY_SIG_EX";
					case LICENSE_VERIFY_SIG_NO_KEYS:
						return "LICENSE_VERIFY_SIG_NO_KEYS";
					case LICENSE_NO_LICENSE:
						return "LICENSE_NO_LICENSE";
					case LICENSE_INVALID_OBJ:
						return "LICENSE_INVALID_OBJ";
					case LICENSE_FAIL_SDK:
						return "LICENSE_FAIL_SDK";
					case LICENSE_FAIL_DATE:
						return "LICENSE_FAIL_DATE";
					case LICENSE_FAIL_DAY:
						return "LICENSE_FAIL_DAY";
					case LICENSE_FAIL_DAY_TAMPER:
						return "LICENSE_FAIL_DAY_TAMPER";
					case LICENSE_FAIL_NON_TRUSTED_TIME:
						return "LICENSE_FAIL_NON_TRUSTED_TIME";
					default:
						return "UNDEFINED";
				}
			}

			public String toErrorString(){
				return errorName();
			}

			@Override
			public String toString() {
				// Example: error 7 gives "LicenseError7 : [LICENSE_FAIL_DATE]". UNDEFINED (-1) and
				// any unlisted code give "[UNDEFINED]".
				StringBuilder builder = new StringBuilder("LicenseError");
				builder.append(error)
				.append(" : [")
				.append(errorName())
				.append("]");
				return builder.toString();
			}

		}

	/**
	 * Verify the provided license.  This may require a call to the system date/time function so it is best called
	 * off of the UI thread.
	 *
	 * @param context
     * @param volume
     * @return LicenseError object with type of error found if any
	 */
    public static LicenseError verifyLicense(Context context, @Nullable String volume){
        // Context must be non-null because its content resolver is read. Volume may be null and is
        // passed unchanged to both the settings and the registry.
        return (new CommonUtil.LicenseVerifier(BackplaneSettings.getInstance(context, volume),new RegistryInstance(context.getContentResolver(), volume)))
				.verify().getLicenseState();
    }

	public final static class Base64Serialization {

		/**
		 * Returns a base64-encoded string that represents a serialized object. This method serializes the
		 * params' objects to be saved to disk, and then base64-encodes the serialized bytes to a string.
		 *
		 * @param input the object to be serialized
		 * @return the base64-encoded serialized object
		 */
		@Nullable
		public static String serialize(@Nullable final Serializable input) {
			// Null in gives null out, so a missing value round-trips as null without being
			// serialized.
			if (input == null) {
				return null;
			}
			final byte[] bytes = Serialization.serializeObject(input);
			// NO_WRAP produces one line with no line breaks, so the string can be stored as a
			// single preference or field value.
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}

		/**
		 * Returns a object instance deserialized from a base64-encoded string. This method decodes base64
		 * to bytes, and then returns an object deserialized from the bytes.
		 *
		 * @param base64 the base64-encoded byte array.
		 * @return the object instance deserialized from the base64 string
		 */
		@Nullable
		public static <T> T deserialize(@Nullable final String base64) {
			// A null string gives a null object, matching what serialize returns for null input.
			if (base64 == null) {
				return null;
			}
			// The flag must match the one used in serialize. Input that is not valid Base64 makes
			// Base64.decode throw IllegalArgumentException.
			final byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
			// The cast is unchecked. If the stored object is not a T, the ClassCastException
			// surfaces where the caller assigns the result.
			return (T) Serialization.deserializeObject(bytes);
		}

	}

	}
