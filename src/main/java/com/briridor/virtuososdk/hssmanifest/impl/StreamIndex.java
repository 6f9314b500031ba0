package com.briridor.virtuososdk.hssmanifest.impl;

import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides timing and quality level structure for an audio, video or text stream element.
 */
public class StreamIndex implements Cloneable{
    
    /**
     * Attributes & Elements for each StreamIndex
     */
    public List<QualityLevel> qualityLevels = new LinkedList<QualityLevel>();
    /**
     * Both lists start empty and are returned live by the accessors, so callers mutate this
     * object's own lists.
     */
    public List<Chunk> chunks = new LinkedList<Chunk>();
    public String type;
    public String language;
    public String name;
    public String subtype;
    public int index;
    /**
     * These are declared counts. They are never derived from, or kept in step with, the sizes of
     * the chunk and quality-level lists.
     */
    public int numberOfChunks;
    public int numberOfQualityLevels;
    public String urlFormat;
    public int maxWidth;
    public int maxHeight;
    public int displayWidth;
    public int displayHeight;

    
    // Constructors
    
    /** 
     * Generic constructor for the StreamIndex class
     */
    public StreamIndex() {
        
    }
    
    /**
     * Constructor for an audio track.
     * @param type must be "audio"
     * @param index number, starting with zero, identifying this stream index
     * @param language language of the stream.  A null value is stored as an empty string
     * @param name name of stream
     * @param numberOfChunks Integer containing the total number of chunks for this stream
     * @param numberOfQualityLevels Integer containing the total number of quality levels in the stream
     * @param urlFormat containing the Url format for the stream
     *
     * @throws InvalidParameterException if the type parameter is not "audio"
     */
    public StreamIndex(String type, int index, String language, String name, int numberOfChunks, int numberOfQualityLevels, String urlFormat) {
        this();
        // A null type throws NullPointerException, and only the exact string "audio" is accepted.
        if (!type.equals("audio")) {
            throw new InvalidParameterException("Tried to use audio stream index constructor using "+type+" stream index type data.");
        }
        this.type=type;
        this.index=index;
        // A null language is stored as "" because toString calls language.length() without a null
        // check.
        this.language=language == null ? "" : language;
        this.name=name;
        this.numberOfChunks=numberOfChunks;
        this.numberOfQualityLevels=numberOfQualityLevels;
        this.urlFormat=urlFormat;
        
        this.maxHeight=0;
        this.maxWidth=0;
        this.displayWidth=0;
        this.displayHeight=0;
        // An empty subtype keeps toString from writing a Subtype attribute for audio.
        this.subtype="";
    }
    
    /**
     * Constructor for an audio track without a language (the language is set to an empty string)
     * See {@link #StreamIndex(String, int, String, String, int, int, String)}
     * @param type must be "audio"
     * @param index number, starting with zero, identifying this stream index
     * @param name name of stream
     * @param numberOfChunks Integer containing the total number of chunks for this stream
     * @param numberOfQualityLevels Integer containing the total number of quality levels in the stream
     * @param urlFormat containing the Url format for the stream
     *
     * @throws InvalidParameterException if the type parameter is not "audio"
     */
    public StreamIndex(String type, int index, String name, int numberOfChunks, int numberOfQualityLevels, String urlFormat) {
        // This delegates with "" so the audio stream has no Language attribute.
        this(type, index, "", name, numberOfChunks, numberOfQualityLevels, urlFormat);
    }
    
    /**
     * Constructor for an text track.
     * @param type must be "text"
     * @param index number, starting with zero, identifying this stream index
     * @param language language of the stream.  An empty or null value is stored as an empty string
     * @param name name of stream
     * @param subtype a string containing the subtype of the text stream
     * @param numberOfChunks Integer containing the total number of chunks for this stream
     * @param numberOfQualityLevels Integer containing the total number of quality levels in the stream
     * @param urlFormat containing the Url format for the stream
     *
     * @throws InvalidParameterException if the type parameter is not "text";
     * or if the subtype parameter is not in {@link HSSConstants#STREAM_INDEX_SUBTYPE_VALUES} (case-sensitive comparison)
     */
    public StreamIndex(String type, int index, String language, String name, String subtype,  int numberOfChunks, int numberOfQualityLevels, String urlFormat) {
        this();
        if (!type.equals("text")) {
            throw new InvalidParameterException("Tried to use text stream index constructor using "+type+" stream index type data.");
        }

        // The subtype must be non-empty and present in HSSConstants.STREAM_INDEX_SUBTYPE_VALUES.
        // The exception message lists the allowed values.
        if (TextUtils.isEmpty(subtype) || !HSSConstants.STREAM_INDEX_SUBTYPE_VALUES.contains(subtype)) {
            throw new InvalidParameterException(new StringBuilder().append("Segment Subtype not defined as one of: ").append(Arrays.toString(HSSConstants.STREAM_INDEX_SUBTYPE_VALUES.toArray(new String[]{}))).toString());
        }
        this.type=type;
        this.index=index;
        // Unlike the audio constructor, both null and "" become "" here.
        this.language=TextUtils.isEmpty(language) ? "" : language;
        this.name=name;
        this.numberOfChunks=numberOfChunks;
        this.numberOfQualityLevels=numberOfQualityLevels;
        this.urlFormat=urlFormat;
        
        this.maxHeight=0;
        this.maxWidth=0;
        this.displayWidth=0;
        this.displayHeight=0;
        this.subtype=subtype;
    }


