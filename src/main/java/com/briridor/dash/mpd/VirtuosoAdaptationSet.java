/*
 * Parses one AdaptationSet element into a node that keeps its resolved base URL, media type,
 * language, MIME type, representations and segment apart from its generic children. Parsing is a
 * single pass: the first BaseURL updates the base URL, and segment elements replace the inherited
 * segment. Each Representation is parsed with the base URL and segment current at that moment.
 */
package com.briridor.dash.mpd;

import android.text.TextUtils;

import app.dash.segments.ListSegment;
import app.dash.segments.TemplateSegment;
import app.dash.segments.SingleSegmentBase;

import com.briridor.exoplayer.com.google.android.exoplayer.util.MimeTypes;
import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Special version of the AdaptationSet element
 *
 */
public class VirtuosoAdaptationSet extends ElementTree
{
	/**
	 * One of the TYPE_ constants; TYPE_UNKNOWN when neither contentType nor any MIME type gave
	 * audio, video or text.
	 */
	public final int type;
	public final String baseUrl;
	public final List<VirtuosoRepresentation> representations;
	public final String language;
	public final String mimetype;
	public final VirtuosoSegment vsegment;
	public static final String MPD_TAG = "AdaptationSet";
	public VirtuosoAdaptationSet(String attrs, String text, String baseUrl, int type, String lang, String mimetype, List<ElementTree> children, List<VirtuosoRepresentation>representations, VirtuosoSegment segment) 
	{
		super(MPD_TAG, attrs, text, children);
		this.type = type;
		this.baseUrl = baseUrl;
		this.representations = representations;
		this.language = lang;
		this.mimetype = mimetype;
		this.vsegment = segment;
	}
	
	/**
	 * Expects the parser on the AdaptationSet start tag and leaves it on the end tag. init is the
	 * segment inherited from the enclosing level and may be null. A SegmentBase, SegmentList or
	 * SegmentTemplate here casts it to its own class, so it must be null or of that class or the
	 * cast throws.
	 */
	public static VirtuosoAdaptationSet parse(XmlPullParser xpp, String baseUrl, VirtuosoSegment init) throws XmlPullParserException, IOException
	{
	    String attributesString = parseAttributes(xpp);
	    boolean gotBaseUrl = false;
	    String contentText = null;
	    
	    int type = TYPE_UNKNOWN;
	    
	    String typeStr = xpp.getAttributeValue(null, "contentType");
	    if (!TextUtils.isEmpty(typeStr))
	    {
	    	// Only the prefix counts, so audio and audio/mp4 both give TYPE_AUDIO.
	    	if (typeStr.startsWith("audio"))
	    	{
	    		type = TYPE_AUDIO;
	    	}
	    	else if (typeStr.startsWith("video"))
	    	{
	    		type = TYPE_VIDEO;
	    	}
	    	else if (typeStr.startsWith("text"))
	    	{
	    		type = TYPE_TEXT;
	    	}
	    }
	
		String lang = ParserUtil.parseString(xpp, "lang");
		String mimetype = ParserUtil.parseString(xpp, "mimeType");
	    List<ElementTree> children = new ArrayList<ElementTree>();
	    List<VirtuosoRepresentation> representations = new ArrayList<VirtuosoRepresentation>();
	    VirtuosoSegment segment = init;
	    do
	    {
	    	xpp.next();
			if (ParserUtil.isStartTag(xpp, BASE_URL_TAG)) 
			{
				// Only the first BaseURL is resolved; later ones are kept as plain children.
				if (!gotBaseUrl)
				{
					//this will take a relative address and add it to the current baseUrl
					//resolve it against whatever baseurl it builds on
				    baseUrl = ElementTree.parseBaseUrl(xpp, baseUrl, children);
				    gotBaseUrl = true;
				}
				else
				{
				    children.add(parseElementTree(xpp));
				}
			} 
			else if (ParserUtil.isStartTag(xpp, "Representation")) 
			{
				// The segment and base URL are passed as they stand now, so a BaseURL or segment
				// element placed after this Representation does not reach it.
				VirtuosoRepresentation rep = VirtuosoRepresentation.parse(xpp, baseUrl, mimetype, lang, segment);
			      representations.add(rep);
			}
			else if (ParserUtil.isStartTag(xpp, "SegmentBase")) 
			{
				segment = SingleSegmentBase.parseSingleSegmentBase(xpp, baseUrl, (SingleSegmentBase) segment);
			}
			else if (ParserUtil.isStartTag(xpp, "SegmentList")) 
			{
			      segment = ListSegment.parse(xpp, baseUrl, (ListSegment) segment);
			}
			else if (ParserUtil.isStartTag(xpp, "SegmentTemplate")) 
			{
			      segment = TemplateSegment.parse(xpp, baseUrl, (TemplateSegment) segment);
			}
		    else if (ParserUtil.isTextTag(xpp)) 
		    {
		    	contentText = xpp.getText();
		    } 
		    else if (ParserUtil.isStartTag(xpp)) 
		    {
		    	ElementTree next = parseElementTree(xpp);
		    	children.add(next);
		    }
	    }
	    while(!ParserUtil.isEndTag(xpp, MPD_TAG));
	    
	    // The assignment inside the condition runs whenever contentType gave nothing, so the set's
	    // own mimeType is tried first and the first representation's MIME type only after that.
	    // Example: no contentType, no mimeType and a first representation of audio/mp4 give
	    // mimetype audio/mp4 and TYPE_AUDIO.
	    if( (type == TYPE_UNKNOWN) && ((type = typeForMimeType(mimetype)) == TYPE_UNKNOWN) && (representations.size() > 0) )
	    {
	    	String mr = representations.get(0).mimeType;
	    	if((!TextUtils.isEmpty(mr)) && (!mr.equals(mimetype))   )
	    	{
	    		mimetype = mr;
	    		type = typeForMimeType(mimetype);
	    	}
	    }
	    
	    return new VirtuosoAdaptationSet(attributesString, contentText, baseUrl, type, lang, mimetype, children, representations, segment);
	}
	
	/**
	 * Audio and video are found by prefix, but text detection is left to MimeTypes.isText rather
	 * than a prefix test.
	 */
	public static int typeForMimeType(String mt)
	{
		int type = TYPE_UNKNOWN;
		if (!TextUtils.isEmpty(mt))
		{
		    	if (mt.startsWith("audio"))
		    	{
		    		type = TYPE_AUDIO;
		    	}
		    	else if (mt.startsWith("video"))
		    	{
		    		type = TYPE_VIDEO;
		    	}
		    	else if (MimeTypes.isText(mt))
		    	{
		    		type = TYPE_TEXT;
		    	}
		}
		
		return type;
	}
	
	public final static int TYPE_UNKNOWN = -1;
	public final static int TYPE_VIDEO = 2;
	public final static int TYPE_AUDIO = 3;
	public final static int TYPE_TEXT = 5;
	public final static int TYPE_INIT = 6;
		
	/**
	 * The segment and the representations are not in children, so they are written here, segment
	 * first. In the output they follow every generic child, whatever their order in the source.
	 */
	@Override
	public String extraXmlString(int tabs)
    {
    	StringBuffer buffer = new StringBuffer();
    	
    	if (vsegment != null)
    	{
    		buffer.append(vsegment.toXmlString(tabs));
    	}
    	
    	for (VirtuosoRepresentation r : representations) 
		{
			buffer.append(r.toXmlString(tabs));
		}
    	
    	return buffer.toString();
    }
}
