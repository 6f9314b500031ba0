package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.briridor.dash.mpd.ParserException;
import com.briridor.dash.mpd.VirtuosoMediaPresentationDescription;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IAssetManager;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.SegmentedParserError;
import com.briridor.virtuososdk.database.impl.provider.Feed;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider;
import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.internal.interfaces.hss.HssManifestParser;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.HlsManifestParser;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsMediaInfo;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsPlaylistInfo;
import com.briridor.virtuososdk.internal.interfaces.mpd.IMpdManifest;
import com.briridor.virtuososdk.internal.interfaces.mpd.MpdManifestParser;
import com.briridor.virtuososdk.manager.FileManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import app.download.model.DownloadAsset;
import app.download.model.HlsManifestWrapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The asset manager: creates assets from their manifests, queues, updates, expires and deletes
 * them, and reads the asset lists, all through the SDK's content provider.
 */
public class Assets implements IAssetManager {

    public final Context context;
    public final String authority;
    public final ContentResolver resolver;

    public Assets(Context context, String authority) {
        // Keeps the application context when there is one, so this long-lived manager does not
        // hold on to a shorter-lived context; the given context is used only when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authority = authority;
        this.resolver = this.context.getContentResolver();
        // segmented files write their segments through this context, in the service as well
        if (VirtuosoContentBox.appContext == null) {
            // Only the first instance sets the shared context; later ones, whatever context they
            // get, leave it as it is.
            VirtuosoContentBox.appContext = this.context;
        }
    }

    public static String contentUriBase(String authority) {
        return "content://" + authority;
    }

    public final Uri uri(String path) {
        return Uri.parse(contentUriBase(authority) + path);
    }

    /**
     * An asset list of the provider.
     */
    public class AssetList implements IAssetManager.IAssetList {
        public final String path;
        public final String where;

        public AssetList(String path, String where) {
            this.path = path;
            this.where = where;
        }

        @Override
        public Uri CONTENT_URI() {
            // Built afresh on each call from the path and the outer manager's authority.
            return uri(path);
        }

        public Cursor getCursor(String[] projection, String selection, String[] selectionArgs) {
            // No sort order is given, so rows come in the provider's default order for that route.
            return resolver.query(CONTENT_URI(), projection, selection, selectionArgs, null);
        }
    }

    /**
     * The download queue as the app sees it.
     */
    public class Queue extends AssetList {

        public Queue() {
            super("/assets/queue", VirtuosoSDKContentProvider.QUEUE_WHERE);
        }

        /** Puts a created asset at the end of the download queue. */
        public void add(IAsset asset) {
            // Starts from the asset's full row values; errorType is the column VirtuosoFile stores
            // its downloadState in, so the 1 put here matches the setDownloadStatus(1) made on the
            // object below.
            ContentValues v = values(asset);
            v.put("errorType", 1);
            v.put("pending", 1);
            // Assets outside the engine interface have no permission code and store -1.
            v.put("downloadPermissionCode", asset instanceof IEngVAsset ? ((IEngVAsset) asset).getDownloadPermissionCode() : -1);
            // The /dq/add route does the queuing; the values only carry the asset's current fields
            // with the overrides above.
            resolver.update(uri("/dq/add/" + asset.getId()), v, null, null);
            // The in-memory engine asset is brought in line with the stored row, so the caller's
            // object need not be read again.
            if (asset instanceof IEngVAsset) {
                ((IEngVAsset) asset).setDownloadStatus(1);
                ((IEngVAsset) asset).setPending(true);
            }
        }

        /** @return the stored content state of the asset, -1 when there is none */
        public int contentstate(int id) {
            Cursor c = resolver.query(ContentUris.withAppendedId(File.FileColumns.CONTENT_URI(authority), id), new String[]{"contentState"}, null, null, null);
            try {
                // No cursor and no row for the id both give File.CONTENT_STATE_INVALID.
                return c != null && c.moveToFirst() ? c.getInt(0) : File.CONTENT_STATE_INVALID;
            } finally {
                if (c != null) c.close();
            }
        }
    }

    /**
     * The download queue as the engine works it.
     */
    public class DownloadQueue {

        public int size() {
            return count(VirtuosoSDKContentProvider.QUEUE_WHERE);
        }

