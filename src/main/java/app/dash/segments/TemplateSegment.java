/*
 * Models a DASH SegmentTemplate, whose segment addresses are generated from a compiled media
 * UrlTemplate rather than listed. parse reads the element's attributes and children, and takes
 * each value the element omits from an optional parent TemplateSegment. The segment count comes
 * from the SegmentTimeline entries when there are any; otherwise it comes from dividing the given
 * time by the fixed segment duration. Each URL is built from a sequence number and a start time,
 * and segmentUrls resolves the URLs against sourceUrl. The initialization URL is built from its
 * own template when one exists.
 */
package app.dash.segments;

import com.briridor.dash.mpd.Element;
import com.briridor.dash.mpd.ElementTree;
import com.briridor.dash.mpd.VirtuosoInitialization;
import com.briridor.dash.mpd.VirtuosoSegment;
import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UrlTemplate;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MPD segment entity that relies on a URL template and segment count to determine the segments URLs.
 * Its urls can be obtained by using the {@link #segmentUrls} method.
 *
 */
public class TemplateSegment extends TimelineSegment {

    /**
     * Compiled from the media attribute or inherited from the parent. getSegmentUrl calls buildUri
     * on it, so it must be non-null before any URL is requested.
     */
    public final UrlTemplate mediaTemplate;
    /**
     * When this is null, initializationUrl defers to the base class.
     */
    public final UrlTemplate initializationTemplate;

    public TemplateSegment(String attributes, String text, List<ElementTree> children, long timescale, long presentationTimeOffset,
            VirtuosoInitialization initialization, int startNumber, long duration2, List<TimeRange> timeline, UrlTemplate mediaTemplate,
            UrlTemplate initializationTemplate, String sourceUrl) {
        super("SegmentTemplate", attributes, text, children, timescale, presentationTimeOffset, initialization, startNumber, duration2, timeline, sourceUrl);
        this.mediaTemplate = mediaTemplate;
        this.initializationTemplate = initializationTemplate;
    }

    /**
     * Expects the parser on the SegmentTemplate start tag and returns at its end tag. Both
     * templates are read from the start tag's attributes before the loop moves the parser.
     */
    public static VirtuosoSegment parse(XmlPullParser parser, String sourceUrl, TemplateSegment parent) throws XmlPullParserException, IOException {
        String attribs = Element.parseAttributes(parser);
        List<ElementTree> children = new ArrayList<ElementTree>();

        long timescale = ParserUtil.parseLong(parser, "timescale", (parent == null) ? 1 : parent.timeOffset);
        long presentationTimeOffset = ParserUtil.parseLong(parser, "presentationTimeOffset", (parent == null) ? 0 : parent.duration);
        long dur2 = ParserUtil.parseLong(parser, "duration", (parent == null) ? -1 : parent.duration2);
        int startNumber = ParserUtil.parseInt(parser, "startNumber", (parent == null) ? 1 : parent.startNumber);
        List<TimeRange> timeline = null;
        UrlTemplate media = (parent == null) ? null : parent.mediaTemplate;
        String mediaAttr = parser.getAttributeValue(null, "media");
        // A media attribute on this element replaces the parent's template. Without one, the
        // parent's template is kept, or null when there is no parent; the initialization template
        // below follows the same rule.
        if (mediaAttr != null) media = UrlTemplate.compile(mediaAttr);
        UrlTemplate inititialization = (parent == null) ? null : parent.initializationTemplate;
        String initializationAttr = parser.getAttributeValue(null, "initialization");
        if (initializationAttr != null) inititialization = UrlTemplate.compile(initializationAttr);
        VirtuosoInitialization initializationSegment = (parent == null) ? null : parent.initializationSegment;
        String text = null;

        // There are no per-segment entries here. Only Initialization, SegmentTimeline, text and
        // other elements are recognized, and the other elements are kept in children.
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "Initialization")) {
                initializationSegment = VirtuosoInitialization.parseInitialization(parser, sourceUrl);
            }
            // check for segment timeline
            else if (ParserUtil.isStartTag(parser, "SegmentTimeline")) {
                // parseSegmentTimeline also appends a tree copy of the S entries to children, so
                // the timeline is preserved for later reconstruction.
                timeline = parseSegmentTimeline(parser, children);
            } else if (ParserUtil.isTextTag(parser)) {
                text = parser.getText();
            } else if (ParserUtil.isStartTag(parser)) {
                children.add(ElementTree.parseElementTree(parser));
            }
        } while (!ParserUtil.isEndTag(parser, "SegmentTemplate"));
        
        // The timeline is inherited only when this element has none. A local SegmentTimeline fully
        // replaces the parent's.
        if(parent != null) {
            if(initializationSegment == null)
                initializationSegment = parent.initializationSegment;
            if(timeline == null)
                timeline = parent.timeline;
        }

        return new TemplateSegment(attribs, text, children, timescale, presentationTimeOffset, initializationSegment, startNumber, dur2, timeline, media,
                inititialization, sourceUrl);
    }

    @Override
    public int getLastSequenceNumber(long timeInSeconds) {
        // With a timeline, the count is its number of entries. Otherwise the time is divided,
        // rounding up, by duration2 * 1000000 / timeOffset, an integer division that truncates
        // first. For example, duration2 180000 and timeOffset 90000 give 2000000; a time of
        // 7000000 then gives 4 segments, and with startNumber 1 this returns 4.
        int segCount = (timeline != null) ? timeline.size() : (int) Util.ceilDivide(timeInSeconds, duration2 * 1000000L / timeOffset);
        return startNumber + segCount - 1;
    }

    @Override
    public int getNumSegments(long timeInSeconds) {
        // Gives the same count as getLastSequenceNumber, without the startNumber offset.
        return (timeline != null) ? timeline.size() : (int) Util.ceilDivide(timeInSeconds, duration2 * 1000000L / timeOffset);
    }

    @Override
    public String getSegmentUrl(int seq) {
        // The time passed to the template is the timeline entry's start time, or (seq -
        // startNumber) * duration2 when durations are fixed. For example, startNumber 1, seq 3 and
        // duration2 180000 give 360000.
        long time = (timeline != null) ? timeline.get(seq - startNumber).startTime : (seq - startNumber) * duration2;
        // The result is returned unresolved; segmentUrls resolves it against sourceUrl.
        String segment = mediaTemplate.buildUri(representationId, seq, bandwidth, time);
        return segment;
    }

    @Override
    public int getStartSequenceNumber() {
        return startNumber;
    }

    @Override
    public String initializationUrl() {
        if (initializationTemplate != null) {
            // The initialization template is filled with sequence number 0 and time 0, then
            // resolved relative to sourceUrl.
            String segUrl = initializationTemplate.buildUri(representationId, 0, bandwidth, 0L);
            return UriUtil.resolve(sourceUrl, segUrl);
        }
        return super.initializationUrl();
    }

    @Override
    public List<String> segmentUrls(long timeInSeconds) {
        List<String> urls = new ArrayList<>();
        // Uses the same count as getNumSegments and resolves each generated URL against sourceUrl,
        // in sequence order.
        int segCount = (timeline != null) ? timeline.size() : (int) Util.ceilDivide(timeInSeconds, duration2 * 1000000L / timeOffset);
        int end = startNumber + segCount - 1;
        for (int i = startNumber; i <= end; i++) {
            String segUrl = getSegmentUrl(i);
            urls.add(UriUtil.resolve(sourceUrl, segUrl));
        }
        return urls;
    }

    @Override
    public boolean isTemplate() {
        return true;
    }

}
