/*
 * Orders JSON objects by their "created" value, smallest first.
 */
package app.sorting;

import com.briridor.virtuososdk.subscriptions.SubscriptionsManager;

import java.util.Comparator;

import org.json.JSONObject;

public class CreatedTimeComparatorB implements Comparator {

	public CreatedTimeComparatorB(SubscriptionsManager manager)
	{
	}

    @Override
    public int compare(Object left, Object right) 
    {
    	// Casting happens before the try, so passing anything other than JSONObject throws
    	// ClassCastException.
    	JSONObject l = (JSONObject)left;
    	JSONObject r = (JSONObject)right;
    	int retval = 0;
    	try
    	{
    		long l1 = l.getLong("created");
    		long l2 = r.getLong("created");
    		if (l1 > l2)
    		{
    			retval = 1;
    		}
    		else if (l1 < l2)
    		{
    			retval = -1;
    		}
    	}catch (Exception ex) {}
        return retval;
    }
}