        /** @return the queue's current item, null when it cannot download now */
        public IIdentifier getNextDownload() {
            // The registry value pendingQueueActive is a position in the queue, not an asset id;
            // an empty or missing value means the first row, and a non-numeric one makes parseInt
            // throw NumberFormatException.
            String active = new RegistryInstance(resolver, authority).get("pendingQueueActive");
            int position = TextUtils.isEmpty(active) ? 0 : Integer.parseInt(active);
            // Rows are sorted by queuePosition so the position indexes that order: a stored "2"
            // picks the third queued row.
            Cursor c = resolver.query(File.FileColumns.CONTENT_URI(authority), new String[]{"_id", "errorCount", "errorType", "downloadPermissionCode"},
                    VirtuosoSDKContentProvider.QUEUE_WHERE, null, "queuePosition ASC");
            int id = -1;
            try {
                // The row at that position is taken only if its errorCount is below
                // MAX_QUEUE_ERRORS, its errorType is not 13 (the type deniedAccountCount counts)
                // and its permission code is not -61; otherwise the result is null and later rows
                // are not tried.
                if (c != null && c.moveToPosition(position) && c.getLong(1) < VirtuosoSDKContentProvider.MAX_QUEUE_ERRORS
                        && c.getInt(2) != 13 && c.getInt(3) != -61) {
                    id = c.getInt(0);
                }
            } finally {
                if (c != null) c.close();
            }
            // The full row is read again through get, so the asset is built from every column, not
            // only the four queried here.
            return id < 0 ? null : get(id);
        }

        public int maxErroredCount() {
            // These are the queued rows whose errorCount makes getNextDownload refuse them.
            return count(VirtuosoSDKContentProvider.QUEUE_WHERE + " AND errorCount >= " + VirtuosoSDKContentProvider.MAX_QUEUE_ERRORS);
        }

        public int deniedAccountCount() {
            // Counts queued rows with errorType 13, the same value getNextDownload refuses.
            return count(VirtuosoSDKContentProvider.QUEUE_WHERE + " AND errorType=13");
        }

        public int deniedAssetCount() {
            return count(VirtuosoSDKContentProvider.QUEUE_WHERE + " AND errorType=14");
        }

        public int deniedAssetCopiesCount() {
            return count(VirtuosoSDKContentProvider.QUEUE_WHERE + " AND errorType=17");
        }

        /**
         * Stores what the downloader changed on the asset.
         * @param silent true to leave the lists untold
         */
        public void updateFromDownloader(IEngVAsset asset, boolean silent) {
            // Both routes store the same full row values; only the route differs, and the provider
            // decides what each one notifies.
            resolver.update(uri((silent ? "/internal/silentupdate/" : "/dq/update/") + asset.getId()), values(asset), null, null);
        }

        public void markComplete(IEngVAsset asset) {
            // Sends the asset's full values on the completion route, so any field changed on the
            // object is stored with it.
            resolver.update(uri("/dq/complete/" + asset.getId()), values(asset), null, null);
        }

        public void markErrored(IEngVAsset asset) {
            resolver.update(uri("/dq/error/" + asset.getId()), values(asset), null, null);
        }

        public void resetMDAPermissionsOnAssets() {
            // The reset routes carry no values; the last path segment alone names which
            // permissions the provider resets.
            resolver.update(uri("/dq/reset/mda"), new ContentValues(), null, null);
        }

        public void resetMADPermissionsOnAssets() {
            resolver.update(uri("/dq/reset/mad"), new ContentValues(), null, null);
        }

        public void resetMACPermissionsOnAssets() {
            resolver.update(uri("/dq/reset/mac"), new ContentValues(), null, null);
        }

        public void resetAllPermissionsOnAssets() {
            resolver.update(uri("/dq/reset/all"), new ContentValues(), null, null);
        }
    }

    /**
     * The subscribed feeds.
     */
    public class Feeds {

        public VirtuosoFeed get(String feedUuid) {
            // Only the first row with this feedUuid is loaded; no match gives null.
            Cursor c = resolver.query(Feed.FeedColumns.CONTENT_URI(authority), null, "feedUuid=?", new String[]{feedUuid}, null);
            try {
                if (c != null && c.moveToFirst()) {
                    VirtuosoFeed feed = new VirtuosoFeed();
                    feed.loadFromCursor(c);
                    return feed;
                }
                return null;
            } finally {
                if (c != null) c.close();
            }
        }

