/*
 * Sends locally stored events to the backplane's client/logevents endpoint. getHeader puts the
 * result of eventsToJson under "events", and building that array also records the highest event id
 * read. handleResponse logs successful replies and passes only failure codes -8 and -9 to
 * logResult.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoEvent;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs and sends events to the backplane.
 * 
 * @exclude
 */
public class LogEvents extends Request
{
	/**
	 * Highest event id from the last eventsToJson call, or -1 when there were no events.
	 */
	public int lastEventId;
	
	public LogEvents(Context context, String baseUrl)
	{
		super(context, baseUrl);
	}

    @Override
    public String getPath() {
        return "Analytics";
    }

    @Override
    public String getEndpointPath() {
        return "client/logevents";
    }

    @Override
    public Response execute(Context c, Bundle bundle) {
        includeFlags = includeRequestHeader;
        return super.execute(c, bundle);
    }


    @Override
	public boolean handleResponse(Context context, JSONObject json)
	{
		Bundle result = new Bundle();
		result.putBoolean("did_fail", !isSuccess(json));
		result.putInt("failure_reason_code", getResponseCode(json));
		if(isSuccess(json) )
		{
            try {
                CnCLogger.Log.d("backplane event Response: " + json.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
		} else {
		    int resultCode = getResponseCode(json);
		    // Other failure codes are not passed to logResult.
		    if (-8 == resultCode || -9 == resultCode) {
		        logResult(json, true);

		    }
		}
		return true;
	}
	
	@Override
    public JSONObject getHeader(Context context, Bundle bundle)
    {
        JSONObject params = super.getHeader(context, bundle);

        try {
            params.put("events", eventsToJson(context, packageName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    
    public final JSONArray eventsToJson(Context c, String pkgname)
    {
        JSONArray array = new JSONArray();
        EventInstance events = new EventInstance(c, pkgname);
        List<IVirtuosoEvent> list = events.getEvents();
        // Reset on every call so a stale id from an earlier batch cannot remain.
        lastEventId = -1;
        Iterator<IVirtuosoEvent> i = list.iterator();
        while(i.hasNext())
        {
            IVirtuosoEvent event = i.next();
            // Each event is cast to VirtuosoEvent to get its JSON form.
            array.put(((VirtuosoEvent)event).toJson());
            // Event ids are numeric strings; a non-numeric id throws NumberFormatException, which
            // the JSONException catch in getHeader does not handle.
            int id = Integer.parseInt(event.eventid());
            if (id > lastEventId)
                lastEventId = id;
        }
        return array;
    }
	

}
