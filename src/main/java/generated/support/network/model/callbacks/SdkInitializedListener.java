package generated.support.network.model.callbacks;

import tv.accedo.foxsports.hawk.network.LoginModel;
import tv.accedo.foxsports.hawk.offline.D2GModel;

/**
 * Loads the profile once the download SDK has started, whether or not that succeeded.
 */
public class SdkInitializedListener extends D2GModel.SimpleListener {
    public final LoginModel model;

    public SdkInitializedListener(LoginModel model) {
        this.model = model;
    }

    @Override
    public void onSDKInitResult(boolean isSuccess) {
        model.loadUserProfile();
    }
}
