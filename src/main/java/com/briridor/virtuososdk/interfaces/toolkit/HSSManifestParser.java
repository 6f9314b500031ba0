/*
 * Downloads and parses an HSS manifest and reports it to an observer, either through an AsyncTask
 * started by parseTask or through a plain thread started by parseThreaded. Both routes call
 * fetchManifest and record a ParserException as code 3 or an IOException as code 2. Either route
 * then accepts the result only if it has at least one stream index, and reports code 6 otherwise.
 * Only the AsyncTask route takes the locker's lock and can report cancellation as code 1.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.AsyncTask;

import app.download.model.HssManifestWrapper;

import com.briridor.virtuososdk.hssmanifest.impl.Manifest;
import com.briridor.virtuososdk.hssmanifest.impl.ParserException;
import com.briridor.virtuososdk.hssmanifest.impl.StreamIndex;
import com.briridor.virtuososdk.internal.interfaces.IParserLocker;
import com.briridor.virtuososdk.internal.interfaces.hss.HssManifestParser;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * HSS manifest parser.
 * Note: the url must contain "/manifest"; the part before it is used as the base url.
 *
 */
public class HSSManifestParser {
    
    /**
     * Parser single instance
     */
    public final static HSSManifestParser INSTANCE = new HSSManifestParser();

    public class HssParseTask extends AsyncTask<URL, Void, Manifest> {
        
        public HssManifestParser.HSSManifestParserObserver observer;
        public int errorCode = 0;
        public String errorMessage;
        public URL url;
        public IParserLocker locker;
        
        public HssParseTask(HssManifestParser.HSSManifestParserObserver observer, IParserLocker locker) {
            this.observer = observer;
            this.locker = locker;
        }

        @Override
        public Manifest doInBackground(URL... urls) {
            
            Manifest manifest = null;
            try {
                url = urls[0];
                if (locker != null) {
                    // The lock is keyed on the URL string and taken before the connection is
                    // opened.
                    locker.getParserLock(url.toString());
                }
                manifest = fetchManifest(url);
            } catch (ParserException e) {
                errorCode = 3;
                errorMessage = e.getMessage();
            } catch (IOException e) {
                errorCode = 2;
                errorMessage = e.getMessage();
            }
            
            return manifest;
        }

        @Override
        public void onCancelled(Manifest result) {
            if (observer != null){
                observer.onError(1, "parse was cancelled");
            }
        }
                
        
        @Override
        public void onPostExecute(Manifest result) {
            if (observer != null){
                // A stored error takes priority, and in that case the result is not examined.
                if (errorCode != 0){
                    observer.onError(errorCode, errorMessage);
                }
                else {
                    // a manifest needs at least one stream index
                    List<StreamIndex> indices = result == null ? null : result.streamIndices();
                    if (indices == null || indices.isEmpty()) {
                        observer.onError(6, "no playlist retrieved");
                    } else {
                        // The wrapper carries the requested URL along with the parsed manifest.
                        observer.onManifestParseComplete(new HssManifestWrapper(result, url));
                    }
                }
            }
        }
    }

    
    /**
     * Fetches and parses the manifest at url. The stream is closed and the connection released
     * whatever the outcome.
     */
    static Manifest fetchManifest(URL url) throws IOException, ParserException {
        // Obtained before the try block, so a failure here leaves no stream or connection to
        // release.
        HttpURLConnection conn = CommonUtil.Parser.getConnection(url);
        InputStream in = null;
        try {
            String urlString = url.toString();
            String baseUrl = urlString.substring(0, urlString.toLowerCase(Locale.getDefault()).indexOf("/manifest"));
            in = conn.getInputStream();
            return Manifest.parse(in, baseUrl);
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
            // Runs after the stream is closed on every path, including parse failures.
            conn.disconnect();
        }
    }

    public static void parseTask(URL url, HssManifestParser.HSSManifestParserObserver observer, IParserLocker locker){
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        if (url == null) {
            throw new NullPointerException("url");
        }
        INSTANCE.new HssParseTask(observer, locker)
        .execute(url);
        
    }


    /**
     * Follows the same flow as HssParseTask but without the locker. The observer is called on this
     * worker thread rather than the main thread, and the thread name includes the URL.
     */
    public class HssParseThread extends Thread
    {
    	public HssManifestParser.HSSManifestParserObserver observer;
    	public int errorCode = 0;
    	public String errorMessage;
    	public URL url;


    	public HssParseThread(URL url, HssManifestParser.HSSManifestParserObserver observer) {
            super("ParserThreadTask-" + url);
            this.url = url;
            this.observer = observer;
    	}

    	@Override
    	public void run()
    	{
            Manifest manifest = null;
            try {
                // A null observer or URL has already been rejected by parseThreaded before this
                // runs.
                manifest = fetchManifest(url);
            } catch (ParserException e) {
                errorCode = 3;
                errorMessage = e.getMessage();
            } catch (IOException e) {
                errorCode = 2;
                errorMessage = e.getMessage();
            }

            // An error ends the run before the manifest is inspected.
            if (errorCode != 0){
                observer.onError(errorCode, errorMessage);
                return;
            }

            // a manifest needs at least one stream index
            List<StreamIndex> indices = manifest == null ? null : manifest.streamIndices();

            if (indices == null || indices.isEmpty()) {
                observer.onError(6, "no playlist retrieved");
            } else {
                observer.onManifestParseComplete(new HssManifestWrapper(manifest, url));
            }
	}
    }

    public static void parseThreaded(URL url, HssManifestParser.HSSManifestParserObserver observer){
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        if (url == null) {
            throw new NullPointerException("url");
        }
    	// Returns at once, and the outcome arrives only through the observer.
    	INSTANCE.new HssParseThread(url, observer).start();
    }
}
