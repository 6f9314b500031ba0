/*
 * Asks the backplane whether downloads may be recorded as ended, either for one asset given at
 * construction or, when assetId is null, for every row queued in the outstanding download ends
 * table. getHeader builds the completion_list, remembers the highest queued row id, and cancels
 * the request when the list is empty. After a successful reply handleResponse deletes the queued
 * rows up to that id. requestSuccessful and getReason expose the outcome.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadEnds;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Retrieves permission to end a download using the backplane
 * 
 * @Exclude
 */
public class DownloadEndPermissionRequest extends Request {

    public final String assetId;
    public final String uuid;
    public final String reason;
    /**
     * Highest queued _id that getHeader read; stays -1 in single-asset mode or when nothing was
     * read, and then no rows are deleted.
     */
    public int highestOutstandingId = -1;
    public int resultCode;

	public DownloadEndPermissionRequest(Context context, String baseUrl, String assetId, String uuid, String reason)
	{
		super(context, baseUrl);
        this.assetId = assetId;
        this.uuid = uuid;
        // Upper-cased with Locale.US so the result doesn't depend on the device's locale rules; a
        // lower-case reason is sent in upper case.
        this.reason = reason != null?reason.toUpperCase(Locale.US):null;
	}
	
	/**
	 * Batch form: the null assetId makes getHeader read the whole queue.
	 */
	public DownloadEndPermissionRequest(Context context, String baseUrl)
	{
	    this(context, baseUrl, null, null, null);
	}

    @Override
    public String getPath() {
        return "Subscriptions";
    }

    @Override
    public String getEndpointPath()
    {
        return "client/checkPermissionOnDownloadComplete";
    }

    @Override
    public Response execute(Context c, Bundle bundle) {
        // Only the base header flag, with no extra payload sections.
        includeFlags = includeRequestHeader;
        return super.execute(c, bundle);
    }


    @Override
    public JSONObject getHeader(Context context, Bundle bundle)
    {
        JSONObject params = super.getHeader(context, bundle);

        JSONArray oos = new JSONArray();
        // Batch mode: every queued row becomes one entry with asset, uuid and reason.
        if (assetId == null) {
            Cursor c = null;
            try {
                Uri uri = OutstandingDownloadEnds.Columns.CONTENT_URI(packageName);
                c = context.getContentResolver().query(uri, null, null, null, null);

                if (c != null) {
                    int assetIndex = c.getColumnIndex("assetId");
                    int uuidIndex = c.getColumnIndex("uuid");
                    int reasonIndex = c.getColumnIndex("reason");
                    int idIndex = c.getColumnIndex("_id");

                    while (c.moveToNext()) {
                        JSONObject toAdd = new JSONObject();
                        toAdd.put("asset", c.getString(assetIndex));
                        toAdd.put("uuid", c.getString(uuidIndex));
                        toAdd.put("reason", c.getString(reasonIndex));
                        int current = c.getInt(idIndex);
                        // Keeps the largest _id seen, so rows 3, 7 and 5 leave 7; rows inserted
                        // after this query get larger ids and survive the later delete.
                        if (current > highestOutstandingId) {
                            highestOutstandingId = current;
                        }
                        oos.put(toAdd);
                    }
                }
            } catch (Exception e) {
                // Errors are logged and whatever entries were already added are still sent.
                CnCLogger.Log.e(DownloadEndPermissionRequest.class.getName(), "Could not process outstanding downloads end.", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        } else {
            // Single-asset mode: uuid is added only when present, and highestOutstandingId stays
            // -1.
            try {
                JSONObject toAdd = new JSONObject();
                toAdd.put("asset", assetId);
                if (uuid != null) {
                    toAdd.put("uuid", uuid);
                }
                toAdd.put("reason", reason);
                oos.put(toAdd);
            } catch (Exception e) {
                CnCLogger.Log.e(DownloadEndPermissionRequest.class.getName(), "Could not process outstanding downloads end.", e);
            }
        }
        CnCLogger.Log.d(DownloadsRemovedRequest.class.getName(), "Retrieved " + oos.length() + " outstanding assets");


        // An empty list cancels the request, so nothing is sent when there is nothing to report.
        if (oos.length() == 0) {
            cancelled = Boolean.TRUE;
        } else {
            try {
                params.put("completion_list", oos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

	
	@Override
	public boolean handleResponse(Context context, JSONObject json)
	{
	    // Stored before the success check so requestSuccessful also sees failure codes.
	    resultCode = getResponseCode(json);
		if(isSuccess(json) )
		{
		    try {
                CnCLogger.Log.d("backplane permission end Response: " + json.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
		    // Deletes only in batch mode, after success, and only rows up to the id captured in
		    // getHeader.
		    if (highestOutstandingId > -1) {
    			try {
    			    Uri uri = OutstandingDownloadEnds.Columns.CONTENT_URI(packageName);
    			    int a = context.getContentResolver().delete(uri, "_id<= ?", 
    			            new String[] {"" + highestOutstandingId});
    			    
                    CnCLogger.Log.d(DownloadEndPermissionRequest.class.getName(), "Removed " + a + " outstanding assets");
    			} catch (Exception e) {
                    CnCLogger.Log.e(DownloadEndPermissionRequest.class.getName(), "Could not remove assets", e);
    			}
		    }
			
		} else {
            logResult(json, true);
        }
		// Returns true even on failure, so the failure is only logged and not retried here.
		return true;
	}
	
	public boolean requestSuccessful() {
	    // Counts 0, -61, -62 and -64 as success; any other code, -63 included, is a failure.
	    return resultCode == 0 || 
                resultCode == -61 || 
                resultCode == -62 ||
                resultCode == -64;
	}
	
	public String getReason() {
	    return reason;
	}	

}
