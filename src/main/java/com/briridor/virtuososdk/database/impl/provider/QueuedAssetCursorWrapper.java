package com.briridor.virtuososdk.database.impl.provider;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of client access to the providers asset table. Note that it
 * only allows actual columns to be accessed and not internal calculated ones.
 */
public class QueuedAssetCursorWrapper extends AssetCursorWrapper {

	public final boolean[] clientColumns;

	/**
	 * Instantiate the cursor access wrapper
	 * @param cursor original cursor
	 * @param saveFolder save folder associated with the content owner for the values
	 * @param projection from the original query
	 */
	public QueuedAssetCursorWrapper(Cursor cursor, String saveFolder, String[] projection) {
		super(cursor, saveFolder, projection);
		// There is one flag per projection column, true when the wrapped cursor's column name at
		// that position is in the client projection.
		clientColumns = new boolean[projection.length];
		List<String> clientProjection = Arrays.asList(AssetCursorWrapper.CLIENT_FULL_PROJECTION());
		for (int i = 0; i < projection.length; i++) {
			clientColumns[i] = clientProjection.contains(getColumnName(i));
		}
	}
	
	public boolean isClientColumn(int columnIndex) {
		boolean rc = false;
		// An index at or beyond the projection length, or an empty projection, counts as a
		// non-client column.
		if (columnIndex < clientColumns.length && clientColumns.length > 0) {
			rc = clientColumns[columnIndex];
		}
		return rc;
	}
	
	@Override
	public byte[] getBlob(int arg0) {
		byte[] rc = null;
		// For non-client columns the numeric and blob getters throw NullPointerException instead
		// of returning a value, so the rc defaults are never returned for those columns.
		if (isClientColumn(arg0))
			rc = super.getBlob(arg0);
		else
			throw new NullPointerException();
		return rc;
	}

	@Override
	public double getDouble(int arg0) {
		double rc = -1;
		if (isClientColumn(arg0))
			rc = super.getDouble(arg0);
		else
			throw new NullPointerException();
		return rc;
	}

	@Override
	public float getFloat(int arg0) {
		float rc = -1;
		if (isClientColumn(arg0))
			rc = super.getFloat(arg0);
		else
			throw new NullPointerException();
		return rc;
	}

	@Override
	public int getInt(int arg0) {
		int rc = -1;
		if (isClientColumn(arg0))
			rc = super.getInt(arg0);
		else
			throw new NullPointerException();
		return rc;
	}

	@Override
	public long getLong(int arg0) {
		long rc = 0;
		if (isClientColumn(arg0))
			rc = super.getLong(arg0);
		else
			throw new NullPointerException();
		return rc;
	}

	@Override
	public short getShort(int arg0) {
		short rc = -1;
		if (isClientColumn(arg0))
			rc = super.getShort(arg0);
		else
			throw new NullPointerException();
		return rc;
	}

	@Override
	public String getString(int arg0) {
		// Unlike the other getters, this returns null instead of throwing for a non-client column,
		// or when isFileInWindow is false.
		String rc = null;
		if (isClientColumn(arg0)) {
			if (isFileInWindow(arg0))
				rc = super.getString(arg0);
		}
		return rc;
	}

	@Override
	public boolean isNull(int arg0) {
		// A hidden column, or one outside the file window, reports null, which matches getString
		// returning null for it.
		boolean rc = true;
		if (isClientColumn(arg0)) {
			if (isFileInWindow(arg0))
				rc = super.isNull(arg0);
		}
		return rc;
	}
}
