/*
 * Models a DASH SegmentList, an explicit list of segment URLs. parse reads the element from an
 * XmlPullParser and collects its SegmentURL entries, an optional Initialization and
 * SegmentTimeline, and any other child elements. Values the element leaves out are taken from an
 * optional parent ListSegment. The resulting object answers segment queries from the ordered
 * segmentUrls list, numbering segments from startNumber. It can write its URL entries back out as
 * XML after the base class's content.
 */
package app.dash.segments;

import android.text.TextUtils;

import com.briridor.dash.mpd.Element;
import com.briridor.dash.mpd.ElementTree;
import com.briridor.dash.mpd.SegmentUrl;
import com.briridor.dash.mpd.VirtuosoInitialization;
import com.briridor.dash.mpd.VirtuosoSegment;
import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListSegment extends TimelineSegment {

    /**
     * Entries are kept in manifest order, and index 0 is sequence number startNumber. The list is
     * null when neither this element nor its parent had any SegmentURL.
     */
    public final List<SegmentUrl> segmentUrls;

    public ListSegment(String attributes, String text, List<ElementTree> children, long timescale, long presentationTimeOffset,
            VirtuosoInitialization initialization, int startNumber, long duration2, List<TimeRange> timeline, List<SegmentUrl> segmentUrls,
            String sourceUrl) {
        super("SegmentList", attributes, text, children, timescale, presentationTimeOffset, initialization, startNumber, duration2, timeline, sourceUrl);
        this.segmentUrls = segmentUrls;
    }

    /**
     * The parser must sit on the SegmentList start tag, because the attributes are read before the
     * loop moves the parser on. Each numeric attribute that is absent falls back to the parent's
     * timeOffset, duration, duration2 and startNumber. With no parent, the fallbacks are 1, 0, -1
     * and 1.
     */
    public static VirtuosoSegment parse(XmlPullParser parser,
            String sourceUrl, ListSegment parent) throws XmlPullParserException, IOException {
        String attrs = Element.parseAttributes(parser);

        long timescale = ParserUtil.parseLong(parser, "timescale", (parent == null) ? 1 : parent.timeOffset);
        long presentationTimeOffset = ParserUtil.parseLong(parser, "presentationTimeOffset", (parent == null) ? 0 : parent.duration);
        long dur2 = ParserUtil.parseLong(parser, "duration", (parent == null) ? -1 : parent.duration2);
        int startNumber = ParserUtil.parseInt(parser, "startNumber", (parent == null) ? 1 : parent.startNumber);
        List<ElementTree> children = new ArrayList<ElementTree>();
        VirtuosoInitialization initializationSegment = (parent == null) ? null : parent.initializationSegment;
        String text = null;
        List<SegmentUrl> urls = null;
        List<TimeRange> timeline = null;

        // The loop advances before it tests, so the SegmentList start tag is never taken as a
        // child. It stops at the matching end tag, and an Initialization found along the way
        // replaces the inherited one.
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "Initialization")) {
                initializationSegment = VirtuosoInitialization.parseInitialization(parser, sourceUrl);
            } else if (ParserUtil.isStartTag(parser, "SegmentURL")) {
                // The list is created only on the first SegmentURL. A null list after the loop
                // therefore means none was seen, which lets the parent's list be inherited below.
                if (urls == null) urls = new ArrayList<SegmentUrl>();
                String segUrl = Element.parseAttributes(parser, "media");
                List<ElementTree> segChildren = new ArrayList<ElementTree>();

                String href = parser.getAttributeValue(null, "media");
                String partialRange = parser.getAttributeValue(null, "mediaRange");

                if (partialRange != null) {
                    String delims = "[-]";
                    String[] tokens = partialRange.split(delims);

                    Long.parseLong(tokens[0]);
                    if (tokens.length == 2)
                        Long.parseLong(tokens[1]);
                }

                String segUrlText = null;
                // This inner loop consumes everything up to the SegmentURL end tag. It keeps the
                // last text event and each nested element, so the outer loop resumes after this
                // entry.
                do {
                    parser.next();
                    if (ParserUtil.isTextTag(parser)) {
                        segUrlText = parser.getText();
                    } else if (ParserUtil.isStartTag(parser)) {
                        segChildren.add(ElementTree.parseElementTree(parser));
                    }
                } while (!ParserUtil.isEndTag(parser, "SegmentURL"));
                // Entries are added in document order, which getSegmentUrl depends on when it
                // turns a sequence number into an index.
                urls.add(new SegmentUrl(segUrl, segUrlText, segChildren, sourceUrl, href));
            } // check for segment timeline
            else if (ParserUtil.isStartTag(parser, "SegmentTimeline")) {
                timeline = parseSegmentTimeline(parser, children);
            } else if (ParserUtil.isTextTag(parser)) {
                // Each text event overwrites the previous one, so only the last one survives.
                text = parser.getText();
            } else if (ParserUtil.isStartTag(parser)) {
                // keep any other child element
                children.add(ElementTree.parseElementTree(parser));
            }
        } while (!ParserUtil.isEndTag(parser, "SegmentList"));
        // Inheritance works per field: a single local SegmentURL replaces the parent's whole list
        // instead of extending it.
        if (parent != null) {
            if (initializationSegment == null) initializationSegment = parent.initializationSegment;
            if (timeline == null) timeline = parent.timeline;
            if (urls == null) urls = parent.segmentUrls;
        }
        return new ListSegment(attrs, text, children, timescale, presentationTimeOffset, initializationSegment, startNumber,
                dur2, timeline, urls, sourceUrl);
    }

    @Override
    public String extraXmlString(int salt) {
        StringBuffer str = new StringBuffer();
        String extra = super.extraXmlString(salt);
        // TextUtils.isEmpty treats null and empty base output alike, so nothing is appended for
        // either.
        if (!TextUtils.isEmpty(extra)) str.append(extra);
        if (segmentUrls != null) {
            for (SegmentUrl url : segmentUrls)
                str.append(url.toXmlString(salt));
        }
        return str.toString();
    }

    @Override
    public int getLastSequenceNumber(long timeInSeconds) {
        // The count comes from the list alone. For example, 10 URLs with startNumber 5 cover
        // sequence numbers 5 through 14, so this returns 14.
        return segmentUrls.size() + startNumber - 1;
    }

    @Override
    public int getNumSegments(long timeInSeconds) {
        return segmentUrls.size();
    }

    @Override
    public String getSegmentUrl(int seq) {
        // seq becomes a list index by subtracting startNumber, so with startNumber 5, seq 5 reads
        // index 0. A seq outside the range throws from List.get.
        return segmentUrls.get(seq - startNumber).url();
    }

    @Override
    public SegmentUrl getSegmentUrlElement(int seq) {
        // Unlike getSegmentUrl, seq is used here directly as a zero-based index. An out-of-range
        // value or a null list returns null instead of throwing.
        return (segmentUrls != null && segmentUrls.size() > seq && seq >= 0) ? segmentUrls.get(seq) : null;
    }

    @Override
    public int getStartSequenceNumber() {
        return startNumber;
    }

    @Override
    public List<String> segmentUrls(long timeInSeconds) {
        List<String> result = new ArrayList<>();
        // Walks the same range that getLastSequenceNumber reports and maps each number back to its
        // index. The result holds every entry's url() in order, without resolving it against
        // sourceUrl.
        int end = segmentUrls.size() + startNumber - 1;
        for (int i = startNumber; i <= end; i++) {
            result.add(segmentUrls.get(i - startNumber).url());
        }
        return result;
    }

    @Override
    public boolean isList() {
        return true;
    }

}
