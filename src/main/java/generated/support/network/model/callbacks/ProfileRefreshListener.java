package generated.support.network.model.callbacks;

import tv.accedo.foxsports.hawk.network.LoginModel;
import tv.accedo.foxsports.hawk.network.OrderModel;

/**
 * The order refresh is the last login step: success is reported with no error code.
 */
public class ProfileRefreshListener implements OrderModel.Listener {
    public final LoginModel model;

    public ProfileRefreshListener(LoginModel model) {
        this.model = model;
    }

    @Override
    public void onOrderRefreshDone() {
        if (model.listener != null)
            model.listener.onLoginResult(null);
    }
}