    /**
     * Constructor for a video track.
     * @param type must be "video"
     * @param index number, starting with zero, identifying this stream index
     * @param name name of stream
     * @param maxWidth integer containing the maximum video width in pixels
     * @param maxHeight Integer containing the maximum video height in pixels
     * @param displayWidth integer containing the suggested video display width in pixels.  May be zero
     * @param displayHeight integer containing the suggested video display height in pixels.  May be zero
     * @param numberOfChunks Integer containing the total number of chunks for this stream
     * @param numberOfQualityLevels Integer containing the total number of quality levels in the stream
     * @param urlFormat containing the Url format for the stream
     *
     * @throws InvalidParameterException if the type parameter is not "video"
     */
    public StreamIndex(String type, int index, String name, int maxWidth, int maxHeight, int displayWidth, int displayHeight, int numberOfChunks,
            int numberOfQualityLevels, String urlFormat) {
        this();
        // A null type throws NullPointerException, and only the exact string "video" is accepted.
        if (!type.equals("video")) {
            throw new InvalidParameterException("Tried to use video stream index constructor using "+type+" stream index type data.");
        }
        this.type=type;
        this.index=index;
        this.name=name;
        this.maxWidth=maxWidth;
        this.maxHeight=maxHeight;
        this.displayWidth=displayWidth;
        this.displayHeight=displayHeight;
        this.numberOfChunks=numberOfChunks;
        this.numberOfQualityLevels=numberOfQualityLevels;
        this.urlFormat=urlFormat;
        // Video has no language. Using "" rather than null keeps language.length() in toString
        // from throwing.
        this.language="";
        this.subtype = "";
    }
    
    /**
     * The stream type
     * @return A String defining the type of this stream.  One of audio, video, or text.
     */
    public String type() { return type; }
    
    /**
     * The stream index
     * @return Index of this stream within the set of stream types.  In the case of text streams this
     * refers to the index of the text stream within the set of other text streams, in the case of audio
     * and video, it refers to the index of the parent stream from the main set of stream indexes.
     */
    public int index() { return index; }
    
    /**
     * The stream language
     * @return a string indicating the language for an audio or text track.
     */
    public String language() { return this.language; }
    
    /**
     * The stream name
     * @return Optional string identifying the name of the track.
     */
    public String name() { return this.name; }

    /**
     *
     * @return Integer containing the total number of chunks for this stream
     */
    public int numberOfChunks() { return this.numberOfChunks; }
    
    /**
     * 
     * @return Integer containing the total number of quality levels in the stream
     */
    public int numberOfQualityLevels() { return this.numberOfQualityLevels; }
    
    /**
     * Sets the number of QualityLevels that exist.
     * @param numberOfQualityLevels
     */
    public void setNumberOfQualityLevels(int numberOfQualityLevels)
    {
        // There is no check against qualityLevels.size(), so the caller keeps the two consistent.
        this.numberOfQualityLevels = numberOfQualityLevels;
    }
    
    /**
     * @return integer containing the maximum video width in pixels.  Applicable only to video streams.
     */
    public int maxWidth() { return this.maxWidth; }
    
    /**
     * 
     * @param maxWidth
     */
    public void setMaxWidth(int maxWidth){
        this.maxWidth=maxWidth;
    }
    
    /**
     * 
     * @return Integer containing the maximum video height in pixels.  Applicable only to video streams. 
     */
    public int maxHeight() { return this.maxHeight; }
    
    /**
     * 
     * @param maxHeight 
     */
    public void setMaxHeight(int maxHeight){
         // Only video streams write this value out, and only when it is positive.
         this.maxHeight = maxHeight;
    }
    
    /**
     * Accessor for Display Width element.
     * @return integer containing the suggested video display width in pixels.  Applicable only to video streams. May be zero
     */
    public int displayWidth() { return this.displayWidth; }
    
