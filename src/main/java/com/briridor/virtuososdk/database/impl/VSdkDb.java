/*
 * Creates, opens and upgrades the SDK's SQLite database, and holds the key material used for
 * stored encrypted content. init makes one VSdkDb, whose DatabaseHelper opens the file through
 * VSdkOpenHelper. Opening either builds the schema in one go or steps it version by version up to
 * SCHEMA_VERSION, moving old registry rows into the settings and backplane tables on the way.
 * Every access goes through getWritableDatabase, which takes the static databaseLock that the
 * caller must release with releaseDatabase. Each access also restarts a ten-minute idle timer on
 * the main looper, which closes the database only after a close has been requested. CryptoHelper
 * keeps a seed and salt in the registry and derives AES keys from them with PBKDF2; during the
 * version 32 step it re-encrypts fragment files whose key came from the Sha1-based generator.
 */
package com.briridor.virtuososdk.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.virtuososdk.database.impl.provider.Utility;
import com.briridor.virtuososdk.monitor.DirectoryMaintainer;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;
import db.cursor.TrackingCursorFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class to manage the VirtuosoSDK database instance
 *
 */
public class VSdkDb
{
	/**
	 * Every schema step and migration puts these names straight into SQL text, so each must stay a
	 * bare identifier. Renaming one would point later ALTER steps at a table that existing
	 * installs do not have.
	 */
	public static final String FILE_TABLE_NAME = "file";
	public static final String SETTINGS_TABLE_NAME = "settings";
	public static final String REGISTRY_TABLE_NAME = "registry";
	public static final String EVENT_TABLE_NAME = "event";
	public static final String BACKPLANE_TABLE_NAME = "backplane";
	public static final String FEED_TABLE_NAME = "feed";
	public static final String FRAGMENT_TABLE_NAME = "fragment";
	public static final String ROOT_MANIFEST_TABLE_NAME = "manifest";
	public static final String LICENSE_TABLE_NAME = "asset_keys";
	public static final String PROVIDER_TABLE_NAME = "providers";
    public static final String DOWNLOAD_REMOVED_TABLE_NAME = "downloadRemoved";
    public static final String DOWNLOAD_END_TABLE_NAME = "downloadEnd";
    public static final String ASSET_VIEWED_TABLE_NAME = "assetViewed";


	/**
	 * Enables thread safe database access via a sync object. 
	 * <b>Remember to unlock database when finished</b>
	 */
	public static Lock databaseLock = new ReentrantLock();
	
	/**
	 * Set once by init and cleared by release. getInstance and getHelper return null while it is
	 * unset, so any code that runs before init sees no helper.
	 */
	public static VSdkDb instance;
	/**
	 * Shared handle assigned by openDatabase. closeDatabase closes it through the open helper but
	 * leaves the reference in place. That is why openDatabase and getWritableDatabase test isOpen
	 * as well as null before reusing it.
	 */
	public static SQLiteDatabase database;
	/**
	 * Stored by the constructor before the helper is built. Opening the database may run the
	 * version 4 step, which copies this value into clientAuthority, and onUpgrade, which builds
	 * its broadcast action from it.
	 */
	public static String authority;
	
	/**
	 * Created in the constructor. release closes its open helper and drops the whole instance, so
	 * a later init builds a new helper.
	 */
	public DatabaseHelper helper = null;
    public DirectoryMaintainer directoryMaintainer;

    /**
     * Set to true by the version 33 step and read by onUpgrade after upgradeSchema returns. No
     * shown code sets it back to false.
     */
    public static boolean backplaneSyncPending = false;

    /**
     * The order is needed: directories are prepared and the static authority is stored before the
     * DatabaseHelper is created. That constructor opens the database at once and may run onCreate
     * or onUpgrade, and both can read authority.
     */
    public VSdkDb(Context context, String authority) {
        // initialise the directories
        directoryMaintainer = DirectoryMaintainer.getInstance();
        // Hands the expected root, media and KS paths for this context to the shared
        // DirectoryMaintainer before any database file is opened.
        directoryMaintainer.addandCreateDirectoryWithDependants(CommonUtil.Directory.getExpectedROOTPath(context),
                CommonUtil.Directory.getExpectedMediaPath(context), CommonUtil.Directory.getExpectedKSPath(context));
        VSdkDb.authority = authority;
        helper = new DatabaseHelper(context);
    }

	/**
	 * Get the database helper
	 * @return DatabaseHelper object
	 */
	public static DatabaseHelper getHelper() {
		// Returns null before init has run or after release, so callers must handle a missing
		// helper.
		return instance != null ? instance.helper : null;	
	}

    public static VSdkDb getInstance() {
        return instance;
    }

    /**
	 * Initialise the database
	 * @param context A valid context object
	 */
	public static synchronized void init(final Context context, String authority)
	{
        CnCLogger.Log.d("initialising the db.");
		// The method is synchronized, so concurrent first calls create only one instance. Any
		// later call, even with a different authority, keeps the first instance and the authority
		// it stored.
		if (instance == null) {
            CnCLogger.Log.d("creating the db instance.");
			instance = new VSdkDb(context, authority);
		}
	}