        public void save(VirtuosoFeed feed) {
            // A new feed is inserted and takes the id parsed from the returned row Uri, which the
            // update branch later matches by _id.
            if (feed.isNew()) {
                Uri row = resolver.insert(Feed.FeedColumns.CONTENT_URI(authority), feed.getContentValues());
                feed.setId((int) ContentUris.parseId(row));
            } else {
                resolver.update(Feed.FeedColumns.CONTENT_URI(authority), feed.getContentValues(), "_id=?", new String[]{String.valueOf(feed.getId())});
            }
        }

        public List<IIdentifier> getAssets(VirtuosoFeed feed) {
            // ROOT_WHERE is the same selection getCurrentAssets uses, here narrowed to this feed's
            // uuid.
            return list(VirtuosoSDKContentProvider.ROOT_WHERE + " AND feedUuid=?", new String[]{feed.getUuid()});
        }

        public boolean hasSubscriptions() {
            Cursor c = resolver.query(Feed.FeedColumns.CONTENT_URI(authority), new String[]{"_id"}, null, null, null);
            try {
                // Only whether any feed row exists is checked; the cursor holds just _id.
                return c != null && c.getCount() > 0;
            } finally {
                if (c != null) c.close();
            }
        }
    }

    /**
     * The assets of a feed: those waiting to be queued, queued and downloaded.
     */
    public class FeedFiles {

        /** @return the feed's assets not yet queued */
        public List<IIdentifier> getList(String feedUuid) {
            // Each of these lists is a provider selection joined with the feed's uuid, built into
            // assets by list in queue order.
            return list(VirtuosoSDKContentProvider.DEFERRED_WHERE + " AND feedUuid=?", new String[]{feedUuid});
        }

        public List<IIdentifier> getQueuedList(String feedUuid) {
            return list(VirtuosoSDKContentProvider.QUEUE_WHERE + " AND feedUuid=?", new String[]{feedUuid});
        }

        public List<IIdentifier> getDownloadedList(String feedUuid) {
            return list(VirtuosoSDKContentProvider.DOWNLOADED_WHERE + " AND feedUuid=?", new String[]{feedUuid});
        }

        /** Stores a feed's asset, kept out of the queue until the feed's turn comes. */
        public void update(IEngVAsset asset) {
            // Uses the deferred route rather than Queue.add, so none of the pending, errorType or
            // permission values that add forces are written.
            resolver.update(uri("/assets/deferred/" + asset.getId()), values(asset), null, null);
        }
    }

    @Override
    public Queue getQueue() {
        // Each call returns a new view; views keep no state of their own beyond this manager's
        // resolver and authority.
        return new Queue();
    }

    @Override
    public AssetList getDownloaded() {
        return new AssetList("/assets/downloaded", VirtuosoSDKContentProvider.DOWNLOADED_WHERE);
    }

    @Override
    public AssetList getExpired() {
        return new AssetList("/assets/expired", VirtuosoSDKContentProvider.EXPIRED_WHERE);
    }

    public AssetList getDeferred() {
        return new AssetList("/assets/deferred", VirtuosoSDKContentProvider.DEFERRED_WHERE);
    }

    public DownloadQueue getDownloadQueue() {
        return new DownloadQueue();
    }

    public Feeds getFeeds() {
        return new Feeds();
    }

    public FeedFiles getManagedFeedFiles() {
        return new FeedFiles();
    }

    public FeedFiles getDeferredFeedFiles() {
        // Returns the same kind of view as getManagedFeedFiles; the feed uuid given to its methods
        // picks the rows.
        return new FeedFiles();
    }

    /** @return every asset not deleted, through the provider's asset columns */
    public Cursor getCursor(String[] projection, String selection, String[] selectionArgs) {
        // Returns the provider's cursor as is; the caller must close it.
        return resolver.query(uri("/assets/root"), projection, selection, selectionArgs, null);
    }

