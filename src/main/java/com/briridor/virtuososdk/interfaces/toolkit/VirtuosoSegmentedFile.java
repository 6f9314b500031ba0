/*
 * Represents one segmented download asset (HLS, HSS or MPEG DASH) whose segments are stored as
 * rows in a content provider under the asset uuid. A populate overload turns a parsed manifest
 * into SegmentDescriptor lists, fetching Widevine licenses synchronously where the content needs
 * them, and addSegmentDescriptors bulk-inserts those rows, raises the shared segment totals and
 * rewrites the asset row. During a download, initDownloadSegmentProvider, getNextDownloadSegment
 * and finalizeDownloadSegmentProvider page pending rows into SegmentRecord objects. Size and
 * completion changes on those records feed the SegmentedFileState that the asset shares with them.
 * Progress is the sum of each record's size fraction times a weight of one over the total segment
 * count. Asset state round-trips through a Parcel and a database cursor, and both need their
 * fields in matching order.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.download.model.DownloadAsset;
import app.download.model.HlsManifestWrapper;
import app.download.model.HlsPlaylistInfoAdapter;
import app.download.model.HssManifestWrapper;

import com.briridor.dash.mpd.SegmentUrl;
import com.briridor.dash.mpd.VirtuosoAdaptationSet;
import com.briridor.dash.mpd.VirtuosoInitialization;
import com.briridor.dash.mpd.VirtuosoMediaPresentationDescription;
import com.briridor.dash.mpd.VirtuosoPeriod;
import com.briridor.dash.mpd.VirtuosoRepresentation;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;
import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.drm.IDrmInitData;
import com.briridor.virtuososdk.client.drm.ILicenseManager;
import com.briridor.virtuososdk.client.drm.LicenseManager;
import com.briridor.virtuososdk.client.drm.UUIDS;
import com.briridor.virtuososdk.client.drm.UnsupportedDrmException;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.download.DownloadSpec;
import com.briridor.virtuososdk.drm.KeyFetcher;
import com.briridor.virtuososdk.exceptions.AssetCreationFailedException;
import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.EncryptionInfo;
import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.hssmanifest.impl.Chunk;
import com.briridor.virtuososdk.hssmanifest.impl.Manifest;
import com.briridor.virtuososdk.hssmanifest.impl.Protection;
import com.briridor.virtuososdk.hssmanifest.impl.QualityLevel;
import com.briridor.virtuososdk.hssmanifest.impl.StreamIndex;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class implements the segmented file types: HLS, HSS and MPEG DASH.
 */
public class VirtuosoSegmentedFile extends DownloadAsset implements IEngVSegmentedFile
{
    /**
     *  Segment info aggregator for an asset. Combines error info and state information
     *  to allow for quick operations.
     */
    public static final class SegmentedFileState 
    {
        /** total declared segments */
        public int totalSegments = 0;
        /** total video segments */
        public int videoSegments = 0;
        
        /** aggregate completed segments */
        public AtomicInteger completedCount = new AtomicInteger(0);
        /** aggregate completed video segments */
        public AtomicInteger videoCompletedCount = new AtomicInteger(0);
        
        /** aggregate active fraction of total */
        public CommonUtil.AtomicDouble activeFraction = new CommonUtil.AtomicDouble(); 
        
        /** aggregate error counter for all providers */
        public AtomicInteger errorCount = new AtomicInteger(0);
        
        /** cached weight of a single segment */
        public CommonUtil.AtomicDouble pendingWeight = new CommonUtil.AtomicDouble();
        /** cached weight of one percent of a segment */
        public CommonUtil.AtomicDouble fractionCache = new CommonUtil.AtomicDouble();
    }
    
    /**
     *  Describes a segment row to be inserted into the database
     */
    public static class SegmentDescriptor
    {
        /** raw data segment flag */
        public boolean raw = false;
        /** default url */
        public String url;
        /** default duration */
        public long duration;
        /** encrypted segment flag */
        public boolean encrypted;
        /** encryption data */
        public String encryptionData;
        /** encryption type */
        public String encryptionMethod;
        /** raw xml tag - only found in raw segments */
        public String rawTag;
        /** raw data - only found in raw segments */
        public String rawData;
        /** content type - could be raw metadata, video, audio, captions, or drm stuff */
        public int fileType;
        /** content subtype - used for captions or other alternate media */
        public String fileSubtype;
        /** raw attributes - only found in raw segments */
        public String rawAttribs;
        /** raw parent - only found in raw segments */
        public int rawParent;
        /** raw id - only found in segments */
        public int rawId;
        /** content protection key has been fetched for the particular segment. This flag is only used during creation
		 * of VirtuosoSegmentedFile
		 */
        public boolean keyFetched = false;
    }

    /**
     * Helper class to hold segment info locally
     */
    public static class SegmentRecord implements IEngVirtuosoFileSegment
    {
        /** local segment path */
        public String localPath = null;
        /** remote url of the segment */
        public String remoteUrl = null;
        /** database id */
        public int id = -1;
        /** expected size of segment */
        public double expectedSize = -1;
        /** content length of any downloads */
        public double contentLength = -1;
        /** actual size of segment */
        public double currentSize = 0;
        /** pending download flag */
        public boolean pending = false;
        /** set when download completes successfully */
        public long completeTimeSeconds = -1;
        /** local base directory of the parent asset */
        public String baseDir;
        /** time */
        public int duration = 0;
        /** encrypted segment flag */
        public boolean encrypted = false;
        /** encryption data */
        public String encryptionData = null;
        /** encryption method */
        public String encryptionMethod = null;
        /** custom headers for the segment */
        public String customHeadersJson;
        /** last http status of this segment */
        public int statusCode = 0;
        /** download status */
        public int downloadStatus = 0;
        /** uuid of the parent asset */
        public String parentUuid;
        /** client authority for the asset */
        public String clientAuth;
        /** segment file state from parent*/
        public SegmentedFileState segmentState;
        /** total current size of asset  */
        public CommonUtil.AtomicDouble totalSize;
        /**  raw segment file flag */
        public boolean isRaw;
        /** xml tag string - only found in raw segments */
        public String rawTag;
        /**  raw segment data - only found in raw segments */
        public String rawData;
        /** content type - could be raw metadata, video, audio, captions, or drm stuff */
        public int type;
        /** any mime type associated with the segment */
        public String mimeType;
        /** segment subtype */
        public String subtype;
        /** raw segment attributes - only found in raw segments */
        public String rawAttribs;
        /** raw segment id - only used in raw segments */
        public int rawId;
        /** raw parent - only used in raw segments */
        public int rawParent;
        /** set when the segment has been marked complete */
        public boolean markedComplete = false;  
        /** fraction of the parent contributed by this segment so far */
        public Double percentContribution = (double) 0;
        
        /**
         * Construct a segment from the current cursor row
         * @param c cursor positioned on the segment row
         * @param seg parent for this segment
         */
        public SegmentRecord(Cursor c, VirtuosoSegmentedFile seg)
        {
            // The parent's state container and byte total are assigned by reference, so size and
            // completion changes made through this record move the parent's aggregates directly.
            // The remaining fields are read by column name from the current row, so the cursor
            // must already be positioned on a segment row from the segment table. A missing column
            // makes getColumnIndex return -1 and the read fail.
            parentUuid = seg.getUuid();
            baseDir = seg.getLocalBaseDir();
            clientAuth = seg.clientProviderAuth();
            segmentState = seg.segmentState;
            totalSize = seg.currentBytes;
            remoteUrl = c.getString(c.getColumnIndex("assetUrl"));
            localPath = c.getString(c.getColumnIndex("filePath"));
            id = c.getInt(c.getColumnIndex("_id"));
            expectedSize = c.getLong(c.getColumnIndex("expectedSize"));
            contentLength = c.getLong(c.getColumnIndex("contentLength"));
            currentSize = c.getLong(c.getColumnIndex("currentSize"));
            // The download status is kept in the errorType column; updatevalues writes it back
            // under the same name, and refreshCursor filters on it.
            downloadStatus = (int) c.getLong(c.getColumnIndex("errorType"));
            // Booleans are stored as small integers, and only the exact value 1 counts as true, so
            // any other stored value reads as false.
            pending = c.getShort(c.getColumnIndex("pending")) == 1;
            duration = c.getInt(c.getColumnIndex("duration"));
            encrypted = c.getShort(c.getColumnIndex("enc_fragment")) == 1;
            encryptionData = c.getString(c.getColumnIndex("enc_data"));
            encryptionMethod = c.getString(c.getColumnIndex("enc_method"));
            customHeadersJson = c.getString(c.getColumnIndex("customHeaders"));
            statusCode = c.getInt(c.getColumnIndex("httpStatusCode"));
            isRaw = c.getShort(c.getColumnIndex("isRaw")) == 1;
            rawTag = c.getString(c.getColumnIndex("rawTag"));
            rawData = c.getString(c.getColumnIndex("rawData"));
            type = c.getInt(c.getColumnIndex("fileType"));
            subtype = c.getString(c.getColumnIndex("fileSubtype"));
            mimeType = c.getString(c.getColumnIndex("mimeType"));
            rawAttribs = c.getString(c.getColumnIndex("rawAttribs"));
            rawId = c.getInt(c.getColumnIndex("rawId"));
            rawParent = c.getInt(c.getColumnIndex("rawParent"));
            // The last contribution is stored as the raw bit pattern of a double in a long column,
            // matching doubleToRawLongBits in updatevalues, so the value survives exactly. A
            // column holding 0 decodes to 0.0, which makes a fresh row contribute from zero.
            percentContribution = Double.longBitsToDouble(c.getLong(c.getColumnIndex("lastPercentContribution")));
        }

        /* methods */
        @Override
		public boolean isEncryptionSegment()
        {
            return encrypted;
        }

        @Override
		public int getDuration()
        {
            return duration;
        }

        @Override
		public void generateFilePath()
        {
            String url = remoteUrl;
            String[] pathTerms = subtypeParts();
            // Only the first two split parts are joined into the subfolder; with one part the
            // subfolder is that part alone, and with none the file goes straight into the base
            // folder.
            String learnedTempSubfolder = null;
            if (pathTerms.length>1)
                learnedTempSubfolder = pathTerms[0] + "/" + pathTerms[1];
            else if (pathTerms.length>0)
                learnedTempSubfolder = pathTerms[0];
            String filePath = null;
            if (!TextUtils.isEmpty(url))
            {
                try
                {
                    StringBuilder path = new StringBuilder();
                    path.append(baseDir);

                    if (learnedTempSubfolder != null)
                    {
                        path.append(learnedTempSubfolder+ "/" );
                        // The subfolder is rejected before mkdirs runs when its canonical form
                        // does not lie under the base folder. The IOException lands in the catch
                        // below, so filePath stays null and localPath ends up null.
                        if (!isWithinBase(baseDir, path.toString()))
                            throw new IOException("Segment subfolder lies outside the asset folder: " + path.toString());
                        java.io.File subfolder = new java.io.File(path.toString());
                        if (!subfolder.exists())
                        {
                            CnCLogger.Log.d("Creating directory: " + path.toString());
                            // can throw security exception when the storage location is not accessible
                            try
                            {
                                // The mkdirs result is not checked, so an existing folder and a
                                // failed creation both fall through to building the file name.
                                subfolder.mkdirs();
                            }
                            catch(SecurityException se)
                            {
                                CnCLogger.Log.d("This exception has been handled gracefully.  Logging for tracking purposes.", se);
                            }
                        }
                    }

                    // A remote string that is not a valid URL throws MalformedURLException here,
                    // which the catch below logs, leaving filePath null.
                    URL u = new URL(url);

                    String remoteName = u.getPath();

                    // lastIndexOf returns -1 when there is no slash, so the +1 makes the name
                    // start at index 0 and the whole path is used.
                    int i = remoteName.lastIndexOf("/") + 1;
                    String checkName = null;
                    if (i >= 0)
                        checkName = remoteName.substring(i);
                    if (!TextUtils.isEmpty(checkName))
                    {
                        path.append(id + "-" + checkName);
                    }
                    else
                    {
                        path.append(id);
                        path.append(".ts");
                    }
                    // A second containment check covers the final name as well, since part of it
                    // comes from the remote URL path.
                    if (!isWithinBase(baseDir, path.toString()))
                        throw new IOException("Segment path lies outside the asset folder: " + path.toString());
                    filePath = path.toString();
                }
                catch (Exception e)
                {
                    CnCLogger.Log.d("This exception was eaten with no action.  Logging for tracking purposes.", e);
                }
            }
            // For key segments the path is redirected to "key<id>.key" in the same folder, e.g.
            // "/d/a/0/audio/seg/key12.key", instead of the URL-derived name. When no path could be
            // built, localPath is set to null in either branch.
            if (encrypted && filePath != null)
            {
                // key files are stored beside the segment, named by segment id
                this.localPath = filePath.substring(0, filePath.lastIndexOf("/")) + "/key" + id + ".key";
            }
            else
            {
                this.localPath = filePath;
            }
        }

        private static boolean isWithinBase(String base, String target) throws IOException
        {
            // Resolves both paths canonically, which folds ".." parts, and walks the target's
            // parent chain looking for the base folder; an empty base stands for the working
            // directory. Example: base "/d/a/" and target "/d/a/../b/x" become "/d/a" and
            // "/d/b/x", whose parents never equal "/d/a", so the result is false. A target equal
            // to the base returns true.
            java.io.File root = new java.io.File(TextUtils.isEmpty(base) ? "." : base).getCanonicalFile();
            java.io.File f = new java.io.File(target).getCanonicalFile();
            while (f != null)
            {
                if (f.equals(root))
                    return true;
                f = f.getParentFile();
            }
            return false;
        }

        @Override
		public boolean saveOnCompleteMessage(Context c)
        {
            CnCLogger.Log.v("Save on Segment complete");
            // Passing false writes the progress columns (sizes, status, path, pending, type,
            // contribution) rather than the url and header pair.
            return update(c, false);
        }

        /**
         * Utility method to retrieve the templated subtype spliting this segment data.
         * @return a string array of the split parts for this segment
         */
        public String [] subtypeParts()
        {
            // Returns an empty array for a null or empty subtype; otherwise the subtype is split
            // on the literal marker. "a/bTEMPLATED_CNC_SUBFOLDERc" gives ["a/b", "c"], and a
            // subtype without the marker gives a single part. String.split drops trailing empty
            // strings, so "0TEMPLATED_CNC_SUBFOLDER" yields only ["0"].
            String [] ret = new String[0];
            if (!TextUtils.isEmpty(subtype))
            {
                ret = subtype.split("TEMPLATED_CNC_SUBFOLDER");
            }
            return ret;
        }

        /**
         * returns the fraction of the parent this segment represents
         * @return 0-.xx amount of overall contribution to parent
         */
        @Override
        public double FractionCompleteOfParent()
        {
            // Returns the size fraction times the segment weight without changing any shared
            // progress. Example: 500 of 1000 bytes with 4 total segments gives 0.5 * 0.25 = 0.125.
            // An expected size of zero or less counts as no progress. weightPercent is only
            // logged, but computing it fills fractionCache on first use.
            double weightPercent = 0.0;
            double perc;

            /* percentage completed of this fragment */
            if(expectedSize<=0)
                perc=0;
            else
                perc = (currentSize / expectedSize);
            
            /* tells us how much this segment contributes to the parent */
            double segmentWeight = computeWeighting(segmentState);
           
            
            /* weight of one percent of a segment */
            if(segmentState.fractionCache.get() > 0.0 )
            {
            	 weightPercent = segmentState.fractionCache.get();
            }
            else if( segmentState.totalSegments != 0 )
            	weightPercent = segmentState.fractionCache.setAndGet(computeWeighting(segmentState) / 100.0); 
            
            
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: segmentWeight = " + segmentWeight);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: mCurrentSize = " + currentSize);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: mExpectedSize = " + expectedSize);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: 1 % of segment = "+weightPercent);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: fraction of segment = " + perc);
                        
