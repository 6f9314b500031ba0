/*
 * Starts HSS manifest parsing by passing the URL and observer to the toolkit parser's parseTask.
 * The observer declares callbacks for a parsed manifest or an error.
 */
package com.briridor.virtuososdk.internal.interfaces.hss;

import com.briridor.virtuososdk.interfaces.toolkit.HSSManifestParser;

import java.net.URL;

public final class HssManifestParser  {

    public interface HSSManifestParserObserver {
        void onManifestParseComplete(IHssManifest manifest);
        void onError(int code, String message);
    }

    public static void parse(URL manifestUrl, HSSManifestParserObserver observer) {
        HSSManifestParser.parseTask(manifestUrl, observer, null);
    }
}
