package com.briridor.virtuososdk.service;

import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.CommonUtil;

/**
 * Handles the result of a wipe or unregistration; remote marks a remote wipe.
 */
public class VirtuosoService$15
implements Runnable {
    public final VirtuosoService service;
    public final Bundle extras;

    public VirtuosoService$15(VirtuosoService virtuosoService, Bundle bundle) {
        this.service = virtuosoService;
        this.extras = bundle;
    }

    @Override
    public void run() {
        String action;
        String pckg = this.extras.getString("com.briridor.virtuososdk.client.pckg");
        boolean remote = this.extras.getBoolean("virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote");
        boolean failed = this.extras.getBoolean("did_fail", false);
        // On failure nothing local is cleared; only a local unregistration is reported, and a
        // failed remote wipe sends no broadcast.
        if (failed) {
            if (!remote) {
                action = String.format("%s.%s", this.service.authority, "virtuoso.intent.action.DEVICE_UNREGISTRATION");
                CommonUtil.Broadcasts.sendBroadcast(action, this.extras, VirtuosoContentBox.ClientMessageReceiver.class);
            }
        } else {
            // Assets and both settings stores are cleared before any broadcast is sent.
            this.service.assetStore.deleteAll();
            ((BackplaneSettings) BackplaneSettings.getInstance(this.service.getApplicationContext(), pckg).reset()).setAuthenticationStatus(remote ? -1 : -2).save();
            // The auth status records the cause: -1 after a remote wipe, -2 after a local
            // unregistration.
            Settings.getInstance(this.service.getApplicationContext(), pckg).reset();
            // The cellular quota counter restarts at 0.
            new RegistryInstance(this.service.registryResolver, pckg).set("cell_quota_used", "0");
            if (remote) {
                // Unlike the unregistration broadcast, this one carries no extras.
                action = String.format("%s.%s", this.service.authority, "virtuoso.intent.action.REMOTE_KILL");
                CommonUtil.Broadcasts.sendBroadcast(action, VirtuosoContentBox.ClientMessageReceiver.class);
            } else {
                action = String.format("%s.%s", this.service.authority, "virtuoso.intent.action.DEVICE_UNREGISTRATION");
                CommonUtil.Broadcasts.sendBroadcast(action, this.extras, VirtuosoContentBox.ClientMessageReceiver.class);
            }
        }
    }
}
