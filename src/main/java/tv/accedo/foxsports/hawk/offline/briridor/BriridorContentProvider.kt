package tv.accedo.foxsports.hawk.offline.briridor

import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider

/**
 * Briridor Content Provider.
 */
class BriridorContentProvider : VirtuosoSDKContentProvider() {

    companion object {
        init {
            //Unique to your integration, choose something similar to a reverse DNS string format
            VirtuosoSDKContentProvider.setAuthority("au.com.foxsports.watchafl.briridor.identifier")
        }
    }

    /**
     * Must return exactly the authority passed to setAuthority in the companion init; keep both
     * literals identical.
     */
    override fun getAuthority(): String {
        return "au.com.foxsports.watchafl.briridor.identifier"
    }

}
