package tv.accedo.foxsports.hawk.network;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import tv.accedo.foxsports.hawk.application.FoxApplication;

/**
 * <p>
 * This is the singleton class which is a where RequestQueue is being handled
 * and the processing of request to the server is being done.
 * </p>
 */
public class VolleyManager {

    /**
     * Holds the single request queue and an image loader with an in-memory bitmap cache.
     */
    public RequestQueue requestQueue;
    public static VolleyManager instance;
    public ImageLoader imageLoader;
    public ImageLoader.ImageCache imageCache;

    public VolleyManager() {
        // Creates the queue with the application context, so it is not tied to any activity.
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(this.requestQueue, imageCache = new ImageLoader.ImageCache() {
            public final LruCache<String, Bitmap>
                    lruCache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 1024) / 8) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

            @Override public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }
        });
    }

    /**
     * Lazily created. synchronized keeps concurrent first calls from building two instances.
     */
    public static synchronized VolleyManager getInstance() {
        if (instance == null)
            instance = new VolleyManager();
        return instance;

    }

    /**
     * Checks if RequestQueue is Null then add a new RequestQueue into the system.
     * @return the request queue
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(FoxApplication.getContext());
        }

        return requestQueue;
    }

    /**
     * Adds the new request to the RequestQueue.
     * @param request the request to add
     * @param <T> the response type of the request
     */
    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Cancels all the Requests that is inside the RequestQueue
     */
    public void cancelAllRequests(){
        // This filter matches every request, including untagged ones.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Getter for ImageLoader from Volley
     * @return the image loader
     */
    public ImageLoader getImageLoader(){
        return imageLoader;
    }
}
