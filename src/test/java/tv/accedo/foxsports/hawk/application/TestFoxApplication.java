package tv.accedo.foxsports.hawk.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoService;

/**
 * The application under Robolectric, which takes Test + the manifest's application class in its
 * place. Robolectric answers a service bind only for the services it is told of (else it connects
 * no name and no binder): the download SDK's service and playback proxy connect under their own
 * names, without a binder unless a test gives them one.
 */
public class TestFoxApplication extends FoxApplication {

    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, VirtuosoService.class), null);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, VirtuosoClientHTTPService.class), null);
        super.onCreate();
    }
}