	/**
	 * Release the database instance
	 */
	public static void release()
	{
        CnCLogger.Log.d("releasing the db instance.");
		// Closes the open helper directly without taking databaseLock, then clears instance so the
		// next init constructs a fresh VSdkDb and DatabaseHelper.
		instance.helper.openHelper.close();
		instance = null;
	}
	
	
	/**
	 * Debug method that will output the current state of the file table to the 
	 * log cat
	 */
	public void dumpDbToLog() {
		// Writes the file table to one debug log entry, tab separated: a header of column names,
		// then one line per row, each line ended by CRLF.
		Cursor cursor = null;
		try {
			// Takes databaseLock through getWritableDatabase. The lock is given back right after
			// the query returns; the cursor is then read and closed in the finally block.
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.query(FILE_TABLE_NAME, null, null, null, null, null, null);
			helper.releaseDatabase();
			if (cursor != null) {
				StringBuilder aggregate = new StringBuilder();
				String[] cols = cursor.getColumnNames();
				for (String col : cols) {
					aggregate.append(col).append("\t");
				}
				aggregate.append("\r\n");
				while (cursor.moveToNext()) {
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						String data = cursor.getString(i);
						// isEmpty is true for both null and the empty string, so either one prints
						// as the text null and the tab-separated columns stay aligned.
						if (TextUtils.isEmpty(data)) {
							data = "null";
						}
						aggregate.append(data).append("\t");
					}
					aggregate.append("\r\n");
				}
				CnCLogger.Log.d(aggregate.toString());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Wraps VSdkOpenHelper with the shared databaseLock and an idle-close timer. Each
	 * getWritableDatabase or getReadableDatabase call takes the lock and must be paired with
	 * releaseDatabase on the same thread, because a ReentrantLock belongs to the thread that took
	 * it.
	 */
	public static class DatabaseHelper  
	{
		
		/**
		 * Builds and upgrades the schema. When the file is first opened, SQLiteOpenHelper compares
		 * SCHEMA_VERSION with the version stored in it. It calls onCreate for a new file or
		 * onUpgrade for an older one, and both delegate to upgradeSchema.
		 */
		public static class VSdkOpenHelper extends SQLiteOpenHelper {
			
			/**
			 * SQLiteOpenHelper opens or creates a file of this name in the application's database
			 * directory.
			 */
			private static final String DATABASE_NAME = "virtuososdk.db";
			
			/**
			 * Current database schema version.
			 */
            public static final int SCHEMA_VERSION = 48;

			
			/**
			 * Raising SCHEMA_VERSION needs two changes. Add a new case in upgradeSchema that moves
			 * oldVersion to the new value. Make the same change in the version 0 block, which
			 * builds the latest layout at once and jumps straight to SCHEMA_VERSION.
			 */
			public VSdkOpenHelper(Context context) {
				super(context, DATABASE_NAME, new TrackingCursorFactory(), SCHEMA_VERSION);
			}
			
			 @Override
			 public void onCreate(SQLiteDatabase db)  {
                 // Trace for a new file: upgradeSchema(db, 0, 48) runs the version 0 block, which
                 // builds every table and sets oldVersion to 48. The recursive call
                 // upgradeSchema(db, 48, 48) then returns at once.
                 upgradeSchema(db, 0, SCHEMA_VERSION);
			 }
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			        CnCLogger.Log.d("Upgrading database from version " + oldVersion + " to " + newVersion);
                    upgradeSchema(db, oldVersion, newVersion);
                    // Checked only after every step has run. If the version 33 step set the flag,
                    // a broadcast goes to VirtuosoService.ServiceMessageReceiver with
                    // force_backplane_sync set to true. Its action is the authority followed by
                    // .virtuoso.intent.action.BACKPLANE_SYNC_DEVICE.
                    if (backplaneSyncPending) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("force_backplane_sync", true);
                        CommonUtil.Broadcasts.sendBroadcastWithContext(authority + "." +
                                "virtuoso.intent.action.BACKPLANE_SYNC_DEVICE", bundle, null,
                                VirtuosoService.ServiceMessageReceiver.class);
                    }
			}

            /** Apply database (schema) upgrades starting from oldVersion and continuing till the required newVersion is reached.
			 * @param db the database to update
			 * @param oldVersion the old version to upgrade from
			 * @param newVersion the schema version to upgrade to
			 */
			public int upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion)
			{

				// A version of 9999 on either side resets instead of stepping. The file and
				// registry tables are dropped, and the version 0 path rebuilds the full schema,
				// itself dropping and recreating each table it builds. The method then reports
				// newVersion rather than SCHEMA_VERSION.
				if(newVersion == 9999 || oldVersion == 9999)
				{
					// degrade the database and create the latest version
					db.execSQL("DROP TABLE IF EXISTS " + FILE_TABLE_NAME);
					db.execSQL("DROP TABLE IF EXISTS " + REGISTRY_TABLE_NAME);
					upgradeSchema(db, 0, SCHEMA_VERSION);
					return newVersion;
				}
				// Downgrades are refused with a RuntimeException. The 9999 check above runs first,
				// so a reset from 9999 to a lower number never reaches this test.
				if(oldVersion > newVersion) {
					throw new RuntimeException("Invalid Upgrade - Old version cannot be greater than the new version");
				}

                // Trace from 40 to 48: the 39 to 41 group gives 42, then one case per call gives
                // 43, 44 and so on up to 48. The call with 48 and 48 skips this block and returns
                // 48, so the recursion depth equals the number of steps. The steps assume
                // newVersion is SCHEMA_VERSION: fall-through groups and the version 0 block can
                // carry oldVersion past a smaller target, and the next call then throws.
                if(oldVersion != newVersion) // no point of even trying if they are equal
                {
                    // each step moves the schema on from oldVersion; the remaining steps are applied
                    // recursively until newVersion is reached
                    switch (oldVersion) {
                        // Versions 0, 1 and 2 do not step. The block drops and recreates every
                        // table it builds, so rows in any existing file, registry, event, feed,
                        // fragment, manifest, settings, backplane or key table are lost.
                        case 0:
                        case 1:
                        case 2: {
                            db.execSQL("DROP TABLE IF EXISTS " + FILE_TABLE_NAME);
                            CnCLogger.Log.d("Creating file table");
                            // The file table carries every column that later steps add one by one,
                            // with the same defaults. For example, queuePosition defaults to
                            // 2147483647 as in migrateQueue, and endWindow to the largest long
                            // value. A new install therefore ends with the layout a fully upgraded
                            // database has.
                            db.execSQL("CREATE TABLE " + FILE_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, parentUuid TEXT, feedUuid TEXT, " +
                                    "assetUrl TEXT, description TEXT, " +
                                    "expectedSize INTEGER DEFAULT -1, contentLength INTEGER DEFAULT -1, currentSize INTEGER, filePath TEXT, errorType INTEGER, " +
                                    "assetId TEXT, mimeType TEXT, errorCount INTEGER, " +
                                    "creationTime INTEGER, modifyTime INTEGER, completeTime INTEGER," +
                                    " pending BOOLEAN DEFAULT 1, addedToQueue BOOLEAN DEFAULT 0, " +
                                    "clientAuthority TEXT, hlsFragmentCompletedCount INTEGER DEFAULT 0, hlsVideoFragmentCompletedCount INTEGER DEFAULT 0, " +
                                    "hlsFragmentCount INTEGER DEFAULT 0, hlsVideoFragmentCount INTEGER DEFAULT 0, bitrate INTEGER DEFAULT 0, audio_bitrate" +
                                    " INTEGER DEFAULT 0,targetDuration INTEGER DEFAULT 0, " +
                                    "manifest_string TEXT, hlsdownloadEncryptionKeys BOOLEAN DEFAULT 1, hlsVersion TEXT, " +
                                    "playlistType TEXT, hlsCodecs TEXT, " +
                                    "contentType INTEGER, subContentType INTEGER DEFAULT -1, width INTEGER DEFAULT -1, height INTEGER DEFAULT -1, " +
                                    "contentState INTEGER DEFAULT 0, firstPlayTime INTEGER DEFAULT 0, startWindow INTEGER DEFAULT 0, " +
                                    "endWindow INTEGER DEFAULT 9223372036854775807, eap INTEGER DEFAULT -1, ead INTEGER DEFAULT -1, " +
                                    "httpStatusCode INTEGER DEFAULT 0, customHeaders TEXT, " +
                                    "hlsRetryCount INTEGER DEFAULT 0, " +
                                    "subscribed BOOLEAN DEFAULT 0, subscription_creation_time INTEGER DEFAULT 0, " +
                                    "removed INTEGER DEFAULT 0, " +
                                    "queuePosition INTEGER DEFAULT 2147483647, " +
                                    "protected BOOLEAN DEFAULT 0, unsupportedProtection BOOLEAN DEFAULT 0, " +
                                    "hasAllLicenses BOOLEAN DEFAULT 0, protectionUuid TEXT, durationSeconds INTEGER DEFAULT -1, " +
                                    "segmentErrorCount INTEGER DEFAULT 0, downloadPermissionCode INTEGER DEFAULT -1, downloadPermissionResponse TEXT, " +
                                    "autoCreated BOOLEAN DEFAULT 0, activePercentOfDownloads INTEGER DEFAULT 0, assetDownloadLimit INTEGER DEFAULT -1 );");

                            // Each table in this block is dropped before it is created, so the
                            // block also works on a file where some of these tables already exist.
                            db.execSQL("DROP TABLE IF EXISTS " + REGISTRY_TABLE_NAME);

                            // The registry is created, with a unique name column, before insertIds
                            // and the seed and salt calls below, since all three insert rows into
                            // it.
                            db.execSQL("CREATE TABLE " + REGISTRY_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT );");

                            // Adds the single ids row; see insertIds for how its value is built.
                            insertIds(db);

                            db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE_NAME);

                            // Same event layout that the version 10 step creates after the version
                            // 6 step has dropped the table.
                            db.execSQL("CREATE TABLE " + EVENT_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, timeStamp INTEGER DEFAULT 0, " +
                                    "eventName TEXT, assetId TEXT, stringData TEXT, numericData INTEGER, hasNumericData INTEGER, bearer TEXT, provider TEXT, user_id TEXT, custom INTEGER);");

                            db.execSQL("DROP TABLE IF EXISTS " + FEED_TABLE_NAME);

                            db.execSQL("CREATE TABLE " + FEED_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedUuid TEXT, " +
                                    "feedType TEXT, " +
                                    "creationTime INTEGER DEFAULT 0, " +
                                    "udpateTime INTEGER DEFAULT 0, " +
                                    "deleteItemsAfter INTEGER DEFAULT 1, " +
                                    "downloadSequentially INTEGER DEFAULT 1, " +
                                    "bitRate INTEGER DEFAULT -1, " +
                                    "deleteItems INTEGER DEFAULT -1, " +
                                    "maxItems INTEGER DEFAULT -1," +
                                    "pendingItems INTEGER DEFAULT 0" +
                                    ");");

                            db.execSQL("DROP TABLE IF EXISTS " + FRAGMENT_TABLE_NAME);
                            CnCLogger.Log.d("Creating fragment table");
                            // Same fragment layout that the version 3 step builds, already
                            // including the columns that later steps add with ALTER.
                            db.execSQL("CREATE TABLE " + FRAGMENT_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentUuid TEXT, assetUrl TEXT, " +
                                    "expectedSize INTEGER, currentSize INTEGER, filePath TEXT, errorType INTEGER, " +
                                    "creationTime INTEGER, modifyTime INTEGER, completeTime INTEGER, " +
                                    "duration INTEGER DEFAULT 0, enc_fragment BOOLEAN DEFAULT 0, " +
                                    "enc_method TEXT, enc_data TEXT, httpStatusCode INTEGER DEFAULT 0, customHeaders TEXT, " +
                                    "pending BOOLEAN DEFAULT 1, contentLength INTEGER DEFAULT -1, " +
                                    "isRaw BOOLEAN DEFAULT 0, " +
                                    "rawTag TEXT, " +
                                    "rawData TEXT, " +
                                    "fileType INTEGER DEFAULT 0," +
                                    "mimeType TEXT, fileSubtype TEXT, " +
                                    "rawAttribs TEXT, rawId INTEGER DEFAULT 0, rawParent INTEGER DEFAULT 0, lastPercentContribution INTEGER Default 0);");

                            db.execSQL("DROP TABLE IF EXISTS " + ROOT_MANIFEST_TABLE_NAME);
                            CnCLogger.Log.d("Creating root Manifest table");
                            db.execSQL("CREATE TABLE " + ROOT_MANIFEST_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, line TEXT, lang TEXT, type INTEGER, sub_folder TEXT);");
                            // The providers table is only dropped here; no shown step creates it.
                            db.execSQL("DROP TABLE IF EXISTS " + PROVIDER_TABLE_NAME);

                            // Uses the shared createSettingsTable, so new installs get the same
                            // settings layout that the version 47 step rebuilds into.
                            createSettingsTable(db);
                            db.execSQL("DROP TABLE IF EXISTS " + BACKPLANE_TABLE_NAME);

                            // This column list repeats the one in createBackplaneTable. Both must
                            // change together, or new installs and registry migrations end up with
                            // different backplane layouts.
                            db.execSQL("CREATE TABLE " + BACKPLANE_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                    "backplaneMdd INTEGER, backplaneMoff INTEGER, " +
                                    "backplaneEap INTEGER, backplaneEad INTEGER, " +
                                    "backplaneUsedMdd INTEGER, download_enabled BOOLEAN DEFAULT 0, " +
                                    "backplaneDevice TEXT, backplaneExternalDevice TEXT, " +
                                    "backplaneUser TEXT, backplaneNickname TEXT, propertyRegId TEXT, " +
                                    "registration_status INTEGER, last_authentication INTEGER, " +
                                    "publicKey TEXT, privateKey TEXT, " +
                                    "backplaneUrl TEXT, propertySenderId TEXT, " +
                                    "disabled BOOLEAN DEFAULT 0, propertyAppVersion INTEGER DEFAULT -1, " +
                                    "backplaneMpd INTEGER DEFAULT 100, " +
                                    "backplaneMda INTEGER DEFAULT 9223372036854775807, " +
                                    "backplaneMad INTEGER DEFAULT 9223372036854775807, " +
                                    "startup_time INTEGER DEFAULT 0, " +
                                    "requirePermisionOnQueued BOOLEAN DEFAULT 0, " +
                                    "licenseKey TEXT, licenseSig TEXT, " +
                                    "backplaneMca INTEGER DEFAULT 9223372036854775807 );");

                            db.execSQL("DROP TABLE IF EXISTS " + LICENSE_TABLE_NAME);
                            // The key table is created without cache_id; the ALTER further down
                            // adds it, matching what the version 35 step does on upgrade.
                            db.execSQL("CREATE TABLE " + LICENSE_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, key TEXT);");

                            // Needs the file, registry, fragment, feed and asset_keys tables, all
                            // created above, because createIndexes puts an index on each of them.
                            createIndexes(db);

                            // perform encryption salt and seed creation and storage
                            CryptoHelper.getOrCreateSalt(db);
                            // Stores the seed and the salt in the registry now, so later encrypt
                            // and decrypt calls find them instead of generating new values.
                            CryptoHelper.getOrCreateSeed(db);

                            db.execSQL("ALTER TABLE " + LICENSE_TABLE_NAME + " ADD cache_id TEXT");
                            db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_cache_id_idx ON " + LICENSE_TABLE_NAME + "(cache_id);");

                            // The three tables here are each dropped before creation, the same
                            // pattern that the version 36 and 42 steps use.
                            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_REMOVED_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + DOWNLOAD_REMOVED_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT);");
                            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_END_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + DOWNLOAD_END_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT, reason TEXT);");
                            db.execSQL("DROP TABLE IF EXISTS " + ASSET_VIEWED_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + ASSET_VIEWED_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT);");
                            // a freshly created database is already at the latest schema
                            oldVersion = SCHEMA_VERSION;
                            break;
                        }
                        case 3: {
                            // The update below gives every existing row contentType 1. The
                            // fragment table is then dropped and recreated, so any fragment rows
                            // present at version 3 are discarded.
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD addedToQueue BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD contentType INTEGER");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD parentUuid TEXT");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD completeTime INTEGER");
                            ContentValues values = new ContentValues(1);
                            values.put("contentType", 1);
                            db.update(FILE_TABLE_NAME, values, null, null);
                            db.execSQL("DROP TABLE IF EXISTS " + FRAGMENT_TABLE_NAME);
                            CnCLogger.Log.d("Creating fragment table");
                            db.execSQL("CREATE TABLE " + FRAGMENT_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentUuid TEXT, assetUrl TEXT, " +
                                    "expectedSize INTEGER, currentSize INTEGER, filePath TEXT, errorType INTEGER, " +
                                    "creationTime INTEGER, modifyTime INTEGER, completeTime INTEGER, " +
                                    "duration INTEGER DEFAULT 0, enc_fragment BOOLEAN DEFAULT 0, " +
                                    "enc_method TEXT, enc_data TEXT, httpStatusCode INTEGER DEFAULT 0, customHeaders TEXT, " +
                                    "pending BOOLEAN DEFAULT 1, contentLength INTEGER DEFAULT -1, " +
                                    "isRaw BOOLEAN DEFAULT 0, rawTag TEXT, " +
                                    "rawData TEXT, " +
                                    "fileType INTEGER DEFAULT 0," +
                                    "mimeType TEXT, fileSubtype TEXT, " +
                                    "rawAttribs TEXT, rawId INTEGER DEFAULT 0, rawParent INTEGER DEFAULT 0, lastPercentContribution INTEGER Default 0);");
                            oldVersion = 4;
                            break;
                        }
                        case 4: {
                            // Every existing file row gets the authority passed to the VSdkDb
                            // constructor. That value is stored before the helper opens the
                            // database, so it is already set when this step runs.
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD clientAuthority TEXT");
                            ContentValues values = new ContentValues();
                            values.put("clientAuthority", authority);
                            db.update(FILE_TABLE_NAME, values, null, null);
                            oldVersion = 5;
                            break;
                        }
                        // Versions 5, 13, 14, 15, 17 and 18 change nothing in the schema and only
                        // advance the version.
                        case 5:
                            oldVersion = 6;
                            break;
                        case 6:
                            // The event table stays absent until the version 10 step recreates it.
                            db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE_NAME);
                            oldVersion = 7;
                            break;
                        case 7:
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsFragmentCompletedCount INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsFragmentCount INTEGER DEFAULT 0");
                            oldVersion = 8;
                            break;
                        case 8:
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD contentState INTEGER DEFAULT 0");
                            oldVersion = 9;
                            break;
                        case 9:
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD contentLength INTEGER DEFAULT -1");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD contentLength INTEGER DEFAULT -1");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsRetryCount INTEGER DEFAULT 0");
                            oldVersion = 10;
                            break;
                        case 10:
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD bitrate INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD targetDuration INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD duration INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD enc_method TEXT");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD enc_fragment BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD enc_data TEXT");
                            // Recreates the event table that the version 6 step dropped, using the
                            // same layout as the version 0 block.
                            db.execSQL("CREATE TABLE " + EVENT_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, timeStamp INTEGER DEFAULT 0, " +
                                    "eventName TEXT, assetId TEXT, stringData TEXT, numericData INTEGER, hasNumericData INTEGER, bearer TEXT, provider TEXT, user_id TEXT, custom INTEGER);");
                            oldVersion = 11;
                            break;
                        case 11:
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD firstPlayTime INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD startWindow INTEGER DEFAULT 0");
                            // endWindow defaults to the largest long value, while eap and ead
                            // default to -1.
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD endWindow INTEGER DEFAULT 9223372036854775807");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD eap INTEGER DEFAULT -1");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD ead INTEGER DEFAULT -1");
                            oldVersion = 12;
                            break;
                        case 12:
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD httpStatusCode INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD customHeaders TEXT");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD httpStatusCode INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD customHeaders TEXT");
                            oldVersion = 13;
                            break;
                        case 13:
                            oldVersion = 14;
                            break;
                        case 14:
                            oldVersion = 15;
                            break;
                        case 15:
                            oldVersion = 16;
                            break;
                        case 16:
                            // Drops catalog, catalogType and network, which no shown step creates.
                            db.execSQL("DROP TABLE IF EXISTS catalog");
                            db.execSQL("DROP TABLE IF EXISTS catalogType");
                            db.execSQL("DROP TABLE IF EXISTS network");
                            oldVersion = 17;
                            break;
                        case 17:
                            oldVersion = 18;
                            break;
                        case 18:
                            oldVersion = 19;
                            break;
                        case 19:
                            CnCLogger.Log.i("creating feed table on upgrade");
                            // Creates the feed table and gives file rows a feedUuid column, which
                            // createIndexes later indexes.
                            db.execSQL("CREATE TABLE " + FEED_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedUuid TEXT, " +
                                    "feedType TEXT, " +
                                    "creationTime INTEGER DEFAULT 0, " +
                                    "udpateTime INTEGER DEFAULT 0, " +
                                    "deleteItemsAfter INTEGER DEFAULT 1, " +
                                    "downloadSequentially INTEGER DEFAULT 1, " +
                                    "bitRate INTEGER DEFAULT -1, " +
                                    "deleteItems INTEGER DEFAULT -1, " +
                                    "maxItems INTEGER DEFAULT -1," +
                                    "pendingItems INTEGER DEFAULT 0" +
                                    ");");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD feedUuid TEXT");
                            oldVersion = 20;
                            break;
                        case 20:
                            CnCLogger.Log.i("modifying file table");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD subscribed INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD subscription_creation_time INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD autoCreated INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD isRaw BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD rawTag TEXT");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD rawData TEXT");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsdownloadEncryptionKeys BOOLEAN DEFAULT 1");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD playlistType TEXT");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsVersion TEXT");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsCodecs TEXT");
                            oldVersion = 21;
                            break;
                        case 21:
                            // Rebuilds the settings and backplane tables from name/value rows in
                            // the registry. Any failure inside is only logged, so the version
                            // still moves to 22.
                            migrateRegistryToSettings(db);
                            oldVersion = 22;
                            break;
                        case 22:
                            // Adds the removed and queuePosition columns, moves the pending queue
                            // from the registry into queuePosition, then builds the indexes.
                            db.execSQL("DROP TABLE IF EXISTS " + PROVIDER_TABLE_NAME);
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD removed INTEGER DEFAULT 0");
                            migrateQueue(db);
                            createIndexes(db);
                            oldVersion = 23;
                            break;
                        case 23:
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD audio_bitrate INTEGER");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD manifest_string TEXT");
                            oldVersion = 24;
                            break;
                        case 24:
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD fileType INTEGER");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD fileSubtype TEXT");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD mimeType TEXT");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsVideoFragmentCount INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hlsVideoFragmentCompletedCount INTEGER DEFAULT 0");
                            CnCLogger.Log.d("Creating root Manifest table");
                            // Creates the manifest table on upgraded installs; the version 0 block
                            // creates it for new ones.
                            db.execSQL("CREATE TABLE " + ROOT_MANIFEST_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, line TEXT, lang TEXT, type INTEGER, sub_folder TEXT);");
                            oldVersion = 25;
                            break;
                        case 25: {
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD width INTEGER DEFAULT -1");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD height INTEGER DEFAULT -1");
                            ContentValues values = new ContentValues();
                            values.put("width", -1);
                            values.put("height", -1);
                            // Writes -1 to width and height of every existing file row.
                            db.update(FILE_TABLE_NAME, values, null, null);
                            oldVersion = 26;
                            break;
                        }
                        // Cases 26 to 31 have no break. A database at any of these versions runs
                        // every later step down to the end of the version 32 block, which sets
                        // oldVersion to 33. From 28, for example, one call adds the raw fragment
                        // columns, subContentType, feedType and the feed columns, then runs the
                        // re-encryption pass.
                        case 26:
                        case 27:
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD backplaneMpd INTEGER DEFAULT 100");
                        case 28:
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD rawAttribs TEXT");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD rawId INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD rawParent INTEGER DEFAULT 0");
                        case 29: {

                            // get the original content types before moving
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD subContentType INTEGER DEFAULT -1");

                            // now set sub_content type to be the same as original content type
                            // - pdf needs to be set to 4
                            ContentValues cv = new ContentValues ();
                            // Only rows whose contentType is 4 or 1 get a copied subContentType;
                            // every other row keeps the column default of -1.
                            cv.put("subContentType", 4);
                            db.update(FILE_TABLE_NAME, cv, "contentType=?", new String [] { "4" });

                            ContentValues cv2 = new ContentValues();
                            cv2.put("subContentType", 1);
                            db.update(FILE_TABLE_NAME, cv2, "contentType=?", new String [] { "1" });
                        }
                        case 30:
                            db.execSQL("ALTER TABLE " + FEED_TABLE_NAME + " ADD feedType TEXT");

                        case 31: {
                            db.execSQL("ALTER TABLE " + FEED_TABLE_NAME + " ADD deleteItemsAfter INTEGER DEFAULT 1");
                            db.execSQL("ALTER TABLE " + FEED_TABLE_NAME + " ADD downloadSequentially INTEGER DEFAULT 1");
                            ContentValues values = new ContentValues();
                            values.put("deleteItemsAfter", 1);
                            values.put("downloadSequentially", 1);
                            // A null where clause updates every feed row; the empty argument array
                            // binds nothing.
                            db.update(FEED_TABLE_NAME, values, null, new String[]{});
                        }
                        case 32: {
                            // Logs the registry before the key migration. Any failure while
                            // dumping is only logged and does not stop the step.
                            Cursor cu = null;
                            try {
                                CnCLogger.Log.d("REGISTRY dump");
                                cu = db.query(REGISTRY_TABLE_NAME, null, null, null, null, null, null);
                                if (cu != null) {
                                    StringBuilder aggregate = new StringBuilder();
                                    String[] cols = cu.getColumnNames();
                                    for (String col : cols) {
                                        aggregate.append(col).append("\t");
                                    }
                                    CnCLogger.Log.d(aggregate.toString());
                                    while (cu.moveToNext()) {
                                        StringBuilder aggregate2 = new StringBuilder();
                                        for (int i = 0; i < cu.getColumnCount(); i++) {
                                            String data = cu.getString(i);
                                            if (TextUtils.isEmpty(data)) {
                                                data = "null";
                                            }
                                            aggregate2.append(data).append("\t");
                                        }
                                        CnCLogger.Log.d(aggregate2.toString());
                                    }
                                }
                            } catch (Exception e) {
                                CnCLogger.Log.e("problem dumping registry.");
                            } finally {
                                if (cu != null && !cu.isClosed()) {
                                    cu.close();
                                }
                            }
                            // perform a migration of keys from hardcoded key to sdk generated key
                            CnCLogger.Log.d("reencryptInsecureKeys");
                            // Both calls create and store their value if the registry lacks it.
                            // getOrCreateSeed returns null if its lookup fails, and a null or
                            // empty seed skips the whole pass while the version still moves to 33.
                            String sdkSeed = CryptoHelper.getOrCreateSeed(db);
                            byte[] salt = CryptoHelper.getOrCreateSalt(db);
                            CnCLogger.Log.d("reencryptInsecureKeys salt length is: " + salt.length);
                            if (!TextUtils.isEmpty(sdkSeed)) {
                                Cursor fragments = null;
                                try {
                                    // Only retrieve encrypted fragments
                                    fragments = db.query(FRAGMENT_TABLE_NAME, new String[]{"_id", "filePath", "pending"}, "enc_fragment=1", null, null, null, null);

                                    // pcount counts pending encrypted fragments, and fcount those
                                    // whose file existed and was deleted. Both only feed the
                                    // summary log entry.
                                    int fcount = 0;
                                    int pcount = 0;
                                    if (fragments != null && fragments.moveToFirst()) {
                                        int filePathColumn = fragments.getColumnIndex("filePath");
                                        int pendingColumn = fragments.getColumnIndex("pending");
                                        int idColumn = fragments.getColumnIndex("_id");

                                        do {
                                            String filePath = fragments.getString(filePathColumn);
                                            // Pending rows are only partly downloaded. Their files
                                            // are deleted rather than converted, and the update
                                            // after the loop sets their currentSize to 0.
                                            boolean pending = fragments.getInt(pendingColumn) == 1;

                                            if (pending) pcount++;

                                            // A non-empty path whose file does not exist is passed
                                            // over without a log entry; only an empty path reaches
                                            // the warning branch.
                                            if (TextUtils.isEmpty(filePath) == false) {
                                                File f = new File(filePath);
                                                if (f.exists()) {
                                                    if (pending) {
                                                        f.delete();
                                                        ++fcount;
                                                    }
                                                    else {
                                                        // Completed fragments are rewritten in place.
                                                        // reencryptFile returns the new length, or 0 if it
                                                        // failed before writing. If a 4096-byte file came
                                                        // back as 4112 bytes, currentSize becomes 4112; an
                                                        // equal length leaves the row untouched.
                                                        long originalSize = f.length();
                                                        // re-encrypt file
                                                        long size = CryptoHelper.reencryptFile(sdkSeed, f, salt);
                                                        if (size > 0) {
                                                            // name of file already. Update size
                                                            CnCLogger.Log.d("reencrypted.");
                                                            if (originalSize != size) {
                                                                CnCLogger.Log.d("updating size.");
                                                                ContentValues cv = new ContentValues();
                                                                cv.put("currentSize", size);
                                                                // The row is matched by its numeric _id, which is
                                                                // concatenated into the where clause.
                                                                int u = db.update(FRAGMENT_TABLE_NAME, cv, "_id=" + fragments.getLong(idColumn), null);
                                                                if ( u > 0 ) {
                                                                    CnCLogger.Log.d("updated okay.");
                                                                }else{
                                                                    CnCLogger.Log.w("updated not okay.");
                                                                }
                                                            }
                                                        } else {
                                                            CnCLogger.Log.e("reencrypt failed for " + filePath);
                                                        }
                                                    }

                                                }
                                            } else {
                                                CnCLogger.Log.w("encryption file " + filePath + " not found" );
                                            }
                                        } while (fragments.moveToNext());

                                    } else {
                                        CnCLogger.Log.w("Did not retreive any encrypted segments.");
                                    }
                                    // now ensure all pending downloads get reset so they are not confused
                                    ContentValues cv = new ContentValues();
                                    cv.put("currentSize", 0);
                                    // Sets currentSize to 0 for every pending encrypted fragment,
                                    // whether or not its file existed.
                                    int u = db.update(FRAGMENT_TABLE_NAME, cv, "pending=1 AND enc_fragment=1", null);

                                    CnCLogger.Log.d("reset " + u + " pending encryptions : tracked [ presets: " + pcount + ", presets_file: " +  fcount );
                                } catch (Throwable ex) {
                                    CnCLogger.Log.e("reencryption failed with Exception " + ex.getClass().getSimpleName() + " : " + ex.getMessage());
                                } finally {
                                    if (fragments != null && !fragments.isClosed()) {
                                        fragments.close();
                                    }
                                }
                            } else {
                                CnCLogger.Log.e("cannot perform reencryption. No access to vs");
                            }
                            oldVersion = 33;
                            break;
                        }
                        case 33:
                            // Adds the license columns, reinserts ids, builds an initial license
                            // from the stored key pair and sets the flag that makes onUpgrade
                            // request a backplane sync.
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD licenseKey TEXT");
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD licenseSig TEXT");
                            // If an ids row already exists, the unique name makes the insert fail,
                            // and insertIds only logs the -1 result.
                            insertIds(db);
                            migrateBackplaneLicense(db);
                            backplaneSyncPending = true;
                            oldVersion = 34;
                            break;
                        case 34:
                            // Case 34 has no break. After recreating the key table it falls into
                            // case 35, which adds cache_id and its index, then sets 36. Keys
                            // stored before this step are lost with the dropped table.
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD protected BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD unsupportedProtection BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD hasAllLicenses BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD protectionUuid TEXT");

                            db.execSQL("DROP TABLE IF EXISTS " + LICENSE_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + LICENSE_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, key TEXT);");

                            db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_uuid_idx ON " + LICENSE_TABLE_NAME +
                                    "(uuid);");

                        case 35:
                            db.execSQL("ALTER TABLE " + LICENSE_TABLE_NAME + " ADD cache_id TEXT");
                            db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_cache_id_idx ON " + LICENSE_TABLE_NAME + "(cache_id);");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD durationSeconds INTEGER DEFAULT -1");
                            oldVersion = 36;
                            break;

                        case 36:
                            // The two download tables are dropped before creation, so this step
                            // leaves both of them present and empty.
                            db.execSQL("ALTER TABLE " + SETTINGS_TABLE_NAME + " ADD segsMaxDownloadErrors INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + SETTINGS_TABLE_NAME + " ADD segErrorHttpCode INTEGER DEFAULT 200");
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD backplaneMda INTEGER DEFAULT 9223372036854775807");
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD backplaneMad INTEGER DEFAULT 9223372036854775807");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD segmentErrorCount INTEGER DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD downloadPermissionCode INTEGER DEFAULT -1");
                            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_REMOVED_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + DOWNLOAD_REMOVED_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT);");
                            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_END_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + DOWNLOAD_END_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT, reason TEXT);");
                            oldVersion = 37;
                            break;
                        case 37: {
                            // Adds user_id to events and startup_time to the backplane, then fills
                            // both from the first backplane row.
                            db.execSQL("ALTER TABLE " + EVENT_TABLE_NAME + " ADD user_id TEXT");
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD startup_time INTEGER DEFAULT 0");
                            Cursor backplaneCursor = null;
                            try {
                                // Only the first backplane row is read; any further rows are
                                // ignored.
                                backplaneCursor = db.query(BACKPLANE_TABLE_NAME, new String[]{"_id", "last_authentication", "backplaneUser"}, null, null, null, null, null);
                                long now = 0;
                                int id;
                                if (backplaneCursor != null && backplaneCursor.moveToFirst()){
                                    id = backplaneCursor.getInt(backplaneCursor.getColumnIndex("_id"));
                                    now = backplaneCursor.getLong(backplaneCursor.getColumnIndex("last_authentication"));
                                    // startup_time is copied from last_authentication only when
                                    // that value is positive. If the row also has a non-empty
                                    // backplaneUser, every event row gets it as user_id.
                                    if ( now > 0){
                                        ContentValues values = new ContentValues();
                                        values.put("startup_time", now);
                                        db.update(BACKPLANE_TABLE_NAME, values,  "_id=" + id, null);
                                        if( !TextUtils.isEmpty(backplaneCursor.getString(backplaneCursor.getColumnIndex("backplaneUser")))){
                                            ContentValues eventvalues = new ContentValues();
                                            eventvalues.put("user_id", backplaneCursor.getString(backplaneCursor.getColumnIndex("backplaneUser")));
                                            db.update(EVENT_TABLE_NAME, eventvalues,  null, null);
                                        }
                                    }
                                }
                            } finally {
                                if (backplaneCursor != null && !backplaneCursor.isClosed()) {
                                    backplaneCursor.close();
                                }
                            }
                            oldVersion = 38;
                            break;
                        }
                        case 38:
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD requirePermisionOnQueued BOOLEAN DEFAULT 0");
                            db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD downloadPermissionResponse TEXT");
                            oldVersion = 39;
                            break;

                        case 39:
                        // Versions 39 to 41 share one step that ends at 42. The ALTERs sit in try
                        // blocks because a column may already be present. SQLite then throws a
                        // SQLiteException, which is logged and taken to mean the change is already
                        // done.
                        case 40:
                        case 41:
                            try {
                                db.execSQL("ALTER TABLE " + FRAGMENT_TABLE_NAME + " ADD lastPercentContribution INTEGER DEFAULT 0");
                                db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD activePercentOfDownloads INTEGER DEFAULT 0");
                            } catch (SQLiteException e){
                             // occurs if these exist already
                                CnCLogger.Log.d("LAST_PERCENT_CONTRIBUTION upgrade failed. Assume already complete");
                            }
                            try {
                                db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD assetDownloadLimit INTEGER DEFAULT -1");
                            } catch (SQLiteException e){
                                // occurs if these exist already
                                CnCLogger.Log.d("ASSET_DOWNLOAD_LIMIT upgrade failed. Assume already complete");
                            }
                            oldVersion = 42;
                            break;

                        case 42:
                            // Adds uuid to the two download tables and recreates the asset-viewed
                            // table empty.
                            db.execSQL("ALTER TABLE " + DOWNLOAD_REMOVED_TABLE_NAME + " ADD uuid TEXT");
                            db.execSQL("ALTER TABLE " + DOWNLOAD_END_TABLE_NAME + " ADD uuid TEXT");
                            db.execSQL("DROP TABLE IF EXISTS " + ASSET_VIEWED_TABLE_NAME);
                            db.execSQL("CREATE TABLE " + ASSET_VIEWED_TABLE_NAME +
                                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT);");
                            db.execSQL("ALTER TABLE " + SETTINGS_TABLE_NAME + " ADD alwaysRequestPermission INTEGER DEFAULT 0");
                            oldVersion = 43;
                            break;

                        case 43:
                            // Each of the steps from 43 to 46 adds one column and advances the
                            // version by one.
                            db.execSQL("ALTER TABLE " + SETTINGS_TABLE_NAME + " ADD maxDownloadConnections INTEGER DEFAULT 0");
                            oldVersion = 44;
                            break;

                        case 44:
                            db.execSQL("ALTER TABLE " + BACKPLANE_TABLE_NAME + " ADD backplaneMca INTEGER DEFAULT 9223372036854775807");
                            oldVersion = 45;
                            break;

                        case 45:
                            db.execSQL("ALTER TABLE " + SETTINGS_TABLE_NAME + " ADD audioCodecsToDL TEXT");
                            oldVersion = 46;
                            break;
                        case 46:
                            db.execSQL("ALTER TABLE " + SETTINGS_TABLE_NAME + " ADD pauseNotifications INTEGER DEFAULT 0");
                            oldVersion = 47;
                            break;

                        case 47: {
                            // Decides whether the settings table still lacks audioCodecsToDL. A
                            // query with a null projection returns every column even on an empty
                            // table, and getColumnIndex returns -1 for a missing name.
                            boolean introduceAudioCodecs = false;
                            // need to check if AUDIO_CODECS exists in the settings table
                            Cursor settingsCheck = null;
                            try {

                                settingsCheck = db.query(SETTINGS_TABLE_NAME, null, null, null, null, null, null);
                                // try to fetch the column
                                if (settingsCheck != null) {
                                    if (settingsCheck.getColumnIndex("audioCodecsToDL") < 0) {
                                        introduceAudioCodecs = true;
                                    }
                                }
                            } catch (Exception e){
                                // If the check itself fails, the exception is logged and no rename
                                // is tried.
                                CnCLogger.Log.w("Exception in audio codes upgrade test ", e);
                            } finally {
                                if (settingsCheck != null && !settingsCheck.isClosed()) {
                                    settingsCheck.close();
                                }
                            }

                            if (introduceAudioCodecs) {
                                CnCLogger.Log.d("AUDIO_CODECS column requires renaming");
                                // The rename, rebuild, copy and drop run in one transaction. A
                                // SQLiteException skips setTransactionSuccessful, so
                                // endTransaction rolls back all four and the old table stays as it
                                // was.
                                db.beginTransaction();
                                try {
                                    // Renaming keeps the old rows available while
                                    // createSettingsTable, which drops any table named settings
                                    // first, builds the new layout.
                                    db.execSQL("ALTER TABLE settings RENAME TO tmp_settings");

                                    createSettingsTable(db);

                                    // The target list uses audioCodecsToDL and the source list
                                    // uses desiredVideoFormats in the same position. Each row's
                                    // desiredVideoFormats value lands in audioCodecsToDL, and
                                    // every other column is copied to its own name.
                                    db.execSQL("INSERT INTO settings(" + getSettingsColumns(false)
                                            + ") SELECT " + getSettingsColumns(true) + " FROM tmp_settings");
                                    db.execSQL("DROP TABLE tmp_settings");
                                    db.setTransactionSuccessful();
                                    CnCLogger.Log.d("AUDIO_CODECS column rename completed");
                                } catch (SQLiteException e) {
                                    // occurs if these exist already
                                    CnCLogger.Log.d("AUDIO_CODECS column rename upgrade failed. Assume already complete", e);
                                } finally {
                                    db.endTransaction();
                                }
                            } else {
                                CnCLogger.Log.d("Audio codecs does not need rename");
                            }
                            oldVersion = 48;
                            break;
                        }
                        default:
                            break;
                    }
                    // Applies the remaining steps from the version just reached; that call's
                    // result becomes this call's return value.
                    oldVersion = upgradeSchema(db, oldVersion, newVersion);
                }

				// Returns the version reached, which equals newVersion once the steps get there.
				return oldVersion;
			}

            /**
             * Builds the comma-separated column list for the settings copy. The true and false
             * lists differ only in one name, so both keep the same columns in the same order.
             * Every name in the true list must exist in tmp_settings, or the INSERT fails.
             */
            public String getSettingsColumns ( boolean originalAudioCodecs) {
                StringBuilder b = new StringBuilder();
                b.append("_id, batteryThreshold, cellQuota, cellQuotaStart, destinationPath, httpHeaders, headroom, " +
                        "httpConnTimeout, httpSocketTimeout, maxStorage, progressUpdatePercent, progressUpdateSegment, " +
                        "progressUpdateTime, subsCanDelete, subsMaxBitrate, subsMaxEpisodes, segsMaxDownloadErrors, " +
                        "segErrorHttpCode, throttleDownload, alwaysRequestPermission, maxDownloadConnections, ")
                        .append(originalAudioCodecs ? "desiredVideoFormats" : "audioCodecsToDL").append(", ")
                        .append("pauseNotifications");
                return b.toString();
            }

            /**
             * Migrate the backplane license details
             * @param db
             */
            public void migrateBackplaneLicense(SQLiteDatabase db) {

                // Reads the first backplane row. If there is none, or either key is empty, no
                // license is written.
                int deviceId = -1;
                String privateKey = null;
                String publicKey = null;
                Cursor cu = null;
                try {
                    cu = db.query(BACKPLANE_TABLE_NAME, new String[]{"_id", "publicKey", "privateKey"}, null, null, null, null, null);
                    if (cu != null && cu.moveToFirst()) {
                        deviceId = cu.getInt(cu.getColumnIndex("_id"));
                        publicKey = cu.getString(cu.getColumnIndex("publicKey"));
                        privateKey = cu.getString(cu.getColumnIndex("privateKey"));
                    }
                }   finally {
                    if (cu != null && !cu.isClosed()) {
                        cu.close();
                    }
                }

                 if (TextUtils.isEmpty(privateKey) == false && TextUtils.isEmpty(publicKey) == false) {

                     // licValue is the Base64 form, without line breaks, of a fixed JSON object
                     // with max_sdk 0.0 and zero expire_date and expire_days.
                     String licValue = Base64.encodeToString("{\"max_sdk\":\"0.0\",\"expire_date\":0,\"expire_days\":0}".getBytes(), Base64.NO_WRAP);
                     String encrypted = licValue + publicKey;
                     try {
                         // Passes privateKey and the Base64 of licValue followed by publicKey to
                         // CommonUtil.encodeHmacSHA256, and stores the result as licenseSig. Any
                         // exception here is logged and no license is stored.
                         String signature = CommonUtil.encodeHmacSHA256(privateKey, Base64.encodeToString(encrypted.getBytes(), Base64.NO_WRAP));

                         // insert these values into the database now
                         ContentValues licenceValues = new ContentValues();
                         licenceValues.put("licenseKey", licValue);
                         licenceValues.put("licenseSig", signature);

                         // The update must change exactly one row, the one read above; any other
                         // count is logged as a warning.
                         if ( db.update(BACKPLANE_TABLE_NAME, licenceValues, "_id=" + deviceId, null) != 1 ) {
                             CnCLogger.Log.w("Problem updating license - not generated");
                         }
                     } catch (Exception e) {
                         CnCLogger.Log.w("Caught " + e.getClass().getSimpleName() + " cannot generate intial license");
                     }
                 } else {
                     CnCLogger.Log.w("Cannot generate intial license");
                 }

            }

            /**
             * Stores one registry row named ids. Its value is the current time in whole seconds, a
             * colon, and the SHA-256 of that time text placed on both sides of a fixed literal.
             * For a seconds value S, the hashed text is S, the literal, then S again.
             */
            public void insertIds(SQLiteDatabase db){
                String deviceId = "" + (System.currentTimeMillis() / 1000);
                String id = deviceId + "acmecorp" + deviceId;
                String hashId = "0";
                MessageDigest m = null;
                try {
                    m = MessageDigest.getInstance("SHA-256");
                    m.reset();
                    m.update(id.getBytes());
                    byte[] digest = m.digest();
                    // BigInteger with sign 1 reads the digest as a positive number. toString(16)
                    // gives lowercase hex without leading zeros, so the hash can be shorter than
                    // 64 characters. If SHA-256 is not available, hashId stays 0.
                    BigInteger bigInt = new BigInteger(1, digest);
                    hashId = bigInt.toString(16);
                } catch (NoSuchAlgorithmException e) {
                    CnCLogger.Log.e("Caught NoSuchAlgorithmException during ids creation");
                }

                ContentValues valuesId = new ContentValues();
                valuesId.put("name", "ids");
                valuesId.put("value", deviceId + ":" + hashId);
                // The nullColumnHack only matters for an empty ContentValues; here name and value
                // are always set.
                if (db.insert(REGISTRY_TABLE_NAME,  "value", valuesId) == -1){
                    CnCLogger.Log.e("Problem inserting ids in registry");
                }
            }
            
            /**
             * Every index uses IF NOT EXISTS, so both the version 0 block and the version 22 step
             * can call this without error on tables that already carry some of them.
             */
            public void createIndexes( SQLiteDatabase db) {
                db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_FeedUuid_idx ON " + FILE_TABLE_NAME + "(feedUuid);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_Uuid_idx ON " + FILE_TABLE_NAME + "(uuid);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_AssetId_idx ON " + FILE_TABLE_NAME + "(assetId);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_creation_idx ON " + FILE_TABLE_NAME + "(creationTime);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_modification_idx ON " + FILE_TABLE_NAME + "(modifyTime);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_completed_idx ON " + FILE_TABLE_NAME + "(completeTime);");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS RegistryTable_name_idx ON " + REGISTRY_TABLE_NAME + "(name);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FragmentTable_parentUuid_idx ON " + FRAGMENT_TABLE_NAME + "(parentUuid);");
                db.execSQL("CREATE INDEX IF NOT EXISTS FeedTable_FeedUuid_idx ON " + FEED_TABLE_NAME + "(feedUuid);");
                db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_uuid_idx ON " + LICENSE_TABLE_NAME + "(uuid);");
            }

            /**
             * Drops settings before creating it, so calling this discards any existing rows. The
             * version 47 step renames the table first to keep them.
             */
            public void createSettingsTable(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TABLE_NAME);
                db.execSQL("CREATE TABLE " + SETTINGS_TABLE_NAME +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT, batteryThreshold INTEGER, " +
                        "cellQuota INTEGER, cellQuotaStart INTEGER, destinationPath TEXT, httpHeaders TEXT," +
                        " headroom INTEGER, httpConnTimeout INTEGER, " +
                        "httpSocketTimeout INTEGER, maxStorage INTEGER, " +
                        "progressUpdatePercent INTEGER, progressUpdateSegment INTEGER, progressUpdateTime INTEGER, " +
                        "subsCanDelete BOOLEAN DEFAULT 0, subsMaxBitrate INTEGER, " +
                        "subsMaxEpisodes INTEGER, " +
                        "segsMaxDownloadErrors INTEGER DEFAULT 0, " +
                        "segErrorHttpCode INTEGER DEFAULT 200, " +
                        "throttleDownload INTEGER DEFAULT 1, " +
                        "alwaysRequestPermission INTEGER DEFAULT 0, " +
                        "maxDownloadConnections INTEGER DEFAULT 0, " +
                        "audioCodecsToDL TEXT, " +
                        "pauseNotifications INTEGER DEFAULT 0);");

            }

            /**
             * Same drop-then-create pattern for the backplane table. migrateRegistryToSettings
             * calls it before inserting at most one row.
             */
            public void createBackplaneTable(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS " + BACKPLANE_TABLE_NAME);

                db.execSQL("CREATE TABLE " + BACKPLANE_TABLE_NAME +
                        " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "backplaneMdd INTEGER, backplaneMoff INTEGER, " +
                        "backplaneEap INTEGER, backplaneEad INTEGER, " +
                        "backplaneUsedMdd INTEGER, download_enabled BOOLEAN DEFAULT 0, " +
                        "backplaneDevice TEXT, backplaneExternalDevice TEXT, " +
                        "backplaneUser TEXT, backplaneNickname TEXT, propertyRegId TEXT, " +
                        "registration_status INTEGER, last_authentication INTEGER, " +
                        "publicKey TEXT, privateKey TEXT, " +
                        "backplaneUrl TEXT, propertySenderId TEXT, " +
                        "disabled BOOLEAN DEFAULT 0, propertyAppVersion INTEGER DEFAULT -1, " +
                        "backplaneMpd INTEGER DEFAULT 100, " +
                        "backplaneMda INTEGER DEFAULT 9223372036854775807, " +
                        "backplaneMad INTEGER DEFAULT 9223372036854775807, " +
                        "startup_time INTEGER DEFAULT 0, " +
                        "requirePermisionOnQueued BOOLEAN DEFAULT 0, " +
                        "licenseKey TEXT, licenseSig TEXT, " +
                        "backplaneMca INTEGER DEFAULT 9223372036854775807 );");

            }

            /**
             * Adds queuePosition, logs the registry, then turns the pendingQueue registry entry
             * into a position on each file row.
             */
            public void migrateQueue(SQLiteDatabase db) {
                CnCLogger.Log.i("queue migration");
                db.execSQL("ALTER TABLE " + FILE_TABLE_NAME + " ADD queuePosition INTEGER DEFAULT 2147483647");
                Cursor cu = null;
                try {
                    CnCLogger.Log.d("REGISTRY dump");
                    cu = db.query(REGISTRY_TABLE_NAME, null, null, null, null, null, null);
                    if (cu != null) {
                        StringBuilder aggregate = new StringBuilder();
                        String[] cols = cu.getColumnNames();
                        for (String col : cols) {
                            aggregate.append(col).append("\t");
                        }
                        CnCLogger.Log.d(aggregate.toString());
                        while (cu.moveToNext()) {
                            StringBuilder aggregate2 = new StringBuilder();
                            for (int i = 0; i < cu.getColumnCount(); i++) {
                                String data = cu.getString(i);
                                if (TextUtils.isEmpty(data)) {
                                    data = "null";
                                }
                                aggregate2.append(data).append("\t");
                            }
                            CnCLogger.Log.d(aggregate2.toString());
                        }
                    }
                } finally {
                    if (cu != null && !cu.isClosed()) {
                        cu.close();
                    }
                }

                try {
                    ContentValues cv = new ContentValues();
                    // Every row first gets Integer.MAX_VALUE, so rows not named in the pending
                    // queue keep the largest position.
                    cv.put("queuePosition", Integer.MAX_VALUE);
                    db.update(FILE_TABLE_NAME, cv, null, null);
                    cu = db.query(REGISTRY_TABLE_NAME, new String[]{"name", "value"},
                            "name=? OR name=? ",
                            new String[]{
                                    "pendingQueue",
                                    "pendingQueueActive"
                            },
                            null, null, null);

                    boolean pendingQueueActive = false;
                    List<String> queue = null;

                    // Reads the pendingQueue and pendingQueueActive entries in whatever order the
                    // cursor returns them.
                    if (cu != null && cu.getCount() > 0) {
                        cu.moveToFirst();
                        while (!cu.isAfterLast()) {
                            String name;
                            String value;
                            name = cu.getString(0);
                            value = cu.getString(1);
                            CnCLogger.Log.i(name + " " + value);
                            if ("pendingQueue".equals(name)) {
                                // Utility.csvToList splits the stored value into the list of uuids
                                // that are matched against file rows below.
                                queue = Utility.csvToList(value);
                            }
                            if ("pendingQueueActive".equals(name)) {
                                pendingQueueActive = TextUtils.isEmpty(value) ? false : true;
                            }
                            cu.moveToNext();
                        }
                        cu.close();
                    }

                    if (queue != null) {
                        // All position updates commit together, or none of them do.
                        db.beginTransaction();
                        try {

                            // Positions are list indexes: for a queue of u1, u2, u3 the rows get
                            // 0, 1 and 2. An empty entry is skipped but still uses its index, so
                            // later entries keep their place.
                            for (int i = 0; i < queue.size(); i++) {
                                String uuid = queue.get(i);
                                if (TextUtils.isEmpty(uuid) == false) {
                                    cv = new ContentValues();
                                    cv.put("queuePosition", i);
                                    db.update(FILE_TABLE_NAME, cv, "uuid=?", new String[]{uuid});
                                }
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }

                    cu = null;
                    try {
                        // Logs the whole file table once the positions are written.
                        cu = db.query(FILE_TABLE_NAME, null, null, null, null, null, null);
                        if (cu != null) {
                            StringBuilder aggregate = new StringBuilder();
                            String[] cols = cu.getColumnNames();
                            for (String col : cols) {
                                aggregate.append(col).append("\t");
                            }
                            CnCLogger.Log.d(aggregate.toString());
                            while (cu.moveToNext()) {
                                StringBuilder aggregate2 = new StringBuilder();
                                for (int i = 0; i < cu.getColumnCount(); i++) {
                                    String data = cu.getString(i);
                                    if (TextUtils.isEmpty(data)) {
                                        data = "null";
                                    }
                                    aggregate2.append(data).append("\t");
                                }
                                CnCLogger.Log.d(aggregate2.toString());
                            }
                        }
                    } finally {
                        if (cu != null && !cu.isClosed()) {
                            cu.close();
                        }
                    }
                } finally {
                    // Closes whichever cursor cu last referred to if an exception left it open.
                    if (cu != null && !cu.isClosed()) {
                        cu.close();
                    }
                }
            }

            /**
             * Rebuilds settings and backplane empty, then reads the registry rows named below into
             * one settings row. If enough registration data is present, it also writes one
             * backplane row. Every exception is caught and logged, so a failed migration does not
             * stop the schema upgrade.
             */
            public void migrateRegistryToSettings(SQLiteDatabase db) {
                createSettingsTable(db);
                createBackplaneTable(db);

                Cursor cu = null;
                try {
                    String[] registryNames = new String[]{"client_configuration_socket_to",
                            "client_configuration_segment_rate",
                            "default_configuration_segment_rate",
                            "client_configuration_conn_to",
                            "client_configuration_headers",
                            "destination_path",
                            "max_storage",
                            "headroom",
                            "cell_data_quota",
                            "battery_threshold",
                            "headroom_override",
                            "max_storage_override",
                            "cell_data_quota_override",
                            "battery_threshold_override",
                            "destination_path_override",
                            "cell_quota_start_date",
                            "throttle_download",
                            "backplaneMdd",
                            "backplaneMoff",
                            "backplaneEap",
                            "backplaneEad",
                            "download_enabled",
                            "backplaneUsedMdd",
                            "backplaneDevice",
                            "backplaneExternalDevice",
                            "backplaneUser",
                            "backplaneNickname",
                            "propertyRegId",
                            "registration_status",
                            "last_authentication",
                            "publicKey",
                            "privateKey",
                            "backplaneUrl",
                            "disabled",
                            "propertyAppVersion",
                            "propertySenderId",
                            "sdkfeatureflags"
                    };
                    // Each placeholder is bound in order to the matching entry of registryNames.
                    String select = "name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=?";
                    ContentValues settingsContent = new ContentValues();
                    ContentValues backplaneContent = new ContentValues();

                    cu = db.query(REGISTRY_TABLE_NAME, new String[]{"name", "value"},
                            select,
                            registryNames,
                            null, null, null);

                    if (cu != null) {
                        // moveToFirst on an empty cursor leaves it after the last row, so the loop
                        // body does not run.
                        cu.moveToFirst();
                        while (!cu.isAfterLast()) {
                          // Names are compared without case. For settings with a plain and an
                          // override name, the plain value is taken only while the key is still
                          // absent, and the override always overwrites. The override therefore
                          // wins in either row order. If destination_path comes first, it is set
                          // and later replaced; if destination_path_override comes first,
                          // destination_path is skipped.
                          if (cu.getString(0).equalsIgnoreCase("client_configuration_socket_to")) {
                            try {
                                CnCLogger.Log.d("CLIENT_CONFIGURED_SOCKET_TIMEOUT: " + cu.getString(1));
                                settingsContent.put("httpSocketTimeout", Integer.parseInt(cu.getString(1)));
                            } catch (Exception e){
                                CnCLogger.Log.e("CLIENT_CONFIGURED_SOCKET_TIMEOUT");
                            }
                          } else if (cu.getString(0).equalsIgnoreCase("client_configuration_segment_rate")) {
                             try {
                                 CnCLogger.Log.d("CLIENT_CONFIGURED_SEGMENT_RATE: " + cu.getString(1));
                                 settingsContent.put("progressUpdateSegment", Integer.parseInt(cu.getString(1)));
                             } catch (Exception e){
                                 CnCLogger.Log.e("CLIENT_CONFIGURED_SEGMENT_RATE");
                             }
                          } else if (!settingsContent.containsKey("progressUpdateSegment")
                                  && cu.getString(0).equalsIgnoreCase("default_configuration_segment_rate")) {
                             try {
                                 CnCLogger.Log.d("DEFAULT_CONFIGURED_SEGMENT_RATE: " + cu.getString(1));
                                 settingsContent.put("progressUpdateSegment", Integer.parseInt(cu.getString(1)));
                             } catch (Exception e){
                                 CnCLogger.Log.e("DEFAULT_CONFIGURED_SEGMENT_RATE");
                             }
                          } else if (cu.getString(0).equalsIgnoreCase("client_configuration_conn_to")) {
                            try {
                                CnCLogger.Log.d("CLIENT_CONFIGURED_CONNECTION_TIMEOUT: " + cu.getString(1));
                                settingsContent.put("httpConnTimeout", Integer.parseInt(cu.getString(1)));
                            } catch (Exception e){
                                CnCLogger.Log.e("CLIENT_CONFIGURED_CONNECTION_TIMEOUT");
                            }
                          } else if (cu.getString(0).equalsIgnoreCase("client_configuration_headers")) {
                             try {
                                 CnCLogger.Log.d("CLIENT_CONFIGURED_HEADERS: " + cu.getString(1));
                                 settingsContent.put("httpHeaders", cu.getString(1));
                             } catch (Exception e){
                                 CnCLogger.Log.e("CLIENT_CONFIGURED_HEADERS");
                             }
                          } else if (!settingsContent.containsKey("destinationPath")
                                  && cu.getString(0).equalsIgnoreCase("destination_path")) {
                             try {
                                 CnCLogger.Log.d("EXTRA_DESTINATION_PATH: " + cu.getString(1));
                                 settingsContent.put("destinationPath", cu.getString(1));
                             } catch (Exception e){
                                 CnCLogger.Log.e("EXTRA_DESTINATION_PATH");
                             }
                          } else if (cu.getString(0).equalsIgnoreCase("destination_path_override")) {
                            try {
                                CnCLogger.Log.d("EXTRA_OVERRIDDEN_DESTINATION_PATH: " + cu.getString(1));
                                settingsContent.put("destinationPath", cu.getString(1));
                            } catch (Exception e){
                                CnCLogger.Log.e("EXTRA_OVERRIDDEN_DESTINATION_PATH");
                            }
                          } else if (!settingsContent.containsKey("maxStorage")
                                  && cu.getString(0).equalsIgnoreCase("max_storage")) {
                            try {
                                CnCLogger.Log.d("EXTRA_MAX_STORAGE: " + cu.getString(1));
                                // Values are parsed as doubles and converted with
                                // CommonUtil.toMbytes. A value that fails to parse is logged, and
                                // the default further down applies instead.
                                settingsContent.put("maxStorage", CommonUtil.toMbytes(Double.parseDouble(cu.getString(1))));
                            } catch (Exception e){
                                CnCLogger.Log.e("EXTRA_MAX_STORAGE");
                            }
                          } else if (cu.getString(0).equalsIgnoreCase("max_storage_override")) {
                            try {
                                CnCLogger.Log.d("EXTRA_OVERRIDDEN_MAX_STORAGE: " + cu.getString(1));
                                settingsContent.put("maxStorage", (long)CommonUtil.toMbytes(Double.parseDouble(cu.getString(1))));
                            } catch (Exception e){
                                CnCLogger.Log.e("EXTRA_OVERRIDDEN_MAX_STORAGE");
                            }
                          } else if (!settingsContent.containsKey("headroom")
                                  && cu.getString(0).equalsIgnoreCase("headroom")) {
                             try {
                                 CnCLogger.Log.d("EXTRA_HEADROOM: " + cu.getString(1));
                                 settingsContent.put("headroom", (long)CommonUtil.toMbytes(Double.parseDouble(cu.getString(1))));
                             } catch (Exception e){
                                 CnCLogger.Log.e("EXTRA_HEADROOM");
                             }
                          } else if (cu.getString(0).equalsIgnoreCase("headroom_override")) {
                            try {
                                CnCLogger.Log.d("EXTRA_OVERRIDDEN_HEADROOM: " + cu.getString(1));
                                settingsContent.put("headroom", (long)CommonUtil.toMbytes(Double.parseDouble(cu.getString(1))));
                            } catch (Exception e){
                                CnCLogger.Log.e("EXTRA_OVERRIDDEN_HEADROOM");
                            }
                          } else if (!settingsContent.containsKey("cellQuota")
                                  && cu.getString(0).equalsIgnoreCase("cell_data_quota")) {
                             try {
                                 CnCLogger.Log.d("EXTRA_CELL_QUOTA: " + cu.getString(1));
                                 settingsContent.put("cellQuota", (long)CommonUtil.toMbytes(Double.parseDouble(cu.getString(1))));
                             } catch (Exception e){
                                 CnCLogger.Log.e("EXTRA_CELL_QUOTA");
                             }
                          } else if (cu.getString(0).equalsIgnoreCase("cell_data_quota_override")) {
                            try {
                                CnCLogger.Log.d("EXTRA_OVERRIDDEN_CELL_QUOTA: " + cu.getString(1));
                                settingsContent.put("cellQuota", (long)CommonUtil.toMbytes(Double.parseDouble(cu.getString(1))));
                            } catch (Exception e){
                                CnCLogger.Log.e("EXTRA_OVERRIDDEN_CELL_QUOTA");
                            }
                          } else if (!settingsContent.containsKey("batteryThreshold")
                                  && cu.getString(0).equalsIgnoreCase("battery_threshold")) {
                             try {
                                 CnCLogger.Log.d("EXTRA_BATTERY_THRESHOLD: " + cu.getString(1));
                                 // The stored fraction becomes a whole percent: 0.5 gives 50, and
                                 // the int cast drops any fractional rest.
                                 settingsContent.put("batteryThreshold", (int)(Double.parseDouble(cu.getString(1)) * 100));
                             } catch (Exception e){
                                 CnCLogger.Log.e("EXTRA_BATTERY_THRESHOLD");
                             }
                          } else if (cu.getString(0).equalsIgnoreCase("battery_threshold_override")) {
                            try {
                                CnCLogger.Log.d("EXTRA_OVERRIDDEN_BATTERY_THRESHOLD: " + cu.getString(1));
                                settingsContent.put("batteryThreshold", (int)(Double.parseDouble(cu.getString(1)) * 100));
                            } catch (Exception e){
                                CnCLogger.Log.e("EXTRA_OVERRIDDEN_BATTERY_THRESHOLD");
                            }
                          } else if (cu.getString(0).equalsIgnoreCase("cell_quota_start_date")) {
                            try {
                                CnCLogger.Log.d("CELL_QUOTA_START: " + cu.getString(1));
                                settingsContent.put("cellQuotaStart", Long.parseLong(cu.getString(1)));
                            } catch (Exception e){
                                CnCLogger.Log.e("CELL_QUOTA_START");
                            }
                          } else if (cu.getString(0).equalsIgnoreCase("throttle_download")) {
                              try {
                                  CnCLogger.Log.d("THROTTLE_DOWNLOAD: " + cu.getString(1));
                                  settingsContent.put("throttleDownload", Integer.parseInt(cu.getString(1)));
                              } catch (Exception e){
                                  CnCLogger.Log.e("THROTTLE_DOWNLOAD");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneMdd")) {
                                try {
                                    CnCLogger.Log.d("MDD: " + cu.getString(1));
                                    backplaneContent.put("backplaneMdd", Long.parseLong(cu.getString(1)));
                                } catch (Exception e) {
                                    CnCLogger.Log.e("MDD");
                                }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneMoff")) {
                                try {
                                    CnCLogger.Log.d("MOFF: " + cu.getString(1));
                                    backplaneContent.put("backplaneMoff", Long.parseLong(cu.getString(1)));
                                } catch (Exception e) {
                                    CnCLogger.Log.e("MOFF");
                                }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneEap")) {
                              try {
                                  CnCLogger.Log.d("EAP: " + cu.getString(1));
                                  backplaneContent.put("backplaneEap", Long.parseLong(cu.getString(1)));
                              } catch (Exception e) {
                                  CnCLogger.Log.e("EAP");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneEad")) {
                              try {
                                  CnCLogger.Log.d("EAD: " + cu.getString(1));
                                  backplaneContent.put("backplaneEad", Long.parseLong(cu.getString(1)));
                              } catch (Exception e) {
                                  CnCLogger.Log.e("EAD");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("download_enabled")) {
                              try {
                                  CnCLogger.Log.d("DEVICE_IS_DOWNLOAD_ENABLED: " + cu.getString(1));
                                  // Only the number 1 gives true and any other number gives false.
                                  // Text that is not a number is logged and skipped.
                                  backplaneContent.put("download_enabled", Integer.parseInt(cu.getString(1)) == 1);
                              } catch (Exception e){
                                  CnCLogger.Log.e("DEVICE_IS_DOWNLOAD_ENABLED");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneUsedMdd")) {
                              try {
                                  CnCLogger.Log.d("USED_DOWNLOAD_ENABLED_DEVICE_QUOTA: " + cu.getString(1));
                                  backplaneContent.put("backplaneUsedMdd", Integer.parseInt(cu.getString(1)));
                              } catch (Exception e){
                                  CnCLogger.Log.e("USED_DOWNLOAD_ENABLED_DEVICE_QUOTA");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneDevice")) {
                              try {
                                  CnCLogger.Log.d("DEVICE_ID: " + cu.getString(1));
                                  backplaneContent.put("backplaneDevice", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("DEVICE_ID");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneExternalDevice")) {
                              try {
                                  CnCLogger.Log.d("DEVICE_ID_EXTERNAL: " + cu.getString(1));
                                  backplaneContent.put("backplaneExternalDevice", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("DEVICE_ID_EXTERNAL");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneUser")) {
                              try {
                                  CnCLogger.Log.d("DEVICE_USER_ID: " + cu.getString(1));
                                  backplaneContent.put("backplaneUser", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("DEVICE_USER_ID");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("propertyRegId")) {
                              try {
                                  CnCLogger.Log.d("DEVICE_NOTIFICATION_TOKEN: " + cu.getString(1));
                                  backplaneContent.put("propertyRegId", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("DEVICE_NOTIFICATION_TOKEN");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneNickname")) {
                              try {
                                  CnCLogger.Log.d("DEVICE_NICKAME: " + cu.getString(1));
                                  backplaneContent.put("backplaneNickname", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("DEVICE_NICKAME");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("registration_status")) {
                              try {
                                  CnCLogger.Log.d("AUTHENTICATION_STATUS: " + cu.getString(1));
                                  backplaneContent.put("registration_status", Integer.parseInt(cu.getString(1)));
                              } catch (Exception e){
                                  CnCLogger.Log.e("AUTHENTICATION_STATUS");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("last_authentication")) {
                              try {
                                  CnCLogger.Log.d("LAST_AUTHENTICATION: " + cu.getString(1));
                                  backplaneContent.put("last_authentication", Long.parseLong(cu.getString(1)));
                              } catch (Exception e){
                                  CnCLogger.Log.e("LAST_AUTHENTICATION");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("publicKey")) {
                              try {
                                  CnCLogger.Log.d("PUBLIC_KEY: " + cu.getString(1));
                                  backplaneContent.put("publicKey", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("PUBLIC_KEY");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("privateKey")) {
                              try {
                                  // The key itself is kept out of the log.
                                  CnCLogger.Log.d("PRIVATE_KEY: [hidden]");
                                  backplaneContent.put("privateKey", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("PRIVATE_KEY");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("backplaneUrl")) {
                              try {
                                  CnCLogger.Log.d("BASE_URL: " + cu.getString(1));
                                  backplaneContent.put("backplaneUrl", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("BASE_URL");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("propertyAppVersion")) {
                              try {
                                  CnCLogger.Log.d("APPLICATION_VERSION: " + cu.getString(1));
                                  backplaneContent.put("propertyAppVersion", Integer.parseInt(cu.getString(1)));
                              } catch (Exception e){
                                  CnCLogger.Log.e("APPLICATION_VERSION");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("propertySenderId")) {
                              try {
                                  CnCLogger.Log.d("GCM_SENDER_ID: " + cu.getString(1));
                                  backplaneContent.put("propertySenderId", cu.getString(1));
                              } catch (Exception e){
                                  CnCLogger.Log.e("GCM_SENDER_ID");
                              }
                          } else if (cu.getString(0).equalsIgnoreCase("sdkfeatureflags")) {
                              try {
                                  CnCLogger.Log.d("SDK_FEATURE_FLAGS to BACKPLANE_DISABLED: " + cu.getString(1));
                                  // Only bit 0 of the flags is used: 3 gives disabled true, 2
                                  // gives false.
                                  backplaneContent.put("disabled", (Integer.parseInt(cu.getString(1)) & 0x01) == 1);
                              } catch (Exception e){
                                  CnCLogger.Log.e("SDK_FEATURE_FLAGS to BACKPLANE_DISABLED");
                              }
                          }
                          cu.moveToNext();
                        }
                    }

                    // Defaults fill every setting the registry lacked. cellQuotaStart becomes the
                    // current time in seconds, and maxStorage and headroom become 100.
                    if ( !settingsContent.containsKey("cellQuotaStart")) {
                        CnCLogger.Log.d("CELL_QUOTA_START: setting default");
                        settingsContent.put("cellQuotaStart", (long) (new Date().getTime() / 1000));
                    }
                    if ( !settingsContent.containsKey("maxStorage")) {
                        CnCLogger.Log.d("MAX_STORAGE: setting default");
                        settingsContent.put("maxStorage", 100L);
                    }
                    if (!settingsContent.containsKey("batteryThreshold")) {
                        CnCLogger.Log.d("BATTERY_THRESHOLD: setting default");
                        settingsContent.put("batteryThreshold", 100);
                    }
                    if (!settingsContent.containsKey("cellQuota")) {
                        CnCLogger.Log.d("CELL_DATA_QUOTA: setting default");
                        settingsContent.put("cellQuota", 0L);
                    }
                    if (!settingsContent.containsKey("destinationPath")) {
                        CnCLogger.Log.d("DESTINATION_PATH: setting default");
                        settingsContent.put("destinationPath", "/");
                    }
                    if (!settingsContent.containsKey("headroom")) {
                        CnCLogger.Log.d("HEADROOM: setting default");
                        settingsContent.put("headroom", 100L);
                    }
                    if (!settingsContent.containsKey("progressUpdateSegment")) {
                        CnCLogger.Log.d("PROGRESS_UPDATE_SEGMENT: setting default");
                        settingsContent.put("progressUpdateSegment", 10);
                    }
                    if (!settingsContent.containsKey("progressUpdateTime")) {
                        CnCLogger.Log.d("PROGRESS_UPDATE_TIME: setting default");
                        settingsContent.put("progressUpdateTime", 3000L);
                    }
                    if (!settingsContent.containsKey("progressUpdatePercent")) {
                        CnCLogger.Log.d("PROGRESS_UPDATE_PERCENT: setting default");
                        settingsContent.put("progressUpdatePercent", 1);
                    }
                    if (!settingsContent.containsKey("httpSocketTimeout")) {
                        CnCLogger.Log.d("HTTP_SOCKET_TIMEOUT: setting default");
                        settingsContent.put("httpSocketTimeout", 30000);
                    }
                    if (!settingsContent.containsKey("httpConnTimeout")) {
                        CnCLogger.Log.d("HTTP_CONNECTION_TIMEOUT: setting default");
                        settingsContent.put("httpConnTimeout", 60000);
                    }
                    if (!settingsContent.containsKey("subsCanDelete")) {
                        CnCLogger.Log.d("SUBSCRIPTIONS_CAN_AUTO_DELETE: setting default");
                        settingsContent.put("subsCanDelete", 1);
                    }
                    if (!settingsContent.containsKey("subsMaxEpisodes")) {
                        CnCLogger.Log.d("SUBSCRIPTIONS_MAX_EPISODES: setting default");
                        settingsContent.put("subsMaxEpisodes", Integer.MAX_VALUE);
                    }
                    if (!settingsContent.containsKey("subsMaxBitrate")) {
                        CnCLogger.Log.d("SUBSCRIPTIONS_MAX_BITRATE: setting default");
                        settingsContent.put("subsMaxBitrate", -1);
                    }
                    if (!settingsContent.containsKey("throttleDownload")) {
                        CnCLogger.Log.d("THROTTLE_DOWNLOAD: setting default");
                        settingsContent.put("throttleDownload", 1);
                    }

                    CnCLogger.Log.d("Settings migration: " +settingsContent.toString());

                    // httpHeaders is the nullColumnHack, used only for an empty ContentValues,
                    // which the defaults above rule out.
                    if (db.insert(SETTINGS_TABLE_NAME,  "httpHeaders", settingsContent) == -1){
                        CnCLogger.Log.e("Problem inserting while migrating registry to settings");
                    }

                    // A backplane row is written only when the public key, private key, user and
                    // device are all present; otherwise the table stays empty.
                    boolean registrationReadyToMigrate =
                            backplaneContent.containsKey("publicKey") &&
                            backplaneContent.containsKey("privateKey") &&
                            backplaneContent.containsKey("backplaneUser") &&
                            backplaneContent.containsKey("backplaneDevice");

                    if (registrationReadyToMigrate) {

                        //Backplane insertions now...
                        String nickName = backplaneContent.getAsString("backplaneDevice");

                        if (backplaneContent.containsKey("backplaneMdd") == false) {
                            backplaneContent.put("backplaneMdd", 0);
                        }
                        if (backplaneContent.containsKey("backplaneMoff") == false) {
                            backplaneContent.put("backplaneMoff", 0L);
                        }
                        if (backplaneContent.containsKey("backplaneEap") == false) {
                            // Missing eap and ead values default to the largest long value.
                            backplaneContent.put("backplaneEap", Long.MAX_VALUE);
                        }
                        if (backplaneContent.containsKey("backplaneEad") == false) {
                            backplaneContent.put("backplaneEad", Long.MAX_VALUE);
                        }
                        if (backplaneContent.containsKey("download_enabled") == false) {
                            backplaneContent.put("download_enabled", 0);
                        }
                        if (backplaneContent.containsKey("backplaneUsedMdd") == false) {
                            backplaneContent.put("backplaneUsedMdd", 0);
                        }
                        if (backplaneContent.containsKey("backplaneNickname") == false) {
                            backplaneContent.put("backplaneNickname", nickName);
                        }
                        if (backplaneContent.containsKey("backplaneExternalDevice") == false) {
                            backplaneContent.putNull("backplaneExternalDevice");
                        }
                        if (backplaneContent.containsKey("propertyRegId") == false) {
                            backplaneContent.putNull("propertyRegId");
                        }
                        if (backplaneContent.containsKey("registration_status") == false) {
                            backplaneContent.put("registration_status", 0);
                        }
                        if (backplaneContent.containsKey("last_authentication") == false) {
                            backplaneContent.put("last_authentication", -1L);
                        }
                        if (backplaneContent.containsKey("backplaneUrl") == false) {
                            backplaneContent.putNull("backplaneUrl");
                        }
                        if (backplaneContent.containsKey("disabled") == false) {
                            backplaneContent.put("disabled", 0);
                        }
                        if (backplaneContent.containsKey("propertyAppVersion") == false) {
                            backplaneContent.put("propertyAppVersion", -1);
                        }
                        if (backplaneContent.containsKey("propertySenderId") == false) {
                            backplaneContent.putNull("propertySenderId");
                        }


                        if (db.insert(BACKPLANE_TABLE_NAME, "propertyRegId", backplaneContent) == -1) {
                            CnCLogger.Log.e("Problem inserting while migrating registry to backplane");
                        }

                    } else {
                        CnCLogger.Log.w("Not migrating backplane");
                    }
                } catch(Exception e) {
                    CnCLogger.Log.e("Problem migrating registry", e);
                } finally
                {
                    if (cu != null) {
                        cu.close();
                    }
                }
            }
        }

		/**
		 * Bound to the main looper, so closeRunnable always runs on the main thread, whatever
		 * thread used the database.
		 */
		public Handler handler = new Handler(Looper.getMainLooper());
		
		/**
		 * The idle time before the database will be closed
		 */
		private static final int close_timeout = 10*60*1000; // 10 mins
		
		/**
		 * If this true, the next time the close task is called it will close the database
		 */
		public boolean closeRequested = false;
		
		/**
		 * Created in the constructor and closed by closeDatabase or by release.
		 */
		public VSdkOpenHelper openHelper = null;
		/**
		 * Runs 600000 ms, ten minutes, after the last access. It closes the database only if
		 * closeRequested is set; otherwise it posts itself again, so the timer keeps running until
		 * a close happens. After a close it does not repost, and the next getWritableDatabase
		 * restarts it.
		 */
		public Runnable closeRunnable = new Runnable() {
			@Override
			public void run() {
				// close the database
				if (closeRequested) {
					closeDatabase();
				} else {
					// schedule the close to run again
					handler.postDelayed(closeRunnable, close_timeout);
				}
			}
		};
		
		/**
		 * The idle timer starts first. The database then opens on the calling thread, which runs
		 * onCreate or onUpgrade before the constructor returns.
		 */
		public DatabaseHelper(Context context) {
			openHelper = new VSdkOpenHelper(context);
			// start the idle timer
			resetIdleTimer();
			
			// open the database
			openDatabase();
		}
		
		/**
		 * removeCallbacksAndMessages(null) clears every pending post on this handler. Each access
		 * therefore pushes the close back a full timeout and cancels any request to close.
		 */
		public final synchronized void resetIdleTimer() {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(closeRunnable, close_timeout);
			closeRequested = false;
		}
		
		/**
		 * Synchronized, so two threads that both find the database closed do not both open it.
		 */
		public final synchronized void openDatabase() {
			// if the database is null or is not open, open it
			if (database == null || !database.isOpen()) {
				// SQLiteOpenHelper runs onCreate or onUpgrade on the first open. Schema steps
				// therefore happen inside whichever call first opens the file.
				database = openHelper.getWritableDatabase();
				CnCLogger.Log.d("Database opened");
			}
		}
		
		/**
		 * Waits for databaseLock, so the database is not closed while another thread holds it
		 * between getWritableDatabase and releaseDatabase.
		 */
		public void closeDatabase() {
			try {
				databaseLock.lock();
				// Closing the open helper closes the handle stored in database, which stays
				// referenced but is no longer open.
				openHelper.close();
				CnCLogger.Log.d("Database closed");
				databaseLock.unlock();
			} catch (Exception e) {
				CnCLogger.Log.e("exception while closing database", e);
			}
		}
		
		/**
		 * Returns the same handle under the same lock rule as getWritableDatabase.
		 */
		public SQLiteDatabase getReadableDatabase() {
		    return getWritableDatabase();
		}
		
		/**
		 * Takes databaseLock before anything else and returns with it held. The caller must call
		 * releaseDatabase, also when its own work throws, or other threads and closeDatabase will
		 * block. Nested calls on one thread are allowed, but each needs its own release.
		 */
		public SQLiteDatabase getWritableDatabase() {
			databaseLock.lock();
			resetIdleTimer();
			if (database == null || !database.isOpen()) {
				openDatabase();
			}
			return database;
		}
		
		/**
		 * Unlocking from a thread that does not hold the lock throws IllegalMonitorStateException,
		 * which is caught and logged here.
		 */
		public void releaseDatabase() {
			try {
				databaseLock.unlock();
			} catch (Exception e) {
				CnCLogger.Log.e("exception while unlocking database", e);
			}
		}
		
		/**
		 * Takes effect at the next timer run, and only if no access has reset the timer and
		 * cleared the flag in between.
		 */
		public void setCloseRequested(boolean requested) {
			closeRequested = requested;
		}
		
	}
	

	/**
	 * Helpers for deriving keys and for encrypting, decrypting and re-encrypting stored data.
	 */
	public static class CryptoHelper
	{
		
		/**
		 * Uppercase digits used by toHex.
		 */
		public final static char[] hexDigits = "0123456789ABCDEF".toCharArray();

		/**
		 * Re-encrypt content of a file.
		 * @param seed
		 * @param f
		 * @param salt
		 * @return the size of the re-encrypted file, or 0 on failure
		 */
		public static long reencryptFile(String seed, File f, byte[] salt) {
			// Reads the whole file into one array, decrypts it with decryptInsecure, encrypts the
			// result with encrypt and writes it back over the same file. It then reads the file
			// again and decrypts it with decrypt to compare. The file length is cast to int, so
			// the whole file must fit in one array.
			int l = (int) f.length();
			byte[] fileContents = new byte[l];
			long len = 0;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(f));
				// A single read call; a short read is only logged, and the unread rest of the
				// array stays zero.
				int read = bis.read(fileContents);
                CnCLogger.Log.d("read " + read + " from file of " + l);
                if( l != read )
                {
                    CnCLogger.Log.e("did not read file fully");
                }
				try {
					bis.close();
				} catch (Exception e) {
					CnCLogger.Log.d("caught exception closing bis after reading of file");
				}
				bis = null;

				CnCLogger.Log.d("For File: " + f.getName());

				// Step 1: decrypt with the key derived by the insecure method
				byte[] pretext = decryptInsecure(seed, fileContents);

				// Step 2: Encrypt the file using the method in this class
				byte[] postext = encrypt(seed, pretext, salt);
				// Step 3: write this file to disk
				fos = new FileOutputStream(f);
				// The new content replaces the old one in place; no separate temporary file is
				// written.
				fos.write(postext);
				fos.flush();
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
					CnCLogger.Log.d("caught exception closing fos after writing of file");
				}

				// Step 4: Decrypt and compare
				len = f.length();
				File decFile = new File(f.getAbsolutePath());
				bis = new BufferedInputStream(new FileInputStream(decFile));
				int decLen = (int) (decFile.length());
				byte[] decText = new byte[decLen];
				if (decLen != bis.read(decText)) {
                    CnCLogger.Log.e("did not read file fully 2");
                }
				try {
					bis.close();
				} catch (Exception e) {
					CnCLogger.Log.d("caught exception closing bis after reading of file");
				}
				bis = null;

				// Uses the same seed and salt as the encrypt call above, so this must reproduce
				// pretext.
				byte[] decResultText = decrypt(seed, decText, salt);

                String pretextHex = toHex(pretext);
                String postextHex = toHex(decResultText);

				// Compares the hex forms of the first plaintext and of the plaintext decrypted
				// from disk. A mismatch is logged, but the file stays rewritten.
				if (!pretextHex.equals(postextHex)) {
                    CnCLogger.Log.e("re-encrypt results in different data \r\nold: " + pretextHex + "\r\nnew: " + postextHex);
                }

                CnCLogger.Log.d("reencrypted file is: " + len);
			} catch (Exception e) {
                CnCLogger.Log.e("caught exception [" + e.getClass().getSimpleName() + "]performing rencrypt: " + e.getMessage());
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (Exception e) {
                        CnCLogger.Log.d("caught exception closing bis in reencrypt");
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
                        CnCLogger.Log.d("caught exception closing fos in reencrypt");
					}
				}
			}
			return len;
		}

		/**
		 * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xFF removes
		 * sign extension, so the byte -89 becomes 167 and gives A7.
		 */
		public static String toHex(byte[] buf) {
			int l = buf.length;
			char[] result = new char[2 * l];
			int j = 0;
			int i;
			for (i = 0; i < l; i++) {
				int v = buf[i] & 0xFF;
				result[j++] = hexDigits[v >>> 4];
				result[j++] = hexDigits[v & 0xF];
			}
			return new String(result);
		}

		/**
		 * Get or create the seed stored in the registry.
		 * @param db
		 * @return
		 */
        public static String getOrCreateSeed(SQLiteDatabase db) {
            // Reads the seed from the registry row named simpleWidgetLineLength. If no row is
            // found, it makes a new seed from the high 64 bits of a random UUID and stores it. Any
            // Throwable is logged, and the current value of s, possibly null, is returned.
            Cursor cu = null;
            String s = null;
            try {
                cu = db.query(REGISTRY_TABLE_NAME, new String[]{"name", "value"}, "name=?", new String[]{"simpleWidgetLineLength"}, null, null, null);
                if (cu != null && cu.moveToFirst()) {
                    // should return the seed
                    s = cu.getString(cu.getColumnIndex("value"));
                } else {
                    CnCLogger.Log.e("Could not retrieve seed Generating new");
                    // Long.toString gives signed decimal text, with a leading minus sign when
                    // those bits are negative.
                    s = Long.toString(UUID.randomUUID().getMostSignificantBits());
                    ContentValues values = new ContentValues();
                    values.put("name", "simpleWidgetLineLength");
                    values.put("value", s);
                    // The returned value is the one just generated, whatever the insert returns.
                    db.insert(REGISTRY_TABLE_NAME, null, values);
                }
            } catch (Throwable e) {
                CnCLogger.Log.e("Failed to retrieve seed" + e.getMessage());
            } finally {
                if (cu != null && !cu.isClosed()) {
                    cu.close();
                }
            }
            return s;
        }

		/**
		 * Get or create the salt.
		 * @param db
		 * @return
		 */
		public static byte[] getOrCreateSalt(SQLiteDatabase db) {
			// Reads the Base64 salt from the registry row named simpleWidgetTextLength, or
			// generates and stores a new one when it is absent. The text is then decoded before
			// returning.
			Cursor cu = null;
			String s = null;
			try
			{
				cu = db.query(REGISTRY_TABLE_NAME, new String[] { "name", "value" }, "name=?", new String[] { "simpleWidgetTextLength" }, null, null, null);
				if ( cu != null && cu.moveToFirst() )
				{
					// should return the salt
					s = cu.getString(cu.getColumnIndex("value"));
				}
				else
				{
					CnCLogger.Log.d("Generating salt");
					s = generateSalt();
					ContentValues values = new ContentValues();
					values.put("name", "simpleWidgetTextLength");
					values.put("value", s);
					db.insert(REGISTRY_TABLE_NAME, null, values);
				}
			} catch (Throwable e ) {
				CnCLogger.Log.e("Failed to retrieve salt: " + e.getMessage());
			} finally {
				if (cu != null && !cu.isClosed()) {
					cu.close();
				}
			}
			// Decodes with NO_PADDING, the flag generateSalt encodes with, so the stored text has
			// no trailing equals signs.
			return Base64.decode(s, Base64.NO_PADDING);
		}

		/**
		 * Decrypt content using specified seed.
		 * @param seed
		 * @param encryptedText
		 * @param encryptionSalt
		 * @return
		 * @throws Exception
		 */
		public static byte[] decrypt(String seed, byte[] encryptedText, byte[] encryptionSalt) throws Exception {

			// Derive the key, given password and salt.
			byte[] derived = deriveKey(seed.toCharArray(), encryptionSalt);
			// Decrypt the message, given derived key.
			SecretKeySpec key = new SecretKeySpec(derived, "AES");
			// Cipher.getInstance("AES") uses the provider's default mode and padding, the same
			// transformation encrypt uses. The two pair up as long as the seed and salt match.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plainText = cipher.doFinal(encryptedText);
			return plainText;
		}

		/**
		 * Decrypt the given text with a key generated from the seed by the
		 * SHA1 based generator in {@link Sha1}.
		 *
		 * @param seed
		 * @param encryptedText
		 * @return
		 * @throws Exception
		 */
		public static byte[] decryptInsecure(String seed, byte[] encryptedText) throws Exception {

			// Rebuilds a key from the seed alone, without a salt, using a Sha1 generator written
			// out inside this method. The seed bytes are fed into the workspace, then key bytes
			// are produced block by block from a counter. The key length comes from
			// getAesKeyLength, so decryption only succeeds if it matches the length the content
			// was encrypted with.
			CnCLogger.Log.d("decryptInsecure");

			int pos = 0;
			// The seed produced by getOrCreateSeed is decimal digits, possibly with a leading
			// minus sign.
			byte[] seedBytes = seed.getBytes();
			int aesKeyLength = getAesKeyLength();
			Sha1 sha1 = new Sha1();
			if (seedBytes == null) {
				throw new NullPointerException("seed == null");
			}
			// A fresh Sha1 has state -1, so this restore of saved state words is not taken on this
			// path.
			if (sha1.state == 2) {
				System.arraycopy(sha1.buffer, 0, sha1.workspace, 82, 5);
			}
			// State 1 marks the generator as seeded; key generation below then finishes the input
			// block.
			sha1.state = 1;

			// feed the seed bytes into the workspace
			if (seedBytes.length != 0) {
				// workspace[81] holds the number of bytes already in the current 64-byte block;
				// the word index is that count divided by 4, and the byte index its remainder. The
				// count is advanced first, modulo 64, so a 6-byte seed on a fresh generator sets
				// it to 6.
				int[] workspace = sha1.workspace;
				int last = seedBytes.length - 1;
				int used = workspace[81];
				int wordIndex = used >> 2;
				int byteIndex = used & 3;
				workspace[81] = (used + last + 1) & 0x3f;
				seedInput: {
					// Completes a partly filled word byte by byte, big-endian, and processes the
					// block if that fills word 15.
					if (byteIndex != 0) {
						for (; pos <= last && byteIndex < 4; byteIndex++, pos++) {
							workspace[wordIndex] |= (seedBytes[pos] & 0xff) << ((3 - byteIndex) << 3);
						}
						if (byteIndex == 4 && ++wordIndex == 16) {
							Sha1.processBlock(workspace);
							wordIndex = 0;
						}
						if (pos > last) {
							break seedInput;
						}
					} else {
						pos = 0;
					}
					// Whole 4-byte groups are packed big-endian into words, and a block is
					// processed each time 16 words fill. For a 6-byte seed, words = (5 - 0 + 1) >>
					// 2 = 1, so bytes 0 to 3 form word 0.
					int words = (last - pos + 1) >> 2;
					for (int w = 0; w < words; w++) {
						int first = (seedBytes[pos] & 0xff) << 24;
						workspace[wordIndex] = (seedBytes[pos + 1] & 0xff) << 16 | first
								| (seedBytes[pos + 2] & 0xff) << 8 | seedBytes[pos + 3] & 0xff;
						pos += 4;
						wordIndex++;
						if (wordIndex >= 16) {
							Sha1.processBlock(workspace);
							wordIndex = 0;
						}
					}
					// One to three leftover bytes go into the high end of the next word. For the
					// 6-byte seed, remaining = 2, so word 1 gets bytes 4 and 5 in its top 16 bits.
					int remaining = last - pos + 1;
					if (remaining != 0) {
						int word = (seedBytes[pos] & 0xff) << 24;
						if (remaining != 1) {
							word |= (seedBytes[pos + 1] & 0xff) << 16;
							if (remaining != 2) {
								word |= (seedBytes[pos + 2] & 0xff) << 8;
							}
						}
						workspace[wordIndex] = word;
					}
				}
				// byteCount keeps the total seed length for the bit count written during padding.
				sha1.byteCount += (long) seedBytes.length;
			}

			// generate the key bytes
			byte[] aesKey = new byte[aesKeyLength];
			synchronized (sha1) {
				int padIndex;
				// padIndex is derived from the block byte count: 0 for an empty block, otherwise
				// (count + 7) >> 2. A count of 6 gives 3.
				if (sha1.workspace[81] == 0) {
					padIndex = 0;
				} else {
					padIndex = (sha1.workspace[81] + 7) >> 2;
				}
				// State -1 would mean no seed was fed; the seeding above always sets 1 first.
				if (sha1.state == -1) {
					throw new IllegalStateException("No seed supplied!");
				}
				// On the first call after seeding, three things happen. The state words are saved
				// into buffer[0..4], words from padIndex + 3 up to 17 are cleared, and the bit
				// length is placed.
				if (sha1.state == 1) {
					System.arraycopy(sha1.workspace, 82, sha1.buffer, 0, 5);
					for (int k = padIndex + 3; k < 18; k++) {
						sha1.workspace[k] = 0;
					}
					// bits is the seed length in bits plus 64 for the counter: a 6-byte seed gives
					// 48 + 64 = 112.
					long bits = (sha1.byteCount << 3) + 64L;
					// With fewer than 48 bytes in the block, the length fits in words 14 and 15.
					// Otherwise it goes into buffer[19] and buffer[20], the end of a second block
					// held in buffer[5..20].
					if (sha1.workspace[81] < 48) {
						sha1.workspace[14] = (int) (bits >>> 32);
						sha1.workspace[15] = (int) bits;
					} else {
						sha1.buffer[19] = (int) (bits >>> 32);
						sha1.buffer[20] = (int) bits;
					}
					// bufferPos 20 means no generated bytes are left, so the first copy below
					// takes nothing.
					sha1.bufferPos = 20;
				}
				sha1.state = 2;
				if (aesKeyLength != 0) {
					int toCopy = aesKeyLength;
					// Takes leftover bytes from the last digest first. Here bufferPos is 20, so
					// toCopy is 0 and filled starts at 0.
					if (20 - sha1.bufferPos < toCopy) {
						toCopy = 20 - sha1.bufferPos;
					}
					int filled;
					if (toCopy > 0) {
						System.arraycopy(sha1.digestBytes, sha1.bufferPos, aesKey, 0, toCopy);
						sha1.bufferPos += toCopy;
						filled = toCopy;
					} else {
						filled = 0;
					}
					// Each loop run writes the counter after the seed data, processes one or two
					// blocks and copies up to 20 output bytes. A 32-byte key needs two runs,
					// giving 20 and then 12 bytes; a 16-byte key needs one.
					if (filled < aesKeyLength) {
						int shiftIndex = sha1.workspace[81] & 3;
						do {
							if (shiftIndex == 0) {
								// When the data ends on a word boundary, the counter's high and
								// low halves fill two whole words, and padMasks[0] puts the marker
								// bit at the top of the third.
								sha1.workspace[padIndex] = (int) (sha1.counter >>> 32);
								sha1.workspace[padIndex + 1] = (int) sha1.counter;
								sha1.workspace[padIndex + 2] = Sha1.padMasks[0];
							} else {
								// Otherwise the 64-bit counter is split across three words with
								// the masks and shifts of Sha1. For shiftIndex 2, the counter's
								// top 16 bits are ORed into the low half of the current word. The
								// next word gets the counter shifted down by 16. The third gets
								// the low 16 bits followed by the marker 0x00008000.
								int current = sha1.workspace[padIndex];
								long shifted = sha1.counter >>> Sha1.lengthShifts[shiftIndex];
								sha1.workspace[padIndex] = (int) (Sha1.byteMasks[shiftIndex] & shifted) | current;
								sha1.workspace[padIndex + 1] = (int) (sha1.counter >>> Sha1.byteShifts[shiftIndex]);
								sha1.workspace[padIndex + 2] = (int) (sha1.counter << Sha1.reverseByteShifts[shiftIndex] | Sha1.padMasks[shiftIndex]);
							}
							// Words 16 and 17 are copied to buffer[5] and buffer[6] before
							// processBlock overwrites them; they start the second block.
							if (sha1.workspace[81] > 48) {
								sha1.buffer[5] = sha1.workspace[16];
								sha1.buffer[6] = sha1.workspace[17];
							}
							Sha1.processBlock(sha1.workspace);
							if (sha1.workspace[81] > 48) {
								// The first block is saved in buffer[21..36], the second block
								// from buffer[5..20] is processed, and the first block is put
								// back, so the next run writes into the same layout.
								System.arraycopy(sha1.workspace, 0, sha1.buffer, 21, 16);
								System.arraycopy(sha1.buffer, 5, sha1.workspace, 0, 16);
								Sha1.processBlock(sha1.workspace);
								System.arraycopy(sha1.buffer, 21, sha1.workspace, 0, 16);
							}
							// Incremented after each run, so each block of key material is built
							// from a different counter value.
							sha1.counter += 1L;
							int out = 0;
							// State words 82 to 86 are written big-endian into the 20 digest
							// bytes.
							for (int w = 0; w < 5; w++) {
								int h = sha1.workspace[w + 82];
								sha1.digestBytes[out] = (byte) (h >>> 24);
								sha1.digestBytes[out + 1] = (byte) (h >>> 16);
								sha1.digestBytes[out + 2] = (byte) (h >>> 8);
								sha1.digestBytes[out + 3] = (byte) h;
								out += 4;
							}
							sha1.bufferPos = 0;
							// Copies at most 20 bytes per run, and bufferPos records how many
							// bytes of this digest were used.
							int chunk = aesKeyLength - filled;
							if (20 < chunk) {
								chunk = 20;
							}
							if (chunk > 0) {
								System.arraycopy(sha1.digestBytes, 0, aesKey, filled, chunk);
								filled += chunk;
								sha1.bufferPos += chunk;
							}
						} while (filled < aesKeyLength);
					}
				}
			}

			// Decrypt the message, given derived key.
			byte[] keySeed = new SecretKeySpec(aesKey, "AES").getEncoded();
			// getEncoded returns the raw key bytes, so this key holds the same bytes as aesKey.
			SecretKeySpec key = new SecretKeySpec(keySeed, "AES");
			// Same default AES transformation as encrypt and decrypt use.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plainText = cipher.doFinal(encryptedText);
			return plainText;
		}

		/**
		 * Encrypt the given text with a key derived from the seed and salt.
		 * @param seed
		 * @param plaintext
		 * @param encryptionSalt
		 * @return
		 * @throws Exception
		 */
		public static byte[] encrypt(String seed, byte[] plaintext, byte[] encryptionSalt) throws Exception {
			// Derives the key with PBKDF2 from the seed characters and the salt on every call,
			// then encrypts with the default AES transformation.
			CnCLogger.Log.d("encrypt");
			// Derive the key, given password and salt.
			char[] seedChars = seed.toCharArray();
			byte[] derived = deriveKey(seedChars, encryptionSalt);
			SecretKeySpec key = new SecretKeySpec(derived, "AES");

			// Encrypt the message, given derived key.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(plaintext);
			return encrypted;
		}

		/**
		 * Derives a key from a provided seed and salt.
		 * @param seed
		 * @param salt
		 * @return
		 * @throws Exception
		 */
		public static byte[] deriveKey(char[] seed, byte[] salt) throws Exception {
			// Uses 1000 iterations, and the key length in bits is salt.length * 8. A 32-byte salt
			// from generateSalt therefore gives a 256-bit key.
			PBEKeySpec keySpec = new PBEKeySpec(seed, salt, 1000, salt.length * 8);
			SecretKeyFactory keyFactory;
			try {
				// Tries three algorithm names in turn and rethrows the last
				// NoSuchAlgorithmException if none is available.
				keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
				CnCLogger.Log.d("PBKDF2WithHmacSHA1");
			} catch (NoSuchAlgorithmException e) {
				try {
					keyFactory = SecretKeyFactory.getInstance("PBEWITHHMACSHA1");
					CnCLogger.Log.d("PBEWITHHMACSHA1");
				} catch (NoSuchAlgorithmException e1) {
					try {
						keyFactory = SecretKeyFactory.getInstance("PBEWITHHMACSHA");
						CnCLogger.Log.d("PBEWITHHMACSHA");
					} catch (NoSuchAlgorithmException e2) {
						CnCLogger.Log.e("Exhausted algorithm attempts");
						throw e2;
					}
				}
			}
			try {
				// Returns the derived key bytes; an InvalidKeySpecException is logged and passed
				// on to the caller.
				return keyFactory.generateSecret(keySpec).getEncoded();
			} catch (InvalidKeySpecException e) {
				CnCLogger.Log.e("InvalidKeySpecException: " + e.getMessage());
				throw e;
			}
		}

        /**
         * The salt length equals the AES key length getAesKeyLength finds, so a salt made where
         * 256-bit keys work is 32 bytes. Encoding without padding must match the decode in
         * getOrCreateSalt.
         */
        public static String generateSalt()  throws NoSuchAlgorithmException {
			int aesKeyLength = getAesKeyLength();
			byte[] salt = new byte[aesKeyLength];
			SecureRandom randomGen = new SecureRandom();
			randomGen.nextBytes(salt);
			CnCLogger.Log.d("salt length: " + aesKeyLength);
			CnCLogger.Log.d("salt Content Hex: " + toHex(salt));
			return Base64.encodeToString(salt, Base64.NO_PADDING);
		}

		/**
		 * Determine the size of AES keys supported by the JVM implementation.
		 *
		 * Looks iteratively for a working key size starting from a maximum of
		 * 256 and falling back to smaller values down to 128.
		 *
		 * @return The maximum AES key length supported by the JVM in bytes.
		 */
		public static int getAesKeyLength() throws NoSuchAlgorithmException {
			// Tries 256, then 192, then 128 bits by initialising a KeyGenerator. The first size
			// that initialises without an exception wins, and the result is given in bytes: 256
			// gives 32.
			SecureRandom randomGen = new SecureRandom();
			KeyGenerator kg = KeyGenerator.getInstance("AES");
			int aesKeySize;
			try {
				// First try 256
				kg.init(256, randomGen);
				aesKeySize = 256;
			} catch (Exception e) {
				try {
					// Next try 192
					kg.init(192, randomGen);
					aesKeySize = 192;
				} catch (Exception e2) {
					// Fall back to guaranteed 128
					kg.init(128, randomGen);
					aesKeySize = 128;
				}
			}
			// Convert to bytes
			int aesKeyLength = aesKeySize / 8;
			return aesKeyLength;
		}

		/**
		 * SHA1 based generator used to derive the key for {@link #decryptInsecure(String, byte[])}.
		 */
		public static class Sha1 {

			/**
			 * The marker bit for each byte position in a word: index 0 sets the high bit of the
			 * top byte, index 3 that of the lowest byte.
			 */
			public static final int[] padMasks = { 0x80000000, 0x00800000, 0x00008000, 0x00000080 };
			/**
			 * Right shifts for taking the counter's top bytes when the data ends 1, 2 or 3 bytes
			 * into a word. Index 0 is not read, because that case writes whole words.
			 */
			public static final int[] lengthShifts = { 0, 40, 48, 56 };
			/**
			 * Right shifts that give the counter's middle four bytes for the second word, for
			 * offsets 1 to 3.
			 */
			public static final int[] byteShifts = { 0, 8, 16, 24 };
			/**
			 * Left shifts that move the counter's remaining low bytes to the top of the third
			 * word, for offsets 1 to 3.
			 */
			public static final int[] reverseByteShifts = { 0, 24, 16, 8 };
			/**
			 * The decimal forms of -1, 0xFFFFFF, 0xFFFF and 0xFF, which keep the low 4, 3, 2 or 1
			 * bytes of a word.
			 */
			public static final int[] byteMasks = { -1, 16777215, 65535, 255 };
			/**
			 * Layout used by decryptInsecure: words 0 to 15 are the input block, and 16 to 79 the
			 * expanded schedule written by processBlock. Word 81 counts the bytes in the current
			 * block, and words 82 to 86 are the five state words.
			 */
			public transient int[] workspace = new int[87];
			public transient long byteCount = 0L;
			/**
			 * buffer[0..4] holds the saved state words. buffer[5..20] holds a second block when
			 * the data runs past byte 48, and buffer[21..36] is a save area for the first block.
			 */
			public transient int[] buffer = new int[37];
			/**
			 * Holds the last 20 output bytes; bufferPos is the index of the next unused one, and
			 * 20 means none are left.
			 */
			public transient byte[] digestBytes = new byte[20];
			public transient int bufferPos;
			public transient long counter;
			/**
			 * -1 means unseeded, 1 seeded, and 2 means output has been generated.
			 */
			public transient int state;

			/**
			 * Starts unseeded, with no buffered output and the five fixed starting state words.
			 */
			public Sha1() {
				this.bufferPos = 20;
				this.counter = 0L;
				this.state = -1;
				this.workspace[82] = 1732584193;
				this.workspace[83] = -271733879;
				this.workspace[84] = -1732584194;
				this.workspace[85] = 271733878;
				this.workspace[86] = -1009589776;
			}

			/**
			 * Mixes the 16-word block in workspace[0..15] into the state words 82 to 86,
			 * overwriting words 16 to 79. Callers must fill the block first; the state words carry
			 * over from one call to the next.
			 */
			public static void processBlock(int[] workspace) {
				int h0 = workspace[82];
				int h1 = workspace[83];
				int h2 = workspace[84];
				int h3 = workspace[85];
				int h4 = workspace[86];

				// Each new word is the XOR of the words 3, 8, 14 and 16 places back, rotated left
				// by one bit.
				for (int i = 16; i < 80; i++) {
					int w = workspace[i - 3] ^ workspace[i - 8] ^ workspace[i - 14] ^ workspace[i - 16];
					workspace[i] = w >>> 31 | w << 1;
				}

				// Four groups of 20 rounds each use their own constant and mixing function: choose
				// in the first group, XOR parity in the second and fourth, and majority in the
				// third. Each round shifts the working words along, with h1 rotated left by 30
				// bits.
				for (int i = 0; i < 20; i++) {
					int temp = h4 + workspace[i] + 1518500249 + ((h0 << 5 | h0 >>> 27) + (h1 & h2 | ~h1 & h3));
					int rotated = h1 >>> 2 | h1 << 30;
					h1 = h0;
					h0 = temp;
					h4 = h3;
					h3 = h2;
					h2 = rotated;
				}

				for (int i = 20; i < 40; i++) {
					int temp = h4 + workspace[i] + 1859775393 + ((h0 << 5 | h0 >>> 27) + (h1 ^ h2 ^ h3));
					int rotated = h1 >>> 2 | h1 << 30;
					h1 = h0;
					h0 = temp;
					h4 = h3;
					h3 = h2;
					h2 = rotated;
				}

				for (int i = 40; i < 60; i++) {
					int temp = h4 + workspace[i] + -1894007588 + ((h0 << 5 | h0 >>> 27) + (h1 & h2 | h1 & h3 | h2 & h3));
					int rotated = h1 >>> 2 | h1 << 30;
					h1 = h0;
					h0 = temp;
					h4 = h3;
					h3 = h2;
					h2 = rotated;
				}

				for (int i = 60; i < 80; i++) {
					int temp = h4 + workspace[i] + -899497514 + ((h0 << 5 | h0 >>> 27) + (h1 ^ h2 ^ h3));
					int rotated = h1 >>> 2 | h1 << 30;
					h1 = h0;
					h0 = temp;
					h4 = h3;
					h3 = h2;
					h2 = rotated;
				}

				// The results are added to the state words, so each block builds on the state left
				// by the one before.
				workspace[82] += h0;
				workspace[83] += h1;
				workspace[84] += h2;
				workspace[85] += h3;
				workspace[86] += h4;
			}

		}

	}

}
