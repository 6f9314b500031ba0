/*
 * Starts MPD manifest parsing by passing the URL and observer to the toolkit parser's parseTask.
 * The observer declares callbacks for a parsed manifest or an error.
 */
package com.briridor.virtuososdk.internal.interfaces.mpd;

import com.briridor.virtuososdk.interfaces.toolkit.MPDManifestParser;

import java.net.URL;

public final class MpdManifestParser  {

    public interface MPDManifestParserObserver {
        void onManifestParseComplete(IMpdManifest manifest);
        void onError(int code, String message);
    }

    public static void parse(URL manifestUrl, MPDManifestParserObserver observer){
        MPDManifestParser.parseTask(manifestUrl, observer, null);
    }
}