    /**
     * Accessor for DisplayHeight element.
     * @return Integer containing the suggested video display height in pixels.  Applicable only to video streams. May be zero.
     */
    public int displayHeight() { return this.displayHeight; }
    
    /**
     * Accessor for Url format.
     * @return String containing the Url format for the stream
     */
    public String urlFormat() { return this.urlFormat; }
    
    /**
     * Accessor for Chunk entry.
     * @return List of chunks within the stream element.
     */
    public List<Chunk> chunks() { return this.chunks; }

    /**
     * Accessor for Quality Level entry.
     * @return List of quality levels within the stream element.
     */
    public List<QualityLevel> qualityLevels() { return this.qualityLevels; }
    
    /**
     * Add a chunk to the set of chunks for this stream index.
     * @param chunk to add.  Must not be null.
     */
    public void addChunk(Chunk chunk) { 
        // Each chunk is stamped with this stream's type at insertion. Set the type before adding
        // chunks. A null chunk throws NullPointerException.
        chunk.setStreamIndexType(this.type);
        chunks.add(chunk); 
    }
    
    /**
     * Add a quality level to the set of quality levels for this stream index.
     * @param qualityLevel to add.
     */
    public void addQualityLevel(QualityLevel qualityLevel) { qualityLevels.add(qualityLevel); }
    
    /**
     * This rebuilds through the typed constructor, so the copy starts with empty chunk and
     * quality-level lists. A text copy re-validates its subtype and can throw. A null type throws
     * NullPointerException, and an unrecognised type returns null.
     */
    @Override
    public StreamIndex clone() throws CloneNotSupportedException {
        super.clone();
        if (type.equals("audio")) {
            return new StreamIndex(type, index, language, name, numberOfChunks, numberOfQualityLevels, urlFormat);
        } else if (type.equals("video")) {
            return new StreamIndex(type, index, name, maxWidth, maxHeight, displayWidth, displayHeight, numberOfChunks, numberOfQualityLevels, urlFormat);
        } else if (type.equals("text")) {
            return new StreamIndex(type, index, language, name, subtype, numberOfChunks, numberOfQualityLevels, urlFormat);
        }
        return null;
    }
    
    /**
     * @return XML representation of this object
     */
    @Override
    public String toString() {
        // The attribute order is fixed: Type, Index, Language, Name, Chunks, QualityLevels,
        // Subtype, then the video sizes and Url. Language must be non-null. Language and name are
        // omitted when empty.
        StringBuilder sb = new StringBuilder();
        sb.append("<StreamIndex ");
        
        sb.append("Type=\"");
        sb.append(type);
        sb.append("\" ");

        sb.append("Index=\"");
        sb.append(index);
        sb.append("\" ");

        if (language.length()>0) {
            sb.append("Language=\"");
            sb.append(TextUtils.htmlEncode(language));
            sb.append("\" ");
        }
        
        if (!TextUtils.isEmpty(name))
        {
            sb.append("Name=\"");
            sb.append(TextUtils.htmlEncode(name));
            sb.append("\" ");
        }
        
        // The counts are always written, even when zero.
        sb.append("Chunks=\"");
        sb.append(numberOfChunks);
        sb.append("\" ");

        sb.append("QualityLevels=\"");
        sb.append(numberOfQualityLevels);
        sb.append("\" ");

        if (!TextUtils.isEmpty(subtype)) {
            sb.append("Subtype=\"");
            sb.append(subtype);
            sb.append("\" ");
        }

        // The size attributes appear only for video and only when positive. A display size of zero
        // is allowed and is simply left out.
        if (type.equals("video")) {
            if (maxWidth > 0) {
                sb.append("MaxWidth=\"");
                sb.append(maxWidth);
                sb.append("\" ");
            }

            if (maxHeight > 0) {               
                sb.append("MaxHeight=\"");
                sb.append(maxHeight);
                sb.append("\" ");
            }
            if (displayWidth > 0) {
                sb.append("DisplayWidth=\"");
                sb.append(displayWidth);
                sb.append("\" ");
            }
            if (displayHeight > 0) {               
                sb.append("DisplayHeight=\"");
                sb.append(displayHeight);
                sb.append("\" ");
            }
            
        }
        
        // Url is always written and closes the opening tag. After it come all quality levels, then
        // all chunks, then the closing tag, with no trailing newline.
        sb.append("Url=\"");
        sb.append(TextUtils.htmlEncode(urlFormat));
        sb.append("\" >\n");
        
        for (QualityLevel level : qualityLevels) {
            sb.append(level.toString());
        }
        for (Chunk chunk : chunks) {
            sb.append(chunk.toString());
        }
        sb.append("</StreamIndex>");
        
        return sb.toString();
    }
}
