/*
 * Parses an Initialization element. The sourceURL attribute is kept apart as a reference resolved
 * against the base URL given at parse time. The range attribute becomes a start offset and byte
 * length. Other attributes, text and child elements are kept as a generic node.
 */
package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An element that represents an initialization segment
 *
 */
public class VirtuosoInitialization extends ElementTree
{
	public static final String MPD_TAG = "Initialization";
    public final String baseUri;
    public final String referenceUri;
    public final long start;
    public final long length;
    public VirtuosoInitialization(String attrs, String text, List<ElementTree> children, String baseUri, String sourceUri, long start, long length) 
    {
    	super(MPD_TAG, attrs, text, children);
    	this.baseUri = baseUri;
    	this.referenceUri = sourceUri;
        this.start = start;
        this.length = length;
    }
    
    public static VirtuosoInitialization parseInitialization(XmlPullParser xpp, String baseUrl) throws XmlPullParserException, IOException
    {
        String attrs = parseAttributes(xpp, "sourceURL");
    	String str = null;
        String uri = xpp.getAttributeValue(null, "sourceURL");
        String range = xpp.getAttributeValue(null, "range");
        long start = 0;
        // Stays -1 when there is no range or the range has no single end value.
        long length = -1;
        if (range != null) 
        {
        	// An inclusive range such as 100-499 gives start 100 and length 499-100+1 = 400, while
        	// 100 alone gives length -1. A non-numeric part throws NumberFormatException.
        	String[] parts = range.split("-");
        	start = Long.parseLong(parts[0].trim());
        	if (parts.length == 2) 
        	{
          	length = Long.parseLong(parts[1].trim()) - start + 1;
        	}
        }
        
        List<ElementTree> children = new ArrayList<ElementTree>();
	    
        // Runs until this element's end tag; for an empty element the pull parser reports that end
        // tag as the very next event.
        do 
	    {
	    	xpp.next();

	    	if (ParserUtil.isTextTag(xpp)) 
	    	{
	    		str = xpp.getText();
	    	} 
	    	else if (ParserUtil.isStartTag(xpp)) 
	    	{
	    		ElementTree next = ElementTree.parseElementTree(xpp);
	    		children.add(next);
	    	}
	    }
	    while(!ParserUtil.isEndTag(xpp, MPD_TAG));
	    
        return new VirtuosoInitialization(attrs, str, children, baseUrl, uri, start, length);
    }
    
	public String sourceUrl() 
	{
		return referenceUri;
	}
	
    public String url() 
    {
        return UriUtil.resolve(baseUri, this.referenceUri);
    }
}
