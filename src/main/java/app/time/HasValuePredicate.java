/*
 * Condition for the SDK reentrant lock that reports whether a looper thread has published its
 * handler.
 */
package app.time;

import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCReentrantLock;
import com.briridor.virtuososdk.utility.CommonUtil;

public class HasValuePredicate implements CnCReentrantLock.Predicate {
	public final CommonUtil.LooperThread holder;

	/**
	 * Completes once the holder's handler has been set.
	 */
	public HasValuePredicate(CommonUtil.LooperThread holder) {
		this.holder = holder;
	}

	@Override
	public boolean complete(Object param) {
		// The argument is ignored, and the result depends only on whether the holder's handler
		// field has been set.
		return holder.handler != null;
	}
}
