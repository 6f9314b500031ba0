package generated.support.network.model.callbacks;

import tv.accedo.foxsports.hawk.network.LoginModel;

/**
 * Runs in the background when another user logs in: the previous owner's downloads are removed.
 */
public class SwitchOwnerExecuteCallback implements Runnable {
    public final LoginModel model;

    public SwitchOwnerExecuteCallback(LoginModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        model.d2gModel.deleteAll();
    }
}
