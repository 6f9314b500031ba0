/*
 * Keeps the signed-in user's current order in shared preferences and refreshes it from the server
 * when that copy is stale. refresh() reads the cached time, product id and end date; if the copy
 * is invalid and the user is logged in, it clears the keys and requests the current order. The
 * response goes through applyOrders, which stores the first order and notifies the listener. Every
 * path of refresh() ends with onOrderRefreshDone, immediately or after the response. cancel()
 * drops requests tagged with this instance.
 */
package tv.accedo.foxsports.hawk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.vimond.Order;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class OrderModel implements CancellableRequestBatch {
    public interface Listener {
        void onOrderRefreshDone();
    }

    public Listener listener;
    /**
     * Twelve hours; the cache deadline is the cached time plus this value.
     */
    public static final long cacheDurationMillis = TimeUnit.HOURS.toMillis(12);

    public static SharedPreferencesController prefs = SharedPreferencesController.getInstance();

    /**
     * With these keys gone, refresh() reads cached time 0 and product id -1, so the cache counts
     * as invalid.
     */
    public static void clearCache() {
        prefs.remove("prefOrderCachedTime");
        prefs.remove("prefOrderEndDate");
        prefs.remove("prefOrderProductId");
    }

    /**
     * Only the first order is stored. A null or empty array leaves the preferences untouched, but
     * the listener is still notified.
     */
    public static void applyOrders(final OrderModel model, final Order[] orders) {
        if (orders != null && orders.length > 0) {
            prefs.saveLong("prefOrderEndDate", orders[0].getEndDate());
            prefs.saveLong("prefOrderProductId", orders[0].getProductId());
            prefs.saveLong("prefOrderCachedTime", System.currentTimeMillis());
        }
        if (model.listener != null) {
            model.listener.onOrderRefreshDone();
        }
    }

    public void refresh() {
        // The defaults (0 and -1) make a missing cache invalid: a deadline of 0 plus 12 hours lies
        // in 1970.
        Date cachedTime = new Date(prefs.getLong("prefOrderCachedTime", 0L));
        long productId = prefs.getLong("prefOrderProductId", -1L);
        Date orderEndDate = new Date(prefs.getLong("prefOrderEndDate", 0L));
        Date cacheDeadline = new Date(cachedTime.getTime() + cacheDurationMillis);
        Date currentDate = new Date();
        // Example: cached at 10:00, end date tomorrow, product 5 gives valid until 22:00 and
        // invalid afterwards; any expired order or negative product id also invalidates.
        boolean isCacheValid =
                currentDate.before(cacheDeadline)
                && currentDate.before(orderEndDate)
                && productId >= 0;
        // A logged-out user with a stale cache gets no request; the else branch just notifies the
        // listener.
        boolean needForceRefresh = !isCacheValid && UserManager.getInstance().isLoggedIn();
        if (needForceRefresh) {
            // Clearing first means a failed request leaves no cached order, so the next refresh()
            // tries again.
            clearCache();
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            String platform = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();
            String url = appgridData.getApiEndpointsMap().get("getCurrentOrder");
            url = AppgridManager.getInstance().replaceAPITags(url)
                    .replace("{{platform}}", platform)
                    .replace("{{userId}}", String.valueOf(UserManager.getInstance().getUserId()));
            WebRequest<Order[]> request = new WebRequest<>(url)
                    .addHeader("Authorization", UserManager.getInstance().getToken())
                    .addHeader("Accept", "application/json;v=2")
                    .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value));
            request.setModelClass(Order[].class)
                    .setTag(this)
                    .start(new WebRequest.ResponseListener<Order[]>() {
                        @Override
                        public void onResponse(boolean success, NetworkResponse response, Order[] parsedModel, VolleyError error) {
                            // Called whatever the success flag says; applyOrders handles a null
                            // result.
                            applyOrders(OrderModel.this, parsedModel);
                        }
                    });
        } else {
            if (listener != null) {
                listener.onOrderRefreshDone();
            }
        }


    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    //region overriding methods

    @Override
    public void cancel() {
        RequestQueue queue = VolleyManager.getInstance().getRequestQueue();
        queue.cancelAll(this);
    }

    //endregion
}
