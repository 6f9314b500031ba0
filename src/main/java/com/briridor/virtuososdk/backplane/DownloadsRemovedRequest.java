/*
 * Reports downloads removed on the client to the backplane from the outstanding downloads removed
 * table. getHeader reads every queued row into an assets list and an assets_detailed list of asset
 * and uuid pairs, records the highest row id, and cancels the request when nothing is queued.
 * After a successful reply handleResponse deletes the queued rows up to that id, so getHeader has
 * to run before handleResponse on the same object.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadsRemoved;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifies the backplane of any removed downloads from the client
 * 
 * @Exclude
 */
public class DownloadsRemovedRequest extends Request
{
    /**
     * -1 means no rows were read, and then handleResponse skips the delete.
     */
    public int lastRemovedId = -1;
    
	public DownloadsRemovedRequest(Context context, String baseUrl)
	{
		super(context, baseUrl);
	}


    @Override
    public String getPath() {
        return "Subscriptions";
    }

    @Override
    public String getEndpointPath()
    {
        return "client/downloadsRemoved";
    }

    @Override
    public Response execute(Context c, Bundle bundle) {
        includeFlags = includeRequestHeader;
        return super.execute(c, bundle);
    }

    @Override
	public boolean handleResponse(Context context, JSONObject json)
	{
		if(isSuccess(json) )
		{
			try {
                CnCLogger.Log.d("backplane downloads removed Response: " + json.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
			if (lastRemovedId > -1) {
    			try {
    			    Uri uri = OutstandingDownloadsRemoved.Columns.CONTENT_URI(packageName);
    			    // Deletes rows with _id up to the recorded maximum, keeping rows queued after
    			    // getHeader ran.
    			    int a = context.getContentResolver().delete(uri, "_id<= ?", 
    			            new String[] {"" + lastRemovedId});
    			    
                    CnCLogger.Log.d(DownloadsRemovedRequest.class.getName(), "Removed " + a + " outstanding assets");
    			} catch (Exception e) {
                    CnCLogger.Log.e(DownloadsRemovedRequest.class.getName(), "Could not remove assets", e);
    			}
			}
			
		} else {
            logResult(json, true);
        }
		return true;
	}
	
	@Override
    public JSONObject getHeader(Context context, Bundle bundle)
    {
        JSONObject json = super.getHeader(context, bundle);

        JSONObject array = new JSONObject();
        JSONArray params = new JSONArray();
        JSONArray details = new JSONArray();

        Cursor c = null;
        
        try {
            Uri uri = OutstandingDownloadsRemoved.Columns.CONTENT_URI(packageName);
            c = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor throws here and is caught below, leaving the assets keys unset.
            int colId = c.getColumnIndex("_id");
            int colAsset = c.getColumnIndex("assetId");
            int colUUID = c.getColumnIndex("uuid");
            
            while (c.moveToNext()) {
                int id = c.getInt(colId);
                String asset = c.getString(colAsset);
                String uuid = c.getString(colUUID);
                
                // Keeps the maximum, so ids 4, 9 and 6 leave lastRemovedId at 9.
                if (id > lastRemovedId) {
                    lastRemovedId = id;
                }
                
                // Both arrays are filled in the same row order, so index i in each describes the
                // same row.
                params.put(asset);
                JSONObject detail = new JSONObject();
                detail.put("asset", asset);
                detail.put("uuid", uuid);
                details.put(detail);
            }
            array.put("assets", params);
            array.put("assets_detailed", details);
        } catch (Exception e) {
            CnCLogger.Log.e(DownloadsRemovedRequest.class.getName(), "Could not process outstanding downloads removed.", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        CnCLogger.Log.d(DownloadsRemovedRequest.class.getName(), "Retrieved " + params.length() + " outstanding assets");
        
        try {
            // If the query failed before both keys were put, get throws and the catch cancels; an
            // empty queue cancels too.
            JSONArray oa = (JSONArray)array.get("assets");
            JSONArray da = (JSONArray)array.get("assets_detailed");
            if (oa.length() == 0) {
                cancelled = Boolean.TRUE;
            } else {
                json.put("assets", oa);
                json.put("assets_detailed", da);
            }
        } catch (JSONException e) {
            CnCLogger.Log.e(DownloadsRemovedRequest.class.getName(), "could not add assets", e);
            cancelled = Boolean.TRUE;
        }
        

        return json;
    }

}
