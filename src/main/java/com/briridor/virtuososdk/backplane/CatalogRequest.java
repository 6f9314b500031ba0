package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the Backplane client catalog
 *
 */
public class CatalogRequest extends Request {

    /**
     * When this is false, the header carries no filter at all and since is not sent.
     */
    public boolean subscribedOnly;
    public long since;

    /**
     * Construct the catalog request
     * @param context a valid context
     * @param packageName the package name of the app
     * @param since the time filter sent with a subscribed only request
     * @param subscribedOnly true or false, whether we are only interested in subscribed feeds
     */
    public CatalogRequest(Context context, String packageName, long since, boolean subscribedOnly) {
        super(context, packageName);

        this.subscribedOnly = subscribedOnly;
        this.since = since;
    }

	@Override
	public String getPath() {
		return "Subscriptions";
	}

	@Override
	public String getEndpointPath() {
		return "client/catalog";
	}

    @Override
    public Response execute(Context context, Bundle bundle) {
        super.includeFlags = includeRequestHeader;
        return super.execute(context, bundle);
    }

	@Override
	public boolean handleResponse(Context context, JSONObject response) {
        // The catalog response body is not processed here. Every response counts as handled.
        return true;

	}

	@Override
	public JSONObject getHeader(Context context, Bundle bundle) {
		JSONObject retval = super.getHeader(context, bundle);
            JSONObject filter = null;
			try {
                // When a filter is sent, "subscribed" is always true, because false skips the
                // filter entirely.
                if (subscribedOnly) {
                    // build filter object
                    filter = new JSONObject();
                    filter.put("subscribed", subscribedOnly);
                    filter.put("since", since);
                    // add our filter to the header
                    retval.put("filter", filter);
                }

			} catch (JSONException e) {
				e.printStackTrace();
			}

		return retval;
	}
}
