package com.briridor.virtuososdk.hssmanifest.impl;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.URI;

/**
 * <p>
 * Represents a chunk in a manifest.
 * <pre>
 * <code style="java">
 *  &lt;c n="2" t="20016000" d="2002000" /&gt;
 * </pre>
 */
public class Chunk implements Cloneable
{
    /**
     * The start time of the chunk expressed in the time scale defined in the Manifest object.
     * 
     * @see Chunk#fragmentTime()
     * @see Manifest#timescale()
     */
    public long startTime;
    /**
     * The duration of the chunk expressed in the time scale defined in the Manifest object.
     * 
     * @see Manifest#timescale()
     */
    public long duration;
    /**
     * URI template for the chunk, with elements {bitrate} and {start time} to be replaced.
     */
    public String urlTemplate;
    /**
     * If present, corresponds to the index property from the chunk element in the manifest.  This
     * is not a required element, always check it's value for -1 before assuming it's valid.
     */
    public long index;
    /**
     * The start time of the fragment of this chunk if specified.
     */
    public long fragmentStartTime;
    /** @hide */
    public String streamIndexType; 
    /** @hide */
    public int manifestType;

    /**
     * Leaves every field zero or null, so manifestType stays 0 and index stays 0 rather than -1
     * until the fields are set directly or setStreamIndexType is called.
     */
    public Chunk() {}
    
    /**
     * Returns the duration of the chunk expressed in the time scale defined in the Manifest object.
     */
    public long duration() { return duration; }
    /**
     * Returns the specific fragment start time if specified
     */
    public long fragmentTime() { return fragmentStartTime; }
    
    public int getManifestType()
    {
        return manifestType;
    }

    public String getStreamIndexType() {
        return streamIndexType;
    }

    /**
     * Returns the index property of the chunk, if specified. See {@link Chunk#index}.
     */
    public long index()
    {
        return index;
    }
    /**
     * @hide
     */
    public void setStreamIndexType(String streamIndexType) {
        // Maps the type to manifestType: "audio" gives 3, "video" gives 2, and any other non-null
        // value gives 4. The comparison is case-sensitive.
        this.streamIndexType = streamIndexType;
        if(streamIndexType != null)
        {
            if(streamIndexType.equals(HSSConstants.STREAM_INDEX_TYPE_AUDIO)) {
                manifestType = 3;
            }
            else if(this.streamIndexType.equals(HSSConstants.STREAM_INDEX_TYPE_VIDEO)) {
                manifestType = 2;
            }
            else {
                manifestType = 4;
            }
        } else {
            // A null type gets the same manifestType as "video".
            manifestType = 2;
        }
    }
    /**
     * Returns information about the object in string form
     */
    @Override
    public String toString()
    {
        // An attribute is written only when its value is not negative, because -1 marks an absent
        // value. The "t" attribute comes from fragmentStartTime, not from the computed startTime,
        // so a chunk parsed without "t" prints no time.
        return "<c "
            + ((index >= 0) ? "n=\"" + index + "\" " : "")
            + ((fragmentStartTime >= 0) ? "t=\"" + fragmentStartTime + "\" " : "")
            + ((duration >= 0) ? "d=\"" + duration + "\" " : "")
            + " />\n";
    }
    /**
     * Chunk without index value
     */
    public Chunk(long duration, String urlTemplate, long startTime) {
        this(duration, urlTemplate, startTime, null);
    }
    /**
     * Chunk without index value
     */
    public Chunk(long duration, String urlTemplate, long startTime, String streamIndexType) {
        // Both index and fragmentStartTime are -1 here, so toString omits "n" and "t" for these
        // chunks.
        this(-1, duration, urlTemplate, startTime, -1, streamIndexType); // no index value specified
    }

    /**
     * Chunk with index value.
     */
    public Chunk(long index, long duration, String urlTemplate, long startTime, long fragmentStartTime) {
        this(index, duration, urlTemplate, startTime, fragmentStartTime, null);
    }

    public Chunk(long index, long duration, String urlTemplate, long startTime, long fragmentStartTime, String streamIndexType) {
        this.index = index;
        this.duration = duration;
        this.urlTemplate = urlTemplate;
        this.startTime = startTime;
        this.fragmentStartTime = fragmentStartTime;
        // This runs last so that manifestType is derived from the type passed in, including the
        // null case.
        this.setStreamIndexType(streamIndexType);
    }
    /**
     * Returns fully qualified URI of chunk for the specified bitrate. A fully qualified
     * URI includes sufficient information to retrieve the media content.
     * 
     * @param bitrate bitrate
     * @return fully qualified URI as java.net.URI object, or null if it cannot be built
     */
    public URI uri(long bitrate)
    {
        try
        {
            // Any failure gives null instead of an exception, whether from a template that is not
            // a valid URI or from a null urlTemplate. Callers must check the result.
            return new URI(url(bitrate));
        }
        catch(Exception ex)
        {
            CnCLogger.Log.d(Chunk.class.getName(), "Exception has been caught and handled gracefully.  Logging for tracking purposes.", ex);
            return null;
        }
    }
    
    /**
     * String based version of {@link Chunk#uri(long)}
     */
    public String url(long bitrate)
    {
        // This is a literal text replacement of every occurrence. For example, the template
        // "QualityLevels({bitrate})/Fragments(video={start time})" with bitrate 1500000 and
        // startTime 20016000 gives "QualityLevels(1500000)/Fragments(video=20016000)".
        return urlTemplate
        		.replace("{bitrate}", Long.toString(bitrate))
        		.replace("{start time}", Long.toString(startTime));
    }
    
    /**
     * Returns the raw url format string for the chunk, before substitution of identifiers.
     */
    public String urlFormat() {
        return urlTemplate;
    }
    
    @Override
    public Chunk clone() throws CloneNotSupportedException {
        // super.clone() already makes a shallow copy of every field. The two String fields stay
        // shared between the copies, which is harmless because String is immutable.
        Chunk c = (Chunk)super.clone(); // throws on error
        // copy every field
        c.index = index;
        c.duration = duration;
        c.urlTemplate = urlTemplate;
        c.startTime = startTime;
        c.fragmentStartTime = fragmentStartTime;

        c.streamIndexType = streamIndexType;
        c.manifestType = manifestType;
        return c;
    }
}
