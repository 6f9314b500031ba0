/*
 * Holds a parsed XML node as its name, its attributes already serialized to markup, and its
 * trimmed body text. Null or empty inputs are stored as empty strings, so later string building
 * never meets null.
 */
package com.briridor.dash.mpd;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * Simple element class to hold the text name, attributes and text body text of a generic XML node.
 *
 */
public class Element 
{
	public final String name;
	public final String attributes;
	public final String text;
	public Element(String name, String attributes) 
	{
		this(name, attributes, null);
	}
	public Element(String name, String attributes, String text) 
	{
		this.name = name;
		this.attributes = TextUtils.isEmpty(attributes) ? "" : attributes;
		this.text = !TextUtils.isEmpty(text) ? text.trim() : "";
	}
	public static String parseAttributes(XmlPullParser parser) 
	{
		return parseAttributes(parser, null);
	}
	/**
	 * Writes each attribute as a leading space, its name and an HTML-escaped quoted value, e.g. id
	 * 1 and lang en give  id="1" lang="en", ready to append after a tag name. An attribute named
	 * exactly like filter is left out.
	 */
	public static String parseAttributes(XmlPullParser parser, String filter) 
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parser.getAttributeCount(); ++i) 
		{
			String pname = parser.getAttributeName(i);
			if( (!TextUtils.isEmpty(filter)) && (filter.equals(pname)) )continue;
			
			buffer.append(" ").append(pname).append("=\"").append(TextUtils.htmlEncode(parser.getAttributeValue(i))).append("\"");
		}
		return buffer.toString();
	}
}
