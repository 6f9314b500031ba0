package com.briridor.virtuososdk.service;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.List;

public class VirtuosoService$5
implements Runnable {
    public final VirtuosoService service;

    public VirtuosoService$5(VirtuosoService virtuosoService) {
        this.service = virtuosoService;
    }

    @Override
    public void run() {
        // The check runs only when the service is not exported.
        if (!CommonUtil.isExported(this.service.getApplicationContext())) {
            Intent i = new Intent();
            i.setAction(Common.START_VIRTUOSO_SERVICE);
            List<ResolveInfo> resolves = this.service.getApplicationContext().getPackageManager().queryIntentServices(i, 0);
            for (ResolveInfo r : resolves) {
                ServiceInfo info = r.serviceInfo;
                String activityReferredToByIntent = info.packageName;
                // Entries from other packages are skipped; only a match inside this app's own
                // package is illegal.
                if (activityReferredToByIntent == null || !info.packageName.equals(this.service.getApplicationContext().getPackageName())) continue;
                // a private instance must not expose the start action in its own package
                CnCLogger.Log.i("Illegal: private virtuoso must not declare intent filter action + : " + Common.START_VIRTUOSO_SERVICE);
                // Ends the whole process on the first match, so the remaining entries are never
                // looked at.
                System.exit(0);
            }
        }
    }
}
