/*
 * Runnable that sends a service-startup-failure broadcast carrying a reason text. The context
 * gives the app's authority, which prefixes the action name, and the reason travels in a Bundle
 * under "failure_reason" to the SDK's client message receiver class.
 */
package app.proxy;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.CnCForegroundServiceHandler;
import com.briridor.virtuososdk.utility.CommonUtil;

public class StartupFailedBroadcaster implements Runnable
{
	public final Context context;
	public final String failureReason;
	public StartupFailedBroadcaster(CnCForegroundServiceHandler foregroundParent,
							 Context context,
							 String failureReason)
	{
		this.context = context;
		this.failureReason = failureReason;
	}

	@Override
	public void run()
	{
		// The authority prefix makes the action name specific to this app's provider.
		String authority = CommonUtil.getAuthority(this.context);
		Bundle b = new Bundle();
		b.putString("failure_reason", failureReason);
		// Receivers read the reason back from the "failure_reason" key of this bundle.
		CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action.SEVICE_STARTUP_FAILED",
				b,
				VirtuosoContentBox.ClientMessageReceiver.class);
	}
}
