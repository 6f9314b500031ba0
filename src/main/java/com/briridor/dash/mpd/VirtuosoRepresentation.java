package com.briridor.dash.mpd;

import app.dash.segments.ListSegment;
import app.dash.segments.TemplateSegment;
import app.dash.segments.SingleSegmentBase;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Container class to represent Representation of a media description 
 */
public class VirtuosoRepresentation extends ElementTree {

	public static final String MPD_TAG = "Representation";

	/** base url associated with this object */
	public final String baseUrl;
	/**
	   * The mime type of this representation.
	   */
	  public final String mimeType;
	  
	  /**
	   * The language of this representation.
	   */
	  public final String language;

	 /**
	  * The bandwidth in bits per second.
	  */
	 public final int bandwidth;
	  
	  /**
	     * A unique identifier for the representation in the period, or null
	     * if one is not defined.
	     */
	public final String identifier;
	  
	public final String codec;

	  // segment information of this representation
	  public final VirtuosoSegment vsegment;

	
	  /**
	   * Creates a Representation element.
	   * @param xmlString 
	   * @param value
	   * @param baseUrl
	   * @param mimeType
	   * @param language
	   * @param bitrate
	   * @param parsedElements
	   * @param vsegment
	   * @param id
	   * @param codec
	   */
	public VirtuosoRepresentation(String xmlString, 
			                         String value,
			          String baseUrl, 
			          String mimeType, 
			          String language, 
					  int bitrate, 
					  List<ElementTree> parsedElements,
					  VirtuosoSegment vsegment,
					  String id,
					  String codec) {
		super(MPD_TAG, xmlString, value, parsedElements);
		this.baseUrl = baseUrl;
		this.mimeType = mimeType;
		this.language = language;
		this.bandwidth = bitrate;
		this.vsegment = vsegment;
		this.identifier = id;
		this.codec = codec;
	}
	
