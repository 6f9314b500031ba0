/*
 * Runs the HLS, DASH and HSS parse tasks against manifests on a MockWebServer and checks what each
 * parser hands its observer. The AsyncTask executor runs each task's work inside parseTask, and
 * idle() then runs what the task posted to the main looper. Each serve() enqueues one response,
 * and requests take them in order. A test that serves twice must therefore trigger exactly two
 * fetches, in the same order. A single Recorder takes every callback and keeps only the latest
 * result and error, which the assertions cast to the type each parser delivers. The last test goes
 * through Assets, so it also binds the HTTP service stub and creates the content provider.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import app.download.model.HlsManifestWrapper;
import app.download.model.HssManifestWrapper;

import com.briridor.dash.mpd.VirtuosoMediaPresentationDescription;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.SegmentedParserError;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.dash.mpd.VirtuosoPeriod;
import com.briridor.dash.mpd.VirtuosoRepresentation;
import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.EncryptionInfo;
import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.hssmanifest.impl.Chunk;
import com.briridor.virtuososdk.internal.interfaces.hss.HssManifestParser;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.HlsManifestParser;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsMediaInfo;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsPlaylistInfo;
import com.briridor.virtuososdk.internal.interfaces.mpd.IMpdManifest;
import com.briridor.virtuososdk.internal.interfaces.mpd.MpdManifestParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tv.accedo.foxsports.hawk.offline.briridor.BriridorContentProvider;

/** The HLS, DASH and HSS parse tasks against manifests served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ManifestParsersTest {

    private final MockWebServer server = new MockWebServer();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Replaces AsyncTask's executor with a direct call, so a parse's background step runs at
        // once and no test waits on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void hlsMasterGivesVariantsAndMediaPlaylistGivesSegmentsWithKey() throws Exception {
        serve("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh/index.m3u8\n");
        // With no playlist info passed in, this parse of the master is expected to end in
        // onPlaylistParseComplete with the variants.
        HLSManifestParser.parseTask(server.url("/v/master.m3u8").url(), recorder, 2, null, null, null);
        idle();
        // Index 1 is the second STREAM-INF entry, the 2000000 one.
        IHlsPlaylistInfo high = ((IHlsPlaylistInfo[]) recorder.result)[1];
        assertEquals(2000000, high.getBandWidth());
        // The relative line resolves against the master's folder: /v/master.m3u8 plus
        // high/index.m3u8 gives /v/high/index.m3u8.
        assertEquals(server.url("/v/high/index.m3u8").toString(), high.getURI().toString());

        serve("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MAP:URI=\"init.mp4\"\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"https://keys.example/k1\",IV=0x01\n"
                + "#EXTINF:10.0,\nseg0.ts\n#EXTINF:9.5,\nseg1.ts\n#EXT-X-ENDLIST\n");
        // Passing the variant info makes the parse deliver an HlsManifestWrapper through
        // onManifestParseComplete.
        HLSManifestParser.parseTask(high.getURI().toURL(), recorder, 2, null, high, null);
        idle();
        Playlist playlist = ((HlsManifestWrapper) recorder.result).playlist;
        List<Element> segments = playlist.getElements();
        // The two EXTINF entries give two elements; the second one has 9.5 s and seg1.ts.
        assertEquals(2, segments.size());
        assertEquals("seg1.ts", segments.get(1).getURI().toString());
        assertEquals(9.5f, segments.get(1).getFloatDuration(), 0f);
        EncryptionInfo key = segments.get(1).getEncryptionInfo();
        assertEquals("AES-128", key.getMethod());
        assertEquals("https://keys.example/k1", key.getURI().toString());
        // The single EXT-X-KEY comes before both segments, so both must carry equal key info.
        assertTrue(key.isEqual(segments.get(0).getEncryptionInfo()));
        // The first segment keeps the tags read before it as raw elements, with EXT-X-MAP third.
        assertEquals("#EXT-X-MAP", segments.get(0).rawElements().get(2).getTag());
    }

    @Test
    public void hlsMasterWithCaptionsAndARootRelativeVariantParsesUnderATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Under the Turkish locale, case changes such as "i" to upper case give a dotted capital,
        // so tag or attribute matching that depends on the default locale could fail. The finally
        // block restores the locale for later tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            serve("#EXTM3U\n#EXT-X-MEDIA:TYPE=CLOSED-CAPTIONS,GROUP-ID=\"cc\",NAME=\"English\",INSTREAM-ID=\"CC1\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n/abs/index.m3u8\n");
            HLSManifestParser.parseTask(server.url("/v/master.m3u8").url(), recorder, 2, null, null, null);
            idle();
        } finally {
            Locale.setDefault(locale);
        }
        IHlsPlaylistInfo variant = ((IHlsPlaylistInfo[]) recorder.result)[0];
        assertEquals(800000, variant.getBandWidth());
        assertEquals(server.url("/abs/index.m3u8").toString(), variant.getURI().toString());
    }

    @Test
    public void malformedPlaylistEndsInParseError() throws Exception {
        // The stream entry lacks BANDWIDTH, and the test expects error 3.
        serve("#EXTM3U\n#EXT-X-STREAM-INF:RESOLUTION=640x360\nlow/index.m3u8\n");
        HLSManifestParser.parseTask(server.url("/v/master.m3u8").url(), recorder, 2, null, null, null);
        idle();
        assertEquals(3, recorder.error);
    }

    @Test
    public void dashSegmentTemplateWithTimelineGivesSegmentUrls() throws Exception {
        // $RepresentationID$ is v1, so the URLs sit under /v/v1/ next to the manifest. With d=4000
        // and r=1 the entry yields two segments, at 0 and 4000.
        String base = server.url("/v/v1/").toString();
        assertEquals(Arrays.asList(base + "init.mp4", base + "0.m4s", base + "4000.m4s"),
                dashUrls("<AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate timescale=\"1000\""
                        + " initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/$Time$.m4s\">"
                        + "<SegmentTimeline><S t=\"0\" d=\"4000\" r=\"1\"/></SegmentTimeline></SegmentTemplate>"
                        + "<Representation id=\"v1\" bandwidth=\"500000\"/></AdaptationSet>"));
        // an entry with r = -1 repeats up to the next entry's start
        assertEquals(Arrays.asList(base + "init.mp4", base + "0.m4s", base + "2000.m4s", base + "4000.m4s", base + "6000.m4s"),
                dashUrls("<AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate timescale=\"1000\""
                        + " initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/$Time$.m4s\">"
                        + "<SegmentTimeline><S t=\"0\" d=\"2000\" r=\"-1\"/><S t=\"6000\" d=\"2000\"/></SegmentTimeline></SegmentTemplate>"
                        + "<Representation id=\"v1\" bandwidth=\"500000\"/></AdaptationSet>"));
    }

    /**
     * The r=-1 entry at d=2000 fills the gap to the next S at 6000: 0, 2000 and 4000, then 6000
     * from the next entry.
     */
    @Test
    public void dashSegmentListGivesSegmentUrls() throws Exception {
        // The representation's BaseURL audio/ sits under the manifest's /v/, so every URL starts
        // with /v/audio/.
        String base = server.url("/v/audio/").toString();
        assertEquals(Arrays.asList(base + "init.mp4", base + "a0.m4s", base + "a1.m4s"),
                dashUrls("<AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a1\" bandwidth=\"64000\">"
                        + "<BaseURL>audio/</BaseURL><SegmentList timescale=\"1000\" duration=\"4000\">"
                        + "<Initialization sourceURL=\"init.mp4\"/><SegmentURL media=\"a0.m4s\"/><SegmentURL media=\"a1.m4s\"/>"
                        + "</SegmentList></Representation></AdaptationSet>"));
        // a list of the adaptation set resolves against each representation's own BaseURL
        List<String> english = dashUrls("<AdaptationSet mimeType=\"audio/mp4\"><SegmentList timescale=\"1000\" duration=\"4000\">"
                + "<SegmentURL media=\"a0.m4s\"/></SegmentList><Representation id=\"en\" bandwidth=\"64000\"><BaseURL>en/</BaseURL>"
                + "</Representation><Representation id=\"fr\" bandwidth=\"64000\"><BaseURL>fr/</BaseURL></Representation></AdaptationSet>");
        // dashUrls reads the first representation, en. Its last URL is the shared list's a0.m4s
        // under en/.
        assertEquals(server.url("/v/en/a0.m4s").toString(), english.get(english.size() - 1));
    }

    @Test
    public void hssManifestGivesChunkUrls() throws Exception {
        // The second c has no t, so it starts where the first ends: 0 + 20000000. {bitrate} and
        // {start time} are filled in, and the result resolves against /s/movie.ism/.
        serve("<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"40000000\">"
                + "<StreamIndex Type=\"video\" Chunks=\"2\" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
                + "<QualityLevel Index=\"0\" Bitrate=\"500000\" FourCC=\"H264\"/><c t=\"0\" d=\"20000000\"/><c d=\"20000000\"/>"
                + "</StreamIndex></SmoothStreamingMedia>");
        HSSManifestParser.parseTask(server.url("/s/movie.ism/Manifest").url(), recorder, null);
        idle();
        List<String> urls = new ArrayList<>();
        for (Chunk chunk : ((HssManifestWrapper) recorder.result).manifest.streamIndices().get(0).chunks()) {
            urls.add(chunk.url(500000));
        }
        String base = server.url("/s/movie.ism/").toString();
        assertEquals(Arrays.asList(base + "QualityLevels(500000)/Fragments(video=0)",
                base + "QualityLevels(500000)/Fragments(video=20000000)"), urls);
    }

    @Test
    public void aDashAssetQueuesTheVideoAtItsCapAndTheAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class),
                new IClientHTTPService.Stub() {
                    @Override
                    public String getServer() {
                        return null;
                    }
                });
        Robolectric.buildContentProvider(BriridorContentProvider.class).create("au.com.foxsports.watchafl.briridor.identifier");
        Assets assets = (Assets) new Virtuoso(app).getAssetManager();
        // r=5 gives six segments of 4000 at timescale 1000, 24 s in all, which matches PT24S.
        String template = "<SegmentTemplate timescale=\"1000\" initialization=\"$RepresentationID$/init.mp4\""
                + " media=\"$RepresentationID$/$Time$.m4s\"><SegmentTimeline><S t=\"0\" d=\"4000\" r=\"5\"/></SegmentTimeline></SegmentTemplate>";
        String video = "<AdaptationSet mimeType=\"video/mp4\">" + template + "<Representation id=\"v300\" bandwidth=\"300000\"/>"
                + "<Representation id=\"v700\" bandwidth=\"700000\"/></AdaptationSet>";
        String audio = "<AdaptationSet mimeType=\"audio/mp4\">" + template + "<Representation id=\"a96\" bandwidth=\"96000\"/></AdaptationSet>";
        // At cap 500000 only v300 fits. At 2000000, v700 is the highest that fits.
        for (int cap : new int[]{500000, 2000000}) {
            serve("<MPD mediaPresentationDuration=\"PT24S\"><Period>" + video + audio + "</Period></MPD>");
            ISegmentedAsset asset = createDash(assets, cap);
            Set<String> folders = new TreeSet<>();
            for (ISegment segment : ((VirtuosoSegmentedFile) asset).getSegments(app)) {
                // Keeps the folder after /v/, the representation id, from each segment's path.
                folders.add(segment.getRemotePath().replaceAll(".*/v/(\\w+)/.*", "$1"));
            }
            // The TreeSet sorts the folders, so a96 comes first.
            assertEquals(Arrays.asList("a96", cap == 500000 ? "v300" : "v700"), new ArrayList<>(folders));
            // Video gives 1 init plus 6 segments and audio the same: 7 + 7 = 14.
            assertEquals(14, asset.getTotalSegments());
        }
        // a period without audio is refused, as convert rules
        serve("<MPD mediaPresentationDuration=\"PT24S\"><Period>" + video + "</Period></MPD>");
        createDash(assets, 500000);
        // The observer's complete copies the error into recorder.error, so this reads the result
        // of this asset's parse.
        assertEquals(SegmentedParserError.PARSE_ERROR, recorder.error);
    }

    /**
     * complete stores the asset and copies its error into recorder.error. The loop then polls up
     * to 500 rounds of 10 ms. If complete delivers no asset, the loop runs all its rounds and
     * returns null.
     */
    private ISegmentedAsset createDash(Assets assets, int maxVideoBitrate) throws Exception {
        final ISegmentedAsset[] created = new ISegmentedAsset[1];
        assets.createMPDSegmentedAssetAsync(new ISegmentedAssetFromParserObserver() {
            @Override public void complete(ISegmentedAsset asset, int error, boolean queued) { created[0] = asset; recorder.error = error; }
            @Override public void willAddToQueue(ISegmentedAsset asset) { }
            // Keeps each segment's remote path unchanged.
            @Override public String didParseSegment(ISegment segment) { return segment.getRemotePath(); }
        }, server.url("/v/manifest.mpd").url(), maxVideoBitrate, 128000, "DASH-" + maxVideoBitrate, null, true, null);
        for (int i = 0; i < 500 && created[0] == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return created[0];
    }

    /** Init and segment URLs of the MPD's first representation, as the download asset asks for them. */
    private List<String> dashUrls(String adaptationSet) throws Exception {
        serve("<MPD mediaPresentationDuration=\"PT8S\"><Period>" + adaptationSet + "</Period></MPD>");
        MPDManifestParser.parseTask(server.url("/v/manifest.mpd").url(), recorder, null);
        idle();
        VirtuosoPeriod period = ((VirtuosoMediaPresentationDescription) recorder.result).periods.get(0);
        VirtuosoRepresentation rep = period.adaptationSets.get(0).representations.get(0);
        // Sets the representation's id and bandwidth on its segment source before the URLs are
        // built, so the templates can be filled in.
        rep.vsegment.withRepresentationId(rep.identifier).withBandwidth(rep.bandwidth);
        List<String> urls = new ArrayList<>();
        urls.add(rep.vsegment.initializationUrl());
        // The period's duration, in microseconds, bounds how many segment URLs are made.
        urls.addAll(rep.vsegment.segmentUrls(period.durationUs()));
        return urls;
    }

    private void serve(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One object serves as observer for all three parsers. Only the last result and the last error
     * are kept.
     */
    private static final class Recorder implements HlsManifestParser.M3u8ParserObserver,
            MpdManifestParser.MPDManifestParserObserver, HssManifestParser.HSSManifestParserObserver {
        Object result;
        int error;

        @Override public void onManifestParseComplete(IHlsManifest manifest) { result = manifest; }
        @Override public void onManifestParseComplete(IMpdManifest manifest) { result = manifest; }
        @Override public void onManifestParseComplete(IHssManifest manifest) { result = manifest; }
        /**
         * Keeps only the variants, dropping the media entries and the playlist.
         */
        @Override public void onPlaylistParseComplete(IHlsMediaInfo[] media, IHlsPlaylistInfo[] variants, Playlist playlist) { result = variants; }
        @Override public void onManifestDownloadComplete(String url, String rawManifest) { }
        @Override public void onError(int code, String message) { error = code; }
    }
}
