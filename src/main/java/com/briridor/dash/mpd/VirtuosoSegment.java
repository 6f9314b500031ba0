package com.briridor.dash.mpd;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Base class for all segment information types that will be added to representations,
 * and adaptation sets.
 */
public abstract class VirtuosoSegment extends ElementTree  {
	
	public final long timeOffset;
	
	public final long duration;
	
	/** optional Init segment member of any of the segment types */
	public final VirtuosoInitialization initializationSegment;

	/**
	 * Not final: withRepresentationId and withBandwidth set them on this instance.
	 */
	public String representationId;
	public int bandwidth;
	
	public VirtuosoSegment(String xml, String xmlString, String value,
			        List<ElementTree> elements,
	                long timeOffset,
					long duration,
					VirtuosoInitialization initSeg) {
		super(xml, xmlString, value, elements);
		this.timeOffset = timeOffset;
		this.duration = duration;
		this.initializationSegment = initSeg;
	}
	
	/**
	 * extend the xml string
	 * 
	 * @param depth
	 */
	@Override
	public String extraXmlString(int depth) {
		StringBuffer buf = new StringBuffer();
		if (initializationSegment != null) {
			buf.append(initializationSegment.toXmlString(depth));
		}
		return buf.toString();
	}
	
    /**
     * The base type answers false to every kind check. The other defaults below return 0, null or
     * an empty list.
     */
    public boolean isList() {
        return false;
    }
    
    public boolean isSingle() {
        return false;
    }
    
    public boolean isTemplate() {
        return false;
    }
	
    public int getStartSequenceNumber() {
        return 0;
    }
	
    public int getNumSegments(long periodDurationMs) {
        return 0;
    }
    
    public int getLastSequenceNumber(long periodDurationMs) {
        return 0;
    }
    
    public SegmentUrl getSegmentUrlElement(int sequenceNumber) {
        return null;
    }
    
    public String baseUrl() {
        return null;
    }
    
    public String getSegmentUrl(int sequenceNumber) {
        return null;
    }
    
    public String getSegmentUrl(String id, int bandwidth, int sequenceNumber) {
        // The id and bandwidth stay set on this instance after the call, so later
        // getSegmentUrl(int) calls on the same object use them too.
        return this.withRepresentationId(id).withBandwidth(bandwidth).getSegmentUrl(sequenceNumber);
    }

	/**
	 * Sets the id of the representation this segment belongs to.
	 *
	 * @param id
	 * @return this segment
     */
	public VirtuosoSegment withRepresentationId(String id) {
		this.representationId = id;
		return this;
    }

	/**
	 * Sets the bandwidth of the representation this segment belongs to.
	 *
	 * @param bandwidth
	 * @return this segment
	 */
	public VirtuosoSegment withBandwidth(int bandwidth) {
		this.bandwidth = bandwidth;
		return this;
	}

	public VirtuosoInitialization initialization() {
        return this.initializationSegment;
    }
    
    public String initializationUrl() {
        // Returns null when there is no initialization segment or its source url is null or empty.
        if (initializationSegment == null || TextUtils.isEmpty(initializationSegment.sourceUrl())) {
            return null;
        } 
        
        return initializationSegment.url();    
    }
    
    public List<String> segmentUrls() {
         // -1 is passed as the period duration.
         return segmentUrls(-1);
    }

    public List<String> segmentUrls(long periodDurationMs) {
        // Immutable empty list, so callers cannot add to the default result.
        return Collections.emptyList();
    }
}
