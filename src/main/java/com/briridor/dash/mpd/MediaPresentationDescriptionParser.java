/*
 * Turns an input stream into a VirtuosoMediaPresentationDescription. It checks that the first
 * event is an MPD start tag, then hands the positioned parser to
 * VirtuosoMediaPresentationDescription.parse. XML and number format failures are reported as
 * ParserException.
 */
package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MediaPresentationDescriptionParser extends DefaultHandler implements UriLoadable.Parser<VirtuosoMediaPresentationDescription> 
{

	public final XmlPullParserFactory parserFactory;

	public MediaPresentationDescriptionParser() 
	{
		this(null);
	}

	public MediaPresentationDescriptionParser(String defaultBaseUrl) 
	{
		try 
		{
			// Each instance creates its own factory; a creation failure is rethrown unchecked,
			// since neither constructor declares checked exceptions.
			parserFactory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) 
		{
			throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
		}
	}

	@Override
	public VirtuosoMediaPresentationDescription parse(String uri, InputStream inputStream) throws IOException, ParserException 
	{
		try 
		{
			XmlPullParser xpp = parserFactory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream itself.
			xpp.setInput(inputStream, null);
			int eventType = xpp.next();
			if (eventType != XmlPullParser.START_TAG || "MPD".equals(xpp.getName()) == false) 
			{
				throw new ParserException("inputStream does not contain a valid media presentation description");
			}
			
			return VirtuosoMediaPresentationDescription.parse(xpp, uri);
		} 
		catch (XmlPullParserException e) 
		{
			// Both conversions keep the original exception as cause. ParserException is an
			// IOException, so callers handle one exception type.
			throw new ParserException(e);
		}
		catch (NumberFormatException e) 
		{
			throw new ParserException(e);
		}
	}

}
