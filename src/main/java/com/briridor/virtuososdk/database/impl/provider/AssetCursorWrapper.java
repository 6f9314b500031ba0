/*
 * Presents an asset cursor under the caller's own column list and order. The constructor records,
 * for each requested position, the underlying column index in columnIndexes, and the typed getters
 * read through that table. Some columns are rewritten on read: the playlist becomes the result of
 * CommonUtil.createPlaylistFile, current and expected size follow per-content-type rules, and
 * active percent can come back as a computed fraction. isFileInWindow gates the file path and
 * playlist columns by playback window and file presence. fillWindow copies rows as strings for
 * cross-process use. Helper columns such as contentType, ead and eap are read by underlying index
 * whether requested or not, so the underlying cursor is expected to carry them.
 */
package com.briridor.virtuososdk.database.impl.provider;

import android.annotation.SuppressLint;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.text.TextUtils;

import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class AssetCursorWrapper extends CursorWrapper implements CrossProcessCursor {

    /**
     * Passed to createPlaylistFile when the playlist column is read.
     */
    public final String authority;

    /**
     * Each call builds a new array, so a caller may change it freely. The trailing numbers give
     * each name's position, with "_id" at 0.
     */
    public final static String[] CLIENT_FULL_PROJECTION() {
        String[] args = {
                "_id",
                "contentType", /* 1 */
                "uuid", /* 2 */
                "assetUrl", /* 3 */
                "assetId", /* 4 */
                "contentLength", /* 5 */
                "mimeType", /* 6 */
                "creationTime", /* 7 */
                "modifyTime", /* 8 */
                "completeTime", /* 9 */
                "httpStatusCode", /* 10 */
                "hlsFragmentCount", /* 11 */
                "hlsFragmentCompletedCount", /* 12 */
                "bitrate", /* 13 */
                "targetDuration", /* 14 */
                "filePath", /* 15 */
                "playlist", /* 16 */
                "errorType", /* 17 */
                "errorCount", /* 18 */
                "autoCreated", /* 19 */
                "subscribed", /* 20 */
                "feedUuid", /* 21 */
                "hlsdownloadEncryptionKeys", /* 22 */
                "queuePosition", /* 23 */
                "eap", /* 24 */
                "ead", /* 25 */
                "description", /* 26 */
                "startWindow", /* 27 */
                "endWindow", /* 28 */
                "firstPlayTime", /* 29 */
                "customHeaders", /* 30 */
                "currentSize", /* 31 */
                "expectedSize", /* 32 */
                "subContentType", /* 33 */
                "unsupportedProtection", /* 34 */
                "protected", /* 35 */
                "hasAllLicenses", /* 36 */
                "protectionUuid", /* 37 */
                "durationSeconds", /* 38 */
                "downloadPermissionResponse", /* 39*/
                "activePercentOfDownloads", /* 40 */
                "assetDownloadLimit" /* 41 */
        };
        return args;
    }

    /**
     * Position i in this array is the column index the wrapper exposes for that name.
     */
    public final String[] columnNames;
    /**
     * Each mapper pairs an exposed index with an underlying index. Both stay -1 until the
     * constructor finds the column in the underlying cursor.
     */
    public final ColumnMapper filePathMapper;
    public final ColumnMapper playlistMapper;
    public final ColumnMapper expectedSizeMapper;
    public final ColumnMapper hlsFragmentCompletedCountMapper;
    public final ColumnMapper hlsFragmentCountMapper;
    public final ColumnMapper currentSizeMapper;
    public final ColumnMapper contentTypeMapper;
    public final ColumnMapper assetUrlMapper;
    public final ColumnMapper activePercentMapper;
    public final ColumnMapper contentLengthMapper;
    public final ColumnMapper assetDownloadLimitMapper;
    public final ColumnMapper errorTypeMapper;
    public final ColumnMapper subContentTypeMapper;
    public final ColumnMapper audioBitrateMapper;
    public final ColumnMapper uuidMapper;
    public final ColumnMapper eadMapper;
    public final ColumnMapper eapMapper;
    public final ColumnMapper startWindowMapper;
    public final ColumnMapper endWindowMapper;
    public final ColumnMapper firstPlayTimeMapper;
    public final ColumnMapper completeTimeMapper;
    /**
     * Has one entry for every underlying column. Its mappedIndex is the requested position, or -1
     * when the column was not requested, so getColumnIndex reports -1 for such columns.
     */
    public final Map<String, ColumnMapper> columnMappers;
    /**
     * columnIndexes[i][0] is the underlying index behind exposed index i. A requested name that
     * the underlying cursor lacks keeps the array default of 0.
     */
    public final int[][] columnIndexes;

    /**
     * Wraps a cursor and exposes the requested columns in the given order.
     * @param cursor the underlying cursor
     * @param authority the content provider authority
     * @param columnNames the requested columns
     */
    public AssetCursorWrapper(Cursor cursor, String authority, String[] columnNames)  {
        super(cursor);
        this.authority = authority;
        columnMappers = new HashMap<>();
        columnIndexes = new int[columnNames.length][1];
       this.columnNames = columnNames;
        filePathMapper = new ColumnMapper(-1,-1);
        eadMapper = new ColumnMapper(-1,-1);
        eapMapper = new ColumnMapper(-1,-1);
        startWindowMapper = new ColumnMapper(-1,-1);
        endWindowMapper = new ColumnMapper(-1,-1);
        firstPlayTimeMapper = new ColumnMapper(-1,-1);
        completeTimeMapper = new ColumnMapper(-1,-1);
        contentTypeMapper = new ColumnMapper(-1,-1);
        playlistMapper = new ColumnMapper(-1,-1);
        assetUrlMapper = new ColumnMapper(-1, -1);
        currentSizeMapper = new ColumnMapper(-1, -1);
        new ColumnMapper(-1, -1);
        hlsFragmentCompletedCountMapper = new ColumnMapper(-1, -1);
        expectedSizeMapper = new ColumnMapper(-1, -1);
        this.hlsFragmentCountMapper = new ColumnMapper(-1, -1);
        errorTypeMapper = new ColumnMapper(-1, -1);
        audioBitrateMapper = new ColumnMapper(-1, -1);
        uuidMapper = new ColumnMapper(-1, -1);
        subContentTypeMapper = new ColumnMapper(-1, -1);
        activePercentMapper = new ColumnMapper(-1, -1);
        contentLengthMapper = new ColumnMapper(-1, -1);
        assetDownloadLimitMapper = new ColumnMapper(-1, -1);

        // indexOf returns the first match, so a name requested twice is mapped only at its first
        // position.
        List<String> requestedColumns = Arrays.asList(columnNames);
        String[] possibleColumns = cursor.getColumnNames();
        int ref;
        // For example, with requested {"uuid", "filePath"} and filePath at underlying index 15,
        // ref is 1 and actual is 15, so columnIndexes[1][0] becomes 15.
        for (String col:possibleColumns) {
            ref = requestedColumns.indexOf(col);
            int actual = cursor.getColumnIndex(col);
            columnMappers.put(col, new ColumnMapper(ref,actual));
            if(ref>=0)  {
                columnIndexes[ref][0]=actual;
            }
            if (col.equals("filePath")) {
                filePathMapper.actualIndex = actual;
                // For the file path, playlist, size and active percent columns, which the getters
                // below single out by comparing caller indexes with mappedIndex, mappedIndex is the
                // requested position, or -1 when the column was not requested.
                filePathMapper.mappedIndex = ref;
            } else if (col.equals("ead")) {
                eadMapper.actualIndex = actual;
                // For this and the other helper columns, mappedIndex falls back to the underlying
                // index when the column was not requested. For example, an unrequested ead at
                // underlying index 25 gets mappedIndex 25.
                eadMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("eap")) {
                eapMapper.actualIndex = actual;
                eapMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("startWindow")) {
                startWindowMapper.actualIndex = actual;
                startWindowMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("endWindow")) {
                endWindowMapper.actualIndex = actual;
                endWindowMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("firstPlayTime")) {
                firstPlayTimeMapper.actualIndex = actual;
                firstPlayTimeMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("completeTime")) {
                completeTimeMapper.actualIndex = actual;
                completeTimeMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("contentType")) {
                contentTypeMapper.actualIndex = actual;
                contentTypeMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("playlist")) {
                playlistMapper.actualIndex = actual;
                playlistMapper.mappedIndex = ref;
            } else if (col.equals("assetUrl")) {
                assetUrlMapper.actualIndex = actual;
                assetUrlMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("uuid")) {
                uuidMapper.actualIndex = actual;
                uuidMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("audio_bitrate")) {
                audioBitrateMapper.actualIndex = actual;
                audioBitrateMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("currentSize")) {
                currentSizeMapper.actualIndex = actual;
                currentSizeMapper.mappedIndex = ref;
            } else if (col.equals("expectedSize")) {
                expectedSizeMapper.actualIndex = actual;
                expectedSizeMapper.mappedIndex = ref;
            } else if (col.equals("hlsFragmentCompletedCount")) {
                hlsFragmentCompletedCountMapper.actualIndex = actual;
                hlsFragmentCompletedCountMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("hlsFragmentCount")) {
                hlsFragmentCountMapper.actualIndex = actual;
                hlsFragmentCountMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("errorType")) {
                errorTypeMapper.actualIndex = actual;
                errorTypeMapper.mappedIndex = ref==-1?actual:ref;
            } else if (col.equals("subContentType")) {
                subContentTypeMapper.actualIndex = actual;
                subContentTypeMapper.mappedIndex = ref == -1 ? actual : ref;
            } else if (col.equals("activePercentOfDownloads")) {
                activePercentMapper.actualIndex = actual;
                activePercentMapper.mappedIndex = ref;
            } else if (col.equals("contentLength")) {
                contentLengthMapper.actualIndex = actual;
                contentLengthMapper.mappedIndex = ref == -1 ? actual : ref;
            } else if (col.equals("assetDownloadLimit")) {
                assetDownloadLimitMapper.actualIndex = actual;
                assetDownloadLimitMapper.mappedIndex = ref == -1 ? actual : ref;
            }


        }
    }


    /**
     * The constructor takes the exposed (mapped) index first and the underlying (actual) index
     * second. The fields are public and are overwritten by the wrapper's constructor after
     * creation.
     */
    public final class ColumnMapper  {
        public int actualIndex;
        public int mappedIndex;
        public int getMapped() { return mappedIndex;};
        public int getActual() { return actualIndex;};

        public ColumnMapper(int mappedIndex, int actualIndex) {
            this.actualIndex = actualIndex;
            this.mappedIndex = mappedIndex;
        }
    }


    /**
     * Used to confirm if the asset is part of a playback window.
     * @param index index of dataset
     * @return True if the column can be read; for the file path and playlist columns only while the
     * asset is in an active playback window (and, for the file path, the file exists)
     */
    public boolean isFileInWindow(int index)  {
        // An index of -1 or one at or past the exposed column count gives false. Every other
        // column gives true, except the file path and playlist columns, which also need the window
        // check.
        boolean result = false;
        if(index !=-1 && index < super.getColumnCount()) {
            result = true;
            // don't wrap these as columns are assumed present
            if(index ==filePathMapper.mappedIndex || index == playlistMapper.mappedIndex)   {
                // The expiry comes from PermissionManager.effectiveExpiry over ead, eap,
                // endWindow, completeTime and firstPlayTime. The column is readable only while
                // startWindow <= now < expiry. For example, with s=100 and e=200, now=150 passes,
                // while now=200 or now=99 fails.
                long e = PermissionManager.effectiveExpiry(super.getLong(eadMapper.actualIndex), super.getLong(eapMapper.actualIndex),super.getLong(endWindowMapper.actualIndex),super.getLong(completeTimeMapper.actualIndex),super.getLong(firstPlayTimeMapper.actualIndex));
                // Current time in seconds, which is the unit the window values are compared in.
                long current = System.currentTimeMillis() / 1000;
                long s = super.getLong(startWindowMapper.actualIndex);
                if((s>current)||(e<=current)) {
                    CnCLogger.Log.i("File outside of window e: %s, n: %s, s: %s", e, current, s);
                    result = false;
                }
                if (result)  {
                    if (index ==filePathMapper.mappedIndex)  {
                        String path = super.getString(filePathMapper.actualIndex);
                        // An empty or null path leaves the result true without any file check.
                        if(!TextUtils.isEmpty(path)) {
                            File mediaFile = new File(path);
                            result = mediaFile.exists();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returning null means cross-process callers get data through fillWindow, so they receive the
     * rewritten values from the getters below.
     */
    @Override
    public CursorWindow  getWindow()  {
        return null;
    }

    @Override
    public void fillWindow(int position, CursorWindow window)  {
        // Moving to position - 1 makes the first moveToNext land exactly on position.
        if ((position >=0) && (position <=this.getCount())) {
            window.acquireReference();
            try {
                this.moveToPosition(position - 1);
                window.clear();
                window.setStartPosition(position);
                int columnNum = this.getColumnCount();
                window.setNumColumns(columnNum);
                // Copying stops when allocRow fails, meaning the window is full. Every value goes
                // through this wrapper's getString, so numbers cross the window as text and
                // playlist values arrive rewritten.
                while (this.moveToNext() && window.allocRow()) {
                    for (int i = 0; i < columnNum; i++) {
                        String field = this.getString(i);
                        // The active percent column is written as the computed fraction complete.
                        if (activePercentMapper.getMapped() == i) {
                            // Replaces the raw stored value with text such as "0.250000", so a
                            // numeric read from the window gets the fraction.
                            field = getFractionString();
                        }
                        if (field != null) {
                            // The row argument is the cursor's absolute position, which the window
                            // offsets by the start position set above. A failed put frees the
                            // partly filled row. The break leaves only the column loop, so the
                            // next row is still attempted.
                            if (!window.putString(field, this.getPosition(), i)) {
                                window.freeLastRow();
                                break;
                            }
                        } else {
                            if (!window.putNull(this.getPosition(), i)) {
                                window.freeLastRow();
                                break;
                            }
                        }
                    }
                }
            } catch (IllegalStateException e) {
            } finally {
                // Balances the acquireReference above even when an exception ends the copy.
                window.releaseReference();
            }
        }
    }

    /**
     * Formats with six decimals and a decimal point whatever the default locale, for example 0.25
     * as "0.250000", so that a numeric read of the window parses it.
     */
    public String getFractionString() {
        CnCLogger.Log.d("Fraction complete requested as string");
        // The content type is read from the underlying column whether or not it was requested.
        Object value = computeFraction(super.getInt(contentTypeMapper.getActual()));
        return String.format(Locale.US, "%f",value);
    }

    /**
     * For content type 1 the result is currentSize / expectedSize, using contentLength when
     * expectedSize is not positive. For example, expected 0, length 400 and current 100 give 0.25.
     * Content type 4 decodes the stored long bits as a double. Any other type gives 0. The value
     * is always a Float behind an unchecked cast, so callers must take it as Float or Object.
     */
    public final <T> T  computeFraction(int  assetType) {
        float fraction=0;
        if (assetType == 1) {
            float expected = super.getLong(expectedSizeMapper.getActual());
            fraction =0;
            if (expected <= 0) {
                // no expected size yet, fall back to the content length
                expected = super.getLong(contentLengthMapper.getActual());
            }
            if (expected > 0) {
                float current = super.getLong(currentSizeMapper.getActual());
                fraction = current / expected;
            }
        } else if (assetType == 4 && activePercentMapper.getActual() > -1) {
            // the stored value holds the raw bits of a double
            CommonUtil.AtomicDouble atomicDouble = new CommonUtil.AtomicDouble();
            // Goes through getLong(mapped, 4), whose active percent branch returns the stored long
            // unchanged when that column was requested.
            atomicDouble.setRawLongBits(getLong(activePercentMapper.getMapped(),assetType));
            fraction = atomicDouble.floatValue();
        }
        return (T)Float.valueOf(fraction);
    }

    @Override
    public byte[] getBlob(int index) {
        // This and the other untouched getters translate the exposed index through columnIndexes
        // before delegating.
        return super.getBlob(columnIndexes[index][0]);
    }

    @Override
    public int getColumnCount() {
        // Counts requested columns, not underlying ones.
        return columnNames.length;
    }

    @Override
    public int getColumnIndex(String columnName) {
        ColumnMapper mapper = columnMappers.get(columnName);
        // Returns the requested position, or -1 for names that were not requested or are absent
        // from the underlying cursor.
        return mapper==null?-1:mapper.getMapped();
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1)  {
            throw new IllegalArgumentException("Invalid Column " + columnName);
        }
        return columnIndex;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Returns null outside the requested range instead of throwing.
        return ((columnIndex >= 0) && (columnIndex < columnNames.length))?(columnNames[columnIndex]):null;
    }

    @Override
    public String[] getColumnNames() {
        // Returns the constructor's array itself, not a copy.
        return columnNames;
    }

    @Override
    public double getDouble(int index) {
        // The current size goes through getLong's per-type rule. Active percent returns the
        // computed fraction rather than the stored bits.
        if (currentSizeMapper.getMapped() == index)  {
            return  getLong(index);
        }
        if (activePercentMapper.getMapped() == index)  {
            return  (Float)computeFraction(super.getInt(contentTypeMapper.getActual()));
        }
        return super.getDouble(columnIndexes[index][0]);
    }

    @Override
    public float getFloat(int index) {
        if (currentSizeMapper.getMapped() == index)  {
            return  getLong(index);
        }
        if (activePercentMapper.getMapped() == index)  {
            return  (Float)computeFraction(super.getInt(contentTypeMapper.getActual()));
        }
        return super.getFloat(columnIndexes[index][0]);
    }

    @Override
    public int getInt(int index) {
        if (currentSizeMapper.getMapped() == index)  {
            // The long value is narrowed by a cast, so sizes above Integer.MAX_VALUE wrap.
            return  (int)getLong(index);
        }
        return super.getInt(columnIndexes[index][0]);
    }

    @Override
    public long getLong(int index)  {
        // Reads the content type on every call and applies the per-type rules below.
        return getLong(index, super.getInt(contentTypeMapper.getActual()));
    }
    public long getLong(int index, int contentType) {
        // Content types 1 and 4 both return the stored current size. Other types fall through to
        // the plain read at the end.
        if (index == currentSizeMapper.getMapped())  {
            switch (contentType)  {
                case 1: {
                    long ret = super.getLong(currentSizeMapper.getActual());
                    CnCLogger.Log.i("Not downloading using current value: %s", ret);
                    return ret;
                }
                case 4: {
                    long ret = super.getLong(currentSizeMapper.getActual());
                    CnCLogger.Log.i("Returning current size based on database val from downloader: %s", ret);
                    return ret;
                }
            }
        } else if (index == expectedSizeMapper.getMapped())  {
            // For content type 4 the expected size is estimated as current / completed fragments *
            // total fragments. For example, 3000 bytes over 3 of 10 fragments gives 10000. When no
            // fragment has completed or the estimate is not positive, a positive stored value is
            // used; otherwise the estimate is returned as is. Other content types read the stored
            // value.
            if (contentType == 4) {
                // estimate the expected size from the completed fragments
                long current = getLong(currentSizeMapper.getMapped());
                long fcc = super.getLong(hlsFragmentCompletedCountMapper.getActual());
                long fc = super.getLong(hlsFragmentCountMapper.getActual());
                long expected = 0;
                if (fcc > 0) {
                    expected = (long)((current/(double)fcc)*(double)fc);
                }
                long returnExpected = expected;
                CnCLogger.Log.i("Returning expected size based on database calculations: %s",returnExpected);
                if (returnExpected <= 0) {
                    expected = super.getLong(columnIndexes[index][0]);
                    if (expected > 0) {
                        returnExpected = expected;
                    }
                }
                return returnExpected;
            }
        } else if (activePercentMapper.getMapped() == index)  {
            // Returns the raw stored long. getDouble and getFloat return the decoded fraction
            // instead.
            long ret = super.getLong(activePercentMapper.getActual());
            CnCLogger.Log.d("Fraction Complete actual value: %s",ret);
            return ret;
        }
        return super.getLong(columnIndexes[index][0]);
    }

    @Override
    public short getShort(int index) {
        if (currentSizeMapper.getMapped() == index)  {
            return  (short)getLong(index);
        }
        return super.getShort(columnIndexes[index][0]);
    }

    @Override
    public String getString(int index) {
        // For the playlist column, this stored value is what gets passed to createPlaylistFile.
        String field = super.getString(columnIndexes[index][0]);
        if (playlistMapper.getMapped() == index)  {
            CnCLogger.Log.d("Getting playlist for file: " + field);
            int type = super.getInt(subContentTypeMapper.getActual());
            long audio_bitrate = super.getLong(audioBitrateMapper.getActual());
            String uuid = super.getString(uuidMapper.getActual());
            CnCLogger.Log.d("Asset Id is: " + uuid + " and audio bitrate for file is: " + audio_bitrate);

            // A sub content type of 4 passes 6 or 7 to createPlaylistFile, depending on whether
            // the audio bitrate is positive. Any other sub content type is passed through
            // unchanged.
            if(type == 4 ) {
                if(audio_bitrate <=0 ) {
                    field = CommonUtil.createPlaylistFile(CommonUtil.getProxy(), field,authority, uuid, 6);
                }
                else {
                    field = CommonUtil.createPlaylistFile(CommonUtil.getProxy(), field,authority, uuid, 7);
                }
            }
            else {
                field = CommonUtil.createPlaylistFile(CommonUtil.getProxy(), field,authority, uuid,type);
            }
            CnCLogger.Log.d(getClass().getName(),"Generated dynamic manifest URL: " + field);
        }
        return field;
    }

    @Override
    public boolean isNull(int index) {
        // Checks the stored value, so for rewritten columns the result reflects the database field
        // rather than the rewritten one.
        return super.isNull(columnIndexes[index][0]);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // Accepts every move without preparing a window, because rows are copied on demand in
        // fillWindow.
        return true;
    }
}
