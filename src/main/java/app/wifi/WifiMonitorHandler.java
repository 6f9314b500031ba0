package app.wifi;

import android.os.Handler;
import android.os.Message;

import util.text.MessageFormatter;

import com.briridor.virtuososdk.monitor.LocalWifiMonitor;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Handler that runs a Wi-Fi state check on the local monitor singleton when it receives message
 * code 1. It logs an error for any other code.
 */
public final class WifiMonitorHandler extends Handler {
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// Code 1 is the only message this handler acts on.
			case 1:
			{
				LocalWifiMonitor.instance().checkWifiState();
				break;
			}

			default:
			{
				// The log line includes the unexpected code so that wrong senders can be traced.
				CnCLogger.Log.e(MessageFormatter.builder("c[] Wrong message ")
						.append(msg.what)
						.toString());
				break;
			}
		}
	}
}
