/*
 * Binds a subscriptions service into a feed scan thread. On connect, it wraps the binder as the
 * service interface and raises the thread's bound flag. On disconnect, it clears both.
 */
package app.subscriptions;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.briridor.virtuososdk.queue.QueueManager;
import com.briridor.virtuososdk.subscriptions.ISubscriptionsService;

public class SubscriptionsServiceConnection implements ServiceConnection
{
	public final QueueManager.FeedScanThread queue;

	public SubscriptionsServiceConnection(QueueManager.FeedScanThread queue)
	{
		this.queue = queue;
	}

	@Override
	public void onServiceConnected(ComponentName name,
								   IBinder service)
	{
		// The interface is stored before bound becomes true, and on disconnect bound is cleared
		// before the interface is dropped.
		queue.subscriptionsService = ISubscriptionsService.Stub.asInterface(service);
		queue.bound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		queue.bound = false;
		queue.subscriptionsService = null;
	}
}
