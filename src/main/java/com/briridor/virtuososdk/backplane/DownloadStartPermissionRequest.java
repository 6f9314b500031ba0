/*
 * Asks the backplane for permission before a download starts, sending the asset, an optional uuid
 * and an optional asset_mad in the header. handleResponse keeps the raw result code and builds an
 * IAssetPermission from the reply. The accessors read that state, so they hold meaningful values
 * only after a response has been handled.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves permission to start a download using the backplane
 * 
 * @Exclude
 */
public class DownloadStartPermissionRequest extends Request
{

	public final String assetId;
	public final String uuid;
	public final Integer assetMad;
	public IAssetPermission assetPermission;
	public int resultCode;
    
	public DownloadStartPermissionRequest(Context context, String baseUrl, String assetId, String uuid, Integer assetMad)
	{
		super(context, baseUrl);
		this.assetId = assetId;
		this.uuid = uuid;
		this.assetMad = assetMad;
	}


    @Override
    public String getPath() {
        return "Subscriptions";
    }

    @Override
    public String getEndpointPath() {
        return "client/checkPermissionPreDownloadStart";
    }

    @Override
    public Response execute(Context c, Bundle bundle) {
        includeFlags = includeRequestHeader;
        return super.execute(c, bundle);
    }

    /* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#handleResponse(android.content.Context, org.json.JSONObject)
	 */
	@Override
	public boolean handleResponse(Context context, JSONObject json)
	{
		resultCode = getResponseCode(json);

		// Accepts 0, -61 through -64 and any positive code; every other code is a failure.
		boolean isSuccess = resultCode == 0 || resultCode == -61 ||
									resultCode == -62 ||
									resultCode == -63 ||
									resultCode == -64 || 
									resultCode > 0;

		if(isSuccess)
		{
			try {
                CnCLogger.Log.d("backplane permission start Response: " + json.toString(1));
                // If parsing throws, assetPermission keeps its earlier value, which is null unless
                // set before.
                assetPermission  = AssetPermissionResponse.fromJson(json, resultCode);
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
		} else {
		    // Any failure gets a fixed permission with code -2 and both limits at
		    // Integer.MAX_VALUE.
		    assetPermission = new AssetPermissionResponse(-2, 
					Integer.MAX_VALUE, 
					Integer.MAX_VALUE);
            logResult(json, true);
        }
		return true;
	}

    /**
     * Override to add assetIds to the request if required.
     * @param context
     * @param bundle
     * @return
     */
    @Override
    public JSONObject getHeader(Context context, Bundle bundle) {
        JSONObject result = super.getHeader(context, bundle);
        try {
            result.put("asset", assetId);
            if (uuid != null)
            {
                result.put("uuid", uuid);
            }
            // asset_mad is sent only when it is non-null and not negative, so -1 is left out.
            if (assetMad != null && assetMad >= 0)
            {
                result.put("asset_mad", assetMad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets asset permission data
     * @return
     */
    public IAssetPermission getAssetPermission() {
        return assetPermission;
    }
	
	/**
	 * Gets download permitted
	 * 
	 * @return true if permitted, otherwise false
	 */
	public boolean downloadPermitted() {
	    // Narrower than handleResponse: only 0 permits, even though -61 to -64 and positive codes
	    // still build a permission.
	    return resultCode == 0;
	}
	
	public int getPermissionResponseCode() {
	    // Passes the known codes through, maps positive codes to -300 and any other code to -1;
	    // for example 12 gives -300, -5 gives -1 and -62 gives -62.
	    switch(resultCode) {
	    case 0:
	    case -61:
	    case -62:
	    case -63:
	    case -64:
	        return resultCode;
	    default:
	        if (resultCode > 0) {
	            return -300;
	        } else {
	            return -1;
	        }
	    }
	}

}
