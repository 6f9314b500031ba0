/*
 * A compact cast bar, built as a FrameLayout, that inflates its own layout once bindActivity is
 * called. UIMediaController binds the title, subtitle, artwork, play/pause toggle and a tap that
 * opens the expanded controls. It also shows or hides the whole view with the media session. For
 * on-demand media the progress bar is bound to the library. For live streams that binding is
 * removed, and onProgressUpdate fills the bar from CastManager window messages while the view is
 * visible or attached.
 */
package tv.accedo.foxsports.hawk.cast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class MiniController extends FrameLayout implements CastManager.MessageListener {
    public ProgressBar progressBar;
    public UIMediaController mediaController;
    /**
     * A metadata change can switch the item between live and on-demand, so the progress binding is
     * rechecked.
     */
    public final RemoteMediaClient.Listener mediaListener = new FoxCastListener() {
        @Override
        public void onMetadataUpdated() {
            updateProgressBinding(MiniController.this);
        }
    };

    /**
     * Always removes any existing library listener on the bar first, so rebinding for on-demand
     * media never leaves two listeners. Live streams are left unbound, so only onProgressUpdate
     * moves the bar.
     */
    public static void updateProgressBinding(MiniController controller) {
        if (controller.isMediaReady()) {
            if (!controller.mediaController.getRemoteMediaClient().isLiveStream()) {
                controller.unbindProgressListener();
                controller.mediaController.bindProgressBar(controller.progressBar);
            } else {
                controller.unbindProgressListener();
            }
        }
    }

    /**
     * Requires setUpController to have built the media controller and the controller to currently
     * have a remote client.
     */
    public final boolean isMediaReady() {
        return !CommonUtil.isNull(mediaController) && !CommonUtil.isNull(mediaController.getRemoteMediaClient());
    }

    public MiniController(Context context) {
        super(context);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Exceptions during setup are swallowed. mediaController may then stay null, which makes
     * isMediaReady false.
     */
    public void bindActivity(Activity activity) {
        final WeakReference<Activity> wr = new WeakReference<>(activity);
        try {
            setUpController(wr.get());
        } catch (Exception e) {
        }
    }

    public final void setUpController(Activity activity) {
        if (activity == null) {
            return;
        }
        final Context context = activity.getBaseContext();
        final Drawable pause =
                ContextCompat.getDrawable(context, R.drawable.ic_media_pause_light);
        pause.setColorFilter(ContextCompat.getColor(activity, R.color.mini_controller_button_color), PorterDuff.Mode.SRC_IN);
        final Drawable play =
                ContextCompat.getDrawable(context, R.drawable.ic_media_play_light);
        play.setColorFilter(ContextCompat.getColor(activity, R.color.mini_controller_button_color), PorterDuff.Mode.SRC_IN);

        mediaController = new UIMediaController(activity);
        mediaController.setPostRemoteMediaClientListener(mediaListener);

        LayoutInflater.from(context).inflate(R.layout.fox_cast_mini_controller, this);
        // Starts hidden. The media session binding then toggles visibility through the overridden
        // setVisibility, which also manages the CastManager subscription.
        setVisibility(GONE);

        mediaController.bindViewVisibilityToMediaSession(this, GONE);

        final View playerContainer = findViewById(R.id.container_current);

        final ImageView imageView = (ImageView) findViewById(R.id.icon_view);
        final TextView titleView = (TextView) findViewById(R.id.title_view);
        final TextView subtitleView = (TextView) findViewById(R.id.subtitle_view);
        final ImageView playPauseToggle = (ImageView) findViewById(R.id.play_pause);
        final ProgressBar loadingView = (ProgressBar) findViewById(R.id.loading_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mediaController.bindTextViewToMetadataOfCurrentItem(titleView,
                MediaMetadata.KEY_TITLE);
        mediaController.bindTextViewToMetadataOfCurrentItem(subtitleView,
                MediaMetadata.KEY_SUBTITLE);
        // The pause icon also serves as the stop icon, and the loading view replaces the toggle
        // while media loads.
        mediaController.bindImageViewToPlayPauseToggle(playPauseToggle,
                play, pause, pause, loadingView, true);
        mediaController.bindViewToLaunchExpandedController(playerContainer);

        mediaController.bindImageViewToImageOfCurrentItem(imageView,
                new ImageHints(-1, 0, 0),
                R.drawable.cast_album_art_placeholder);

        // Initial progress binding for on-demand media, using the same unbind-then-bind order as
        // updateProgressBinding.
        if (isMediaReady() && !mediaController.getRemoteMediaClient().isLiveStream()) {
            unbindProgressListener();
            mediaController.bindProgressBar(progressBar);
        }
    }

    /**
     * Uses reflection to read UIMediaController's private field named zzvd. It expects a Map from
     * bound view to a List of listeners. It removes every ProgressListener found for progressBar
     * from the remote client, then drops the bar's entry. If the field is absent or has another
     * shape, the exception is ignored and nothing is removed.
     */
    public final void unbindProgressListener() {
        try {
            final Field field = UIMediaController.class.getDeclaredField("zzvd");
            field.setAccessible(true);
            if (field.get(mediaController) instanceof Map) {
                final Object listener = ((Map) field.get(mediaController)).get(progressBar);
                if (listener instanceof List) {
                    for (Object o : (List) listener) {
                        if (o instanceof RemoteMediaClient.ProgressListener) {
                            mediaController.getRemoteMediaClient().removeProgressListener((RemoteMediaClient.ProgressListener) o);
                        }
                    }
                }
                ((Map) field.get(mediaController)).remove(progressBar);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only live streams use CastManager progress messages. Detach always unsubscribes.
        if (!isMediaReady()){
            return;
        }
        if (mediaController.getRemoteMediaClient().isLiveStream()) {
            CastManager.getInstance().subscribeToListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes whatever the stream type. dispose releases all view bindings, but the
        // mediaController field is left non-null.
        CastManager.getInstance().unsubscribeFromListener(this);
        if (!CommonUtil.isNull(mediaController)) {
            mediaController.dispose();
        }
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onProgressUpdate(Float streamStart, Float screenEnds) {
        // Values are in seconds. With streamStart 1000, screenEnds 4600 and position 4500000 ms,
        // the max is 3600 and the progress is 3500.
        if (progressBar != null && mediaController != null && mediaController.getRemoteMediaClient() != null) {
            final int position = (int) (mediaController.getRemoteMediaClient()
                    .getApproximateStreamPosition() / 1000);
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setMax((int) (screenEnds - streamStart));
            progressBar.setProgress((int) (position - streamStart));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (!isMediaReady()){
            return;
        }
        if (mediaController.getRemoteMediaClient().isLiveStream()) {
            if (visibility == VISIBLE) {
                CastManager.getInstance().subscribeToListener(this);
            } else {
                CastManager.getInstance().unsubscribeFromListener(this);
            }
        }
    }
}
