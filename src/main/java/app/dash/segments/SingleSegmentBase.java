/*
 * Models a DASH SegmentBase element whose representation is a single media file, and exposes it
 * through VirtuosoSegment as exactly one segment. The static parser reads the attributes and can
 * inherit values from a parent SingleSegmentBase. It then walks the child nodes up to the closing
 * SegmentBase tag and builds a new instance. The query methods all answer from the stored mediaUrl
 * or from fixed numbers.
 */
package app.dash.segments;

import com.briridor.dash.mpd.Element;
import com.briridor.dash.mpd.ElementTree;
import com.briridor.dash.mpd.VirtuosoInitialization;
import com.briridor.dash.mpd.VirtuosoSegment;
import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Segment base of a representation that has a single segment.
 * <p>
 * Only the url and index range attributes are used to build the segment.
 */
public class SingleSegmentBase extends VirtuosoSegment{

    public String mediaUrl;
    public final long indexStart;
    public final long indexLength;

    public SingleSegmentBase(String viewName, String adaptationSetId, List<ElementTree> propertyTree, long timescale, long timeOffset, VirtuosoInitialization initialization, String mediaUrl, long indexStart, long indexLength){
        super("SegmentBase", viewName, adaptationSetId, propertyTree, timescale, timeOffset, initialization);
        this.mediaUrl = mediaUrl;
        this.indexStart = indexStart;
        this.indexLength = indexLength;
    }

    /**
     * The parser must be positioned on a SegmentBase start tag, because attributes are read before
     * advancing and the loop stops only at the matching end tag. When parent is null, the index
     * range defaults to start 0 and length -1.
     */
    public static VirtuosoSegment parseSingleSegmentBase(XmlPullParser parser, String baseUrl, SingleSegmentBase parent) throws XmlPullParserException, IOException {

        String viewName = Element.parseAttributes(parser);
        long timescale = ParserUtil.parseLong(parser, "timescale", parent != null ? parent.timeOffset : 1);
        long timeOffset = ParserUtil.parseLong(parser, "presentationTimeOffset", parent != null ? parent.duration : 0);
        long indexStart = parent != null ? parent.indexStart : 0;
        long indexLength = parent != null ? parent.indexLength : -1;

        String rawRange = parser.getAttributeValue(null, "indexRange");
        // An indexRange such as "100-199" gives indexStart 100 and indexLength 199 - 100 + 1 =
        // 100. A value with no dash sets only the start and keeps the inherited length, or -1.
        if (rawRange != null) {
            String[] rangeText = rawRange.split("-");
            indexStart = Long.parseLong(rangeText[0].trim());
            if (rangeText.length == 2)
                indexLength = Long.parseLong(rangeText[1].trim()) - indexStart + 1;
        }

        List<ElementTree> elements = new ArrayList<>();
        VirtuosoInitialization initialization = parent != null ? parent.initializationSegment : null;

        String text = null;
        // The parser advances before each test, so the opening tag is not processed again. An
        // Initialization child replaces any inherited initialization, the last text node seen is
        // kept, and every other child element is added to elements.
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "Initialization")) {
                initialization = VirtuosoInitialization.parseInitialization(parser, baseUrl);
            }
            else if (ParserUtil.isTextTag(parser)) {
                text = parser.getText();
            }
            else if (ParserUtil.isStartTag(parser)) {
                elements.add(ElementTree.parseElementTree(parser));
            }
        }while (!ParserUtil.isEndTag(parser, "SegmentBase"));


        return new SingleSegmentBase(viewName, text, elements, timescale, timeOffset, initialization, baseUrl, indexStart, indexLength);

    }

    /**
     * The single segment is numbered 0 at both ends, and getNumSegments reports 1 for any
     * duration, so a caller that loops over sequence numbers sees one item.
     */
    @Override
    public int getStartSequenceNumber() {
        return 0;
    }

    @Override
    public int getLastSequenceNumber(long durationUs){
        return 0;
    }

    @Override
    public int getNumSegments(long durationUs) {
        return 1;
    }

    /**
     * Every sequence number resolves to the same mediaUrl.
     */
    @Override
    public String getSegmentUrl(int sequenceNumber) {
        return mediaUrl;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public String baseUrl(){
        return mediaUrl;
    }

    /**
     * Returns a list holding the one url, since this representation has a single segment
     */
    @Override
    public List<String> segmentUrls(long durationUs) {
        return Arrays.asList(mediaUrl);
    }
}
