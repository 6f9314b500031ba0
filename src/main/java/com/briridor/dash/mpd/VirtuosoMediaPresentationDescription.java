package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.virtuososdk.internal.interfaces.mpd.IMpdManifest;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a parsed media presentation description (mpd) file.
 */
public class VirtuosoMediaPresentationDescription extends ElementTree implements IMpdManifest {

	// XML tag of this element
	public static final String MPD_TAG = "MPD";

	/** base url associated with this object if present */
	public final String baseUrl;

	/** original url the media presentation description was loaded from */
	public final String originalUrl;

	/**
	 * The duration of the presentation in milliseconds, or -1 if the duration
	 * is unknown.
	 */
	public final long presentationDuration;

	/** list of periods defined by the presentation description */
	public final List<VirtuosoPeriod> periods;
    
    /** 
     * Creates an MPD element.
     * @param attributes
     * @param text
     * @param presentationDuration
     * @param baseUrl
     * @param url
     * @param parsedElements
     * @param periods
     */
    public VirtuosoMediaPresentationDescription(String attributes, 
    		   String text, 
    		   long presentationDuration,
    		   String baseUrl, 
    		   String url, 
    		   List<ElementTree> parsedElements,
    		   List<VirtuosoPeriod> periods) {
        super(MPD_TAG, attributes, text, parsedElements);        
        this.baseUrl = baseUrl;
        this.periods = periods;
        this.originalUrl = url;
        this.presentationDuration = presentationDuration;
    }
  
    /** XML pull parsing of raw data.
     * 
     * @param xpp
     * @param baseUrl
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static VirtuosoMediaPresentationDescription parse(XmlPullParser xpp,
    		String baseUrl) throws XmlPullParserException, IOException {
    	
    	// Attributes are read before xpp.next() moves the parser off the MPD start tag.
    	String attributes = Element.parseAttributes(xpp);
    	// A missing mediaPresentationDuration gives -1, which is kept as the unknown duration.
    	long presentationDuration = ParserUtil.parseDuration(xpp, "mediaPresentationDuration", -1);
    	int startOfLastPeriodIndex = -1;
    	// A first period without a start attribute starts at 0 ms; each later one defaults to the
    	// end of the period before it.
    	long nextPeriodStartMs = 0;
    	String text = null;
    	
        List<VirtuosoPeriod> periods = new ArrayList<VirtuosoPeriod>();
    	String mpdBaseUrl = baseUrl;
    	List<ElementTree> parsedElements = new ArrayList<ElementTree>();
        boolean seenBaseUrl = false;
        do {
      		xpp.next();
      		if (ParserUtil.isStartTag(xpp, "BaseURL")) {
      			// Only the first BaseURL is parsed and applied; later ones are kept as plain
      			// elements.
      			if (!seenBaseUrl) {
      				mpdBaseUrl = parseBaseUrl(xpp, mpdBaseUrl, parsedElements);
      				seenBaseUrl = true;
      			} else {
      				parsedElements.add(parseElementTree(xpp));
      			}
      		} else if (ParserUtil.isStartTag(xpp, "Period")) {
      			// Periods inherit mpdBaseUrl as it stands at this point, so a Period before the
      			// BaseURL element gets the incoming baseUrl instead.
      			VirtuosoPeriod period = VirtuosoPeriod.parse(xpp, mpdBaseUrl, nextPeriodStartMs);
      			// end of this period, -1 if its duration is unknown
      			long periodEndMs = -1;
      			if (period.duration != -1) {
      				// For example, start 10000 and duration 5000 give an end of 15000, which
      				// becomes the default start of the next period.
      				periodEndMs = period.start + period.duration;
      			}
      			// Records the index of the latest period whose end is unknown; a following period
      			// without a start attribute then starts at -1.
      			if (periodEndMs == -1) {
      				startOfLastPeriodIndex = periods.size();
      			}
      			periods.add(period);
      			nextPeriodStartMs = periodEndMs;
      		} else if (ParserUtil.isTextTag(xpp)) {
      			text = xpp.getText();
      		} else if (ParserUtil.isStartTag(xpp)) {
      			parsedElements.add(parseElementTree(xpp));
      		}
        } while (!ParserUtil.isEndTag(xpp, MPD_TAG));
        // A manifest with no Period element is rejected rather than returned empty.
        if (periods.isEmpty()) {
      	  throw new ParserException("No periods found.");
        }
        if (startOfLastPeriodIndex >= 0) {
      	  // An unknown period end is accepted only when the MPD holds exactly one period. That
      	  // period then takes the presentation duration, which may itself be -1.
      	  if (periods.size() != 1) {
      		  throw new ParserException("Unable to determine start of period "
      				  + startOfLastPeriodIndex);
      	  }
      	  periods.get(0).duration = presentationDuration;
        }
      
        // originalUrl keeps the url passed in, while baseUrl keeps the one resolved from the first
        // BaseURL.
        return new VirtuosoMediaPresentationDescription(attributes,
        		text,
        		presentationDuration,
        		mpdBaseUrl,
        		baseUrl,
        		parsedElements, 
        		periods);
       
    }

    /**
     *  @inheritDoc
     */
    @Override
	public String extraXmlString(int depth) {	
		StringBuffer buf = new StringBuffer();
		// Periods are written in the order they were parsed.
		for (VirtuosoPeriod period: periods) {
			buf.append(period.toXmlString(depth));
		}
		return buf.toString();
	}

