/*
 * Downloads an HLS playlist on an AsyncTask and reports the outcome to an observer. parseTask
 * checks its arguments and starts an HlsParseTask on the shared instance. doInBackground takes the
 * locker's lock for the URL, follows a page redirect when resolveRedirect recognises one, parses
 * the stream and reports the raw text, and stores any failure in errorCode and errorMessage.
 * onPostExecute reads those fields on the main thread and then does one of three things: reports
 * the error, hands back a single playlist, or resolves every variant and media entry against the
 * master URL's directory through resolveUri. Error codes are 1 cancelled, 2 I/O, 3 parse, 4 no
 * content, 5 bad URI and 6 nothing retrieved.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.download.model.HlsPlaylistInfoAdapter;
import app.download.model.HlsManifestWrapper;

import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.ParseException;
import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.internal.interfaces.IParserLocker;
import com.briridor.virtuososdk.internal.interfaces.m3u8.HlsManifestParser;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsMediaInfo;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsPlaylistInfo;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public final class HLSManifestParser
{
    /**
     * Supplies the enclosing instance that parseTask needs to create the inner HlsParseTask.
     */
    public static final HLSManifestParser INSTANCE = new HLSManifestParser();

    public class HlsParseTask extends AsyncTask<URL, Void, Playlist> {
        
        public HlsManifestParser.M3u8ParserObserver observer;
        /**
         * Zero means success. doInBackground sets 2 or 3, and onPostExecute checks this before it
         * looks at the result.
         */
        public int errorCode = 0;
        public String errorMessage;
        /**
         * Set from the first execute argument and possibly replaced by resolveRedirect, so the
         * final value is the one used as the base for relative entries.
         */
        public URL url;
        public IParserLocker locker;
        // parser type
        public int parserType;
        public String tag;
        /**
         * Passed unchanged into HlsManifestWrapper. When it is an HlsMediaInfo, its manifest type
         * also decides whether parseTask accepts a null URL.
         */
        public Object source;

        
        public HlsParseTask(HlsManifestParser.M3u8ParserObserver observer, int parserType, String tag, Object source, IParserLocker locker) {
            this.observer = observer;
            this.tag = tag;
            this.parserType = parserType;
            this.source = source;
            this.locker = locker;
        }
                
        /**
         * If the URL is an Uplynk HTML page, reads the page and replaces the URL with the one
         * assigned to main_url in its script.
         * @throws IOException IO exception
         */
        public final void resolveRedirect()throws IOException{
            // Only a URL string containing both this host marker and html is read as a page; any
            // other URL is left as it is.
            if (url.toString().contains("uplynk.com")) {
                if (url.toString().contains("html")) {
                    InputStream is = CommonUtil.Parser.getConnection(url).getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    BufferedReader dis = new BufferedReader(new InputStreamReader(bis));
                    // Lines are joined with no separator, which is enough because only one quoted
                    // value is looked for.
                    StringBuffer result = new StringBuffer();
                    String line;
                    try {
                        while ((line = dis.readLine()) != null) {
                           result.append(line);
                        }
                    } finally {
                        dis.close();
                    }
                    
                    String s = result.toString();

                    Scanner scanner = new Scanner(s);
                    try {
                        scanner.useDelimiter("var main_url = '");
                        scanner.next();
                        scanner.useDelimiter("'");
                        scanner.next();
                        url = new URL(scanner.next());
                    } catch (NoSuchElementException e) {
                        // A page without the marker is reported by doInBackground as error code 2.
                        throw new IOException("redirect url not found");
                    }
                }
            }
        }
        

        @Override
        public Playlist doInBackground(URL... urls) {
            // A null URL is only possible for a source that parseTask accepted. In that case
            // nothing is fetched, and null is returned with errorCode still 0.
            url = urls[0];
            Playlist playlist = null;
            if (url != null) {
                if (locker != null) {
                    // Taken before any network access, including the redirect lookup, and keyed on
                    // the URL as given rather than the redirected one.
                    locker.getParserLock(url.toString());
                }
                InputStream inputStream = null;
                try {
                    // if this is an uplynk stream, handle a redirect
                    resolveRedirect();
                    inputStream = CommonUtil.Parser.getConnection(url).getInputStream();
                    playlist = Playlist.parse(inputStream);
                    // Called on the background thread, before onPostExecute reports the parsed
                    // structure.
                    this.observer.onManifestDownloadComplete(url.toString(), playlist.getRawManifest());
                } catch (IOException e) {
                    this.errorCode = 2;
                    this.errorMessage = e.getMessage();
                } catch (ParseException e) {
                    this.errorCode = 3;
                    this.errorMessage = e.getMessage();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                }
            }
            return playlist;
        }

        @Override
        public void onCancelled(Playlist result) {
            // AsyncTask calls this on the main thread instead of onPostExecute, so a cancelled
            // task reports only code 1.
            if (this.observer != null){
                this.observer.onError(1, "parse was cancelled");
            }
        }
        
        @Override
        public void onPostExecute(Playlist result) {
            
            if (this.observer != null){
                if (this.errorCode != 0){
                    this.observer.onError(this.errorCode, this.errorMessage);
                }
                else {
                    
                    // Reached for a null URL with a media info source that is not subtitles. The
                    // wrapper is returned with a null playlist and URL so the caller still gets
                    // its tag and source back. Any other null result falls through to code 6
                    // below.
                    if (result == null && url == null && source != null && source instanceof HlsMediaInfo && ((HlsMediaInfo)source).getManifestType() != 4) {
                        HlsManifestWrapper list = new HlsManifestWrapper(result, url, parserType, tag, source);
                        this.observer.onManifestParseComplete(list);
                        return;
                    }
                    
                    if (result != null){
                        // count the variant playlists
                        List<Element> elements = result.getElements();
                        int numPlayLists = 0;
                        for (Element e : elements){
                            if (e.isPlayList()){
                               ++numPlayLists;
                            }
                        }
                        // An empty playlist gives code 4. A playlist that has elements but no
                        // variant entries is returned whole.
                        if (elements.isEmpty() || numPlayLists <= 0){
                            if (elements.isEmpty()){
                                this.observer.onError(4, "no content");
                            }
                            else {
                                // no variant playlists: hand back the playlist itself
                                HlsManifestWrapper list = new HlsManifestWrapper(result, url, parserType, tag, source);
                                this.observer.onManifestParseComplete(list);
                            }
                            return;
                        }
                        List<IHlsPlaylistInfo> playlists = new ArrayList<IHlsPlaylistInfo>();
                        List<IHlsMediaInfo> mediaInfos = new ArrayList<IHlsMediaInfo>();
                        // get the base uri path
                        String s = url.toString();
                        String path = s.substring(0, s.lastIndexOf("/"));
                        for (Element e : result.getElements()){
                            if (e.isPlayList()){
                                try {
                                    URI uri = resolveUri(e.getURI(), path);
                                    IHlsPlaylistInfo info = new HlsPlaylistInfoAdapter(uri, e.getPlayListInfo());
                                    playlists.add(info);
                                }
                                catch (URISyntaxException ex)
                                {
                                    // The first bad URI ends the loop, so no partial lists are
                                    // reported.
                                    this.observer.onError(5, "invalid playlist uri");
                                    return;
                                }
                            }
                            if (e.isMedia()){
                                try {
                                    URI uri = resolveUri(e.getURI(), path);
                                    IHlsMediaInfo info = new HlsMediaInfo(uri, e.getMediaInfo());
                                    mediaInfos.add(info);
                                }
                                catch (URISyntaxException ex)
                                {
                                    this.observer.onError(5, "invalid media info uri");
                                    return;
                                }
                            }
                        }
                        // These zero-length arrays only supply the element type to toArray.
                        IHlsPlaylistInfo[] infoList = new IHlsPlaylistInfo[0];
                        IHlsMediaInfo[] mediaList = new IHlsMediaInfo[0];
                        this.observer.onPlaylistParseComplete(mediaInfos.toArray(mediaList),playlists.toArray(infoList), result);
                    } else
                        this.observer.onError(6, "no playlist retrieved from url " + url);
                }
            }
        }
    }

    public static void parseTask(final URL url, final HlsManifestParser.M3u8ParserObserver observer, int parserType, String tag, Object source, IParserLocker locker)
    {
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        // A null url is only allowed with a source that is not a subtitles media info
        if ((url == null) && ((source == null) || (source instanceof HlsMediaInfo && ((HlsMediaInfo)source).getManifestType() == 4))) {
            throw new NullPointerException("url");
        }
        // AsyncTask requires execute to be called on the main thread, and onError and the
        // parse-complete callbacks arrive there.
        INSTANCE.new HlsParseTask(observer, parserType, tag, source, locker)
        .execute(url);
        
    }

    /*
     * Resolves a relative URI against the base path
     */
    public static URI resolveUri(final URI inUri, final String baseUri) throws URISyntaxException
    {
        URI out = inUri;
        // Null, empty and absolute URIs are returned unchanged.
        if (inUri != null && !TextUtils.isEmpty(inUri.toString()) && !inUri.isAbsolute()) {
            String uri = inUri.toString();
            String base = baseUri;
            if (!uri.startsWith("/") && !baseUri.endsWith("/")) {
                base = base + "/";
            }
            out = uri.startsWith("/") ? new URI(baseUri).resolve(inUri) : new URI(base + uri);
        }
        return out;
    }
    


}
