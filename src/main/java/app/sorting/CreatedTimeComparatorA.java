/*
 * Sorts JSON objects in ascending order of their numeric "created" field.
 */
package app.sorting;

import com.briridor.virtuososdk.subscriptions.SubscriptionsManager;

import java.util.Comparator;

import org.json.JSONObject;

public class CreatedTimeComparatorA implements Comparator
{

	public CreatedTimeComparatorA(SubscriptionsManager manager)
	{
	}

    @Override
    public int compare(Object s_left, Object s_right) 
    {
    	// These casts are outside the try block, so a non-JSONObject argument throws
    	// ClassCastException.
    	JSONObject left = (JSONObject)s_left;
    	JSONObject right = (JSONObject)s_right;
    	int retval = 0;
    	try
    	{
    		long l1 = left.getLong("created");
    		long l2 = right.getLong("created");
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