            /* percentage completed against the overall parent */
            double fractionOfParent = (perc * segmentWeight);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: fraction of parent = " + fractionOfParent);
            return fractionOfParent;
        	
        }

        /**
         * Applies the change in this segment's contribution to the parent's active fraction.
         */
        public final void applyFractionContribution()
        {
            // Adds only the change since this record last reported, so repeated calls during one
            // download do not count bytes twice. Example: weight 0.25, stored contribution 0.125,
            // and now 1000 of 1000 bytes: the new value is 0.25, the delta 0.125 goes to
            // activeFraction, and this segment then accounts for its full 0.25 there.
            double newPercentContrib = 0.0;
            double weightPercent = 0.0;

            /* percentage completed of this fragment */
            if(expectedSize<=0)
                newPercentContrib = 0.0;
            else
                newPercentContrib = (currentSize / expectedSize);

            /* tells us how much this segment contributes to the parent */
            double segmentWeight = computeWeighting(segmentState);

            /* weight of one percent of a segment */
            if(segmentState.fractionCache.get() > 0.0 )
            {
                weightPercent = segmentState.fractionCache.get();
            }
            else if( segmentState.totalSegments != 0 )
                weightPercent = segmentState.fractionCache.setAndGet(computeWeighting(segmentState) / 100.0);

            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: segmentWeight = " + segmentWeight);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: mCurrentSize = " + currentSize);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: mExpectedSize = " + expectedSize);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: 1 % of segment = "+weightPercent);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: fraction of segment = " + newPercentContrib);

            /* percentage completed against the overall parent */
            newPercentContrib = (newPercentContrib * segmentWeight);
            CnCLogger.Log.v("Segment " + id + " Calculating fraction complete for Parent: fraction of parent = " + newPercentContrib);
            CnCLogger.Log.v("Current Percentage contributed by segment " + id + " is "+percentContribution);
            CnCLogger.Log.v("Current Fraction of Parent upd by segment "+id+" is " + newPercentContrib);

            // The delta is negative when the size shrinks, e.g. a segment restarted from 0 bytes
            // removes its earlier share from the parent's active fraction.
            double newFractionContrib = newPercentContrib - percentContribution;
            CnCLogger.Log.v("new contribution %  to Parent  by segment "+id+" is " + newFractionContrib);

            
            // update only the change since this segment last contributed to the parent
            percentContribution = percentContribution + newFractionContrib;
            CnCLogger.Log.v("CNew Calc Percentage contributed by segment " + id + " is " + percentContribution );
            
            // add the change to the parent's active fraction
            CnCLogger.Log.v("applying new contribution to ongoing");
            // The add is atomic because several records of one asset hold the same state object
            // and may report from different downloader threads.
            double impliedTotalFractionContribution  = segmentState.activeFraction.addAndGet(newFractionContrib);
            CnCLogger.Log.v("Current Ongoing Fraction = "+ impliedTotalFractionContribution);
            
        }
        
        @Override
        public double getContentLength()
        {
            return contentLength;
        }

        @Override
		public double getCurrentSize()
        {
            //don't compute if file path is invalid
            if (TextUtils.isEmpty(localPath))
            {
                // Without a local path the cached size is returned. Otherwise the size on disk
                // replaces the cache; File.length gives 0 for a missing file, so a deleted segment
                // reads as 0 bytes.
                return currentSize;
            }

            java.io.File f = new java.io.File(localPath);
            currentSize = f.length();
            return currentSize;
        }

        @Override
		public int getDownloadStatus()
        {
            return downloadStatus;
        }

        @Override
		public double getExpectedSize()
        {
            return expectedSize;
        }

        @Override
		public String getFilePath()
        {
            // The path is returned only when the permission check for the parent asset returns 1;
            // any other result yields null. internalFilePath returns the same field without this
            // check.
            PermissionManager pm = new PermissionManager();
            int r = pm.canPlay(CommonUtil.getApplicationContext(), clientAuth, parentUuid);
            if(r != 1)
                return null;
            else
                return localPath;
        }

        @Override
		public int getId()
        {
            return id;
        }

        @Override
		public String getRemotePath()
        {
            return remoteUrl;
        }

        @Override
		public boolean isPending()
        {
            return pending;
        }

        @Override
		public double percentWeighting()
        {
            return computeWeighting(segmentState);
        }

        @Override
		public void setContentLength(double size)
        {
            contentLength = size;
        }

        @Override
		public void setCurrentSize(double size)
        {
            //the aggregated file size in asset must be updated
            double delta = size - currentSize;
            //addAndGet returns the new value, which if <0 needs corrected to 0
            double localAggrFileSize = totalSize.addAndGet(delta);
            // A total that would fall below zero is clamped to 0, which can happen when a record's
            // stored size is larger than the bytes counted in the asset total.
            if(localAggrFileSize < 0) {
                totalSize.set(0);
            }
            currentSize = size;
            // currentSize must be updated before this call, because the contribution is computed
            // from currentSize and expectedSize.
            applyFractionContribution();
        }

        @Override
		public void setDownloadStatus(int status)
        {
            downloadStatus = status;
        }

        @Override
		public void setExpectedSize(double size)
        {
            expectedSize = size;
        }

        @Override
		public void setFilePath(String path)
        {
        	// the given path is ignored; the stored path is cleared
            localPath = null; 
        }

        @Override
		public void setPending(boolean value)
        {
            pending = value;
        }

        @Override
		public void setRemotePath(String value)
        {
            remoteUrl = value;
        }

        @Override
		public boolean update(Context c, boolean includeHeaders)
        {
            // Writes either the url and header pair (includeHeaders true) or the progress columns
            // (false) to this segment's row by id. Returns true only when the provider reports at
            // least one changed row; any provider exception is logged and gives false.
            if(c == null) {
                throw new IllegalArgumentException("Invalid Context");
            }

            ContentResolver cr = c.getContentResolver();
            int i = 0;
            try
            {
                Uri update = ContentUris.withAppendedId(FileSegment.SegmentColumns.CONTENT_URI(clientAuth), id);
                i = cr.update(update, updatevalues(includeHeaders), null, null);
                CnCLogger.Log.dev("updated records " + i);

            }
            catch (Exception ex)
            {
                CnCLogger.Log.e("failed updating fragment", ex);
            }
            return i > 0;
        }

        @Override
		public ContentValues updatevalues(boolean allValues)
        {
            // The two branches write disjoint column sets, so a headers update never touches
            // progress and a progress update never changes the url or headers.
            ContentValues values = new ContentValues();
            if (allValues)
            {
                values.put("assetUrl", remoteUrl);
                values.put("customHeaders", customHeadersJson);
            }
            else
            {
                values.put("currentSize", currentSize);
                values.put("expectedSize", expectedSize);
                values.put("contentLength", contentLength);
                values.put("errorType", downloadStatus);
                values.put("httpStatusCode", statusCode);
                values.put("filePath", localPath);
                values.put("pending", pending ? 1 : 0);
                values.put("fileType", type);
                values.put("fileSubtype", subtype);
                values.put("mimeType", mimeType);
                // Stored as raw long bits so the SegmentRecord constructor can restore the exact
                // double with longBitsToDouble.
                values.put("lastPercentContribution", Double.doubleToRawLongBits(percentContribution.doubleValue()));
                // completeTime is written only after markComplete sets a real time; the initial -1
                // leaves the stored column untouched on progress saves.
                if (completeTimeSeconds > 1) {
                    values.put("completeTime", completeTimeSeconds);
                }
            }
            return values;
        }

        @Override
		public String encryptData()
        {
            return encryptionData;
        }

        @Override
		public String encryptMethod()
        {
            return encryptionMethod;
        }

        @Override
		public Bundle getCustomHeaders()
        {
            // Headers are kept as a JSON string under the key "headers", the same key
            // setCustomHeaders uses, so the two convert back and forth.
            Bundle b = CommonUtil.jsonStringToBundle(customHeadersJson, "headers");
            return b;
        }

        @Override
		public void setCustomHeaders(Bundle b) 
        {
            customHeadersJson = CommonUtil.bundleToJsonString(b, "headers");
        }

        @Override
		public int getLastStatusCode() 
        {
            return statusCode;
        }

        @Override
		public void setStatusCode(int v) 
        {
            statusCode = v;
        }

        @Override
		public String getTemplatedSubtypeSubTag(){return "TEMPLATED_CNC_SUBFOLDER";}
        
        @Override
		public boolean isRawDataSegment()
        {
            return isRaw;
        }

        @Override
		public String getRawTag()
        {
            return rawTag;
        }

        @Override
		public String getRawData()
        {
            return rawData;
        }

        @Override
		public int getType()
        {
            return type;
        }

        @Override
		public String getParentUuid()
        {
            return parentUuid;
        }

        @Override
		public void setType(int newType)
        {
            type = newType;
        }

        @Override
		public String getRawAttribs()
        {
            return rawAttribs;
        }

        @Override
		public int getRawId()
        {
            return rawId;
        }

        @Override
		public int getRawParent()
        {
            return rawParent;
        }

        @Override
		public String getMimeType()
        {
            return mimeType;
        }

        @Override
		public void setMimeType(String type)
        {
            mimeType = type;
        }

        @Override
		public String internalFilePath()
        {
            return localPath;
        }

        @Override
		public String getSubtype()
        {
            // Returns the part before the marker, e.g. "0/audio" for
            // "0/audioTEMPLATED_CNC_SUBFOLDERseg". When there are no parts, the stored subtype is
            // returned as is, which may be null or empty.
            String[] parts = subtypeParts();
            if(parts.length > 0)
                return parts[0];
            else return subtype;
        }

        @Override
		public void setSubtype(String s)
        {
            subtype = s;
        }

        @Override
		public String getTemplatedSubtypeSub()
        {
           // Returns the part after the marker, or an empty string when the subtype has no second
           // part.
           String [] parts= subtypeParts();
            if(parts.length > 1)
                return parts[1];
            else
                return "";
        }

        @Override
		public boolean isMarkedComplete()
        {
            return markedComplete;
        }

        @Override
		public void setMarkedComplete(boolean markComplete)
        {
            markedComplete = markComplete;
        }

        @Override
        public void markComplete() {
            // The order matters: the size is forced to the expected size before
            // applyFractionContribution, so a completed segment contributes its full weight even
            // if the last progress update was short. An expected size of 0 still gives no
            // contribution. Status 10 is the value refreshCursor excludes. Only completedCount
            // rises here; the video count rises later in downloaderUpdateSegment through the
            // markedComplete flag.
            completeTimeSeconds = System.currentTimeMillis()/1000L;
            downloadStatus = 10;
            pending = false;
            markedComplete = true;
            // a completed segment is assumed to have its expected size
            if(expectedSize > -1) {
                currentSize = expectedSize;
            }
            // Update Actual progress of parent
            segmentState.completedCount.incrementAndGet();
            applyFractionContribution();
        }
    }

    /*
     * Public Constants
     */

    /** number of segments cached for the downloader */
    public static final int downloadCacheSize = DownloadSpec.Instance().getDownloadCacheSize();

    /*
     * Public Variables
     */

    /** local base directory for the asset's files */
    public String localBaseDir;

    /** flag indicating whether encryption keys should be downloaded */
    public boolean downloadKeys = true;
    
    /** version of this asset as per hls spec */
    public String version;
    
    /** type of this asset as per hls spec */
    public String playlistType;

    /* state variable for storing hls info */
    
    /** manifest for offline playback */
    public String playbackManifest = "";

    /** compressed version of manifest string */
    public byte[] compressedManifest = null;

    /** standard bit rate for segments */
    public long bitRate = 0;

    /** set true if unsupported content protection method is found on the asset's content */
    public boolean unsupportedProtection;
    /** true if all licenses for media content have been fully acquired */
    public boolean hasAllLicenses;
    /** if content protected, has the UUID of the protection scheme */
    public String protectionUuid;

    /** audio bit rate for segments */
    public long audioBitRate = 0;

    /** target duration for segments */
    public long targetDuration = 0;

    /** summed duration of the content */
    public long summedDuration = -1;

    /** supplied codecs for the variant */
    public String codecs;

    /** optionally parsed resolution */
    public int width = -1;
    /**
     * Width and height stay -1 until setResolution parses a "WxH" string, a cursor row loads them
     * or a parcel restores them.
     */
    public int height = -1;

    /*
     * Internal Variables
     */

    /** cursor for downloader */
    public Cursor segmentCursor = null;

    /** Last segment id provided to download worker. */
    public int lastSegmentId = 0;

    /** cache of segments to download */
    public List<IEngVirtuosoFileSegment> segmentCache = null;
	
	/** state container for segmented files, including errors */
	public SegmentedFileState segmentState;

    /*
     * Constructors
     */
	
    /**
     * Creates an HLS segmented file asset.
     * @return new asset object
     */
    @NonNull
    public static VirtuosoSegmentedFile hlsSegmentedFile(String aAssetId, String aAssetMeta, boolean fetchEncryptionKeys, String aType, String aVersion)
    {
        // Uses the one-argument constructor, so the defaults "VOD" and "3" are set first and then
        // replaced by the arguments; a null type or version replaces them with null. The asset id
        // is checked after construction, and an empty id throws.
        VirtuosoSegmentedFile f = new VirtuosoSegmentedFile(6);
        if (TextUtils.isEmpty(aAssetId))
            throw new IllegalArgumentException("aAssetId must be provided");
        f.assetId = aAssetId;
        f.metadata = aAssetMeta;
        f.downloadKeys = fetchEncryptionKeys;
        // set playlist type and version
        f.playlistType = aType;
        f.version = aVersion;
        // Replaces the container created by the constructor; no SegmentRecord exists yet that
        // could hold the old one.
        f.segmentState = new SegmentedFileState();
        CnCLogger.Log.d("created new HLS asset with download encryption [" + f.downloadKeys + "] type [" + f.playlistType + "] version [" + f.version + "]");
        return f;
    }

    /**
     * Creates an HSS segmented file asset.
     * @return new asset object
     */
    @NonNull
    public static VirtuosoSegmentedFile hssSegmentedFile(String aAssetId, String aAssetMeta)
    {
        // Unlike the HLS factory, the three-argument constructor leaves downloadKeys false and
        // sets version "2".
        return new VirtuosoSegmentedFile(aAssetId, aAssetMeta, 7);
    }

    /**
     * Creates an MPEG DASH segmented file asset.
     * @return new asset object
     */
    @NonNull
    public static VirtuosoSegmentedFile mpdSegmentedFile(String aAssetId, String aAssetMeta)
    {
        return new VirtuosoSegmentedFile(aAssetId, aAssetMeta, 8);
    }

    public VirtuosoSegmentedFile()
    {
        // 4 is the default type; segmentedFileType later reports 7 for it when an audio bit rate
        // is set and 6 otherwise.
        this(4);
    }

    /**
     * General constructor. Sets initial state variables, does not create a fs child.
     */
    public VirtuosoSegmentedFile(int aType)
    {
        // Expected bytes start at 0 and declared length at -1 until a populate call computes an
        // estimate; currentBytes is the shared total that SegmentRecord.setCurrentSize adjusts.
        super(4, aType);	
        this.expectedBytes = 0;
        this.declaredLength = -1;
        this.currentBytes.set(0);
        playlistType = "VOD";
        version = "3";
        segmentState = new SegmentedFileState();
    }
    
    /**
     * General constructor. Sets state variables passed into this variant and does not create a fs child.
     */
    public VirtuosoSegmentedFile(String aAssetId, String aAssetMeta, int aType)
    {
        // The three-argument path runs the type constructor first, so the state container is built
        // twice; the second one replaces the first before any record can hold it.
        this(aType);
        if (TextUtils.isEmpty(aAssetId))
            throw new IllegalArgumentException("aAssetId must be provided");
        this.assetId = aAssetId;
        this.metadata = aAssetMeta;
        this.downloadKeys = false;
        this.version = "2";
        segmentState = new SegmentedFileState();
    }

    public VirtuosoSegmentedFile(Parcel p)
    {
        // The state container must exist before readFromParcel, which writes counts into it. This
        // constructor does not call this(int), so the defaults for version and playlist type are
        // not set and come from the parcel.
        segmentState = new SegmentedFileState();
        readFromParcel(p);
    }

    public VirtuosoSegmentedFile(Cursor c)
    {
        // Every column is read by name, so the cursor must come from a query returning the full
        // asset row written by getContentValues.
        this(c.getInt(c.getColumnIndex("subContentType")));
        segmentState = new SegmentedFileState();
        setAssetId(c.getString(c.getColumnIndex("assetId")));
        setCurrentSize(c.getLong(c.getColumnIndex("currentSize")));
        setExpectedSize(c.getLong(c.getColumnIndex("expectedSize")));
        setContentLength(c.getLong(c.getColumnIndex("contentLength")));
        metadata = c.getString(c.getColumnIndex("description"));
        assetUrl = c.getString(c.getColumnIndex("assetUrl"));
        setDownloadStatus((int) c.getLong(c.getColumnIndex("errorType")));
        setLocalBaseDir(c.getString(c.getColumnIndex("filePath")));
        setUuid(c.getString(c.getColumnIndex("uuid")));
        short pendingValue = c.getShort(c.getColumnIndex("pending"));
        setPending(pendingValue == 1);
        setId(c.getInt(c.getColumnIndex("_id")));
        setCompletionTime(c.getLong(c.getColumnIndex("completeTime")));
        setClientProviderAuth(c.getString(c.getColumnIndex("clientAuthority")));
        version = c.getString(c.getColumnIndex("hlsVersion"));
        playlistType = c.getString(c.getColumnIndex("playlistType"));
        // The segment counts and completed counts are restored so weighting and progress continue
        // from the saved state without querying the segment rows.
        segmentState.totalSegments = c.getInt(c.getColumnIndex("hlsFragmentCount"));
        segmentState.videoSegments = c.getInt(c.getColumnIndex("hlsVideoFragmentCount"));
        retries = c.getInt(c.getColumnIndex("hlsRetryCount"));
        segmentState.completedCount.set(c.getInt(c.getColumnIndex("hlsFragmentCompletedCount")));
        segmentState.videoCompletedCount.set(c.getInt(c.getColumnIndex("hlsVideoFragmentCompletedCount")));
        bitRate = c.getLong(c.getColumnIndex("bitrate"));
        audioBitRate = c.getLong(c.getColumnIndex("audio_bitrate"));
        targetDuration = c.getLong(c.getColumnIndex("targetDuration"));
        summedDuration = c.getLong(c.getColumnIndex("durationSeconds"));
        try
        {
            // A null or shorter-than-two-byte blob throws here and is logged, leaving both
            // manifest fields at their defaults; getPlaybackManifest then returns an empty string.
            byte[] blob = c.getBlob(c.getColumnIndex("manifest_string"));
            // gzip magic bytes mark a compressed manifest
            if (blob[0] == 31 && blob[1] == -117)
                compressedManifest = blob;
            else
                playbackManifest = c.getString(c.getColumnIndex("manifest_string"));
        }
        catch (Exception e)
        {
            CnCLogger.Log.e("Could not recover manifest in asset refresh");
        }
        downloadKeys = c.getInt(c.getColumnIndex("hlsdownloadEncryptionKeys")) == 1;
        setContentState(c.getInt(c.getColumnIndex("contentState")));
        setErrorCount(c.getLong(c.getColumnIndex("errorCount")));
        setStartWindow(c.getLong(c.getColumnIndex("startWindow")));
        setEndWindow(c.getLong(c.getColumnIndex("endWindow")));
        setEap(c.getLong(c.getColumnIndex("eap")));
        setEad(c.getLong(c.getColumnIndex("ead")));
        setFirstPlayTime(c.getLong(c.getColumnIndex("firstPlayTime")));
        customHeadersJson = c.getString(c.getColumnIndex("customHeaders"));
        setStatusCode(c.getInt(c.getColumnIndex("httpStatusCode")));
        setFeedUuid(c.getString(c.getColumnIndex("feedUuid")));
        setAutoCreated(c.getInt(c.getColumnIndex("autoCreated")) == 1);
        setSubscribed(c.getInt(c.getColumnIndex("subscribed")) == 1);
        retries = c.getInt(c.getColumnIndex("hlsRetryCount"));
        codecs = c.getString(c.getColumnIndex("hlsCodecs"));
        width = c.getInt(c.getColumnIndex("width"));
        height = c.getInt(c.getColumnIndex("height"));
        segmentState.errorCount.set(c.getInt(c.getColumnIndex("segmentErrorCount")));
        permissionCode = c.getInt(c.getColumnIndex("downloadPermissionCode"));
        downloadLimit = c.getInt(c.getColumnIndex("assetDownloadLimit"));
        contentProtected = c.getInt(c.getColumnIndex("protected")) == 1;
        unsupportedProtection = c.getInt(c.getColumnIndex("unsupportedProtection")) == 1;
        protectionUuid = c.getString(c.getColumnIndex("protectionUuid"));
        hasAllLicenses = c.getInt(c.getColumnIndex("hasAllLicenses")) == 1;
        // The permission object was stored as a Base64 serialized string by getContentValues and
        // is rebuilt the same way here.
        permission = (IAssetPermission) Common.Base64Serialization.deserialize(c.getString(c.getColumnIndex("downloadPermissionResponse")));
        // The active fraction is restored from the raw bits that getContentValues stores, so
        // progress after a reload matches the saved value exactly.
        segmentState.activeFraction.setRawLongBits(c.getLong(c.getColumnIndex("activePercentOfDownloads")));
    }
    
    /*
     *  Parcelable Methods
     */

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The write order here must match readFromParcel field for field; adding a field means
        // adding it at the same position in both methods.
        super.writeToParcel(p, flags);
        writeStringProperty(p, localBaseDir);
        p.writeInt(segmentState.totalSegments);
        p.writeInt(segmentState.videoSegments);
        p.writeInt(segmentState.completedCount.get());
        p.writeInt(segmentState.videoCompletedCount.get());
        p.writeLong(bitRate);
        p.writeLong(audioBitRate);
        // The manifest always travels compressed; the first parcel write compresses the current
        // manifest and keeps the bytes in compressedManifest for later writes.
        if (compressedManifest == null)
        {
            try
            {
                compressedManifest = gzipCompress(getPlaybackManifest());
            }
            catch (IOException ignored) { }
        }
        // The length prefix lets readFromParcel allocate the array before readByteArray fills it.
        p.writeInt(compressedManifest.length);
        p.writeByteArray(compressedManifest);
        p.writeLong(targetDuration);
        p.writeInt((downloadKeys)?1:0);
        writeStringProperty(p,version);
        writeStringProperty(p, playlistType);
        writeStringProperty(p, codecs);
        p.writeInt(width);
        p.writeInt(height);
        p.writeInt((contentProtected)?1:0);
        p.writeInt((unsupportedProtection)?1:0);
        p.writeInt((hasAllLicenses)?1:0);
        writeStringProperty(p, protectionUuid);
        p.writeLong(summedDuration);
        p.writeInt(segmentState.errorCount.get());
        p.writeLong(segmentState.activeFraction.rawLongBits());
    }
    
    @Override
	public void readFromParcel(Parcel p) {
        super.readFromParcel(p);
        localBaseDir =  readStringProperty(p);
        segmentState.totalSegments = p.readInt();
        segmentState.videoSegments = p.readInt();
        segmentState.completedCount.set(p.readInt());
        segmentState.videoCompletedCount.set(p.readInt());
        bitRate = p.readLong();
        audioBitRate = p.readLong();
        // Only the compressed bytes are restored; playbackManifest stays empty until
        // getPlaybackManifest decompresses them on first use.
        compressedManifest = new byte[p.readInt()];
        p.readByteArray(compressedManifest);
        targetDuration = p.readLong();
        downloadKeys = p.readInt() == 1;
        version = readStringProperty(p);
        playlistType = readStringProperty(p);
        codecs = readStringProperty(p);
        width = p.readInt();
        height = p.readInt();
        contentProtected = p.readInt() == 1;
        unsupportedProtection = p.readInt() == 1;
        hasAllLicenses = p.readInt() == 1;
        protectionUuid = readStringProperty(p);
        summedDuration = p.readLong();
        segmentState.errorCount.set(p.readInt());
        segmentState.activeFraction.setRawLongBits(p.readLong());
    }
    
    /*
     *  Extension of Internal API
     */

    @Override
	public List<IEngVirtuosoFileSegment> pendingFragments(Context c)
    {
        // Loads pending rows of this asset in pages of 1000 ordered by id, with the limit passed
        // inside the sort-order string. The loop ends when a page comes back empty or the cursor
        // is null. Example: 2500 pending rows are read as offsets 0, 1000 and 2000, then an empty
        // page at 3000 stops it. On an exception the rows gathered so far are returned.
        if(c == null) {
            throw new IllegalArgumentException("Invalid Context");
        }
        ArrayList<IEngVirtuosoFileSegment> files = new ArrayList<IEngVirtuosoFileSegment>();
        ContentResolver cr = c.getContentResolver();
        Cursor temp = null;
        // pagination support
        int start = 0;
        int max = 1000;
        String limit = start + ", " + max;
        try
        {
            String where = "pending=1";
            String order = "_id ASC LIMIT " + limit;
            temp = cr.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid), null,
                    where, null, order);
            while(temp != null && temp.getCount() > 0)
            {
                CnCLogger.Log.i("retrieving paged fragment results: [" + temp.getCount() + ", " +limit + "]");
                if (temp.moveToFirst())
                {
                    do
                    {
                        SegmentRecord sr = new SegmentRecord(temp, this);
                        files.add(sr);
                    } while (temp.moveToNext());
                }
                // pagination support - query for next page
                start += max;
                limit = start + ", " + max;
                temp.close();
                String query = FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid;
                temp = cr.query(Uri.parse(query), null, where, null,
                        "_id ASC LIMIT " + limit);
            }
        }
        catch (Exception ex)
        {
            CnCLogger.Log.e("problem retrieving fragments for [" + uuid + "]", ex);
        }
        finally{ if (temp != null)	{if(!temp.isClosed()) temp.close();} }
        return files;
    }

    @Override
	public double percentWeighting()
    {
        // The asset and its records use the same weight, since both call computeWeighting on the
        // shared state.
        return computeWeighting(segmentState);
    }

    /**
     * Updates the stored url and custom headers of a segment.
     */
    @Override
    public void updateSegment(Context c,ISegment fragment)
    {
            // The segment must be an IEngVirtuosoFileSegment; passing true writes only its url and
            // custom headers to its row.
            IEngVirtuosoFileSegment seg = (IEngVirtuosoFileSegment) fragment;
            seg.update(c, true);
    }
    
    /*
     *  Extension of IEngVirtuosoFile interface
     */

    @Override
	public int getHeight()
    {
        return height;
    }

    @Override
	public int getWidth()
    {
        return width;
    }

    public void setResolution(String resolution)
    {
        // Example: "1280x720" sets width 1280 and height 720. A string that does not split into
        // exactly two parts on "x" leaves the old values, and non-numeric parts throw
        // NumberFormatException to the caller.
        if (!TextUtils.isEmpty(resolution))
        {
            String[] parts = resolution.split("x");
            if (parts.length == 2)
            {
                width = Integer.parseInt(parts[0]);
                height = Integer.parseInt(parts[1]);
            }
            CnCLogger.Log.d("updated HLS asset resolution " + width + "x" + height);
        }
    }
	
	@Override
	public void populate(IHlsManifest aManifest, int aBitRate, String aCodecs) throws AssetCreationFailedException
	{
		// Turns one HLS media playlist into descriptor rows in element order: captured raw tags
		// first, then a key descriptor whenever the encryption info changes, then the media
		// segment. Expected bytes are the summed video duration times bitRate/8, e.g. 600 s at
		// 2,000,000 bps gives 150,000,000. Throws AssetCreationFailedException when fewer rows
		// than descriptors are inserted.
		CnCLogger.Log.d("AssetUuid: " + getUuid().toString() + " populate HLS");
		bitRate = aBitRate;
		codecs = aCodecs;
		HlsManifestWrapper impl = (HlsManifestWrapper) aManifest;
		Playlist list = impl.playlist;
		targetDuration = (list == null) ? 0 : list.getTargetDuration();
		String originalUrl = "";
		if(impl.url!=null)
		{
			originalUrl = impl.url.toString();
			int i = originalUrl.lastIndexOf("/");
			originalUrl = originalUrl.substring(0,i);
		}
        playbackManifest = (list !=  null) ? list.getRawManifest() : "";
		// A missing playlist gives an empty element list, so no segments are added and only the
		// root manifest row can be written.
		List elementList = (list == null) ? new ArrayList<Element>() : list.getElements();
		// per spec, encryption applies to all elements until the next EXT-X-KEY tag. handle changes
		EncryptionInfo currentEncryptionInfo = null;
		ArrayList<SegmentDescriptor> segments = new ArrayList<SegmentDescriptor>();
		float summedDuration = 0;
		for (Element el: (List<Element>) elementList)
		{
			SegmentDescriptor desc;
            // handle any raw captured elements
            if (el.hasRawElements())
            {
                for (Element seg: el.rawElements())
                {
                    desc = new SegmentDescriptor();
                    desc.raw = true;
                    desc.rawTag = seg.getTag();
                    desc.rawData = seg.getData();
                    desc.fileType = impl.index;
                    desc.fileSubtype = impl.name;
                    segments.add(desc);
                    CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " Raw Manifest Element : t[" + desc.rawTag + "] d[" + desc.rawData + "]");
                }
            }
            String eiMethod = "";
            String eiUrl = "";
			if(el.isEncrypted())
			{
                CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " Manifest Element is encrypted");
				// handle segment
				EncryptionInfo ei = el.getEncryptionInfo();
				// Comparing against the previous info means one key row is emitted per change, so
				// ten segments under one key give one key row followed by ten segment rows.
				if(ei != null && !ei.isEqual(currentEncryptionInfo))
				{
					currentEncryptionInfo = ei;
					// treat this attribute as a new segment
					eiMethod = currentEncryptionInfo.getMethod();
					eiUrl = currentEncryptionInfo.getURI().toString();
					String eiData = currentEncryptionInfo.getExtra();

					// encryption key url must be absolute
					if(eiUrl!=null && !eiUrl.startsWith("http"))
					{
						// relative url: prefix the manifest base url
						String base = originalUrl;
						// Relative URLs are joined to the manifest URL up to, but not including,
						// its last "/", and root-relative ones to its host. For example, a manifest
						// at ".../a/b/index.m3u8" with "k.key" gives ".../a/b/k.key". A check for
						// "http" prefix matches both http and https.
						if(eiUrl.startsWith("/"))
							eiUrl = URI.create(impl.url.toString()).resolve(eiUrl).toString();
						else if(originalUrl.endsWith("/"))
							eiUrl = base + eiUrl;
						else
							eiUrl = base + "/" + eiUrl;
					}
					desc = new SegmentDescriptor();
					desc.url = eiUrl;
					desc.encryptionMethod = eiMethod;
					desc.encryptionData = eiData;
					desc.encrypted = true;
					desc.fileType = impl.index;
					desc.fileSubtype = impl.name;
					 // save this in the playlist
					segments.add(desc);
				}
			}		
			// Segment URLs follow the same rule as key URLs: "seg1.ts" becomes base + "/seg1.ts",
			// "/x/seg1.ts" resolves against the manifest host, and anything starting with "http"
			// is kept unchanged.
			URI u = el.getURI();
			float duration = el.getFloatDuration();
			String rawTag = el.getTitle();

			CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " Manifest Element : u[" + u + "] d[" + duration + "] ei:{u[" + eiUrl + "] m[" + eiMethod + "]} t[" + impl.index + "] s[" + impl.name + "]");
			// url must be absolute
			String test = u.toString();
			if(!test.startsWith("http"))
			{
				// relative url: prefix the manifest base url
				String base = originalUrl;
				if(test.startsWith("/"))
					test = URI.create(impl.url.toString()).resolve(test).toString();
				else if(originalUrl.endsWith("/"))
					test = base + test;
				else
					test = base + "/" + test;
			}

            desc = new SegmentDescriptor();
            desc.url = test;
            // The stored duration is truncated to a long, e.g. 9.97 becomes 9, while the summed
            // duration below adds the float value.
            desc.duration = (long) duration;
            desc.fileType = impl.index;
            desc.fileSubtype = impl.name;
            // only video segments count towards the summed duration
            if (impl.index==2)
				summedDuration += duration;
			// overwrite any overflow in rawData
            if(!TextUtils.isEmpty(rawTag))
                desc.rawData = rawTag;
            // now add actual segment
			segments.add(desc);
		}
        // Take the resolution from the variant info if available
        Object o= impl.payload;
        // Resolution is taken from the variant payload only for the main playlist, recognised by
        // an empty name.
        if (TextUtils.isEmpty(impl.name) && ((o != null) && (o instanceof HlsPlaylistInfoAdapter)))
        {
            HlsPlaylistInfoAdapter payload = (HlsPlaylistInfoAdapter) o;
            setResolution(payload.resolution);
        }

        // Assigns the summed duration field, truncated to whole seconds, and multiplies it by the
        // integer bitRate/8 for the expected byte estimate.
        this.expectedBytes = (this.summedDuration = (long) summedDuration) * (bitRate/8);
        CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " HLS TargetDuration: " + targetDuration + " , SummedDuration: " + this.summedDuration);

        // add the root manifest to the temp table for this asset
        Context context = VirtuosoContentBox.appContext;
        // The context is checked here, after the descriptors are built but before any database
        // write.
        if(context==null)
            throw new IllegalArgumentException("Invalid Context");
        if (o != null)
        {
            String lineText = null;
            String language = null;
            String subfolder = null;
            // default the type to video
            int type = 2;
            // Variant payloads supply only the line text; media payloads also supply language,
            // manifest type and subfolder. With an empty line no root manifest row is written.
            if (o instanceof HlsPlaylistInfoAdapter)
            {
                HlsPlaylistInfoAdapter payload = (HlsPlaylistInfoAdapter) o;
                lineText = payload.line;
            }
            else if (o instanceof HlsMediaInfo)
            {
                HlsMediaInfo payload = (HlsMediaInfo) o;
                lineText = payload.getLineWithUriTag();
                language = payload.getLanguage();
                type = payload.getManifestType();
                subfolder = payload.getSubFolder();
            }
            if (!TextUtils.isEmpty(lineText))
            {
                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("uuid", uuid);
                values.put("line", lineText);
                values.put("lang", language);
                values.put("sub_folder", subfolder);
                values.put("type", type);
                try
                {
                    CnCLogger.Log.d("Inserting root manifest into " + uuid + " info for: " + lineText);
                    // An insert failure is logged and population continues with the segment rows.
                    cr.insert(RootManifest.RootManifestColumns.CONTENT_URI(clientProviderAuth()), values);
                }
                catch (Exception ec)
                {
                    CnCLogger.Log.e("Root Manifest insertion failed",ec);
                }
            }
        }
		// now add the compiled segments
        if (addSegmentDescriptors(VirtuosoContentBox.appContext, segments) != segments.size())
            throw new AssetCreationFailedException(this.getUuid(), "Could not add fragments to asset");
    }

    @Override
    public void populate(IHssManifest aManifest, int minimumHssVideoBandwidth, int minimumHssAudioBandwidth, String aCodecs) throws AssetCreationFailedException {
        // The minimum bandwidth arguments are stored first and then replaced by the bit rates of
        // the chosen quality levels. The summed duration is the manifest duration divided by its
        // timescale in integer arithmetic, e.g. 1,200,000,000 / 10,000,000 = 120.
        this.bitRate = minimumHssVideoBandwidth;
        this.audioBitRate = minimumHssAudioBandwidth;
        this.codecs = aCodecs;
        HssManifestWrapper impl = (HssManifestWrapper) aManifest;
        this.targetDuration = impl.manifest.duration();
        this.summedDuration = (this.targetDuration / impl.manifest.timescale());
        CnCLogger.Log.d("HSS TargetDuration: " + targetDuration + " , SummedDuration: " + summedDuration);
        // Select one quality level per stream index, collect its chunks, then build the playback manifest.

        // first collect our chunks
        List<StreamIndex> streamIndices = impl.manifest.streamIndices();
        ArrayList<SegmentDescriptor> segments = new ArrayList<SegmentDescriptor>();
        LinkedList<StreamIndex> videoStreamIndices = new LinkedList<StreamIndex>();
        LinkedList<StreamIndex> textStreamIndices = new LinkedList<StreamIndex>();
        LinkedList<StreamIndex> audioStreamIndices = new LinkedList<StreamIndex>();
        LinkedList<QualityLevel> videoQualityLevels = new LinkedList<QualityLevel>();
        LinkedList<QualityLevel> audioQualityLevels = new LinkedList<QualityLevel>();
        LinkedList<QualityLevel> textQualityLevels = new LinkedList<QualityLevel>();

        try
        {
            for (StreamIndex si : streamIndices)
            {
                // Text streams ignore the bandwidth limit and take the highest bitrate level.
                if (si.type().equals("text"))
                {
                    textStreamIndices.add(si);
                    // highest bitrate wins
                    QualityLevel winner = null;
                    for (QualityLevel ql : si.qualityLevels())
                    {
                        if (winner == null || ql.bitrate() > winner.bitrate())
                            winner = ql;
                    }
                    textQualityLevels.add(winner);
                }
                else if (si.type().equals("video"))
                {
                    videoStreamIndices.add(si);
                    QualityLevel winner = null;
                    QualityLevel min = null;
                    for (QualityLevel ql : si.qualityLevels())
                    {
                        // Picks the highest bitrate not above the limit and falls back to the
                        // lowest bitrate when none qualifies. Example: levels 300k, 800k and 1500k
                        // with limit 1000k choose 800k; with limit 200k none qualify and 300k is
                        // chosen. The result does not depend on the order of the levels.
                        if(winner==null || ql.bitrate()>winner.bitrate())
                           if(ql.bitrate()<=minimumHssVideoBandwidth)
                              winner=ql;

                        // A level with bitrate 0 or less is replaced as minimum by the next level
                        // seen.
                        if(min==null || ql.bitrate()<min.bitrate() || min.bitrate()<=0)
                            min = ql;
                    }
                    if (winner == null && min != null) {
                        videoQualityLevels.add(min);
                        bitRate = min.bitrate();
                    } else {
                        videoQualityLevels.add(winner);
                        bitRate = winner.bitrate();
                    }
                }
                else if (si.type().equals("audio"))
                {
                    audioStreamIndices.add(si);
                    QualityLevel winner = null;
                    QualityLevel min = null;
                    for (QualityLevel ql : si.qualityLevels())
                    {
                        if(winner==null || ql.bitrate()>winner.bitrate())
                            if(ql.bitrate()<=minimumHssAudioBandwidth)
                                winner=ql;

                        if(min==null || ql.bitrate()<min.bitrate() || min.bitrate()<=0)
                            min = ql;
                    }
                    if (winner == null && min != null) {
                        audioQualityLevels.add(min);
                        audioBitRate = min.bitrate();
                    } else {
                        audioQualityLevels.add(winner);
                        audioBitRate = winner.bitrate();
                    }
                }
            }


            // Collect video chunks, then interleave audio and text chunks
            for (StreamIndex si : videoStreamIndices)
            {
                for (Chunk c : si.chunks())
                {
                    // indexOf maps a stream index to the quality level chosen for it, which works
                    // because both lists were appended in the same order above.
                    SegmentDescriptor file = createHssFragment(c, videoQualityLevels.get(videoStreamIndices.indexOf(si)).bitrate());
                    segments.add(file);
                }
            }
            // Audio chunks are inserted at positions 0, 2, 4 and so on, alternating with video;
            // when the next position passes the end, numPos grows and insertion restarts at
            // position numPos. Example: video V1..V3 and audio A1..A3 give A1 V1 A2 V2 A3 V3, with
            // the next position 6.
            int updatePos = 0;
            int numPos = 0;
            for (StreamIndex si : audioStreamIndices)
            {
                for (Chunk c : si.chunks())
                {
                    SegmentDescriptor file = createHssFragment(c, audioQualityLevels.get(audioStreamIndices.indexOf(si)).bitrate());
                    segments.add(updatePos, file);
                    updatePos = updatePos + numPos + 2;
                    if (updatePos > segments.size())
                    {
                        numPos++;
                        updatePos = numPos;
                    }
                }
            }
            // Text chunks continue from the position and step the audio loop left behind, so they
            // spread through the combined list the same way.
            for (StreamIndex si : textStreamIndices)
            {
                for (Chunk c : si.chunks())
                {
                    SegmentDescriptor file = createHssFragment(c, textQualityLevels.get(textStreamIndices.indexOf(si)).bitrate());
                    segments.add(updatePos, file);
                    updatePos = updatePos + numPos + 2;
                    if (updatePos > segments.size())
                    {
                        numPos++;
                        updatePos = numPos;
                    }
                }
            }
            for (SegmentDescriptor s : segments) {
                CnCLogger.Log.v(""+ (s.fileType));
            }

            /*
             * The playlist
             */
            Manifest playlist = impl.manifest.clone();
            // Protection entries are cloned so the playback manifest holds its own copies rather
            // than the parsed objects.
            LinkedList<Protection> protection = new LinkedList<Protection>();
            List<Protection> decProtection = impl.manifest.protection();
            if (!decProtection.isEmpty())
            {
                for (Protection p : decProtection)
                {
                    protection.add(p.clone());
                }
            }

            // Rebuilds each stream index with exactly one quality level at index 0, chosen by the
            // same rules as above, so the stored playback manifest refers only to the downloaded
            // bitrate. These selection rules must stay in step with the first loop, or the
            // manifest names chunks that were not queued.
            for (StreamIndex si : impl.manifest.streamIndices())
            {
                StreamIndex streamIndex = si.clone();
                streamIndex.setNumberOfQualityLevels(1);
                if (si.type().equals("text"))
                {
                    // highest bitrate wins
                    QualityLevel winner = null;
                    for (QualityLevel ql : si.qualityLevels())
                    {
                        if (winner == null || ql.bitrate() > winner.bitrate())
                            winner = ql;
                    }
                    QualityLevel ql = winner.clone();
                    ql.setIndex(0);
                    streamIndex.addQualityLevel(ql);
                    // add chunks
                    for (Chunk c : si.chunks())
                    {
                        Chunk cc = c.clone();
                        streamIndex.addChunk(cc);
                    }
                }
                else if (si.type().equals("video"))
                {
                    QualityLevel winner = null;
                    QualityLevel min = null;
                    for (QualityLevel ql : si.qualityLevels())
                    {
                        if(winner==null || ql.bitrate()>winner.bitrate())
                            if(ql.bitrate()<=minimumHssVideoBandwidth)
                                winner=ql;

                        if(min==null || ql.bitrate()<min.bitrate() || min.bitrate()<=0)
                            min = ql;
                    }
                    if (winner == null && min != null) {
                        QualityLevel ql = min.clone();
                        ql.setIndex(0);
                        streamIndex.addQualityLevel(ql);
                        // The video stream's maximum width and height are copied from the chosen
                        // level so the rebuilt manifest describes only that level.
                        streamIndex.setMaxWidth(min.maxWidth());
                        streamIndex.setMaxHeight(min.maxHeight());
                    } else {
                        QualityLevel ql = winner.clone();
                        ql.setIndex(0);
                        streamIndex.addQualityLevel(ql);
                        streamIndex.setMaxWidth(winner.maxWidth());
                        streamIndex.setMaxHeight(winner.maxHeight());
                    }
                    // add chunks
                    for (Chunk c : si.chunks())
                    {
                        Chunk cc = c.clone();
                        streamIndex.addChunk(cc);
                    }
                }
                else if (si.type().equals("audio"))
                {
                    QualityLevel winner = null;
                    QualityLevel min = null;
                    for (QualityLevel ql : si.qualityLevels())
                    {
                        if(winner==null || ql.bitrate()>winner.bitrate())
                            if(ql.bitrate()<=minimumHssAudioBandwidth)
                                winner=ql;

                        if(min==null || ql.bitrate()<min.bitrate() || min.bitrate()<=0)
                            min = ql;
                    }
                    if (winner == null && min != null) {
                        QualityLevel ql = min.clone();
                        ql.setIndex(0);
                        streamIndex.addQualityLevel(ql);
                    } else {
                        QualityLevel ql = winner.clone();
                        ql.setIndex(0);
                        streamIndex.addQualityLevel(ql);
                    }
                    // add chunks
                    for (Chunk c : si.chunks())
                    {
                        Chunk cc = c.clone();
                        streamIndex.addChunk(cc);
                    }
                }
                playlist.addStreamIndex(streamIndex);
            }
            // Update playlist with any protection data
            Iterator<Protection> prot = protection.iterator();
            while (prot.hasNext())
            {
                Protection p = prot.next();
                playlist.addProtection(p);
            }
            // Done with playlist
            playbackManifest = playlist.toString();
            CnCLogger.Log.d("Generated playback manifest: \n");
            String lines[] = playbackManifest.toString().split("\n");
            for (String line : lines)
                CnCLogger.Log.d(this.getClass().getName(), line);

            // Expected bytes are (video bps/8 + audio bps/8) times seconds, e.g. 800,000 and
            // 128,000 bps over 120 s give 12,000,000 + 1,920,000 = 13,920,000.
            this.expectedBytes = (bitRate/8) * this.summedDuration + (audioBitRate/8) * this.summedDuration;
            // finally write segments to db
            if (addSegmentDescriptors(VirtuosoContentBox.appContext, segments) != segments.size())
                throw new AssetCreationFailedException(this.getUuid(), "Could not add fragments to asset");
        }
        catch (CloneNotSupportedException e)
        {
            // A clone failure ends population after logging; no rows are added and no exception
            // reaches the caller.
            CnCLogger.Log.e("Caught exception populating manifest.  Most likely this manifest is invalid.", e);
        }
    }

    public final SegmentDescriptor createHssFragment(Chunk c, long bitRate)
    {
        // The chunk builds its URL for the given bitrate, and its own manifest type becomes the
        // row's file type.
        SegmentDescriptor file = new SegmentDescriptor();
        file.url = c.url(bitRate);
        file.duration = c.duration();
        file.fileType = c.getManifestType();
        CnCLogger.Log.d("Created HSS Fragment : " + file.url);
        return file;
    }

    public void populate(VirtuosoMediaPresentationDescription mpd, int bitRateVideo, int bitRateAudio, String aCodecs) throws AssetCreationFailedException {
        // Builds raw rows mirroring the MPD tree: root, periods, adaptation sets, representations,
        // segment elements, optional initialization and SegmentURL elements. Their rawId is the
        // row's index in the list and rawParent points to the parent's index, so the tree can be
        // rebuilt from the rows. Media, initialization and license rows follow after the tree,
        // interleaved. A null description returns after zeroing expectedBytes with nothing
        // inserted.
        expectedBytes = 0;
        // Parse the MPD, building list of sub-folders and segment urls
        if (mpd == null)
            return;

        long max = mpd.presentationDuration;
        ArrayList<SegmentDescriptor> segments = new ArrayList<SegmentDescriptor>();
        ArrayList<SegmentDescriptor> videoSegements = new ArrayList<SegmentDescriptor>();
        ArrayList<SegmentDescriptor> otherSegments = new ArrayList<SegmentDescriptor>();

        SegmentDescriptor desc = new SegmentDescriptor();

        desc.raw = true;
        desc.encrypted = false;
        desc.rawAttribs = mpd.attributes;
        desc.rawData = mpd.rawChildrenDataNoBaseUrl();
        desc.encryptionData = mpd.text;
        desc.rawTag = mpd.name;
        // The root row takes id 0 because the list is empty; period rows name 0 as their parent.
        desc.rawId = segments.size();
        segments.add(desc);

        long presentationDuration = 0;
        long videoBandwidth = 0;
        long audioBandwidth = 0;
        int i=0;
        for (VirtuosoPeriod p : mpd.periods)
        {
            desc = new SegmentDescriptor();
            desc.raw = true;
            desc.encrypted = false;
            desc.rawAttribs = p.attributes;
            desc.rawData = p.rawChildrenDataNoBaseUrl();
            desc.encryptionData = p.text;
            desc.rawTag = p.name;
            desc.rawId = segments.size();
            desc.rawParent = 0;
            segments.add(desc);

            // The summed period durations are compared with the declared presentation duration
            // when the asset duration is chosen at the end.
            presentationDuration += p.duration;

            for (VirtuosoAdaptationSet as : p.adaptationSets)
            {
                boolean containsContentProtectionInAS = as.hasContentProtection();
                boolean needsDecryptionKey = as.hasWidevineProtection();
                String protectionPssh = as.cencPsshData();
                // each period gets its own folder
                String subfolder = "" + i;

                // video stays at the period level, anything else gets a sub-folder
                if (as.type != 2) {
                    // Example: period 0 audio in "en" gives "0/audio-en", video gives "0" and type
                    // 5 gives "0/text". The marker appended next separates this prefix from any
                    // template path added per segment.
                    subfolder = subfolder +  "/" + ((as.type == 3) ? "audio" :
                            ((as.type == 5) ? "text" : "unknown"))
                            + (TextUtils.isEmpty(as.language) ? "" : "-" + as.language);
                }
                subfolder = subfolder + "TEMPLATED_CNC_SUBFOLDER";
                SegmentDescriptor desc1 = new SegmentDescriptor();
                desc1.raw = true;
                desc1.encrypted = false;
                desc1.rawAttribs = as.attributes;
                desc1.rawData = as.rawChildrenDataNoBaseUrl();
                desc1.encryptionData = as.text;
                desc1.rawTag = as.name;
                desc1.rawId = segments.size();
                desc1.rawParent = desc.rawId;
                if(!TextUtils.isEmpty(subfolder))
                {
                    desc1.fileSubtype = subfolder;
                }
                segments.add(desc1);

                for (VirtuosoRepresentation r : as.representations)
                {
                    // grab the max bandwidths at this level
                    if (as.type == 2 && videoBandwidth < r.bandwidth)
                    {
                        videoBandwidth = r.bandwidth;
                    } else if (as.type == 3 && audioBandwidth < r.bandwidth) {
                        audioBandwidth = r.bandwidth;
                    }
                    SegmentDescriptor desc2 = new SegmentDescriptor();
                    desc2.raw = true;
                    desc2.encrypted = false;
                    desc2.rawAttribs = r.attributes;
                    desc2.rawData = r.rawChildrenDataNoBaseUrl();
                    desc2.encryptionData = r.text;
                    desc2.rawTag = r.name;
                    desc2.rawId = segments.size();
                    desc2.rawParent = desc1.rawId;
                    segments.add(desc2);
                    // The representation id and bandwidth are set on the segment element before
                    // its raw data and URLs are read from it below.
                    r.vsegment.withRepresentationId(r.identifier).withBandwidth(r.bandwidth);
                    SegmentDescriptor desc3 = new SegmentDescriptor();
                    desc3.raw = true;
                    desc3.encrypted = false;
                    desc3.rawAttribs = r.vsegment.attributes;
                    desc3.rawData = r.vsegment.rawChildrenData(true);
                    com.briridor.dash.mpd.Element segmentElement = r.vsegment;
                    desc3.encryptionData = segmentElement.text;
                    desc3.rawTag = segmentElement.name;
                    desc3.rawId = segments.size();
                    desc3.rawParent = desc2.rawId;
                    segments.add(desc3);
                    // if the representation is generated from segmentBase, there will probably be an init url
                    int initialisationId = -1;
                    VirtuosoInitialization init = r.vsegment.initialization();
                    if (init != null)
                    {
                        // store as raw segment so we can re-use for future playlist generation
                        SegmentDescriptor desc4 = new SegmentDescriptor();
                        desc4.raw = true;
                        desc4.encrypted = false;
                        desc4.rawAttribs = init.attributes;
                        desc4.rawData = init.rawChildrenData(true);
                        desc4.encryptionData = init.text;
                        desc4.rawTag = init.name;
                        desc4.rawId = segments.size();
                        desc4.rawParent = desc3.rawId; // segment parent
                        segments.add(desc4);
                        initialisationId = desc4.rawId;
                    }

                    String initialisationUrl = r.vsegment.initializationUrl();
                    // grab the decryption key if we're drm protected
                    if (needsDecryptionKey || r.hasWidevineProtection())
                    {
                        contentProtected = true;
                        protectionUuid = UUIDS.WIDEVINE_UUID.toString();
                        CnCLogger.Log.d("Content is widevine protected AS level: "+needsDecryptionKey );
                        CnCLogger.Log.d("init url : "+initialisationUrl);
                        final String decryptionKey;
                        if (init != null && TextUtils.isEmpty(initialisationUrl))
                        {
                            decryptionKey = init.url();
                            CnCLogger.Log.d("Should use : "+decryptionKey);
                        }
                        else
                        {
                            decryptionKey = initialisationUrl;
                        }
                        ILicenseManager lm = LicenseManager.buildWithAsset(CommonUtil.getApplicationContext(), this);

                        // flag 1: widevine supported
                        if (!TextUtils.isEmpty(decryptionKey) && ((lm.supportedLicenseFlags() & 1) > 0))
                        {
                            // declare this separately
                            SegmentDescriptor desc5 = new SegmentDescriptor();
                            desc5.raw = true;
                            desc5.fileType = 7;
                            desc5.url = decryptionKey;
                            desc5.keyFetched = false;
                            // License rows use rawId -1 and stay outside the raw tree. rawData
                            // holds the Widevine uuid string, which fetchLicenses matches before
                            // it retries a row.
                            desc5.rawId = -1;
                            desc5.rawData =  UUIDS.WIDEVINE_UUID.toString();
                            final CountDownLatch latch = new CountDownLatch(1);

                            KeyFetcher fetcher = null;
                            try {
                                final SegmentDescriptor desc5ref = desc5;
                                fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, lm, new KeyFetcher.KeyResponseHandler() {
                                    @Override
                                    public void onKeyResponse(String cacheId, byte[] data, Exception error) {
                                        if (error != null) {
                                            if (error instanceof ExtractorSampleSource.UnrecognizedInputFormatException)
                                                VirtuosoSegmentedFile.this.unsupportedProtection = true;
                                            CnCLogger.Log.e("onKeyResponse: ", error);
                                        } else {
                                            CnCLogger.Log.d("onKeyResponse: " + new String(data) + " for cacheid: " + cacheId);
                                            desc5ref.keyFetched = true;
                                        }
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onProvisioned() {
                                        CnCLogger.Log.d("onProvisioned");
                                    }
                                }, null);

                                fetcher.fetch(decryptionKey, new FragmentedMp4Extractor());
                            } catch (UnsupportedDrmException e) {
                                CnCLogger.Log.e("onPopulate : ", e);
                                VirtuosoSegmentedFile.this.unsupportedProtection = true;
                                latch.countDown();
                            }
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                if (fetcher != null) {
                                    fetcher.close();
                                }
                            }

                            // The license row is added whether or not the key arrived;
                            // descriptorToValues marks it status 10 only when keyFetched is set,
                            // so fetchLicenses retries the rest later.
                            otherSegments.add(desc5);
                        }
                    }
                    else if (containsContentProtectionInAS || r.hasContentProtection())
                    {
                        // Protection that is not Widevine adds a placeholder license row with no
                        // URL or uuid. It counts among the license segments, and
                        // unsupportedProtection makes hasLicenses return false.
                        CnCLogger.Log.w("Content uses unsupported protection 1 drm_supported:" + true);
                        contentProtected = true;
                        this.unsupportedProtection = true;
                        SegmentDescriptor desc5 = new SegmentDescriptor();
                        desc5.raw = true;
                        desc5.fileType = 7;
                        desc5.keyFetched = false;
                        desc5.rawId = -1;
                        otherSegments.add(desc5);
                    }
                    // The initialization URL gets its own downloadable row of type 6, linked to
                    // the raw initialization row when there is one.
                    if (!TextUtils.isEmpty(initialisationUrl))
                    {

                            CnCLogger.Log.d("Got Initialization URL: " + initialisationUrl);
                            SegmentDescriptor initDesc = new SegmentDescriptor();
                            initDesc.fileType = 6;
                            // if we use template then base on the rep location
                            if (r.vsegment.isTemplate()) {
                                CnCLogger.Log.d("isTemplated");
                                initDesc.fileSubtype = subfolder + subfolderPath(r.vsegment.baseUrl(), initialisationUrl);
                            }
                            else {initDesc.fileSubtype = subfolder;}
                            initDesc.raw = false;
                            initDesc.encrypted = false;
                            initDesc.url = initialisationUrl;
                            if(initialisationId>-1)
                                initDesc.rawParent = initialisationId;
                            otherSegments.add(initDesc);

                    }

                    // Segment URLs are generated for the period's duration in microseconds.
                    List<String> urls = r.vsegment.segmentUrls(p.durationUs());
                    // For templates and other non-list forms every generated URL becomes a media
                    // row without checking for repeats.
                    if (!r.vsegment.isList()) {
                        for(String url : urls) {
                            CnCLogger.Log.d("Got Segment URL: " + url);
                            SegmentDescriptor desc5 = new SegmentDescriptor();
                            desc5.fileType = as.type;
                            // if we use template then base on the rep location
                            if (r.vsegment.isTemplate()) {
                                CnCLogger.Log.d("isTemplated");
                                desc5.fileSubtype = subfolder + subfolderPath(r.vsegment.baseUrl(), url);
                            }
                            else {desc5.fileSubtype = subfolder;}
                            desc5.raw = false;
                            desc5.encrypted = false;
                            desc5.url = url;
                            desc5.rawParent = desc3.rawId;
                            // Video rows and other rows go to separate lists so they can be
                            // interleaved once every period has been processed.
                            if (desc5.fileType == 2) {
                                videoSegements.add(desc5);
                            } else {
                                otherSegments.add(desc5);
                            }
                        }
                    } else {
                        // For a SegmentList every SegmentURL element is kept as a raw row for
                        // rebuilding the manifest, but a URL already seen in this representation
                        // is downloaded once. Example: URLs a, b, a give three raw rows and two
                        // media rows.
                        int max2 = urls.size();
                        ArrayList<String> dups = new ArrayList<String>();
                        for(int k = 0; k < max2; k++){
                            SegmentUrl segurl = r.vsegment.getSegmentUrlElement(k);
                            String url = segurl.url();

                            SegmentDescriptor desc6 = new SegmentDescriptor();
                            desc6.raw = true;
                            desc6.encrypted = false;
                            desc6.rawAttribs = segurl.attributes;
                            desc6.rawData = url;
                            desc6.encryptionData = segurl.text;
                            desc6.rawTag = segurl.name;
                            desc6.rawId = segments.size();
                            desc6.rawParent = desc3.rawId;
                            segments.add(desc6);

                            if(!dups.contains(url)) {
                                dups.add(url);
                                CnCLogger.Log.d("Adding Segment URL: " + url);
                                SegmentDescriptor desc5 = new SegmentDescriptor();
                                desc5.fileType = as.type;
                                // In the list form the subfolder always includes subfolderPath,
                                // unlike the other form, which adds it only for templates.
                                desc5.fileSubtype = subfolder + subfolderPath(r.vsegment.baseUrl(), url);
                                desc5.raw = false;
                                desc5.encrypted = false;
                                desc5.url = url;
                                desc5.rawParent = desc3.rawId;
                                if (desc5.fileType == 2) {
                                    videoSegements.add(desc5);
                                } else {
                                    otherSegments.add(desc5);
                                }
                            }
                        }
                    }


                    // if the representation carries pssh data, fetch a license for it directly
                    String psshData = r.cencPsshData();
                    // The pssh string is base64 init data rather than a URL, and it is stored as
                    // the row's URL so fetchLicenses takes its non-http branch. A license request
                    // happens only when the license manager has no key cached under that string.
                    if((!TextUtils.isEmpty(psshData) ) && (needsDecryptionKey || r.hasWidevineProtection())) {
                        final String keyUrl = psshData;
                        CnCLogger.Log.d("Representation set pssh: " + psshData);
                        Context context = CommonUtil.getApplicationContext();
                        ILicenseManager l = LicenseManager.buildWithAsset(context,this);

                        if (l.getKey(context, keyUrl) == null)
                        {
                            // It hasn't been fetched before
                            contentProtected = true;
                            protectionUuid = UUIDS.WIDEVINE_UUID.toString();
                            if ((l.supportedLicenseFlags() & 1) > 0)
                            {
                                // Create the segment as a raw thing
                                SegmentDescriptor desc5 = new SegmentDescriptor();
                                desc5.raw = true;
                                desc5.fileType = 7;
                                desc5.url = keyUrl;
                                desc5.keyFetched = false;
                                desc5.rawId = -1;
                                desc5.rawData = UUIDS.WIDEVINE_UUID.toString();

                                final CountDownLatch latch = new CountDownLatch(1);

                                KeyFetcher fetcher = null;
                                try {
                                    final SegmentDescriptor desc5ref = desc5;
                                    fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, l, new KeyFetcher.KeyResponseHandler() {
                                        @Override
                                        public void onKeyResponse(String cacheId, byte[] data, Exception error) {
                                            if (error != null) {
                                                if (error instanceof ExtractorSampleSource.UnrecognizedInputFormatException)
                                                    VirtuosoSegmentedFile.this.unsupportedProtection = true;
                                                CnCLogger.Log.e("onKeyResponse rep pssh: ", error);
                                            } else {
                                                CnCLogger.Log.d("onKeyResponse rep pssh: " + new String(data) + " for cacheid: " + cacheId);
                                                desc5ref.keyFetched = true;
                                            }
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onProvisioned() {
                                            CnCLogger.Log.d("onProvisioned  rep pssh");
                                        }
                                    }, null);
                                    fetcher.drmInitData(new IDrmInitData() {
                                        @Override
                                        public SchemeInitData get(UUID schemeUuid) {
                                            return new SchemeInitData("video/mp4", Base64.decode(keyUrl, Base64.NO_WRAP));
                                        }
                                    });
                                } catch (UnsupportedDrmException e) {
                                    CnCLogger.Log.e("onPopulate rep pssh: ", e);
                                    VirtuosoSegmentedFile.this.unsupportedProtection = true;
                                    latch.countDown();
                                }
                                try {
                                    latch.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fetcher != null) {
                                        fetcher.close();
                                    }
                                }

                                otherSegments.add(desc5);
                            }
                        }
                    }
                }
                // fetch a license for the adaptation set's pssh data

                if (needsDecryptionKey && !TextUtils.isEmpty(protectionPssh)) {
                    // The adaptation set's own pssh is handled once per set, after its
                    // representations, and follows the same getKey check as the representation
                    // pssh.
                    final String keyUrl = protectionPssh;
                    CnCLogger.Log.d("Adaptation set pssh: " + protectionPssh);
                    Context context = CommonUtil.getApplicationContext();
                    ILicenseManager l = LicenseManager.buildWithAsset(context,this);
                    if (l.getKey(context, keyUrl) == null) {
                        contentProtected = true;
                        protectionUuid = UUIDS.WIDEVINE_UUID.toString();
                        if ((l.supportedLicenseFlags() & 1) > 0)
                        {
                            // Create the segment as a raw thing
                            SegmentDescriptor desc5 = new SegmentDescriptor();
                            desc5.raw = true;
                            desc5.fileType = 7;
                            desc5.url = keyUrl;
                            desc5.keyFetched = false;
                            desc5.rawId = -1;
                            desc5.rawData = UUIDS.WIDEVINE_UUID.toString();

                            final CountDownLatch latch = new CountDownLatch(1);

                            KeyFetcher fetcher = null;
                            try {
                                final SegmentDescriptor desc5ref = desc5;
                                fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, l, new KeyFetcher.KeyResponseHandler() {
                                    @Override
                                    public void onKeyResponse(String cacheId, byte[] data, Exception error) {
                                        if(error != null) {
                                            if (error instanceof ExtractorSampleSource.UnrecognizedInputFormatException)
                                                VirtuosoSegmentedFile.this.unsupportedProtection = true;
                                            CnCLogger.Log.e("onKeyResponse adaptation pssh: ", error);
                                        } else {
                                            CnCLogger.Log.d("onKeyResponse adaptation pssh: " + new String(data) + " for cacheid: " + cacheId);
                                            desc5ref.keyFetched = true;
                                        }
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onProvisioned() {
                                        CnCLogger.Log.d("onProvisioned adaptation pssh");
                                    }
                                }, null);
                                fetcher.drmInitData(new IDrmInitData() {
                                    @Override
                                    public SchemeInitData get(UUID schemeUuid) {
                                        return new SchemeInitData("video/mp4", Base64.decode(keyUrl, Base64.NO_WRAP));
                                    }
                                });
                            } catch (UnsupportedDrmException e) {
                                CnCLogger.Log.e("onPopulate adaptation pssh: ", e);
                                VirtuosoSegmentedFile.this.unsupportedProtection = true;
                                latch.countDown();
                            }
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            finally {
                                if(fetcher != null) {
                                    fetcher.close();
                                }
                            }
                            otherSegments.add(desc5);
                        }
                    }
                }
            }
            // The period index names the folders, so rows of the second period go under "1".
            i++;
        }

        // When other rows outnumber video rows, the surplus goes first and pairs follow: os=5,
        // vs=3 gives O0 O1 O2 V0 O3 V1 O4 V2. When video outnumbers other rows, pairs come first
        // and the extra video rows follow: os=2, vs=4 gives O0 V0 O1 V1 V2 V3.
        int os = otherSegments.size();
        int vs = videoSegements.size();
        CnCLogger.Log.d("Adding "+(os+vs)+" media segments.");
        // interleave other and video segments
        if(os-vs>0) {
            for(int k=0; k<os; k++){
                segments.add(otherSegments.get(k));
                if(k>=os-vs) {
                    segments.add(videoSegements.get(k-(os-vs)));
                }
            }
        } else if(os-vs<0) {
            for(int k=0; k<vs; k++){
                if(k<os) {
                    segments.add(otherSegments.get(k));
                }
                segments.add(videoSegements.get(k));
            }
        } else {
            for(int k=0; k<os; k++){
                segments.add(otherSegments.get(k));
                segments.add(videoSegements.get(k));
            }
        }

        // The declared presentation duration wins when it exceeds the period sum or is positive;
        // the sum is used only when they are equal or the declared value is not positive. Example:
        // declared 0 and period sum 120000 give 120000/1000 = 120.
        long duration = (((presentationDuration<max) || (presentationDuration>max && max>0))?max:presentationDuration)/1000;
        // Uses the highest video and audio bandwidths found, each divided by 8 in integer
        // arithmetic, times the duration.
        this.expectedBytes = (audioBandwidth/8) * duration + (videoBandwidth/8) * duration;
        CnCLogger.Log.d("MPD TargetDuration: "+max+" , SummedDuration: "+duration);
        this.summedDuration = duration;
        // finally write segments to db
        if (addSegmentDescriptors(VirtuosoContentBox.appContext, segments) != segments.size())
            throw new AssetCreationFailedException(this.getUuid(), "Could not add fragments to asset");

        // reset the cached segment weight now that all segments are added
        segmentState.pendingWeight.setAndGet(0.0);
    }

    // compute subfolder path by subracting base parts from segment url
    public String subfolderPath(String base, String ref) {
        String subfolders = "";
        if ( TextUtils.isEmpty(base) )
            base = "";
        if ( TextUtils.isEmpty(ref) )
            ref = "";
        CnCLogger.Log.d("base: " + base);
        CnCLogger.Log.d("ref: " + ref);
        if (!base.equals(ref)) {
            CnCLogger.Log.d("base and ref differ");
            // the representation base url may be part of the subtype
            if (!TextUtils.isEmpty(base)) {
                String[] bParts = base.split("/");
                String[] rParts = ref.split("/");
                // iterate parts and build common base
                StringBuilder commonBase = new StringBuilder();
                for (int i = 0; i < bParts.length && i < rParts.length; i++) {
                    if (bParts[i].equals(rParts[i])) {
                        CnCLogger.Log.d("COMMON ELEMENTS [" + i + "]: b= " + bParts[i] + ", r= " + rParts[i]);
                        commonBase.append(bParts[i]);
                        commonBase.append("/");
                    }
                }
                CnCLogger.Log.d("COMMON BASE: " + commonBase);
                base = commonBase.toString();
            }
            String without_base = ref.replace(base, "");
            // subfolder is anything up to the last slash
            int i = without_base.lastIndexOf("/");
            if (i > -1) {
                CnCLogger.Log.d("without_base [" + without_base + "] has subfolder in path");
                subfolders = without_base.substring(0, i);
                CnCLogger.Log.d("subfolders: " + subfolders);
            }
        }
        return subfolders;
    }

    /**
     * Writes this asset's current values to its row in the database.
     */
    public final void updateAsset(Context context){
        // Rewrites the whole asset row, including the recompressed manifest, by id under the asset
        // content URI; segment additions call it so the stored counts follow segmentState.
        ContentResolver cr = context.getContentResolver();
        Uri upd = ContentUris.withAppendedId(Uri.parse(Assets.contentUriBase(clientProviderAuth()) + "/content"),
                this.id);
        cr.update(upd, this.getContentValues(), null, null);
    }

    @Override
    public int addSegments(List<String> aFragmentUrls)
    {
        // This overload clears the cached segment weight because the total changed; the Context
        // overload leaves that to its caller.
        int cnt = addSegments(VirtuosoContentBox.appContext, aFragmentUrls);
        segmentState.pendingWeight.setAndGet(0.0);
        return cnt;
    }

    /**
     * Add video segments based on url paths to the segmented file object.
     * <p>
     * Segments can only be added while the asset status allows it.
     *
     * @param c current context
     * @param aFragmentUrls
     *            the urls of the files to add
     * @return number of segments successfully added
     */
    @Override
    public int addSegments(Context c, List<String> aFragmentUrls)
    {
        // Inserts rows through one provider client in batches of up to 500 and stops at the first
        // batch that inserts fewer rows than it sent. Example: 1200 URLs are sent as ranges 0-500,
        // 500-1000 and 1000-1200. Each URL row is typed as video.
        if(aFragmentUrls==null)
            throw new IllegalArgumentException("aFragmentUrls cannot be null");
        if(c==null)
            throw new IllegalArgumentException("Invalid Context");
        int inserted = 0;
        ContentResolver cr = c.getContentResolver();
        // verify we can still insert into the table
        if (verifyCanAdd2(cr))
        {
            int listSize = aFragmentUrls.size();
            int maxSet = Math.min(500, listSize);
            int prev = 0;
            ContentProviderClient client = null;
            try
            {
                client = cr.acquireContentProviderClient(clientProviderAuth());
                while(prev < listSize)
                {
                    int size = maxSet;
                    // maxSet is the exclusive end index of the batch, not its length.
                    List<String> subList = aFragmentUrls.subList(prev, size);
                    int subListSize = subList.size();
                    ContentValues[] initialValues = new ContentValues[subListSize];
                    for(int i=0; i < subList.size(); i++)
                    {
                        initialValues[i] = segmentValues(subList.get(i));
                        // set as video type
                        initialValues[i].put("fileType", 2);
                    }
                    Uri fragment = FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth());
                    int ins = client.bulkInsert(fragment,initialValues);
                    prev += ins;
                    inserted += ins;

                    //if we had an error case.
                    if(ins != subListSize) {
                        break;
                    }
                    maxSet = Math.min(prev+500, listSize);
                }
            }
            catch (Exception ec)
            {
                CnCLogger.Log.e("failure bulk insert on fragment list", ec);
            }
            finally
            {
                if (client!=null) client.release();
            }
        }
        // The segment total and video total both rise by the inserted count, since every row added
        // here is a video row.
        segmentState.totalSegments += inserted;
        segmentState.videoSegments += inserted;
        updateAsset(c);
        return inserted;
    }

    /**
     * Add described segments to the segmented file object.
     * @return number of rows inserted, including raw segments
     */
    public final int addSegmentDescriptors(Context context,List<SegmentDescriptor> segments)
    {
        // Works like addSegments with batches of 250, but also counts descriptors: sizeDelta
        // counts every inserted row, while the segment totals count only non-raw rows and video
        // rows among them.
        if(context==null)
            throw new IllegalArgumentException("Invalid Context");
        int sizeDelta = 0;      // Total net array size change (incl raw segments)
        int totalFragsDelta = 0; // Total net additional actual segments
        int totalVideoFragsDelta = 0; // Total net additional video segments
        ContentResolver cr = context.getContentResolver();

        // verify we can still insert into the table
        if (verifyCanAdd2(cr))
        {
            int listSize = segments.size();
            int maxSet = Math.min(250, listSize);
            int prev = 0;
            ContentProviderClient client = null;
            try
            {
                client = cr.acquireContentProviderClient(clientProviderAuth());
                while(prev < listSize)
                {
                    int size = maxSet;
                    List<SegmentDescriptor> subList = segments.subList(prev, size);
                    int subListSize = subList.size();
                    ContentValues[] initialValues = new ContentValues[subListSize];
                    int newTotalFrags=0;
                    int newTotalVideoFrags=0;
                    for(int i=0; i < subList.size(); i++)
                    {
                        initialValues[i] = descriptorToValues(subList.get(i));
                        CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " addSegmentDescriptors: Adding Segment Values: "+
                                initialValues[i].toString());
                        // Raw rows, which include license rows and manifest tree rows, are left
                        // out of the totals, so they carry no progress weight.
                        if (!subList.get(i).raw)    // don't count metadata segs
                        {
                            newTotalFrags++;
                            if (subList.get(i).fileType==2)
                                newTotalVideoFrags++;
                        }
                    }
                    Uri fragment = FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth());
                    int ins = client.bulkInsert(fragment,initialValues);
                    prev += ins;
                    sizeDelta += ins;
                    totalFragsDelta += newTotalFrags;
                    totalVideoFragsDelta += newTotalVideoFrags;

                    //if we had an error case.
                    if(ins != subListSize) {
                        CnCLogger.Log.i("Could not add fragments for asset");
                        break;
                    }
                    maxSet = Math.min(prev+250, listSize);
                }

            }
            catch (Exception ec)
            {
                CnCLogger.Log.e("failure bulk insert on fragment list", ec);
            }
            finally
            {
                if (client!=null) client.release();
            }
        }
        else
            CnCLogger.Log.d("Failed to pass verifyCanAdd() check!");

        // computeWeighting caches its result in pendingWeight, so a caller adding rows after a
        // weight was computed resets it to 0.0, as addSegments and the DASH populate do.
        segmentState.totalSegments += totalFragsDelta;
        segmentState.videoSegments += totalVideoFragsDelta;

        CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " addSegmentDescriptors: Added total frags "+totalFragsDelta+" of which video are "+totalVideoFragsDelta);

        updateAsset(context);
        // The return counts raw rows too, so callers compare it with the full descriptor list
        // size.
        return sizeDelta;
    }

    public final ContentValues descriptorToValues(SegmentDescriptor desc)
    {
        // Starts from the segmentValues defaults (pending, status 1, size 0, expected -1) and
        // overlays the descriptor fields on them.
        ContentValues initialValues = segmentValues(desc.url);
        initialValues.put("duration", desc.duration);
        initialValues.put("enc_fragment", desc.encrypted ? 1 : 0);
        initialValues.put("enc_data", desc.encryptionData);
        initialValues.put("enc_method", desc.encryptionMethod);
        initialValues.put("isRaw", desc.raw ? 1 : 0);
        initialValues.put("rawTag", desc.rawTag);
        initialValues.put("rawData", desc.rawData);
        initialValues.put("fileType", desc.fileType);
        initialValues.put("fileSubtype", desc.fileSubtype);
        initialValues.put("rawAttribs", desc.rawAttribs);
        initialValues.put("rawParent", desc.rawParent);
        initialValues.put("rawId", desc.rawId);
        // raw segments are complete at addition time
        if(desc.raw)
            initialValues.put("pending", 0);	
        // a license whose key was already fetched is marked complete
        if(desc.fileType==7 && desc.keyFetched)
        {
            // A license whose key arrived during population is stored as status 10, which
            // fetchLicenses and hasLicenses count as acquired.
            initialValues.put("errorType", 10);
        }
        return initialValues;
    }

    /**
     * Returns the weight of a single segment: the inverse of the total declared segments.
     */
    public static double computeWeighting(SegmentedFileState segState)
    {
    	// Returns 0 with no segments, else one over the total, e.g. 40 segments give 0.025. The
    	// value is stored in pendingWeight through compareSetGet with expected 0.0, and later
    	// calls return the cached value until a caller resets it to 0.0.
    	double weight = 0;
    	if( segState.totalSegments == 0)
    		return 0;

    	if( (weight = segState.pendingWeight.get()) > 0 )
    	{
    		return weight;
    	}
    	else
    	{
    		weight = 1/(double)segState.totalSegments;
    		return segState.pendingWeight.compareSetGet(0.0,weight);
    	}
    }
    
    public final ContentValues segmentValues(String path)
    {
        // New rows start pending with status 1, no completion time, size 0 and expected size -1;
        // the -1 makes progress count as zero until the expected size is known.
        ContentValues initialValues = new ContentValues();
        initialValues.put("assetUrl", path);
        initialValues.put("completeTime", -1);
        initialValues.put("currentSize", 0);
        initialValues.put("expectedSize", -1);
        initialValues.put("errorType", 1);
        initialValues.put("pending", 1);
        initialValues.put("parentUuid", uuid);
        return initialValues;
    }

    /*
     *  Static Helpers
     */

    public static String decompress(byte[] bytes) throws IOException {
        // Reads the stream in 32-byte steps into one buffer and decodes at the end with the
        // platform charset, the same one getBytes uses in gzipCompress, so both ends match on one
        // device.
        ByteArrayInputStream inBytes = new ByteArrayInputStream(bytes);
        GZIPInputStream in = new GZIPInputStream(inBytes, 32);
        // collect all bytes before decoding so multi-byte characters are not split between reads
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[32];
        int len = in.read(buf);
        while(len!=-1){
            out.write(buf, 0, len);
            len = in.read(buf);
        }
        in.close();
        inBytes.close();
        return out.toString();
    }

    public static byte[] gzipCompress(String input) throws IOException{
        ByteArrayOutputStream out = null;
        GZIPOutputStream zip = null;
        // The output buffer is sized to the input length only as a starting capacity; it grows as
        // needed.
        out = new ByteArrayOutputStream(input.length());
        zip = new GZIPOutputStream(out);
        zip.write(input.getBytes());
        zip.close(); // This is necessary to finish writing
        byte[] compressed = out.toByteArray();
        out.close();
        return compressed;
    }

    /*
     * Utility methods
     */

    public final boolean verifyCanAdd2(ContentResolver cr)
    {
        Cursor tempCursor = null;
        try
        {
            // Looks up the asset row by uuid. Additions pass only when its status is 0; a null
            // cursor, a missing row or any exception gives false.
            String query = File.FileColumns.CONTENT_URI(clientProviderAuth()) + "/cid/" + uuid;

            tempCursor = cr.query(Uri.parse(query), new String[]
                    {
                            "_id",
                            "errorType"
                    }, null, null, null);

            if (tempCursor != null && tempCursor.moveToFirst()) {
                int status = (int) tempCursor.getLong(tempCursor.getColumnIndex("errorType"));
                CnCLogger.Log.d("Current asset status is: "+status);
                // segments may only be added while the asset status is 0
                return (status==0) ? true:false;
            }
            else
            {
                if(tempCursor == null) {
                    CnCLogger.Log.e("Error in verifyCanAdd: returned cursor was null");
                }
                else {
                    CnCLogger.Log.e("Error in verifyCanAdd: returned cursor was empty.");
                }
                return false;
            }
        }
        catch (Exception ex)
        {
            CnCLogger.Log.e("error verifying HLS file instance", ex);

            return false;
        }
        finally
        {
            if (tempCursor != null && !tempCursor.isClosed())
            {
                tempCursor.close();
            }
        }
    }

    /*
     * Custom properties
     */

    @Override
    public String getLocalBaseDir() {
        // A trailing "/" is appended and stored, so later reads return the slashed form and
        // generateFilePath can append subfolders directly. Null or empty values are returned
        // unchanged.
        if(!TextUtils.isEmpty(localBaseDir) && !localBaseDir.endsWith("/")){
            StringBuilder sb = new StringBuilder();
            sb.append(localBaseDir).append("/");
            localBaseDir = sb.toString();
        }
        return localBaseDir;
    }

    @Override
    public void setLocalBaseDir(String dir) {
        localBaseDir = dir;
    }

    @Override
    public void regenerateFilePath(ContentResolver cr, String path, Context context) {
        // The folder path is recomputed from the content box helper and replaces the stored base
        // folder; existing segment paths are not changed here.
        setLocalBaseDir(VirtuosoContentBox.createFilePath(this, cr, path, context));
    }

    @Override
    public void removeSegments(ContentResolver cr) {
        if (cr == null)
            throw new IllegalArgumentException("Invalid Resolver");
        try
        {
            // Deletes every segment row under this asset's uuid; failures are logged, and the
            // in-memory counts in segmentState are not reset.
            cr.delete(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid), null, null);
        }
        catch (Exception ex)
        {
            CnCLogger.Log.e("failed removing segments", ex);
        }
    }

    /** flag indicating whether this file has content protection segments */
    public boolean contentProtected;
    
   /*
    * Superclass methods
    */

    @Override
	public URL getPlaylist() throws MalformedURLException
    {
        // check permission
        PermissionManager pm = new PermissionManager();
        // Returns null unless the permission check returns 1 and the HTTP service base is known.
        // For a segmented type other than 6, 7 or 8 the string stays empty and new URL throws
        // MalformedURLException to the caller.
        int r = pm.canPlay(CommonUtil.getApplicationContext(), clientProviderAuth(), uuid);
        if(r != 1)
            return null;
        String policy = VirtuosoContentBox.httpServiceBase();
        if(policy==null){
            CnCLogger.Log.w("getPlaylist(): http service base is null");
            return null;
        }
        String lc = "";
        if (segmentedFileType() == 6)
            lc = CommonUtil.createPlaylistFile(policy, localBaseDir, clientProviderAuth(), getUuid(), 6);
        else if (segmentedFileType() == 7)
            lc = CommonUtil.createPlaylistFile(policy, localBaseDir, clientProviderAuth(), getUuid(), 7);
        else if (segmentedFileType() == 8)
            lc = CommonUtil.createPlaylistFile(policy, localBaseDir, clientProviderAuth(), getUuid(), 8);
        URL url = new URL(lc);
        return url;
    }

    @Override
    public List<ISegment> getSegments()
    {
        return getSegments(VirtuosoContentBox.appContext);
    }

    @Override
	public List<ISegment> getSegments(Context context)
    {
        // Raw metadata and license rows are excluded, leaving only downloadable non-raw rows.
        String selection = "isRaw=0";  // non raw segments only
        return getSegments(context, selection, null);
    }

    @Override
	public List<ISegment> getAllSegments(Context context)
    {
        return getSegments(context, null, null);
    }

    @Override
	public List<ISegment> getSegmentsForTypes(Context context,int aType, String aSubType)
    {
        return getSegmentsForTypes(context, "" + aType, aSubType);
    }

    /**
     * get segments of a given type from the file.
     * @param type video, audio, captions, license
     * @param subtype any subtype for the segment, set on addition by caller. Optional
     * @return the matching segments
     */
    @Override
    public List<ISegment> getSegmentsForTypes(Context context, String type, String subtype)
    {
        // With only a type the selection is "fileType=?", with both it is combined with AND, and
        // with only a subtype it is "fileSubtype=?". The subtype is compared with the full stored
        // value, including any marker and template part.
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(subtype))
            throw new IllegalArgumentException("Invalid types");
        String selection = "fileType=?";
        String[] selArgs = new String[]
                {
                        type
                };
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(subtype))
        {
            selection = "fileType=? AND fileSubtype=?";
            selArgs = new String[]
            {
                type, subtype
            };
        }
        else if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(subtype))
        {
            selection = "fileSubtype=?";
            selArgs = new String[]
            {
                subtype
            };
        }
        return getSegments(context, selection, selArgs);
    }

    /**
     * return the video segments for this file.
     * @return the video segments
     */
    public List<ISegment> getVideoSegments(Context c)
    {
        String selection = "fileType=2";
        return getSegments(c, selection, null);
    }

    /**
     * return the audio segments for this file.
     * @return the audio segments
     */
    public List<ISegment> getAudioSegments(Context c)
    {
        String selection = "fileType=3";
        return getSegments(c, selection, null);
    }

    /**
     * return the cc segments for this file.
     * @return the closed caption segments
     */
    public List<ISegment> getCCSegments(Context c)
    {
        String selection = "fileType=5";
        return getSegments(c, selection, null);
    }

	public List<ISegment> getLicenseSegments(Context context)
    {
        // The license type is passed as the string "7" with no subtype.
        return getSegmentsForTypes(context, "7", null);
    }

    public List<ISegment> getSegments(Context context, String selection, String[] selArgs)
    {
        // Pages through the asset's rows 1000 at a time ordered by id, the same way
        // pendingFragments does, applying the given selection under the asset's parent URI. On an
        // exception the rows read so far are returned.
        if(context==null)
            throw new IllegalArgumentException("Invalid Context");

        ArrayList<ISegment> res = new ArrayList<ISegment>();
        ContentResolver cr = context.getContentResolver();
        Cursor temp = null;
        // pagination support
        int start = 0;
        int max = 1000;
        String limit = start + ", " + max;
        try
        {
            String order = "_id ASC LIMIT " + limit;
            temp = cr.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid), null, selection, selArgs,
                    order);
            while(temp != null && temp.getCount() > 0)
            {
                CnCLogger.Log.i("retrieving paged fragment results: [" + temp.getCount() + ", " +limit + "]");
                if (temp.moveToFirst())
                {
                    do
                    {
                        res.add(new SegmentRecord(temp, this));
                    } while (temp.moveToNext());
                }
                // pagination support - query for next page
                start += max;
                limit = start + ", " + max;
                temp.close();
                String query = FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid;
                temp = cr.query(Uri.parse(query), null, selection, selArgs,
                        "_id ASC LIMIT " + limit);
            }
        }
        catch (Exception ec)
        {
            CnCLogger.Log.e("problem retrieving fragments for [" + uuid + "]", ec);
        }
        finally{ if (temp != null)	{if(!temp.isClosed()) temp.close();} }
        return res;
    }

    @Override
	public long getBitRate()
    {
        return bitRate;
    }

    @Override
	public long getAudioBitRate()
    {
        return audioBitRate;
    }

    @Override
	public long getTargetDuration()
    {
        return targetDuration;
    }

    @Override
	public long getDuration()
    {
        return summedDuration;
    }

    /**
     *
     * This method returns the target version for this playlist.
     *
     */
    @Override
	public String version(){
        return version;
    }

    @Override
    public String codecs()
    {
        return codecs;
    }

    /**
     * Return the total completed video segments
     * @return completed video segment count
     */
    @Override
	public int getVideoCompletedCount()
    {
        return segmentState.videoCompletedCount.get();
    }

    /**
     * Used by downloader to update the total aggregated downloads
     * for reach segment.
     *
     */
    @Override
	public void setVideoCompletedCount(int p)
    {
        segmentState.videoCompletedCount.set(p);
    }

    @Override
    public int getCompletedCount(Context context)
    {
        if (context == null)
            throw new IllegalArgumentException("Invalid Context");
        if (context.getContentResolver() == null)
            throw new IllegalArgumentException("Invalid cr");
        // The context and resolver are only validated; the count comes from the in-memory counter,
        // not from a query.
        return segmentState.completedCount.get();
    }

    @Override
	public ContentValues getContentValues()
    {
    	// Column names match those the cursor constructor reads. The manifest is stored
    	// gzip-compressed, or as plain text if compression fails, and the cursor constructor tells
    	// them apart by the gzip magic bytes.
    	ContentValues values = new ContentValues();
    	values.put("assetId", getAssetId());
    	values.put("currentSize", getCurrentSize());
    	values.put("assetUrl", getAssetURL());
    	values.put("description", getMetadata());
        values.put("firstPlayTime", getFirstPlayTime());
        values.put("endWindow", getEndWindow());
        values.put("startWindow", getStartWindow());
        values.put("eap", getEap());
        values.put("ead", getEad());
        values.put("customHeaders", customHeaderString());
        values.put("subscribed", subscribed());
        values.put("autoCreated", autoCreated());
        values.put("hlsdownloadEncryptionKeys", downloadEncryptionKeys());
        values.put("hlsVersion", version());
        values.put("playlistType", playlistType());
        values.put("hlsCodecs", codecs());
        values.put("errorType", getDownloadStatus());
        values.put("expectedSize", getExpectedSize());
        values.put("contentLength", getContentLength());
        values.put("filePath", getLocalBaseDir());
        values.put("uuid", getUuid());
        values.put("pending", isPending());
        values.put("contentType", getType());
        values.put("subContentType", typeExtra);
        values.put("completeTime", getCompletionTime());
        values.put("feedUuid", feedUuid());
        values.put("clientAuthority", clientProviderAuth());
        values.put("hlsFragmentCompletedCount",getTotalSegmentsComplete());
        values.put("hlsVideoFragmentCompletedCount",segmentState.videoCompletedCount.get());
        values.put("hlsFragmentCount",getTotalSegments());
        values.put("hlsVideoFragmentCount",segmentState.videoSegments);
        values.put("bitrate", getBitRate());
        values.put("audio_bitrate", getAudioBitRate());
        try
        {
            byte [] b = gzipCompress(getPlaybackManifest());
            values.put("manifest_string", b);
        }
        catch(IOException e)    // If for some reason compression fails just use the raw value.
        {
            values.put("manifest_string", getPlaybackManifest());
        }
        values.put("targetDuration", getTargetDuration());
        values.put("durationSeconds", getDuration());
        values.put("errorCount", getErrorCount());
        values.put("hlsRetryCount", retryCount());
        values.put("httpStatusCode", getLastStatusCode());
        values.put("width", width);
        values.put("height", height);
        values.put("protected", contentProtected);
        values.put("unsupportedProtection", unsupportedProtection);
        values.put("protectionUuid", protectionUuid);
        values.put("hasAllLicenses", hasAllLicenses);
        values.put("segmentErrorCount", segmentState.errorCount.get());
        values.put("downloadPermissionCode", permissionCode);
        values.put("downloadPermissionResponse", Common.Base64Serialization.serialize(permission));
        // Stored as raw bits so the cursor constructor can restore the exact fraction with
        // setRawLongBits.
        values.put("activePercentOfDownloads", segmentState.activeFraction.rawLongBits());
        values.put("assetDownloadLimit", getAssetDownloadLimit());
        return values;
    }

    /**
     * Before any video segment completes, estimates from the known segment sizes;
     * afterwards extrapolates from the average completed video segment.
     */
    @Override
    public double getExpectedSize()
    {
        // status 10: complete, so the current size is final
        if (10 == downloadState)
            return currentBytes.get();
        // Once a video segment has completed, the size is extrapolated: bytes so far over
        // completed video segments, times the video segment count. Example: 30,000,000 bytes after
        // 3 of 100 video segments give 1,000,000,000. The byte total also includes audio and other
        // rows.
        int completedVideo = segmentState.videoCompletedCount.get();
        if (completedVideo == 0)
        {
            // With a single video row, the known sizes are added up instead. Example: video
            // expected 50,000,000 plus two audio rows of 5,000,000 give 60,000,000. If the video
            // size is unknown, type 8 uses expectedBytes, and other types with audio use
            // totalSegments times the average known other size.
            if (segmentState.videoSegments == 1)
            {
                long videoSize = 0;
                double otherSize = 0.0;
                boolean hasAudio = false;
                int otherCount = 0;
                // Rows come from a fresh query; the last video row seen sets videoSize, and
                // unknown sizes become -1.
                for (ISegment seg : getSegments(CommonUtil.getApplicationContext()))
                {
                    SegmentRecord rec = (SegmentRecord) seg;
                    int type = rec.type;
                    if (type != 2)
                    {
                        double size = rec.expectedSize;
                        if (size > 0.0)
                        {
                            otherSize += size;
                            if (!hasAudio)
                                hasAudio = type == 3;
                            otherCount++;
                        }
                        continue;
                    }
                    double size = rec.expectedSize;
                    if (!(size > 0.0))
                        size = -1.0;
                    videoSize = (long) size;
                }
                if (segmentedFileType() == 8 && videoSize <= 0)
                    return expectedBytes;
                if (videoSize > 0)
                    return otherSize + videoSize;
                if (hasAudio)
                    return segmentState.totalSegments * (otherSize / otherCount);
                return expectedBytes;
            }
            // With several video rows but none completed, the manifest-based estimate is used.
            return expectedBytes;
        }
        double current = currentBytes.get();
        double perSegment = current / completedVideo;
        CnCLogger.Log.d("cur(" + current + ") comp(" + completedVideo + ") exp(" + segmentState.videoSegments * perSegment + ")");
        return segmentState.videoSegments * perSegment;
    }

    @Override
	public boolean isContentProtected()
    {
        return contentProtected;
    }

    @Override
	public String playlistType(){
        return playlistType;
    }

    @Override
	public boolean downloadEncryptionKeys(){
        return downloadKeys;
    }

    @Override
	public String getPlaybackManifest(){
        // The compressed manifest is decompressed on first use and kept in playbackManifest, so
        // later calls return the text directly.
        if (!TextUtils.isEmpty(playbackManifest))     // empty when only a saved compressed version is available
            return playbackManifest;
        else if (compressedManifest != null)
        {
            try
            {
                playbackManifest = decompress(compressedManifest);
            }
            catch (IOException e)
            {
                CnCLogger.Log.e("Could not decompress manifest");
            }
        }
        return playbackManifest == null ? "" : playbackManifest;
    }

    @Override
	public void setValidatedFinalSize(double d)
    {
        // Sets the shared byte total directly, which getExpectedSize returns once the asset status
        // is 10.
        this.currentBytes.set(d);
    }
    
	@Override
	public void setCompletedCount(int p)
	{
		segmentState.completedCount.set(p);
	}
	
	@Override
	public int getTotalSegmentsComplete() 
	{
		return segmentState.completedCount.get();
	}
	
	@Override
	public int getTotalSegments()
	{
		return segmentState.totalSegments;
	}

    @Override
	public int getSegmentErrorCount() {
        return segmentState.errorCount.get();
    }

    @Override
	public int incrementAndGetSegmentErrorCount(){
        return segmentState.errorCount.incrementAndGet();
    }

    @Override
	public void resetSegmentErrorCount() {
        segmentState.errorCount.set(0);
    }
	
	@Override
	public int segmentedFileType()
	{
		// The default type 4 is reported as 7 when an audio bit rate is set, else as 6; any other
		// stored type is returned unchanged.
		int ret = this.typeExtra;
		if(ret==4)
		{
			if(audioBitRate>0)
				return 7;
			ret = 6;
		}
		return ret;
	}
	
	@Override
	public void initDownloadSegmentProvider(){
		// Initialize segment cache
        CnCLogger.Log.d(" INITIALIZING SEGMENT PROVIDER");
		// Resetting lastSegmentId makes the next refresh start from the lowest pending id again;
		// an existing cache is kept and not cleared.
		lastSegmentId = 0;
		if(segmentCache == null){
			segmentCache = new ArrayList<IEngVirtuosoFileSegment>(downloadCacheSize);
		}
	}
	
	@Override
	public void finalizeDownloadSegmentProvider(){
		if (segmentCursor!=null)
        {
            if(!segmentCursor.isClosed())
            {
                segmentCursor.close();
            }
            segmentCursor = null;
        }
		
		if(segmentCache != null){
			// Shutdown segment cache
			segmentCache.clear();
			segmentCache = null;
		}
	}

	/**
	 * Reloads the segment cache with the next pending segments after the last provided id.
	 * @param downloadingKeysets ids of segments already being downloaded; these are skipped
	 */
	public final void refreshCursor(Context context, Set<Integer> downloadingKeysets)
	{
		// Loads up to downloadCacheSize rows with ids above lastSegmentId that are non-raw,
		// pending and not status 10, in ascending id order. Rows already being downloaded are
		// dropped, so the cache may hold fewer entries than the limit. segmentCache must already
		// exist; the cursor stays open until the next refresh or finalizeDownloadSegmentProvider.
		if (segmentCursor != null)
		{
			if (!segmentCursor.isClosed())
			{
				segmentCursor.close();
			}
			segmentCursor = null;
		}
		if (context == null)
			throw new IllegalArgumentException("Invalid Context");
		ContentResolver cr = context.getContentResolver();
		if (segmentCache.size() > 0)
		{
			CnCLogger.Log.d("ERROR ERROR ERROR Download Cache should be empty!!!!!!!!!! ");
		}
		segmentCache.clear();
		try
		{
			String order = "_id ASC LIMIT 0, " + downloadCacheSize;
			// Example: cache size 10 and lastSegmentId 40 load the next ten matching ids above 40.
			// A row below 40 that is still pending is not reloaded until
			// initDownloadSegmentProvider resets lastSegmentId.
			String where = "isRaw=0 AND errorType<>10 AND pending=1 AND _id>" + lastSegmentId;
			segmentCursor = cr.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid), null,
					where, null, order);
			if (segmentCursor != null && segmentCursor.moveToFirst())
			{
				do
				{
					SegmentRecord sr = new SegmentRecord(segmentCursor, this);
					if (downloadingKeysets.contains(sr.id))
					{
						CnCLogger.Log.w("segment : " + sr.id + " for [" + uuid + "] already loaded!! discarding...");
					}
					else
					{
						segmentCache.add(sr);
					}
				} while (segmentCursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			CnCLogger.Log.e("problem refreshCursor for [" + uuid + "]", ex);
		}
	}
	
	/**
	 * @param context
	 * @param downloadingKeysets - keys that are currently being downloaded by the downloader. these
	 * 		are not returned again.
	 * @return the next segment to download, or null if none
	 */
	@Override
	public synchronized IEngVirtuosoFileSegment getNextDownloadSegment(Context context, Set<Integer> downloadingKeysets){
		// Synchronized so downloader threads take distinct records from the cache. Hands out the
		// head of the cache and advances lastSegmentId to its id; returns null when a refresh
		// finds nothing.
		IEngVirtuosoFileSegment segment = null;
		
		if(segmentCache == null || segmentCache.isEmpty()){
			if(segmentCache == null){
				segmentCache = new ArrayList<IEngVirtuosoFileSegment>(downloadCacheSize);
			}
			refreshCursor(context,downloadingKeysets);
		}

		if(!segmentCache.isEmpty()){
			segment = segmentCache.remove(0);
			
			if(lastSegmentId > segment.getId()){
                CnCLogger.Log.d("ERROR ERROR ERROR NEXT ID shoudl BE GREATER !!!!!!!!!! ");
			}
			
			lastSegmentId = segment.getId();
			CnCLogger.Log.v("Sending Segment with ID [" + lastSegmentId + "]");
		}
		return segment;
	}
	
	@Override
	public synchronized IEngVirtuosoFileSegment getNextDownloadSegment(Context context){
		// An empty exclusion set means no pending row is skipped during the refresh.
		return getNextDownloadSegment(context, new HashSet<Integer>());
	}
 	
	@Override
	public boolean downloaderUpdateSegment(Context context, IEngVirtuosoFileSegment seg)
	{
		// markedComplete is cleared here so the video completed count rises once per completion
		// even when the record is saved again. Non-video completions only raise completedCount,
		// which markComplete already did. The progress columns are then written.
		if (seg.isMarkedComplete())
		{
			seg.setMarkedComplete(false);
			if(seg.getType() == 2)
			{		
					segmentState.videoCompletedCount.getAndIncrement();
			}
		}
		return seg.update(context, false);
	}
	
	/**
	 *  Returns the active fraction of the download that is complete.
	 */	
	@Override
	public double getFractionComplete()
	{		
		// Returns 0 while no segments are declared; otherwise the sum of contributions applied by
		// the records.
		if (segmentState.totalSegments <= 0) {
			return 0;
		}
		else
		{
			double d = segmentState.activeFraction.get();
            CnCLogger.Log.dev("Calculating fraction complete  = " + d);
			return segmentState.activeFraction.get();
		}
	}

	
	@Override
	public boolean contentProtectionTypeIsSupported()
	{
		return !unsupportedProtection;
	}

	@Override
	public String contentProtectionUuid()
	{
		return protectionUuid;
	}


	
	@Override
	public boolean fetchLicenses(final Context context)
	{
		//if licenses are not available, this will attempt to acquire them.  This also requires that segments have been added already to the asset object
		//Returns whether or not all licenses have been acquired successfully.
		if(!contentProtected)
		{
            // Unprotected content returns false here, unlike hasLicenses, which returns true for
            // it. The work runs on a new thread while the caller waits on completeLatch, so the
            // call is synchronous. Each license then waits on its own latch, one at a time.
            return false;
        }
		if(hasAllLicenses)
		{
            return true;
        }
		
		final CountDownLatch completeLatch = new CountDownLatch(1);
		Thread t = new Thread(new Runnable() 		
		{
			@Override
			public void run() 
			{
				try
				{
					// Reads the license rows of this asset from the database, type 7 with no
					// subtype filter.
					List<ISegment> segments = getLicenseSegments(context);
					final int segSize = segments.size();
                    final LicenseCounter lc = new LicenseCounter();
	
					final ILicenseManager lm = LicenseManager.buildWithAsset(context, VirtuosoSegmentedFile.this);
					int supported = lm.supportedLicenseFlags();
					// flag 1: widevine supported
					final boolean wideVineSupported = (supported & 1) > 0;
					
					for (ISegment d: segments)
					{

						final IEngVirtuosoFileSegment s = (IEngVirtuosoFileSegment) d;
						// status 10: license already fetched
						if(s.getDownloadStatus() == 10)
						{
                            LicenseCounter.incrementCount(lc);
                        }
						else
						{
							// status 1: license fetch pending
							if(s.getDownloadStatus() == 1)
							{
								String rawdata = s.getRawData();
								if(!TextUtils.isEmpty(rawdata))
								{
									// Rows whose rawData is not the Widevine uuid, such as the
									// placeholder rows for unsupported protection, are skipped and
									// keep the result false.
									if(rawdata.equalsIgnoreCase(UUIDS.WIDEVINE_UUID.toString()))
									{
										if(wideVineSupported)
										{
											final CountDownLatch latch = new CountDownLatch(1);
											
											KeyFetcher fetcher = null;
											try
											{
											fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, lm, new KeyFetcher.KeyResponseHandler() {

												@Override
												public void onKeyResponse(String cacheId, byte[] data, Exception error) {
													if(error != null)
													{
														if(error instanceof ExtractorSampleSource.UnrecognizedInputFormatException)
                                                        {
                                                            unsupportedProtection = true;
                                                        }
                                                        CnCLogger.Log.e("onKeyResponse: ", error);
													}
													else
													{
						
														CnCLogger.Log.d("onKeyResponse: " + new String(data) + " for cacheid: " + cacheId);
														// Success is written to the row so the next call
														// counts it as status 10 without fetching again.
														s.setDownloadStatus(10);
														s.update(context, false);
														LicenseCounter.incrementCount(lc);
													}
													latch.countDown();
												}

												@Override
												public void onProvisioned() {
													CnCLogger.Log.d("onProvisioned");
												}
												
											}, null);
												
											
											
											String url = s.getRemotePath();
											if(TextUtils.isEmpty(url))
                                            {
                                                throw new Exception("Unable to retrieve license without path");
                                            }
											// An http or https path is a license URL fetched
											// through the extractor; any other path is treated as
											// base64 pssh data.
											if(url.startsWith("http://")|| url.startsWith("https://"))
											{
												//make a request to retrieve the key
												fetcher.fetch(url, new FragmentedMp4Extractor());
											}
											else
											{
												// otherwise the path holds base64 pssh data
												final String s_url = url;
												// When the license manager already holds a key for
												// this pssh string, the row is marked complete
												// without contacting a server.
												if (lm.getKey(CommonUtil.getApplicationContext(),s_url) == null)
												{
													fetcher.drmInitData(new IDrmInitData() {
		
														@Override
														public SchemeInitData get(UUID schemeUuid) {
															return new SchemeInitData("video/mp4", Base64.decode(s_url, Base64.NO_WRAP));
														}
														
													});
												}
												else
												{
													CnCLogger.Log.d("key already set for cacheid: " + s_url);
													s.setDownloadStatus(10);
													s.update(context, false);
													// Same effect as incrementCount; the latch is
													// released here because no callback will run on this
													// path.
													lc.count++;
													latch.countDown();
												}
											}
											}
											catch(UnsupportedDrmException e)
                                            {
                                                CnCLogger.Log.e("fetchLicenses : ", e);
                                                unsupportedProtection = true;
                                                latch.countDown();
											}
											catch(Exception e)
                                            {
                                                // Any setup failure, including an empty path, marks
                                                // the protection unsupported and releases the latch
                                                // so the loop continues.
                                                CnCLogger.Log.e("fetchLicenses : ", e);
                                                unsupportedProtection = true;
                                                latch.countDown();
											}
												
		
											try 
											{
												latch.await();
											} 
											catch (InterruptedException e) 
											{
												e.printStackTrace();
											}
											finally
											{
												if(fetcher != null)
                                                {
                                                    fetcher.close();
                                                }
											}
										}
									}
								}
							}
						}
					}
					// True only when every license row was counted; zero license rows give 0 == 0
					// and true. An exception before this line leaves the previous value.
					hasAllLicenses = (lc.count == segSize);
					
				} 
				catch(Exception ec)
				{
					CnCLogger.Log.e("Problem checking Licenses.", ec);
				}
				completeLatch.countDown();
			}
		});
		t.start();
		try 
		{
			completeLatch.await();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		// The field is read after completeLatch is released, so it reflects the worker's result
		// unless the wait was interrupted.
		return hasAllLicenses;
	}
	
    /**
     * Mutable holder so the anonymous callbacks, which can only capture final locals, can raise
     * the count; incrementCount returns the value before the increment.
     */
    public static final class LicenseCounter {
        public int count = 0;

        public static int incrementCount(LicenseCounter a_counter) {
            return a_counter.count++;
        }
    }

	@Override
	public boolean hasLicenses(Context context)
	{
		// Unsupported protection returns false before anything else. Unprotected or already
		// complete content returns true. Otherwise status 10 rows are counted without any request,
		// and zero license rows give true.
		if (unsupportedProtection)
		{
			return false;
		}
		if(!contentProtected || hasAllLicenses)
		{
            return true;
        }
		
		try
		{
			List<ISegment> segments = getLicenseSegments(context);
			int segSize = segments.size();
			int licenseCount = 0;

			for (ISegment d: segments)
			{
				final IEngVirtuosoFileSegment s = (IEngVirtuosoFileSegment) d;
				if(s.getDownloadStatus() == 10)
				{
					licenseCount++;
				}
			}
			hasAllLicenses = (licenseCount == segSize);
		}
		catch (Exception ec)
		{
			CnCLogger.Log.e("Problem checking Licenses.", ec);
		}
		return hasAllLicenses;
	}

    @Override
    public String toString() {
        // Prints the asset id, current and expected bytes, and total and completed counts for both
        // segments and video segments.
        StringBuilder str = new StringBuilder();
        str.append("VirtuosoSegmentedFile:[ asset: ");      str.append(this.assetId);
        str.append(", curr_size: ");                    str.append(this.currentBytes.longValue());
        str.append(", expected_size: ");                str.append((long)this.expectedBytes);
        str.append(", frags: [ total: ");               str.append(this.segmentState.totalSegments);
        str.append(", complete: ");                     str.append(this.segmentState.completedCount.get());
        str.append("]");
        str.append(", videofrags: [ total: ");          str.append(this.segmentState.videoSegments);
        str.append(", complete: ");                     str.append(this.segmentState.videoCompletedCount.get());
        str.append("]");
        str.append("]");
        return str.toString();
    }
}