    public IIdentifier get(int id) {
        // The list method sorts by queuePosition and then _id, so with several matches the first
        // in that order wins; no match gives null.
        List<IIdentifier> found = list("_id=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    public IIdentifier get(String uuid) {
        List<IIdentifier> found = list("uuid=?", new String[]{uuid});
        return found.isEmpty() ? null : found.get(0);
    }

    /** @return the assets, downloaded, queued or expired, the app knows by this id */
    @Override
    public List<IIdentifier> getByAssetId(String assetId) {
        // Only contentState values 0 and 3 are matched; assets in any other state are left out
        // even when their assetId matches.
        return list("assetId=? AND (contentState=0 OR contentState=3)", new String[]{assetId});
    }

    /** @return the app's ids of every asset not deleted */
    public List<String> getCurrentAssets() {
        List<String> ids = new ArrayList<>();
        // One entry per row, so an app id used by several assets appears several times, and a row
        // without assetId adds null.
        Cursor c = resolver.query(File.FileColumns.CONTENT_URI(authority), new String[]{"assetId"}, VirtuosoSDKContentProvider.ROOT_WHERE, null, null);
        try {
            while (c != null && c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            if (c != null) c.close();
        }
        return ids;
    }

    @Override
    public void update(IAsset asset) {
        // The values helper picks the row values, so a segmented asset sends its own
        // getContentValues and a single file its values().
        resolver.update(uri("/assets/update/" + asset.getId()), values(asset), null, null);
    }

    @Override
    public void delete(IAsset asset) {
        delete(asset.getId());
    }

    public void delete(int id) {
        // User, internal and remote deletes differ only in the reason each stores in
        // delete_reason.
        deleteFor(id, FileManager.DELETION_REASON_USER);
    }

    /** A delete the SDK decided on, such as a feed trimming its old assets. */
    public void internalDelete(int id) {
        deleteFor(id, FileManager.DELETION_REASON_INTERNAL);
    }

    /** A delete the backplane asked for. */
    public void remotedelete(IAsset asset) {
        deleteFor(asset.getId(), FileManager.DELETION_REASON_REMOTE);
    }

    public final void deleteFor(int id, int reason) {
        ContentValues v = new ContentValues();
        v.put("delete_reason", reason);
        // Every single-asset delete goes through this one route, with the reason as its only value
        // for the provider to read.
        resolver.update(uri("/assets/delete/" + id), v, null, null);
    }

    @Override
    public void deleteAll() {
        // The route without an id covers all assets and sends no delete_reason.
        resolver.update(uri("/assets/delete"), new ContentValues(), null, null);
    }

    public void expire(int id) {
        resolver.update(uri("/assets/expire/" + id), new ContentValues(), null, null);
    }

    /**
     * Creates and stores a single-file asset, not yet queued.
     * @param assetId the app's id of the asset
     */
    public IAsset createFileAsset(String url, String assetId, String mimeType, String metadata) {
        // Order matters: regenerateFilePath reads assetUrl and the uuid, so the url must be set
        // first, and the authority is set before the insert so the row stores it.
        VirtuosoFile file = new VirtuosoFile();
        file.setAssetUrl(url);
        file.setAssetId(assetId);
        file.mimeType = mimeType;
        file.setMetadata(metadata);
        file.setClientProviderAuth(authority);
        file.regenerateFilePath(resolver, authority, context);
        Uri row = resolver.insert(File.FileColumns.CONTENT_URI(authority), file.values());
        // The new row's id is parsed from the Uri the insert returns and written back, so later
        // update and delete calls address this row.
        file.setId((int) ContentUris.parseId(row));
        return file;
    }

    /**
     * An asset of one file, downloaded whole.
     */
    public static class VirtuosoFile extends DownloadAsset implements IEngVFile {
        public String filePath;
        public String mimeType;

        public VirtuosoFile() {
            super(1, 1);
        }

        /**
         * Needs a cursor on a row that has every column named here, as list supplies by querying
         * with a null projection.
         */
        public VirtuosoFile(Cursor c) {
            this();
            setId(c.getInt(c.getColumnIndex("_id")));
            setUuid(c.getString(c.getColumnIndex("uuid")));
            setClientProviderAuth(c.getString(c.getColumnIndex("clientAuthority")));
            assetId = c.getString(c.getColumnIndex("assetId"));
            assetUrl = c.getString(c.getColumnIndex("assetUrl"));
            metadata = c.getString(c.getColumnIndex("description"));
            filePath = c.getString(c.getColumnIndex("filePath"));
            mimeType = c.getString(c.getColumnIndex("mimeType"));
            feedKey = c.getString(c.getColumnIndex("feedUuid"));
            currentBytes.set(c.getLong(c.getColumnIndex("currentSize")));
            expectedBytes = c.getLong(c.getColumnIndex("expectedSize"));
            declaredLength = c.getLong(c.getColumnIndex("contentLength"));
            downloadState = c.getInt(c.getColumnIndex("errorType"));
            // Flags stored as integers count as true only when exactly 1.
            pendingFlag = c.getInt(c.getColumnIndex("pending")) == 1;
            completionTime = c.getLong(c.getColumnIndex("completeTime"));
            startWindowTime = c.getLong(c.getColumnIndex("startWindow"));
            endWindowTime = c.getLong(c.getColumnIndex("endWindow"));
            eapValue = c.getLong(c.getColumnIndex("eap"));
            eadValue = c.getLong(c.getColumnIndex("ead"));
            firstPlayTime = c.getLong(c.getColumnIndex("firstPlayTime"));
            errorCount = c.getLong(c.getColumnIndex("errorCount"));
            permissionCode = c.getInt(c.getColumnIndex("downloadPermissionCode"));
            contentStateValue = c.getInt(c.getColumnIndex("contentState"));
            autoCreatedFlag = c.getInt(c.getColumnIndex("autoCreated")) == 1;
            subscribedFlag = c.getInt(c.getColumnIndex("subscribed")) == 1;
        }

        @Override public String getFilePath() { return filePath; }
        @Override public String internalFilePath() { return filePath; }
        @Override public void setFilePath(String path) { filePath = path; }

        /** The file goes in a folder named by the asset's uuid, under the name in its url. */
        @Override
        public void regenerateFilePath(ContentResolver cr, String authority, Context context) {
            String name = Uri.parse(assetUrl).getLastPathSegment();
            // The uuid must already be set, since it names the folder; the folder is created
            // before the path is recorded.
            String dir = new RegistryInstance(cr, authority).GetRegistryBaseDestinationPath(context) + getUuid() + "/";
            com.briridor.virtuososdk.utility.CommonUtil.Directory.mkdirs(dir);
            filePath = dir + (TextUtils.isEmpty(name) ? "content" : name);
        }

        public ContentValues values() {
            // Mirrors the cursor constructor column by column, so a field added to one must be
            // added to the other for a stored asset to read back the same; contentType 1 is not 4,
            // so list rebuilds the row as a single file.
            ContentValues v = new ContentValues();
            v.put("uuid", getUuid());
            v.put("contentType", 1);
            v.put("clientAuthority", clientProviderAuth());
            v.put("assetId", assetId);
            v.put("assetUrl", assetUrl);
            v.put("description", metadata);
            v.put("filePath", filePath);
            v.put("mimeType", mimeType);
            v.put("feedUuid", feedKey);
            v.put("currentSize", getCurrentSize());
            v.put("expectedSize", expectedBytes);
            v.put("contentLength", declaredLength);
            v.put("errorType", downloadState);
            v.put("pending", pendingFlag);
            v.put("completeTime", completionTime);
            v.put("startWindow", startWindowTime);
            v.put("endWindow", endWindowTime);
            v.put("eap", eapValue);
            v.put("ead", eadValue);
            v.put("firstPlayTime", firstPlayTime);
            v.put("errorCount", errorCount);
            v.put("downloadPermissionCode", permissionCode);
            v.put("autoCreated", autoCreatedFlag);
            v.put("subscribed", subscribedFlag);
            return v;
        }
    }

    /**
     * Reads the HLS manifest and creates an asset of the variant with the highest bandwidth not
     * above maxBitrate (else the lowest), with the audio and subtitle renditions of that variant.
     */
    @Override
    public void createHLSSegmentedAssetAsync(ISegmentedAssetFromParserObserver observer, URL url, int maxBitrate, String assetId,
                                             String metadata, boolean downloadEncryptionKeys, boolean addToQueue,
                                             HlsManifestParser.M3u8ParserObserver parserObserver) {
        // The new file has no row yet; store and fail both test its id to tell whether anything
        // was stored.
        VirtuosoSegmentedFile file = VirtuosoSegmentedFile.hlsSegmentedFile(assetId, metadata, downloadEncryptionKeys, "VOD", "3");
        file.setAssetUrl(url.toString());
        // HlsCreation is the observer for the master and every later playlist, starting with
        // onPlaylistParseComplete for the master.
        HLSManifestParser.parseTask(url, new HlsCreation(file, observer, maxBitrate, addToQueue, parserObserver), 2, null, null, null);
    }

    public void createMPDSegmentedAssetAsync(final ISegmentedAssetFromParserObserver observer, URL url, final int maxVideoBitrate,
                                             final int maxAudioBitrate, String assetId, String metadata, final boolean addToQueue,
                                             final MpdManifestParser.MPDManifestParserObserver parserObserver) {
        final VirtuosoSegmentedFile file = VirtuosoSegmentedFile.mpdSegmentedFile(assetId, metadata);
        file.setAssetUrl(url.toString());
        MPDManifestParser.parseTask(url, new MpdManifestParser.MPDManifestParserObserver() {
            @Override
            public void onManifestParseComplete(IMpdManifest manifest) {
                // The manifest is reduced to the capped representations before parserObserver sees
                // it; a ParserException goes through onError, which tells parserObserver and
                // reports PARSE_ERROR through fail.
                try {
                    // one representation per audio and video set, at the caps
                    ((VirtuosoMediaPresentationDescription) manifest).convert(maxVideoBitrate, maxAudioBitrate, null);
                } catch (ParserException e) {
                    onError(SegmentedParserError.PARSE_ERROR, e.getMessage());
                    return;
                }
                if (parserObserver != null) parserObserver.onManifestParseComplete(manifest);
                try {
                    // store runs before populate, so the file has its row and folder when the
                    // manifest is filled in.
                    store(file);
                    file.populate((VirtuosoMediaPresentationDescription) manifest, maxVideoBitrate, maxAudioBitrate, null);
                    finish(file, observer, addToQueue);
                } catch (Exception e) {
                    CnCLogger.Log.e("DASH asset creation failed", e);
                    // Any failure after store also removes the stored row and segments, since fail
                    // finds the id set.
                    fail(file, observer, SegmentedParserError.UNKNOWN_ERROR);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (parserObserver != null) parserObserver.onError(code, message);
                // An error from the parser itself arrives before store, so fail only reports it.
                fail(file, observer, code);
            }
        }, null);
    }

    public void createHSSSegmentedAssetAsync(final ISegmentedAssetFromParserObserver observer, URL url, final int videoBitrate,
                                             final int audioBitrate, String assetId, String metadata, final boolean addToQueue,
                                             final HssManifestParser.HSSManifestParserObserver parserObserver) {
        final VirtuosoSegmentedFile file = VirtuosoSegmentedFile.hssSegmentedFile(assetId, metadata);
        file.setAssetUrl(url.toString());
        HSSManifestParser.parseTask(url, new HssManifestParser.HSSManifestParserObserver() {
            @Override
            public void onManifestParseComplete(IHssManifest manifest) {
                // Unlike DASH there is no convert step; the bitrates go straight to populate.
                if (parserObserver != null) parserObserver.onManifestParseComplete(manifest);
                try {
                    store(file);
                    file.populate(manifest, videoBitrate, audioBitrate, null);
                    finish(file, observer, addToQueue);
                } catch (Exception e) {
                    CnCLogger.Log.e("HSS asset creation failed", e);
                    fail(file, observer, SegmentedParserError.UNKNOWN_ERROR);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (parserObserver != null) parserObserver.onError(code, message);
                fail(file, observer, code);
            }
        }, null);
    }

    /**
     * Follows an HLS asset's playlists: the master, the chosen variant, then each rendition.
     */
    public class HlsCreation implements HlsManifestParser.M3u8ParserObserver {
        public final VirtuosoSegmentedFile file;
        public final ISegmentedAssetFromParserObserver observer;
        public final int maxBitrate;
        public final boolean addToQueue;
        public final HlsManifestParser.M3u8ParserObserver parserObserver;
        /**
         * Work list of renditions still to parse, taken from the front as each playlist completes.
         */
        public final List<IHlsMediaInfo> renditions = new ArrayList<>();
        /**
         * Bandwidth and codecs of the chosen variant, reused by every populate call that follows,
         * renditions included.
         */
        public int bitrate;
        public String codecs;

        public HlsCreation(VirtuosoSegmentedFile file, ISegmentedAssetFromParserObserver observer, int maxBitrate,
                           boolean addToQueue, HlsManifestParser.M3u8ParserObserver parserObserver) {
            this.file = file;
            this.observer = observer;
            this.maxBitrate = maxBitrate;
            this.addToQueue = addToQueue;
            this.parserObserver = parserObserver;
        }

        @Override
        public void onPlaylistParseComplete(IHlsMediaInfo[] mediaInfo, IHlsPlaylistInfo[] playlistInfo, Playlist playlist) {
            if (parserObserver != null) parserObserver.onPlaylistParseComplete(mediaInfo, playlistInfo, playlist);
            // Keeps the highest bandwidth at or under maxBitrate, otherwise the lowest. With a cap
            // of 3000000 and variants 800000, 2500000 and 5000000, the first is taken, 2500000
            // replaces it as a larger fitting one, and 5000000 never fits, giving 2500000. With a
            // cap of 500000 the 800000 variant stays, since nothing fits and nothing is lower. A
            // fitting variant always replaces an unfitting choice.
            IHlsPlaylistInfo chosen = null;
            for (IHlsPlaylistInfo info : playlistInfo) {
                boolean fits = info.getBandWidth() <= maxBitrate;
                if (chosen == null || (fits && (chosen.getBandWidth() > maxBitrate || info.getBandWidth() > chosen.getBandWidth()))
                        || (!fits && chosen.getBandWidth() > maxBitrate && info.getBandWidth() < chosen.getBandWidth())) {
                    chosen = info;
                }
            }
            bitrate = chosen.getBandWidth();
            codecs = chosen.getCodecs();
            for (IHlsMediaInfo media : mediaInfo) {
                int type = media.getManifestType();
                // Type 3 entries are kept when their group matches the variant's audio group, and
                // type 4 entries when they match its subtitle group and have a URI; an audio entry
                // without a URI is kept and later parsed with a null URL.
                if ((type == 3 && TextUtils.equals(media.getGroupID(), chosen.getAudioGroup()))
                        || (type == 4 && media.getURI() != null && TextUtils.equals(media.getGroupID(), chosen.getSubtitleGroup()))) {
                    renditions.add(media);
                }
            }
            try {
                // The variant is parsed with this same observer, so its result comes to
                // onManifestParseComplete; chosen is passed along with it.
                HLSManifestParser.parseTask(chosen.getURI().toURL(), this, 2, null, chosen, null);
            } catch (Exception e) {
                // A URI that cannot become a URL ends the creation through onError.
                onError(SegmentedParserError.INVALID_URL_ERROR, e.getMessage());
            }
        }

        @Override
        public void onManifestParseComplete(IHlsManifest manifest) {
            if (parserObserver != null) parserObserver.onManifestParseComplete(manifest);
            try {
                Playlist list = ((HlsManifestWrapper) manifest).playlist;
                // Only the first media playlist, the variant, sets type and version: after store
                // the id is no longer negative, and rendition playlists leave them as they are.
                if (file.getId() < 0 && list != null) {
                    file.playlistType = list.getType();
                    file.version = list.getVersion();
                }
                store(file);
                // Each playlist, variant or rendition, is added to the same file with the
                // variant's bitrate and codecs.
                file.populate(manifest, bitrate, codecs);
                if (!renditions.isEmpty()) {
                    // Renditions are parsed one at a time in manifest order, each started from the
                    // previous completion, and finish runs only after the last one.
                    IHlsMediaInfo media = renditions.remove(0);
                    HLSManifestParser.parseTask(media.getURI() == null ? null : media.getURI().toURL(), this, media.getManifestType(),
                            media.getSubFolder(), media, null);
                    return;
                }
                finish(file, observer, addToQueue);
            } catch (Exception e) {
                CnCLogger.Log.e("HLS asset creation failed", e);
                fail(file, observer, SegmentedParserError.UNKNOWN_ERROR);
            }
        }

        @Override
        public void onManifestDownloadComplete(String rawManifest, String manifestFilePath) {
            // Only forwarded; creation waits for the parsed manifest.
            if (parserObserver != null) parserObserver.onManifestDownloadComplete(rawManifest, manifestFilePath);
        }

        @Override
        public void onError(int code, String message) {
            if (parserObserver != null) parserObserver.onError(code, message);
            // An error at any step ends the whole asset, removing segments stored from playlists
            // already done.
            fail(file, observer, code);
        }
    }

    /** Gives a new asset its row and folder; a stored one is left as it is. */
    public final void store(VirtuosoSegmentedFile file) {
        // Makes store idempotent, which HLS needs since it calls store once per playlist.
        if (file.getId() >= 0) {
            return;
        }
        file.setClientProviderAuth(authority);
        // The path is set before the insert so the row stores it.
        file.regenerateFilePath(resolver, authority, context);
        Uri row = resolver.insert(File.FileColumns.CONTENT_URI(authority), file.getContentValues());
        file.setId((int) ContentUris.parseId(row));
    }

    /**
     * Lets the observer see each segment and the asset before it is queued, queues it if asked and
     * reports the asset complete.
     */
    public final void finish(VirtuosoSegmentedFile file, ISegmentedAssetFromParserObserver observer, boolean addToQueue) {
        if (observer != null) {
            // didParseSegment may give a new remote path; null or an unchanged one leaves the
            // segment alone, otherwise the path is set and saved at once.
            for (ISegment segment : file.getSegments(context)) {
                String remote = observer.didParseSegment(segment);
                if (remote != null && !remote.equals(segment.getRemotePath())) {
                    ((IEngVirtuosoFileSegment) segment).setRemotePath(remote);
                    ((IEngVirtuosoFileSegment) segment).update(context, false);
                }
            }
        }
        // Written after the segment changes and before the observer is told to prepare for
        // queuing.
        file.updateAsset(context);
        // a feed's asset, queued later, is set up here too (SubscriptionsManager gives it its feed)
        if (observer != null) observer.willAddToQueue(file);
        // Queue.add forces the queued status and pending flag on both the stored row and the
        // object.
        if (addToQueue) {
            getQueue().add(file);
        }
        // Error code 0 marks success; the last argument tells the observer whether the asset was
        // queued.
        if (observer != null) observer.complete(file, 0, addToQueue);
    }

    /** Removes what was stored of a failed asset and reports the error. */
    public final void fail(VirtuosoSegmentedFile file, ISegmentedAssetFromParserObserver observer, int error) {
        if (file.getId() >= 0) {
            // Segments go before the row; the file object keeps its id afterwards.
            file.removeSegments(resolver);
            resolver.delete(ContentUris.withAppendedId(File.FileColumns.CONTENT_URI(authority), file.getId()), null, null);
        }
        // The observer hears the error with queued false whether or not a row had been stored.
        if (observer != null) observer.complete(file, error, false);
    }

    /** @return the assets of the rows matching the selection, in queue order */
    public final List<IIdentifier> list(String selection, String[] selectionArgs) {
        List<IIdentifier> assets = new ArrayList<>();
        // A null projection fetches every column the asset constructors read; _id breaks ties in
        // queuePosition.
        Cursor c = resolver.query(File.FileColumns.CONTENT_URI(authority), null, selection, selectionArgs, "queuePosition ASC, _id ASC");
        try {
            while (c != null && c.moveToNext()) {
                // Rows with contentType 4 become segmented files and every other row a single
                // file.
                if (c.getInt(c.getColumnIndex("contentType")) == 4) {
                    assets.add(new VirtuosoSegmentedFile(c));
                } else {
                    assets.add(new VirtuosoFile(c));
                }
            }
        } finally {
            if (c != null) c.close();
        }
        return assets;
    }

    public final int count(String selection) {
        Cursor c = resolver.query(File.FileColumns.CONTENT_URI(authority), new String[]{"_id"}, selection, null, null);
        try {
            // Counts the rows of a cursor holding only _id; the selection is a raw string with no
            // arguments, and a null cursor counts as 0.
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) c.close();
        }
    }

    /** the row values of an asset */
    public static ContentValues values(IAsset asset) {
        // Segmented engine assets give their own getContentValues; any other asset must be a
        // VirtuosoFile for the cast to hold.
        return asset instanceof IEngVSegmentedFile ? ((IEngVSegmentedFile) asset).getContentValues() : ((VirtuosoFile) asset).values();
    }
}