	/**
	 * Parse single representation field in xml data
	 * @param xpp
	 * @param sourceUrl
	 * @param defaultMimeType
	 * @param defaultLanguage
	 * @param vsegment segment inherited from the parent element, may be null
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static VirtuosoRepresentation parse(XmlPullParser xpp, 
			                                 String sourceUrl,
			 								 String defaultMimeType,
			 								 String defaultLanguage,
			 								 VirtuosoSegment vsegment) throws XmlPullParserException, IOException {

	    String  xmlString = Element.parseAttributes(xpp);
	    int bitrate = ParserUtil.parseInt(xpp, "bandwidth");
		String representationBaseUrl = sourceUrl;
		// mimeType and lang fall back to the values passed in from the enclosing element when the
		// attributes are absent.
		String mimeType = ParserUtil.parseString(xpp, "mimeType", defaultMimeType);
    	String language = ParserUtil.parseString(xpp, "lang", defaultLanguage);
    	// id and codecs stay null when their attributes are absent.
    	String id = xpp.getAttributeValue(null, "id");
		String codec = xpp.getAttributeValue(null, "codecs");
		String text = null;
    	List<ElementTree> parsedElements = new ArrayList<ElementTree>();
    	
	    boolean seenBaseUrl = false;
	    VirtuosoSegment vres = null;
	    do {
	  		xpp.next();
	  		if (ParserUtil.isStartTag(xpp, "BaseURL")) {
	  			if (!seenBaseUrl) {
	  				representationBaseUrl = parseBaseUrl(xpp, representationBaseUrl, parsedElements);
	  				seenBaseUrl = true;
	  			} else {
	  				parsedElements.add(parseElementTree(xpp));
	  			}
	  		} else if (ParserUtil.isStartTag(xpp, "SegmentBase")) {
				// The inherited segment is cast to the kind of element found, so it must be null
				// or of that same kind. Otherwise a ClassCastException is thrown.
				vres = SingleSegmentBase.parseSingleSegmentBase(xpp, representationBaseUrl, (SingleSegmentBase)vsegment);
			} else if (ParserUtil.isStartTag(xpp, "SegmentList")) {
	            vres = ListSegment.parse(xpp, representationBaseUrl, (ListSegment)vsegment);
	        } else if (ParserUtil.isStartTag(xpp, "SegmentTemplate")) {
	            vres = TemplateSegment.parse(xpp, representationBaseUrl, (TemplateSegment)vsegment);
	        } else if (ParserUtil.isTextTag(xpp)) {
				text = xpp.getText();
			} else if (ParserUtil.isStartTag(xpp)) {
	  			parsedElements.add(parseElementTree(xpp));
	  		}
	    } while (!ParserUtil.isEndTag(xpp, MPD_TAG));
	    
	    // Without a segment element of its own, the representation reuses the inherited segment or
	    // gets a new single segment base. As a result, vres is never null after this block.
	    if (vres == null) {
	    	// no segment of its own: reuse the inherited one with this base url, or create a single segment base
	    	if (vsegment != null) {
		    	if (vsegment instanceof SingleSegmentBase) {
				    // The inherited segment is shared by the other representations, so a copy
				    // takes this representation's media url. Without its own BaseURL, the
				    // inherited url is left as it is.
				    if (seenBaseUrl) {
				    	CnCLogger.Log.d("updating baseurl for segment");
				    	SingleSegmentBase base = (SingleSegmentBase)vsegment;
				    	vsegment = new SingleSegmentBase(base.attributes, base.text, base.children, base.timeOffset, base.duration,
				    			base.initializationSegment, representationBaseUrl, base.indexStart, base.indexLength);
				    }
					vres = vsegment;
		    	} else if (vsegment instanceof ListSegment) {
		    		// update base url for relative locations found down stream
		    		if (seenBaseUrl) {
		    			CnCLogger.Log.d("updating baseurl for segment lists");
		    			ListSegment listSegment = (ListSegment)vsegment;
						// A copy of the list and of each of its segment urls points at this
						// representation's base url, so relative locations resolve against it.
						int size = listSegment.segmentUrls.size();
						List<SegmentUrl> urls = new ArrayList<SegmentUrl>();
						for (int i = 0; i < size; i++) {
							SegmentUrl url = listSegment.segmentUrls.get(i);
							urls.add(new SegmentUrl(url.attributes, url.text, url.children, representationBaseUrl, url.reference));
						}
						vsegment = new ListSegment(listSegment.attributes, listSegment.text, listSegment.children, listSegment.timeOffset,
								listSegment.duration, listSegment.initializationSegment, listSegment.startNumber, listSegment.duration2,
								listSegment.timeline, urls, representationBaseUrl);
					}
					vres = vsegment;
		    	} else {
		    		// Any other kind is cast to TemplateSegment. A copy takes this representation's
		    		// base url as its sourceUrl, even when it has no BaseURL of its own.
		    		CnCLogger.Log.e("Segment is not a Single Segment or Segment List");
		    		TemplateSegment template = (TemplateSegment)vsegment;
		    		vres = new TemplateSegment(template.attributes, template.text, template.children, template.timeOffset,
		    				template.duration, template.initializationSegment, template.startNumber, template.duration2,
		    				template.timeline, template.mediaTemplate, template.initializationTemplate, representationBaseUrl);
		    	}
	    	} else {
		    	// With no segment information anywhere, the whole representation base url is
		    	// treated as a single segment.
		    	vres = new SingleSegmentBase(null, null, null, 1L, 0L, null, representationBaseUrl, 0L, -1L);
	    	}
	    }
	    return new VirtuosoRepresentation(xmlString,
				text,
	    		representationBaseUrl,
	    		mimeType,
	    		language,
	    		bitrate,
	    		parsedElements,
	    		vres,
				id,
				codec);
	}


	/**
	 * @inheritDoc
	 */
	@Override
	public String extraXmlString(int depth) {
		StringBuffer buf = new StringBuffer();
		// The segment is optional only for objects built directly; parse always supplies one.
		if (vsegment != null) {
			buf.append(vsegment.toXmlString(depth));
		}
		return buf.toString();
	}
	  
}
