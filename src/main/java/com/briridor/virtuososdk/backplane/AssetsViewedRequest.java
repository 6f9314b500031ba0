/*
 * Reports locally recorded asset views to the Backplane, then clears the rows that were sent.
 * getHeader reads every row from the AssetViewed provider for this package. It puts each
 * asset/uuid pair into "completion_list" and keeps the highest _id in maxRecordId. When a response
 * is a success, handleResponse deletes rows up to that id, so getHeader must run before
 * handleResponse on the same instance. With no rows, the request is marked cancelled.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.AssetViewed;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the locally recorded asset views to the Backplane.
 */
public class AssetsViewedRequest extends Request {

	/**
	 * -1 means no row has been read, and handleResponse then deletes nothing.
	 */
	public int maxRecordId = -1;

	public AssetsViewedRequest(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	public String getPath() {
		return "Subscriptions";
	}

	@Override
	public String getEndpointPath() {
		return "client/logAssetsViewed";
	}

	@Override
	public boolean handleResponse(Context context, JSONObject response) {
		// On failure the rows are kept in the provider, so they can be sent again later.
		if (Request.isSuccess(response)) {

			try {
				CnCLogger.Log
						.d("backplane assets viewed Response: " + response.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}

			// Deleting only up to the highest id sent keeps rows added after the header was built;
			// if ids 3, 4 and 7 were sent, "_id<=7" removes them and leaves a new id 8.
			if (maxRecordId > -1) {
				try {
					// A failed delete is logged, and the method still returns true.
					int numRows = context.getContentResolver().delete(
                            AssetViewed.Columns.CONTENT_URI(packageName),
							"_id<= ?",
							new String[]{"" + maxRecordId}
							);
					CnCLogger.Log.d(AssetsViewedRequest.class.getName(), "Removed "+numRows+" outstanding assets viewed");
				} 
				catch (Exception e) {
					CnCLogger.Log.e(AssetsViewedRequest.class.getName(), "Could not remove assets viewed", e);
				}
			}
		}
		else {
			logResult(response, true);
		}
		
		return true;
	}

	@Override
	public JSONObject getHeader(Context context, Bundle bundle) {
		JSONObject retval = super.getHeader(context, bundle);
		
		int col_id = -1;
		int col_assetId = -1;
		int col_uuid = -1;
		JSONArray assetsViewed = new JSONArray();

		Cursor cursor = null;
		try {
			// All columns, no selection and no ordering; maxRecordId tracks the largest id itself.
			cursor = context.getContentResolver().query(
                    AssetViewed.Columns.CONTENT_URI(packageName),
					null, null, null, null);

			// getColumnIndex gives -1 for a missing column, and the read below then throws into
			// the catch.
			col_id = cursor.getColumnIndex("_id");
			col_assetId = cursor.getColumnIndex("assetId");
			col_uuid = cursor.getColumnIndex("uuid");
					
			while (cursor.moveToNext()) {
				
				int id = cursor.getInt(col_id);
				String assetId = cursor.getString(col_assetId);
				String uuid = cursor.getString(col_uuid);
				// Never reset, so on a reused instance it only grows across calls.
				if (id > maxRecordId)
					maxRecordId = id;
				
				JSONObject asset = new JSONObject();
				asset.put("asset", assetId);
				asset.put("uuid", uuid);
				assetsViewed.put(asset);
			}
		} catch (Exception e) {
            // Rows read before the failure stay in assetsViewed and are still sent, and
            // maxRecordId covers just those.
            CnCLogger.Log.e(AssetsViewedRequest.class.getName(), "Could not process outstanding assets viewed.", e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		CnCLogger.Log.d(AssetsViewedRequest.class.getName(), "Retrieved "+assetsViewed.length()+" outstanding assets viewed");
		// Nothing to report, so the request is flagged cancelled rather than sent empty.
		if (assetsViewed.length() == 0) {
			super.cancelled = true;
		}
		else {
			try {
				retval.put("completion_list", assetsViewed);
			} catch (JSONException e) {			
				CnCLogger.Log.e("could not add assets", e);
				// Also cancelled if the list cannot be attached, since the header would carry no
				// views.
				super.cancelled = true;
			}
					
		}
		
		return retval;
			
	}

    @Override
    public Response execute(Context context, Bundle bundle) {
        // Sets the base class's includeFlags to includeRequestHeader before the base execute runs.
        super.includeFlags = includeRequestHeader;
        return super.execute(context, bundle);
    }

}
