/*
 * Named runnable wrapper that forwards a job description, asset descriptor and delegate to
 * NamedRunnable, with a fixed second argument of 6.
 */
package app.task;

import com.briridor.virtuososdk.internal.interfaces.concurrent.ICNCRunnable;
import com.briridor.virtuososdk.internal.interfaces.concurrent.INamedRunnable;
import com.briridor.virtuososdk.internal.interfaces.concurrent.NamedRunnable;

public class NamedRunnableTask extends NamedRunnable {

	public NamedRunnableTask(String jobDesc, INamedRunnable.AssetDescriptor assetDesc,
			ICNCRunnable delegate) {
		super(jobDesc, 6, assetDesc, delegate);
	}

	@Override
	public Object Runnable() {
		return this;
	}


}
