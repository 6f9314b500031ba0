/*
 * Reads the current cell ID and connection state from Android system services through the
 * application context, querying afresh on each call with no cached state.
 */
package tv.accedo.foxsports.hawk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import tv.accedo.foxsports.hawk.application.FoxApplication;

@SuppressWarnings("all")
public class NetworkUtil {
  public static String getCellId () {

    // Returned unchanged when any step throws, e.g. a null location from getCellLocation causes a
    // NullPointerException and a non-GSM location fails the cast, both swallowed below.
    String networkCode = "-1";

    try {
      TelephonyManager telephonyManager = ((TelephonyManager) FoxApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE));
      GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
      networkCode = Integer.toString(cellLocation.getCid());
    }catch (Exception e){
    }

    return networkCode;

  }

  public static int getConnectionType() {
    ConnectivityManager connectivityManager = ((ConnectivityManager)FoxApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if(networkInfo != null && networkInfo.isConnected()) {
      return networkInfo.getType();
    }else{
      // -1 means no active connected network; otherwise the value is the NetworkInfo type
      // constant.
      return -1;
    }
  }

  public static boolean isConnected() {
    ConnectivityManager connectivityManager = ((ConnectivityManager)FoxApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }
}
