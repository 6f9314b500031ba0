package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.FileInputStream;

import tv.accedo.foxsports.hawk.network.VolleyManager;

/**
 * ImageView that can display images both from local file and network.
 */

public class FoxImageView extends NetworkImageView {

    /**
     * Shared loader used for network loads and as the memory cache for locally decoded bitmaps.
     */
    public ImageLoader imageLoader;

    // to avoid creating objects repeatedly
    public BitmapFactory.Options decodeOptions;

    public BitmapLoadTask loadTask;

    /**
     * Set on detach so that an image not yet loaded is requested again when the view is
     * reattached.
     */
    public boolean reloadPending = false;

    /**
     * The last url given (Volley's NetworkImageView keeps its own private), and whether a local
     * file's bitmap was set.
     */
    public String lastUrl;
    public boolean localImageLoaded;

    /** True for a network url; anything else is a local file path. */
    public boolean isNetworkUrl() {
        return URLUtil.isNetworkUrl(lastUrl);
    }

    /** Volley clears the bitmap on detach, so a local image counts as loaded only while shown. */
    public boolean isImageLoaded() {
        return localImageLoaded && getDrawable() != null;
    }

    public FoxImageView(Context context) {
        super(context);
        imageLoader = VolleyManager.getInstance().getImageLoader();
    }

    public FoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = VolleyManager.getInstance().getImageLoader();
    }

    public final void cancelLoadTask() {
        if (loadTask != null) {
            // onPostExecute checks isCancelled, so a cancelled task never replaces the shown
            // image.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (reloadPending && !isImageLoaded()) {
            setImageUrl(lastUrl);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Any running decode is cancelled here, and onAttachedToWindow restarts it through
        // reloadPending.
        reloadPending = true;
        cancelLoadTask();
        super.onDetachedFromWindow();
    }

    /**
     * Load the image given with url. The image can come from either network or local files.
     * @param url image url
     */
    public void setImageUrl(String url) {
        // lastUrl will be set to the new url
        lastUrl = url;
        setImageUrl(url, imageLoader);

        // An empty url only stops a pending decode. Otherwise, when isNetworkUrl() returns false, the url is
        // treated as a local file path.
        if (TextUtils.isEmpty(lastUrl)) {
            cancelLoadTask();
        } else if (!isNetworkUrl()) {
            // Cancelled first so that an older decode cannot finish later and overwrite the new
            // image.
            cancelLoadTask();

            // first try finding the bitmap from memory cache
            Bitmap bitmap = VolleyManager.getInstance().imageCache.getBitmap(lastUrl);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                loadTask = new BitmapLoadTask();
                loadTask.execute(lastUrl);
            }
        }
    }

    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            File file = new File(params[0]);

            // Missing or zero-length files return null without decoding.
            if (file.exists() && file.length() > 0) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);

                    if (decodeOptions == null) {
                        decodeOptions = new BitmapFactory.Options();
                        // Halves each dimension at 2 bytes per pixel. For example, a 1920x1080
                        // file decodes to 960x540, about 1 MB, instead of about 8 MB at full size
                        // in ARGB_8888.
                        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                        decodeOptions.inSampleSize = 2;
                    }

                    bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);

                    if (bitmap != null) {
                        // save it in memory to avoid creating the bitmap object repeatedly
                        VolleyManager.getInstance().imageCache.putBitmap(params[0], bitmap);
                    }

                    in.close();
                } catch (Exception e) {
                    // Any read or decode error leaves the result null.
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (!isCancelled()) {
                FoxImageView.this.localImageLoaded = true; // mark the image as loaded
                setImageBitmap(bitmap);
            }
        }
    }

}
