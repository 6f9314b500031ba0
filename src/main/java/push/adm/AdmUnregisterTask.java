/*
 * Sends one push unregistration request for the stored token, built with the stored context, and
 * logs whether the server accepted it; a failure is only logged, with no retry here.
 */
package push.adm;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.backplane.UnregisterPushRequest;
import com.briridor.virtuososdk.client.subscriptions.ADMService;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * This class will unregister the ADM token
 *
 */
public class AdmUnregisterTask implements Runnable
{
    public final Context m_context;
    public final String m_token;

    public AdmUnregisterTask(ADMService service, Context context, String token)
    {
        m_context = context;
        m_token = token;
    }
    
    @Override
    public void run() {
        UnregisterPushRequest request = new UnregisterPushRequest(m_context, m_token);
        Bundle result = new Bundle();
        // Request.isSuccess judges the JSON response, and any other response logs a warning.
        if(Request.isSuccess(request.executeToJson(m_context, result)))
        {
            CnCLogger.Log.i("ADM unregistration successfully delivered to server");
        }
        else
        {
            CnCLogger.Log.w("ADM unregistration cannot be delivered to server -- retry later");
        }
    }  
}
