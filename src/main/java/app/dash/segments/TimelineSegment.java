package app.dash.segments;

import com.briridor.dash.mpd.Element;
import com.briridor.dash.mpd.ElementTree;
import com.briridor.dash.mpd.VirtuosoInitialization;
import com.briridor.dash.mpd.VirtuosoSegment;
import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An internal class intended to hold common functionality to VirtuosoSegment types which may have
 * SegmentTimeline elements and data.
 *
 */
public abstract class TimelineSegment extends VirtuosoSegment {

    public final int startNumber;
    public final long duration2;
    public final List<TimeRange> timeline;
    public String sourceUrl;

    public TimelineSegment(String name, String attributes, String text, List<ElementTree> children, long timescale, long presentationTimeOffset,
            VirtuosoInitialization initialization, int startNumber, long duration2, List<TimeRange> timeline, String sourceUrl) {
        super(name, attributes, text, children, timescale, presentationTimeOffset, initialization);
        this.startNumber = startNumber;
        this.duration2 = duration2;
        this.timeline = timeline;
        this.sourceUrl = sourceUrl;
    }

    public static List<TimeRange> parseSegmentTimeline(XmlPullParser parser, List<ElementTree> children)
            throws XmlPullParserException, IOException {
        String name = parser.getName();
        String attrs = Element.parseAttributes(parser);
        long time = 0;
        // duration of an entry with r = -1, which repeats up to the next entry's start time
        long openDur = 0;

        List<ElementTree> subChildren = new ArrayList<>();
        List<TimeRange> timeline = new ArrayList<TimeRange>();
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "S")) {
                long next = ParserUtil.parseLong(parser, "t", time);
                for (; openDur > 0 && time < next; time += openDur) {
                    timeline.add(new TimeRange (time, openDur));
                }
                time = next;
                long dur = ParserUtil.parseLong(parser, "d");
                int numSegs = ParserUtil.parseInt(parser, "r", 0);
                openDur = numSegs < 0 ? dur : 0;
                subChildren.add(new ElementTree("S", Element.parseAttributes(parser), null, null));
                // "r" counts the repeats, so the entry stands for r + 1 segments; with r = -1 the
                // first one is added here and the rest before the next entry
                numSegs = Math.max(numSegs, 0) + 1;
                // we'll iterate over each of the repeats and add a TimeRange per repeat
                for (int i = 0; i < numSegs; i++) {
                    timeline.add(new TimeRange (time, dur));
                    time += dur;
                }
            }
        } while (!ParserUtil.isEndTag(parser, "SegmentTimeline"));
        // preserve the tree to reconstruct the whole for completeness..
        children.add(new ElementTree(name, attrs, null, subChildren));
        // return the set of timeranges
        return timeline;
    }

    @Override
    public String baseUrl() {
        return sourceUrl;
    }
}
