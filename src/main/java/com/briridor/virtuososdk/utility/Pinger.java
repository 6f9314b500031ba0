package com.briridor.virtuososdk.utility;

import android.content.Context;

import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.InetAddress;
import java.net.URL;

/**
 * Checks that the backplane's host answers and logs how long it took.
 */
public class Pinger {

    public static final int TIMEOUT_MS = 5000;

    /** milliseconds of the last answer, -1 if the host did not answer */
    public long roundTrip = -1;
    /** the name the network gives the host that answered the last ping, null if none did */
    public String answeredBy;

    public void start() {
        Context context = CommonUtil.getApplicationContext();
        String authority = CommonUtil.getAuthority(context);
        if (authority == null) {
            return;
        }
        URL url = BackplaneSettings.getInstance(context, authority).getURL();
        if (url == null) {
            return;
        }
        try {
            long begin = System.currentTimeMillis();
            InetAddress host = InetAddress.getByName(url.getHost());
            boolean reached = host.isReachable(TIMEOUT_MS);
            roundTrip = reached ? System.currentTimeMillis() - begin : -1;
            answeredBy = reached ? host.getCanonicalHostName() : null;
            CnCLogger.Log.d("ping " + url.getHost() + ": " + (reached ? roundTrip + " ms" : "no answer"));
        } catch (Exception e) {
            roundTrip = -1;
            answeredBy = null;
            CnCLogger.Log.d("ping " + url.getHost() + " failed: " + e.getMessage());
        }
    }

    /** @return the provider of a network that is not mobile, as the last ping found it */
    public String providerfromPing() {
        return answeredBy;
    }
}
