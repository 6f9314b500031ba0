/*
 * Downloads a DASH media presentation description on an AsyncTask and reports it to an observer.
 * parseTask checks its arguments and starts an MpdParseTask on the shared instance. doInBackground
 * takes the locker's lock for the URL, parses the response with the URL string passed alongside
 * it, and records a ParserException as code 3 or an IOException as code 2. onPostExecute runs on
 * the main thread and reports the stored error, code 6 for a null result, or the parsed
 * description.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.AsyncTask;

import com.briridor.dash.mpd.MediaPresentationDescriptionParser;
import com.briridor.dash.mpd.ParserException;
import com.briridor.dash.mpd.VirtuosoMediaPresentationDescription;
import com.briridor.virtuososdk.internal.interfaces.IParserLocker;
import com.briridor.virtuososdk.internal.interfaces.mpd.MpdManifestParser;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * MPEG-DASH (MPD) manifest parser.
 *
 */
public class MPDManifestParser {
    
    /**
     * Parser single instance
     */
    public final static MPDManifestParser INSTANCE = new MPDManifestParser();
    
    public class MpdParseTask extends AsyncTask<URL, Void, VirtuosoMediaPresentationDescription> {
        
        public MpdManifestParser.MPDManifestParserObserver observer;
        public int errorCode = 0;
        public String errorMessage;
        public URL url;
        public IParserLocker locker;
        
        public MpdParseTask(MpdManifestParser.MPDManifestParserObserver observer, IParserLocker locker) {
            this.observer = observer;
            this.locker = locker;
        }

        @Override
        public VirtuosoMediaPresentationDescription doInBackground(URL... urls) {
            
            VirtuosoMediaPresentationDescription manifest = null;
            // A new parser is created for each task, so concurrent tasks share no parser instance.
            MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
            try {
                url = urls[0];
                if (locker != null) {
                    // The lock is keyed on the URL string and taken before the connection is
                    // opened.
                    locker.getParserLock(url.toString());
                }
                HttpURLConnection conn = CommonUtil.Parser.getConnection(url);
                try {
                    InputStream inputStream = conn.getInputStream();
                    try {
                        // The URL string is passed as the location of the document being parsed.
                        manifest = parser.parse(url.toString(), inputStream);
                    } finally {
                        // The stream is closed before the connection is disconnected on success
                        // and failure alike. A close failure is ignored so it cannot replace the
                        // parse outcome.
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                } finally {
                    conn.disconnect();
                }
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
        public void onCancelled(VirtuosoMediaPresentationDescription result) {
            // AsyncTask calls this instead of onPostExecute, so a cancelled task reports only code
            // 1.
            if (observer != null){
                observer.onError(1, "parse was cancelled");
            }
        }
                
        
        @Override
        public void onPostExecute(VirtuosoMediaPresentationDescription result) {
            if (observer != null){
                if (errorCode != 0){
                    observer.onError(errorCode, errorMessage);
                }
                else {
                    // A null result with no stored error, for example one the parser returned as
                    // null, is reported as code 6.
                    if (result == null) {
                        observer.onError(6, "no playlist retrieved");
                    } else {
                        observer.onManifestParseComplete(result);
                    }
                }
            }
        }
    }

    
    public static void parseTask(URL url, MpdManifestParser.MPDManifestParserObserver observer, IParserLocker locker){
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        if (url == null) {
            throw new NullPointerException("url");
        }
        // The inner task needs the shared instance as its enclosing object. Its callbacks arrive
        // on the main thread, where execute must also be called.
        INSTANCE.new MpdParseTask(observer, locker).execute(url);
        
    }

    
}
