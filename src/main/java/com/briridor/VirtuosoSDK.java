/*
 * Fills static version fields once from Android resources. It prefers release_* resources looked
 * up by name in the app's package and falls back to default_* resources compiled into the library.
 * Callers must invoke initVersionInfo with a Context before reading any field, because the strings
 * start as null and CODE starts as 0.
 */
package com.briridor;

import android.content.Context;
import android.content.res.Resources;

import com.briridor.virtuososdk.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class VirtuosoSDK 
{
	public static String VERSION = null;
	public static int CODE;
	public static String FULL_VERSION = null;
	public static String BUILD_VERSION = null;
	public static String BUILD_DATE = null;
	public static String COMMENT = null;	
	/** This method initializes the static members of the versioning information based on the 
	 * resources compiled with the library. If the release resources are not found then the default resources are used.
	 * @param context: Pass in an application or activity context for this call to retrieve the necessary resources.
	 */
	public static void initVersionInfo(Context context) 
	{
		// Later calls return at once, so the values read through the first Context stay even if
		// another Context is passed.
		if (versionInitialized)
		{
			return;
		}
		Resources res = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists, which selects the
        // library default below.
        int res_id = res.getIdentifier("release_version", "string", context.getPackageName());
        if (res_id <= 0)
        {
          res_id = R.string.default_version;
        }
        VirtuosoSDK.VERSION = res.getString(res_id);

        res_id = res.getIdentifier("release_version_code", "integer", context.getPackageName());
        if (res_id <= 0)
        {
          res_id = R.integer.default_version_code;
        }
        VirtuosoSDK.CODE = res.getInteger(res_id);

        res_id = res.getIdentifier("release_full_version", "string", context.getPackageName());
        if (res_id <= 0)
        {
          res_id = R.string.default_full_version;
        }
        VirtuosoSDK.FULL_VERSION = res.getString(res_id);

        res_id = res.getIdentifier("release_build_version", "string", context.getPackageName());
        if (res_id <= 0)
        {
          res_id = R.string.default_build_version;
        }
        VirtuosoSDK.BUILD_VERSION = res.getString(res_id);

        res_id = res.getIdentifier("release_build_date", "string", context.getPackageName());
        // The build date has no library default. Without a release_build_date resource it becomes
        // the date at the moment of this call, formatted in medium style for the default locale.
        if (res_id > 0)
        {
          VirtuosoSDK.BUILD_DATE = res.getString(res_id);
        }
        else
        {
          DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
          VirtuosoSDK.BUILD_DATE = df.format(new Date(System.currentTimeMillis()));
        }

        res_id = res.getIdentifier("release_comment", "string", context.getPackageName());
        if (res_id <= 0)
        {
          res_id = R.string.default_comment;
        }
        VirtuosoSDK.COMMENT = res.getString(res_id);

        // Set only after every field is filled, so if a lookup throws partway the flag stays false
        // and the next call starts over.
        VirtuosoSDK.versionInitialized = true;
    }
	public static boolean versionInitialized = false;
}
