package com.briridor.dash.mpd;

import app.dash.segments.ListSegment;
import app.dash.segments.TemplateSegment;
import app.dash.segments.SingleSegmentBase;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single period segment of a manifest
 */

public class VirtuosoPeriod extends ElementTree {

	public static final String MPD_TAG = "Period";
	
	/** list of adaptation sets within this period */
	public final List<VirtuosoAdaptationSet> adaptationSets;
    /** base url associated with this object if present */
	public final String baseUrl;
	/**
     * The start time of the period in milliseconds.
     */
    public final long start;

    /**
     * The duration of the period in milliseconds, or -1 if the duration
     * is unknown. If the duration is known then it indicates the time at which the
     * next period starts.
     */
    public long duration;
	// optional segment information of this period
    public final VirtuosoSegment vsegment;
	
    /**
     * Creates a Period element.
     * 
	 * @param xmlAsString
	 * @param value
	 * @param baseUrl
	 * @param start
	 * @param duration
	 * @param parsedElements
	 * @param adaptationSets
	 * @param vsegment
	 */
	public VirtuosoPeriod(String xmlAsString, 
			          String value,
			          String baseUrl,
			          long start,
			          long duration,
		              List<ElementTree> parsedElements,
	                  List<VirtuosoAdaptationSet> adaptationSets,
	                  VirtuosoSegment vsegment ) {
		super(MPD_TAG, xmlAsString, value, parsedElements);
		this.baseUrl = baseUrl;
		this.adaptationSets = adaptationSets;
		this.vsegment = vsegment;
		this.start = start;
		// duration is not final so the MPD parser can assign the presentation duration to a lone
		// period of unknown length.
		this.duration = duration;
	}
	
	/** XML pull parsing of raw data.
	 * 
	 * @param xpp
	 * @param parentBaseUrl
	 * @param lastEndTimeMs
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	static public VirtuosoPeriod parse(XmlPullParser xpp, String parentBaseUrl, long lastEndTimeMs)
			throws XmlPullParserException, IOException {
		
	    String attributes = Element.parseAttributes(xpp);
	    // The start defaults to lastEndTimeMs, which is -1 when the previous period's end is
	    // unknown.
	    long periodStartMs = ParserUtil.parseDuration(xpp, "start", lastEndTimeMs);
	    // A missing duration attribute gives -1.
	    long periodDurationMs = ParserUtil.parseDuration(xpp, "duration", -1);
	    String periodBaseUrl = parentBaseUrl;
		String text = null;
	    List<ElementTree> parsedElements = new ArrayList<ElementTree>();
	    List<VirtuosoAdaptationSet> adaptationSets = new ArrayList<VirtuosoAdaptationSet>();
	    boolean seenBaseUrl = false;
	    VirtuosoSegment vsegment = null;
		do {
	  		xpp.next();
	  		if (ParserUtil.isStartTag(xpp, "BaseURL")) {
	  			if (!seenBaseUrl) {
	  				periodBaseUrl = parseBaseUrl(xpp, periodBaseUrl, parsedElements);
	  				seenBaseUrl = true;
	  			} else {
	  				parsedElements.add(parseElementTree(xpp));
	  			}
	  		} else if (ParserUtil.isStartTag(xpp, "AdaptationSet")) {
	  		    // An adaptation set inherits only the segment element that comes before it in this
	  		    // period. A SegmentBase, SegmentList or SegmentTemplate placed after it is not
	  		    // passed down.
	  		    adaptationSets.add(VirtuosoAdaptationSet.parse(xpp, periodBaseUrl, vsegment));
	  		} else if (ParserUtil.isStartTag(xpp, "SegmentBase")) {
	  			// Period segments are parsed without a parent, and a later segment element
	  			// replaces an earlier one.
	  			vsegment = SingleSegmentBase.parseSingleSegmentBase(xpp, periodBaseUrl, null);
	  		} else if (ParserUtil.isStartTag(xpp, "SegmentList")) {
	            vsegment = ListSegment.parse(xpp, periodBaseUrl, null);
	        } else if (ParserUtil.isStartTag(xpp, "SegmentTemplate")) {
	            vsegment = TemplateSegment.parse(xpp, periodBaseUrl, null);
	        } else if (ParserUtil.isTextTag(xpp)) {
	            text = xpp.getText();
	        } else if (ParserUtil.isStartTag(xpp)) {
	  			parsedElements.add(parseElementTree(xpp));
	  		}
	    } while (!ParserUtil.isEndTag(xpp, MPD_TAG));
	    return new VirtuosoPeriod(attributes,
	     	    text,
	    		periodBaseUrl,
	    		periodStartMs,
	    		periodDurationMs,
	    		parsedElements,
	    		adaptationSets,
	    		vsegment);
	}


	@Override
	public String extraXmlString(int depth) {
		
		StringBuffer buf = new StringBuffer();
		
		// The period's segment is written ahead of its adaptation sets.
		if (vsegment != null) {
			buf.append(vsegment.toXmlString(depth));
		}
		
		for (VirtuosoAdaptationSet set: adaptationSets) {
			buf.append(set.toXmlString(depth));
		}

		return buf.toString();
	}
	
	public long durationUs() {
		// Converts milliseconds to microseconds, for example 5000 to 5000000. An unknown duration
		// of -1 becomes -1000.
		return duration * 1000L;
	}
	
}
