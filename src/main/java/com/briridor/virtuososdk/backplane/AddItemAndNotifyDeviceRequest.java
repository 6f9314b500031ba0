/*
 * Builds a request that adds one generated test video asset to a Backplane feed. getHeader takes
 * the base header and adds a "request" object holding the feed id and a new asset with a random
 * uuid and time-stamped metadata. execute sets the base class's includeFlags before it delegates.
 * handleResponse only logs the reply.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request which adds a test asset to a Backplane feed.
 */
public class AddItemAndNotifyDeviceRequest extends Request{

	/**
	 * Read each time getHeader runs, so a later assignment changes the feed_uuid of the next
	 * request; the constructors never leave it null.
	 */
	public String feedId = null;
	/**
	 * One formatter shared by every instance; H has no zero padding, so 9:05:07.250 formats as
	 * "9:05:07.250".
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss.S");
	
	public AddItemAndNotifyDeviceRequest(Context context, String packageName) {
		// Passes null so the three-argument constructor picks the default test feed.
		this(context,packageName, null);
	}
	public AddItemAndNotifyDeviceRequest(Context context,String packageName,String feedId) {
		super(context,packageName);
		// Only null is replaced; an empty string is kept and sent as the feed id.
		if (null == feedId) feedId = "CLIENT_ADD_ITEM_TEST_FEED";
		this.feedId = feedId;
	}
	
	@Override
	public String getPath() {
		return "Subscriptions";
	}
	
	@Override
	public String getEndpointPath() {
		return "external/feed/addAsset";
	}

    @Override
    public Response execute(Context context, Bundle bundle) {
        // Sets the base class's includeFlags to includeRequestHeader on every call, then returns
        // whatever the base execute returns.
        super.includeFlags = includeRequestHeader;
        return super.execute(context, bundle);
    }

    @Override
	public boolean handleResponse(Context context, JSONObject response) {
		CnCLogger.Log.i("AddItemAndNotifyDeviceRequest::handleComplete");
		// A null response skips logging; a JSONException from toString(4) is printed, and the
		// method still reports true.
		if(null != response){
			try {
				CnCLogger.Log.i("add Response: "+response.toString(4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns true whether the body says success or failure.
		return true;
	}

	@Override
	public JSONObject getHeader(Context context, Bundle bundle) {
		// Extends the base header instead of replacing it, so fields set by the base class are
		// still sent.
		JSONObject retval = super.getHeader(context, bundle);
		try {
			JSONObject request = new JSONObject();
			request.put("feed_uuid", feedId);
			
			JSONObject asset = new JSONObject();
			// A new uuid on each call, so building the header twice gives two different assets.
			asset.put("uuid", "" + UUID.randomUUID().toString());
			
			// With the default feed at 14:03:09.250 the title is "[14:03:09.250]
			// CLIENT_ADD_ITEM_TEST_FEED test asset".
			String date = timeFormat.format(new Date());
			
			JSONObject meta = new JSONObject();
			meta.put("title", "["+date+"] "+feedId+" test asset");
			meta.put("desc", "test asset in "+feedId+": "+date);
			meta.put("downloadURL", "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
			meta.put("downloadEnabled", true);
			meta.put("duration", 500);
			meta.put("mime", "video/mp4");
			meta.put("imageURL", "http://www.freegreatdesign.com/files/images/7/3193-assorted-cool-icon-png-2.jpg");
			asset.put("metadata", meta);
			
			request.put("asset", asset);
			
			retval.put("request", request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retval;
	}

}
