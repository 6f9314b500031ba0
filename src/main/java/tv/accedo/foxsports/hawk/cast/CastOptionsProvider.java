/*
 * Supplies the Cast framework's options. The receiver application id comes from AppgridManager,
 * notification taps open MainActivity, and the expanded controller is ExpandedControlsActivity.
 * Artwork is chosen by CastImagePicker, which returns the second image for type 1 and the first
 * image in every other case.
 */
package tv.accedo.foxsports.hawk.cast;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;

public class CastOptionsProvider implements OptionsProvider {
  @Override
  public CastOptions getCastOptions(Context context) {
    NotificationOptions notificationOptions = new NotificationOptions.Builder()
      .setTargetActivityClassName(MainActivity.class.getName()).build();

    CastMediaOptions castMediaOptions = new CastMediaOptions.Builder().setImagePicker(new CastImagePicker())
      .setNotificationOptions(notificationOptions)
      .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName()).build();

    return new CastOptions.Builder()
      .setReceiverApplicationId(AppgridManager.getInstance().getCastReceiverId())
      .setCastMediaOptions(castMediaOptions).build();
  }

  @Override
  public List<SessionProvider> getAdditionalSessionProviders(Context context) {
    // Returning null adds no session providers beyond the default Cast one.
    return null;
  }

  public static class CastImagePicker extends ImagePicker {
    @Override
    public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
      // Missing metadata or an empty image list yields null, so no artwork is shown.
      if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
        return null;
      }
      List<WebImage> images = mediaMetadata.getImages();
      // Example: with images [a, b], type 1 returns b and every other type returns a; a single
      // image is returned whatever the type.
      if (images.size() == 1) {
        return images.get(0);
      } else {
        // image type 1 takes the second image
        if (type == 1 && images.size() > 1) {
          return images.get(1);
        } else {
          return images.get(0);
        }
      }
    }
  }
}