	/**
	 * Keeps in each audio and video adaptation set a single representation: the one whose
	 * bandwidth equals the given bandwidth, else the highest one below it, else the lowest one.
	 * Audio representations are checked against the given codecs; scanning an audio set stops
	 * at the first representation without one of them.
	 * 
	 * @param videobandwidth
	 * @param audiobandwidth
	 * @param codecs
     * @return converted MPD
     * @throws ParserException if a period is left without an audio adaptation set
	 */
	public final VirtuosoMediaPresentationDescription convert(int videobandwidth, int audiobandwidth, String[] codecs) throws ParserException {
    	// Filters this object in place and returns it. If a later period throws, the earlier
    	// periods stay filtered.
    	for (VirtuosoPeriod period : periods)  {
    		// adaptation sets to keep in this period
    		List<VirtuosoAdaptationSet> sets = new ArrayList<VirtuosoAdaptationSet>();
    		for (VirtuosoAdaptationSet adaptset : period.adaptationSets) {
    		    // Adaptation sets of any type other than 3 or 2 are kept unchanged.
    		    if (adaptset.type != 3 && adaptset.type != 2) {
    		        sets.add(adaptset);
    		        continue;
                }
    			VirtuosoRepresentation maxrep = null;
    			VirtuosoRepresentation minrep = null;
    			for (VirtuosoRepresentation rep : adaptset.representations) {

					boolean codecPassed = true;
					// Only type 3 sets are checked against codecs. A null or empty codecs array
					// lets every representation pass.
					if (adaptset.type == 3) {
						String foundCodec = rep.codec;
						// if the codecs list is empty we allow all else we search for a matching one.
						if (codecs != null && codecs.length > 0) {
							codecPassed = false;
							if (codecs.length > 0) {
								for (String s : codecs) {
									// Matching is by substring, so an entry matches any codecs
									// attribute that contains it.
									if (foundCodec.contains(s)) {
										codecPassed = true;
										break;
									}
								}
							}
						}
						if (!codecPassed) {
							// Scanning stops at the first failing representation. Later ones are
							// not considered, not even as the lowest fallback.
							break;
						}
					}

    				// An exact bandwidth match is taken at once and ends the scan.
    				if (codecPassed && adaptset.type == 3 && audiobandwidth == rep.bandwidth) {
    					maxrep = rep;
    					break;
    				} else if (adaptset.type == 2 && videobandwidth == rep.bandwidth) {
    					maxrep = rep;
    					break;
    				} else if ((maxrep == null || (rep.bandwidth > maxrep.bandwidth)) &&
    						rep.bandwidth < ( (adaptset.type == 3)?
    										audiobandwidth : videobandwidth) ) {
    					// Otherwise keeps the highest bandwidth strictly below the target. For
    					// example, with a target of 2000000 and representations of 800000, 1500000
    					// and 2500000, 1500000 is kept.
    					maxrep = rep;
                    }
    				// Tracks the lowest bandwidth among the representations scanned so far.
    				if (minrep == null || (rep.bandwidth < minrep.bandwidth)) {
    					minrep = rep;
    				}
    			}
    			// This is reached when nothing is at or below the target. It stays null if the set
    			// is empty or its first representation failed the codec check.
    			if (maxrep == null) {
    				// fallback to lowest stream
    				maxrep = minrep;
    			}
    			// A null choice empties the set, and the emptiness check below then drops it from
    			// the period.
    			adaptset.representations.retainAll((maxrep == null) ? new ArrayList<VirtuosoRepresentation>() :
    													Arrays.asList(maxrep));
                if ((adaptset.representations != null) && (adaptset.representations.size() > 0)) {
                    sets.add(adaptset);
                }

    		}
    		// keep only the adaptation sets collected above
    		period.adaptationSets.retainAll(sets);
    		// Every period must keep at least one type 3 set after filtering; otherwise the whole
    		// conversion fails.
    		boolean found = false;
    		for (VirtuosoAdaptationSet adaptset : period.adaptationSets) {
    			if (adaptset.type == 3) {
    				found = true;
    				break;
    			}
    		}
    		if (!found) {
    			throw new ParserException("No valid audio streams for period with base url: " + period.baseUrl);
    		}
    		
    	}
    	return this;
    }
  
    /**
     *  Logs the XML of this manifest line by line.
     */	
	public void debugPrint() {
		 
        // Writes the serialized manifest to the debug log, one log call per line.
        CnCLogger.Log.d("MPD CONTENT");
	     String content = toXmlString();
		 BufferedReader bufReader = null;
	      try {
	         bufReader = new BufferedReader(new StringReader(content));
	         String line = null;
	         while ((line = bufReader.readLine()) != null) {
	        	 CnCLogger.Log.d(line);
	         }
	      } catch(IOException ex) {
	       // A read failure is logged, and the lines already written stay in the log.
	       CnCLogger.Log.e("Problem with debugPrint()", ex);
		  }
		  finally {
	        try {
	           bufReader.close();
	        } catch(Exception ex) {}
	      }
    }

	@Override
	public String toXmlString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("\r\n");
        buf.append(super.toXmlString());
        return buf.toString();
	}
	
}
