/*
 * Keeps a whole XML subtree in memory as nested nodes, built recursively from a pull parser, and
 * writes it back as indented markup. Subclasses override extraXmlString to append their own parsed
 * content after the generic children. The content protection helpers inspect direct children only.
 */
package com.briridor.dash.mpd;

import android.text.TextUtils;

import util.text.MessageFormatter;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to hold a node element of the MPD document and its children
 *
 */
public class ElementTree extends Element 
{
	public final List<ElementTree> children;
	public ElementTree(String name, String attributes, String text, List<ElementTree> children)
	{
		super(name, attributes, text);
		// children is never null: a missing list becomes an empty immutable list and a given list
		// is wrapped as a read-only view, so the loops below need no null check.
		this.children = children == null ? Collections.<ElementTree>emptyList() : Collections.unmodifiableList(children);
	}
	/*
	 * tags with the BaseURL tag are relative to resources in the mpd URL wherever they appear. The BaseURL element
	 * is kept as a child and its text is resolved against the current base URL, which is returned.
	 */
	protected static final String BASE_URL_TAG = "BaseURL";
	/**
	 * Must be called with the parser on a BaseURL start tag. It advances one event to read the
	 * text and leaves the parser there, so the caller's loop reaches the BaseURL end tag on its
	 * next step.
	 */
	public static String parseBaseUrl(XmlPullParser xpp, String baseUrl, List<ElementTree>children) throws XmlPullParserException, IOException
	{
		String attrs = parseAttributes(xpp);
		xpp.next();
		String relativeUrl = xpp.getText();
		children.add(new ElementTree(BASE_URL_TAG, attrs, relativeUrl, null));
		return UriUtil.resolve(baseUrl, relativeUrl);
	}
	
	/**
	 * Expects the parser on a start tag and returns with it on the matching end tag. Nested
	 * elements are consumed by the recursive call, so an inner element of the same name cannot end
	 * this loop early.
	 */
	public static ElementTree parseElementTree(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		String name = parser.getName();
		String attrs = parseAttributes(parser);
		String text = "";
		List<ElementTree> elements = null;
		do 
		{
			parser.next();
			if (ParserUtil.isTextTag(parser)) 
			{
				// Each text event overwrites the last, so only the final text chunk inside this
				// element is kept.
				text = parser.getText();
			} 
			else if (ParserUtil.isStartTag(parser)) 
			{
				if (elements == null) 
				{
					elements = new ArrayList<ElementTree>();
				}
				elements.add(parseElementTree(parser));
			}
		} 
		while (!ParserUtil.isEndTag(parser, name));
		return new ElementTree(name, attrs, text, elements);
	}
	
	public boolean hasContentProtection()
	{
		for (ElementTree pssh: children)
		{
			if (pssh.name.equalsIgnoreCase("ContentProtection"))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean hasWidevineProtection()
	{
		// Matches when the attribute markup of a direct ContentProtection child contains the fixed
		// scheme UUID in lower case, whichever attribute holds it.
		for (ElementTree pssh: children)
		{
			if (pssh.name.equalsIgnoreCase("ContentProtection"))
			{
				if (!TextUtils.isEmpty(pssh.attributes))
				{
					if (pssh.attributes.toLowerCase().contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
					{
						return true;	
					}
				}
			}	
		}	
		return false;
	}
	
	/**
	 * Returns the trimmed text of the first cenc:pssh child under a matching ContentProtection,
	 * and moves on to later matches if one has none. The result is null if nothing is found and
	 * empty if the pssh element has no text.
	 */
	public String cencPsshData()
	{
		for (ElementTree pssh: children)
		{
			if (pssh.name.equalsIgnoreCase("ContentProtection"))
			{
				if (!TextUtils.isEmpty(pssh.attributes))
				{
					if (pssh.attributes.toLowerCase().contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
					{
						//we are schemeURI "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"		
						for (ElementTree data: pssh.children)
						{
							if (data.name.equalsIgnoreCase("cenc:pssh"))
							{
								return data.text;
							}
						}
					}
				}
			}	
		}	
		return null;
	}
	
    public String rawChildrenDataNoBaseUrl()
    {
    	return rawChildrenData("BaseURL");
    }
    
	public String rawChildrenData()
	{
		return rawChildrenData(null);
	}
    
    public String rawChildrenData(String skipname)
    {
    	return rawChildrenData(true, skipname);
    }
    
    public String rawChildrenData(boolean excludeExtra)
    {
    	return rawChildrenData(excludeExtra, null);
    }
    
    /**
     * Children named skipname are dropped here and among their own children. Deeper levels go
     * through toXmlString(int), which skips nothing and includes extras. This node's extras follow
     * the children only when excludeExtra is false.
     */
    public String rawChildrenData(boolean excludeExtra, String skipname)
    {
    	StringBuffer buffer = new StringBuffer();
    	for (ElementTree e : children) 
		{
			if( (!TextUtils.isEmpty(skipname)) && (e.name.equals(skipname))  )continue;
			buffer.append(e.toXmlString(0, excludeExtra, skipname));
		}
    	
		if (!excludeExtra)
		{
			String extras = extraXmlString(0);
			if (!TextUtils.isEmpty(extras))
			{
				buffer.append(extras);
			}
		}
    	
    	return buffer.toString();
    }
    
    public String toXmlString()
    {
    	return toXmlString(0);
    }
    
    public String toXmlString(int tabs)
    {
    	return toXmlString(tabs, false, null);
    }
    
	/**
	 * With tabs 1, name A, attributes  x="1" and text t, the output is a tab, <A x="1">, CRLF, two
	 * tabs, t, CRLF, a tab, </A>, CRLF. Extras go one level deeper, before the closing tag.
	 */
	public String toXmlString(int tabs, boolean excludeExtra, String skipname)
    {
    	StringBuffer buffer = new StringBuffer();
    	
    	String tab = "";
        for (int i = 0; i < tabs; i++)
        {
        	tab = MessageFormatter.concat(tab, "\t");
        }
    	
        buffer.append(tab).append("<").append(name);

    	if (!TextUtils.isEmpty(attributes))
    	{
    		buffer.append(attributes);
    	}
    	
    	buffer.append(">").append("\r\n");
    	
    	if (!TextUtils.isEmpty(text))
    	{
    		buffer.append(tab).append("\t").append(text).append("\r\n");
    	}
    	
    	for (ElementTree e : children) 
		{
			if( (!TextUtils.isEmpty(skipname)) && (e.name.equals(skipname))  )continue;
			buffer.append(e.toXmlString(tabs+1));
		}
    	
		if (!excludeExtra)
		{
			String extras = extraXmlString(tabs+1);
			if (!TextUtils.isEmpty(extras))
			{
				buffer.append(extras);
			}
		}
    	
    	buffer.append(tab).append("</").append(name).append(">").append("\r\n");
    	
    	return buffer.toString();
    }
	
	/**
	 * Hook for subclasses; a null or empty result is skipped by both callers.
	 */
	public String extraXmlString(int tabs)
    {
		return null;
    }
}
