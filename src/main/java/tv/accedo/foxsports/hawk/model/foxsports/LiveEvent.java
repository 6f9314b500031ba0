/*
 * Live event asset built on BaseAsset that also implements LiveMatchInterface, so code written
 * against that interface can read its broadcast time.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

import java.util.Date;

import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;

public class LiveEvent extends BaseAsset implements LiveMatchInterface {

    @Override
    public String getImageUrl() {
        try {
            // Fills this asset's id into the liveEventsImage endpoint template. A missing endpoint
            // or Appgrid data throws, and the method then returns an empty string.
            String url = ((String) AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get("liveEventsImage")).replace("{{assetId}}", getId());
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Date getLiveBroadcastTime() {
        return super.getLiveBroadcastTimeDate();
    }

    public boolean isLive() {
        return this.getAssetTypeName().equalsIgnoreCase("live");
    }
}
