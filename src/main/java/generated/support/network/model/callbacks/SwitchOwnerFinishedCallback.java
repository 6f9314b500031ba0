package generated.support.network.model.callbacks;

import tv.accedo.foxsports.hawk.network.LoginModel;

/**
 * Goes on with the login once the owner switch is done, as a login by the same user does.
 */
public class SwitchOwnerFinishedCallback implements Runnable {
    public final LoginModel model;

    public SwitchOwnerFinishedCallback(LoginModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        if (!model.d2gModel.isSDKInitialized()) {
            model.d2gModel.addListener(new SdkInitializedListener(model));
            model.d2gModel.initSDK();
        } else {
            model.loadUserProfile();
        }
    }
}
