/*
 * Parses the metadata response body in two passes. Gson builds the Metadata model that is returned
 * to the request. org.json then reads the "apiEndpoints" member and copies each of its name/value
 * pairs into the refresh flow's API endpoint map.
 */
package app.appgrid.session;

import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONObject;

import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;
import tv.accedo.foxsports.hawk.network.WebRequest;

public class MetadataParser implements WebRequest.Parser{

    public final AppgridRefreshFlow flow;

    public MetadataParser(AppgridRefreshFlow flow)
    {
        this.flow = flow;
    }

    @Override
    public Object parse(String responseString) {
        final Metadata metadata = new Gson().fromJson(responseString, Metadata.class);

        try
        {
            final JSONObject rootObject = new JSONObject(responseString);
            // getString on an object-valued member returns its JSON text, which is parsed again on
            // the next line.
            final String apiEndpoints = rootObject.getString("apiEndpoints");

            final JSONObject apiEndpointsObject = new JSONObject(apiEndpoints);
            Iterator<String> keys = apiEndpointsObject.keys();

            while (keys.hasNext())
            {
                final String key = keys.next();
                // Because put is used, an endpoint name already in the map is overwritten with the
                // new URL.
                flow.data.getApiEndpointsMap().put(key, apiEndpointsObject.getString(key));
            }
        }
        catch (Exception e)
        {
            // On failure the flow is told that the refresh failed, but the Gson-built metadata is
            // still returned. Endpoints copied before the error stay in the map.
            flow.notifyRefreshFailed();
        }

        return metadata;
    }
}
