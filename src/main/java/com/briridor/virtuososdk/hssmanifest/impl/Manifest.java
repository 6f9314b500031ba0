/*
 * Parses an HSS manifest XML stream into a Manifest that holds StreamIndex and Protection
 * children, and writes the object back out as XML in toString. parse builds a DOM and reads the
 * root's version, duration and timescale attributes. It then walks the root's children: each
 * StreamIndex element becomes a StreamIndex filled with QualityLevel and Chunk objects, and each
 * Protection element adds one Protection per ProtectionHeader. Chunk start times accumulate across
 * the c elements of a stream, so their order matters. After the null check, every failure in parse
 * is logged and rethrown as ParserException.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

import com.briridor.virtuososdk.interfaces.toolkit.HSSManifestParser;

import com.briridor.virtuososdk.exceptions.UnsupportedException;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class represents the top level HSS manifest or playlist object.  A HSS manifest object is a flat collection
 * of StreamIndex objects.
 */
public class Manifest implements Cloneable
{
	/**
	 * Read from the root MajorVersion attribute, which parse requires. toString writes it back
	 * under the same name.
	 */
	public int majorVersionNumber;
	
	public int minorVersionNumber;

	/**
	 * Total play time in timescale units, taken from the required root Duration attribute.
	 */
	public long durationValue;
	
	/**
	 * Units per second for every time value in the manifest. With 10000000, a Duration of 20000000
	 * is two seconds.
	 */
	public long timeScale = 10000000L; // default timescale

	/**
	 * Leaves the versions and duration at zero and keeps the default timescale.
	 */
	public Manifest() {}
	
	/** @hide */
	public Manifest(int majorVersionNumber, int minorVersionNumber, long durationValue)
	{
		this.majorVersionNumber = majorVersionNumber;
		this.minorVersionNumber = minorVersionNumber;
		this.durationValue = durationValue;
		this.timeScale = 10000000L;
	}
	
	/** @hide */
	public Manifest(int majorVersionNumber, int minorVersionNumber, long durationValue, long timeScale)
	{
		// Chains to the three-argument constructor, which sets the default timescale, then
		// overrides it with the caller's value. parse builds its result with this form.
		this(majorVersionNumber,minorVersionNumber,durationValue);
		this.timeScale = timeScale;
	}
	/**
	 * Returns the HSS manifest major version number field.
	 */
	public int majorVersion() {
		return majorVersionNumber;
	}

	/**
	 * Returns the HSS manifest minor version number field.
	 */
	public int minorVersion() {
		return minorVersionNumber;
	}
	/**
	 * Returns the timescale in unit per second of all time measures in the manifest
	 */
	public long timescale() { return timeScale; }

	/**
	 * Returns the duration of play time for the media contained in the manifest in timescale defined above.
	 * @return the duration of play time for the media
	 */
	public long duration() {
		return durationValue;
	}
	
	/**
     * Returns information about the object in string form
     */
    @Override
    public String toString()
    {
        // The XML declaration is written literally here, followed by the root element carrying all
        // four scalar fields as attributes.
        StringBuilder emit = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<").append(HSSConstants.ROOT_ELEMENT_NAME).append(" ")
                .append(HSSConstants.MAJOR_VERSION_PROPERTY_NAME).append("=\"").append(majorVersionNumber).append("\" ")
                .append(HSSConstants.MINOR_VERSION_PROPERTY_NAME).append("=\"").append(minorVersionNumber).append("\" ")
                .append(HSSConstants.DURATION_PROPERTY_NAME).append("=\"").append(durationValue).append("\" ")
                .append(HSSConstants.TIMESCALE_PROPERTY_NAME).append("=\"").append(timeScale).append("\">\n");
        
        // All stream indices are written before any protection element, whatever order they had in
        // the parsed document.
        for(StreamIndex i : streamIndexList)
        {
            emit.append(i.toString());
        }
        
        for(Protection p : protectionList)
        {
            emit.append(p.toString());
        }
        
        emit.append("</").append(HSSConstants.ROOT_ELEMENT_NAME).append(">");
        return emit.toString();
    }
	
	@Override
	public Manifest clone() throws CloneNotSupportedException {
	    // super.clone() is called only for its Cloneable check, and its result is discarded.
	    super.clone(); // throws if not supported
	    // The copy gets only the four scalar fields. Its stream index and protection lists are the
	    // fresh empty lists from the field initializers, so no children are carried over.
	    return new Manifest(majorVersionNumber,minorVersionNumber,durationValue,timeScale);
	}
	
	/** Returns a list of all stream indices in the manifest */
    public List<StreamIndex> streamIndices() {
        // Returns the field itself rather than a copy, so changes made by the caller show up in
        // this manifest and in toString.
        return streamIndexList;
    }
    
    /** Returns a list of protection elements described in the manifest */
    public List<Protection> protection() {
        return protectionList;
    }
    
    public void addProtection(Protection child)
    {
        protectionList.add(child);
    }
    
	/**
	 * Filled by parse in the document order of the StreamIndex elements. The list is public and
	 * mutable and is the same list that streamIndices() returns.
	 */
	public List<StreamIndex> streamIndexList = new LinkedList<StreamIndex>();
	
	public void addStreamIndex(StreamIndex child)
	{
	    streamIndexList.add(child);
	}
	
	/**
	 * Holds one entry per ProtectionHeader element, across all Protection elements, in document
	 * order.
	 */
	public List<Protection> protectionList = new LinkedList<Protection>();
	
	/** Loads a manifest object from the specified playlist.  A playlist is an InputStream of the manifest contents in an arbitrary encoding. 
	 * 
	 * @param playlist InputStream to be parsed as a manifest or playlist
     * @param baseUrl media URL without the file name, ex "http://media.example/stream/movie.ism"; each stream index URL template is appended to it
	 * @return Manifest object built from provided playlist
	 * @throws ParserException if the playlist cannot be parsed
	 */
	public static Manifest parse(InputStream playlist, String baseUrl) throws ParserException {
		// A null stream is rejected before the try block, so it surfaces as a NullPointerException
		// rather than a ParserException.
		if(playlist==null) {
			throw new NullPointerException("playlist");
		}
		// A new factory is created on each call, so the feature set below affects only this parse.
		// If the parser rejects that feature, parsing goes on with the factory's default DOCTYPE
		// handling.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
		    // refuse DOCTYPE declarations so that no external entities are resolved
		    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		    // feature not supported by this parser
		}
		try {
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document document = documentBuilder.parse(playlist);
            
            Element documentElement = document.getDocumentElement();
            NamedNodeMap attr = documentElement.getAttributes();
            Node timeScaleAttr = attr.getNamedItem(HSSConstants.TIMESCALE_PROPERTY_NAME);
            // TimeScale is the only optional root attribute. Without it the default 10000000 is
            // used, which matches the field initializer.
            long timeScaleValue = (timeScaleAttr != null) ? Long.parseLong(timeScaleAttr.getNodeValue()) : 10000000L;
            
            // MajorVersion, MinorVersion and Duration are required. If one is missing,
            // getNamedItem returns null, and the resulting NullPointerException ends up as a
            // ParserException through the catch below.
            Manifest result = new Manifest(Integer.parseInt(attr.getNamedItem(HSSConstants.MAJOR_VERSION_PROPERTY_NAME).getNodeValue()),
                    Integer.parseInt(attr.getNamedItem(HSSConstants.MINOR_VERSION_PROPERTY_NAME).getNodeValue()), 
                    Long.parseLong(attr.getNamedItem(HSSConstants.DURATION_PROPERTY_NAME).getNodeValue()),
                    timeScaleValue);
            
            NodeList childNodes = documentElement.getChildNodes();
            // This counts every child node, whitespace text included, so it fires only for a
            // completely empty root. A root holding only whitespace parses to a manifest with no
            // stream indices. The thrown exception is wrapped as ParserException below.
            if(childNodes.getLength() == 0)
            {
            	throw new UnsupportedException("No " + HSSConstants.STREAM_INDEX_ELEMENT_NAME + " elements found.");
            }
            
            for(int i = 0; i < childNodes.getLength(); ++i)
            {
                Node node = childNodes.item(i);
                // Only StreamIndex and Protection children are handled. Text, comments and any
                // other element are skipped without error.
                if(node.getNodeName().equals(HSSConstants.STREAM_INDEX_ELEMENT_NAME))
                {
                	NamedNodeMap streamIndexProperties = node.getAttributes();

                	// Type, Chunks and Url are required, and a missing one fails the parse. Every
                	// other StreamIndex attribute falls back to an empty string, null or 0.
                	String typeProperty = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_TYPE_PROPERTY_NAME).getNodeValue();
                	 
                	Node nameSet = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_NAME_PROPERTY_NAME);
                	String name = nameSet != null ? nameSet.getNodeValue() : "";
                	              	
                	Node languageSet = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_LANGUAGE_PROPERTY_NAME);
                	String language = languageSet != null ? languageSet.getNodeValue() : "";
                	
                	Node subtypeCode = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_SUBTYPE_PROPERTY_NAME);
                	String subtype = subtypeCode != null ? subtypeCode.getNodeValue() : null;

                	Node indexValue = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_INDEX_PROPERTY_NAME);
                	// index is reused below for each QualityLevel's Index. That happens after the
                	// StreamIndex has been built, so the overwrite does not change the stream's
                	// own index.
                	int index = indexValue != null ? Integer.parseInt(indexValue.getNodeValue()) : 0;
                	
                	int chunks = Integer.parseInt(streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_CHUNKS_PROPERTY_NAME).getNodeValue());
                	
                	Node qualityLevelValue = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_QUALITY_LEVELS_PROPERTY_NAME);
                	int qualityLevels = qualityLevelValue != null ? Integer.parseInt(qualityLevelValue.getNodeValue()) : 0;
                	
                	Node maxWidthValue = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_MAX_WIDTH_PROPERTY_NAME);
                	int maxWidth = maxWidthValue != null ? Integer.parseInt(maxWidthValue.getNodeValue()) : 0;
                	
                	Node maxHeightValue = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_MAX_HEIGHT_PROPERTY_NAME);
                	int maxHeight = maxHeightValue != null ? Integer.parseInt(maxHeightValue.getNodeValue()) : 0;
                	
                	Node displayWidthValue = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_DISPLAY_WIDTH_PROPERTY_NAME);
                	int displayWidth = displayWidthValue != null ? Integer.parseInt(displayWidthValue.getNodeValue()) : 0;
                	
                	Node displayHeightValue = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_DISPLAY_HEIGHT_PROPERTY_NAME);
                	int displayHeight = displayHeightValue != null ? Integer.parseInt(displayHeightValue.getNodeValue()) : 0;
                	
                	// The Url template is stored raw. Chunk.url later substitutes {bitrate} and
                	// {start time} into it.
                	String url = streamIndexProperties.getNamedItem(HSSConstants.STREAM_INDEX_URL_FORMAT_PROPERTY_NAME).getNodeValue();
                	
                	// create new stream index
                	StreamIndex newStreamIndex;
                	// The type picks the constructor, and so which attributes are kept. Audio
                	// drops the size fields, video drops language, and text also keeps the
                	// subtype.
                	if(typeProperty.equals(HSSConstants.STREAM_INDEX_TYPE_AUDIO)) {
                	    newStreamIndex = new StreamIndex(typeProperty, index, language, name, chunks, qualityLevels, url);
                	}
                	else if(typeProperty.equals(HSSConstants.STREAM_INDEX_TYPE_VIDEO)) {
                	    newStreamIndex = new StreamIndex(typeProperty, index, name, maxWidth, maxHeight, displayWidth, displayHeight, chunks, qualityLevels, url);
                	}
                	else if(typeProperty.equals(HSSConstants.STREAM_INDEX_TYPE_TEXT)) {
                	    newStreamIndex = new StreamIndex(typeProperty, index, language, name, subtype, chunks, qualityLevels, url);
                	}
                	else {
                	    // Any other type aborts the whole parse, which also makes the null
                	    // newLevel branch below unreachable.
                	    throw new InvalidParameterException("Unsupported StreamIndex type: " + typeProperty);
                	}
                	
                	NodeList streamIndexChildNodes = node.getChildNodes();
                	// Like the root check, this counts text nodes too, so it fires only for an
                	// empty StreamIndex element. A stream holding only chunks gets no quality
                	// levels.
                	if(streamIndexChildNodes.getLength() == 0)
                	{
                		throw new InvalidParameterException("No " + HSSConstants.QUALITY_LEVEL_ELEMENT_NAME + " elements found.");
                	}
                	// Counts the QualityLevel children for the fallback after the loop.
                	int actualLevelCount = 0;
                	// chunkTime is the running start time given to each chunk. lastChunkTime holds
                	// the previous chunk's own t, or -1 when that chunk had none.
                	long chunkTime = 0;
                	long lastChunkTime = -1;
                	for(int c = 0; c < streamIndexChildNodes.getLength(); c++)
                	{
                		Node streamIndexChildNode = streamIndexChildNodes.item(c);
                        if(streamIndexChildNode.getNodeName().equals(HSSConstants.QUALITY_LEVEL_ELEMENT_NAME))
                        {
                        	++actualLevelCount;
                        	
                        	NamedNodeMap qualityLevelProperties = streamIndexChildNode.getAttributes();
                        	
                        	Node indexNode = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_INDEX_PROPERTY_NAME);
                        	// A missing Index becomes 0.
                        	index = indexNode != null ? Integer.parseInt(indexNode.getNodeValue()) : 0;

                        	// Bitrate is required; a missing one fails the whole parse.
                        	long bitrate = Long.parseLong(qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_BITRATE_PROPERTY_NAME).getNodeValue());
                        	  
                        	Node fourMCCValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_4CC_PROPERTY_NAME);
                        	String fourMCC = fourMCCValue != null ? fourMCCValue.getNodeValue() : "";
                        	
                        	Node maxWidthLevelValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_MAX_WIDTH_PROPERTY_NAME);
                        	int maxWidthLevel = maxWidthLevelValue != null ? Integer.parseInt(maxWidthLevelValue.getNodeValue()) : 0;
                        	
                        	Node maxHeightLevelValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_MAX_HEIGHT_PROPERY_NAME);
                        	int maxHeightLevel = maxHeightLevelValue != null ? Integer.parseInt(maxHeightLevelValue.getNodeValue()) : 0;
                        	
                        	Node widthValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_WIDTH_PROPERTY_NAME);
                        	int width = widthValue != null ? Integer.parseInt(widthValue.getNodeValue()) : 0;
                        	
                        	Node heightValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_HEIGHT_PROPERY_NAME);
                        	int height = heightValue != null ? Integer.parseInt(heightValue.getNodeValue()) : 0;
                        	
                        	Node codecPrivateDataValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_CODEC_PRIVATE_PROPERTY_NAME);
                        	String codecPrivateData = codecPrivateDataValue != null ? codecPrivateDataValue.getNodeValue() : "";
                        	
                        	Node samplingRateValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_SAMPLING_RATE_PROPERTY_NAME);
                        	int samplingRate = samplingRateValue != null ? Integer.parseInt(samplingRateValue.getNodeValue()) : 0;
                        	
                        	Node channelsValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_CHANNELS_PROPERTY_NAME);
                        	int channels = channelsValue != null ? Integer.parseInt(channelsValue.getNodeValue()) : 0;
                        	
                        	Node bitsPerSampleValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_BITS_PER_SAMPLE_PROPERTY_NAME); 
                        	int bitsPerSample = bitsPerSampleValue != null ? Integer.parseInt(bitsPerSampleValue.getNodeValue()) : 0;
                        	
                        	Node packetSizeValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_PACKET_SIZE_PROPERTY_NAME);
                        	int packetSize = packetSizeValue != null ? Integer.parseInt(packetSizeValue.getNodeValue()) : 0;
                        	
                        	Node audioTagValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_AUDIO_TAG_PROPERTY_NAME);
                        	int audioTag = audioTagValue != null ? Integer.parseInt(audioTagValue.getNodeValue()) : 0;
                        	
                        	Node waveFormatValue = qualityLevelProperties.getNamedItem(HSSConstants.QUALITY_LEVEL_WAVE_FORMAT_EX_PROPERTY_NAME);
                        	String waveFormat = waveFormatValue != null ? waveFormatValue.getNodeValue() : "";
                        	
                        	QualityLevel newLevel;
                        	if(typeProperty.equals(HSSConstants.STREAM_INDEX_TYPE_AUDIO)) {
                        		// Which parsed attributes a level keeps depends on the stream
                        		// type, in the same way as the StreamIndex constructors above.
                        		newLevel = new QualityLevel(typeProperty, index, bitrate, fourMCC, samplingRate, channels, bitsPerSample, packetSize, audioTag, codecPrivateData, waveFormat);
                            }
                        	else if(typeProperty.equals(HSSConstants.STREAM_INDEX_TYPE_VIDEO)) {
                        	    newLevel = new QualityLevel(typeProperty, index, bitrate, fourMCC, maxWidthLevel, maxHeightLevel, width, height, codecPrivateData);
                            }
                        	else if(typeProperty.equals(HSSConstants.STREAM_INDEX_TYPE_TEXT)) {
                        	    newLevel = new QualityLevel(typeProperty, index, bitrate, fourMCC);
                            }
                        	else {
                        	    newLevel = null; // won't happen as object creation guarded above
                        	}
                        	
                        	newStreamIndex.addQualityLevel(newLevel);
                        } else if(streamIndexChildNode.getNodeName().equals(HSSConstants.CHUNK_ELEMENT_NAME)) {
                            NamedNodeMap nnm = streamIndexChildNode.getAttributes();
                            Node indexNode = nnm.getNamedItem(HSSConstants.CHUNK_INDEX_NAME);
                            // A missing n leaves -1, which Chunk.toString treats as no index and
                            // omits.
                            long chunkIndex = (indexNode != null) ? Long.parseLong(indexNode.getNodeValue()) : -1;
                            Node timeNode = nnm.getNamedItem(HSSConstants.CHUNK_TIME);
                            long chunkFragmentStartTime;
                            if(timeNode != null)
                            {
                                chunkFragmentStartTime = Long.parseLong(timeNode.getNodeValue());
                                // An explicit t resets the running time, so later chunks count on
                                // from this value.
                                chunkTime = chunkFragmentStartTime; // update chunk time for subsequent chunk time values
                            }
                            else {
                                chunkFragmentStartTime = -1;
                            }
                            Node durationNode = nnm.getNamedItem(HSSConstants.CHUNK_DURATION_NAME);
                            long chunkDuration = (durationNode != null) ? Long.parseLong(durationNode.getNodeValue()) : -1;
                            // Time can be absent, but if duration isn't too, it's at least specified for some prior chunk we hope.
                            if (chunkFragmentStartTime == -1 && chunkDuration == -1)
                            {
                                // A chunk with neither t nor d can be neither placed nor advanced,
                                // so it is rejected.
                                throw new InvalidParameterException ("No " + HSSConstants.CHUNK_DURATION_NAME + " or " + HSSConstants.CHUNK_TIME + " found in chunk.");
                            }
                            // if the chunk time is the same as the last one and there is no duration found we can't determine
                            // what it is
                            if(lastChunkTime > -1 && chunkTime == lastChunkTime)
                            {
                            	// Reached when the previous chunk had a t but did not move the
                            	// running time, and this chunk gave no different t. Example: t=100
                            	// with no d, then d=5. chunkTime stays 100 and equals
                            	// lastChunkTime 100, so the parse fails; a second chunk with t=200
                            	// would pass.
                            	throw new InvalidParameterException ("No " + HSSConstants.CHUNK_TIME + " found in chunk. Previous chunk had "
                            			+ HSSConstants.CHUNK_TIME + " but no " + HSSConstants.CHUNK_DURATION_NAME);
                            	
                            }
                            // The chunk gets the running time as its start, which Chunk.url
                            // substitutes for {start time}, and its own t or -1 as fragment start.
                            // No type is passed, so manifestType comes from
                            // setStreamIndexType(null). Example: t=0 d=20, then d=20, then d=20
                            // gives starts 0, 20 and 40.
                            Chunk chunk = new Chunk(chunkIndex,chunkDuration, baseUrl + "/" + url, chunkTime, chunkFragmentStartTime);
                            newStreamIndex.addChunk(chunk);
                            // Records only this chunk's own t. After a chunk without t it becomes
                            // -1, which turns off the repeated-time check for the next chunk.
                            lastChunkTime = chunkFragmentStartTime;
                            // if the duration isn't there, it doesn't matter as we know we have a valid time for
                            // this chunk from the test above
                            chunkTime += ((chunkDuration != -1) ? chunkDuration : 0);
                        }
                	}
                	// when the declared count is missing, use the number of levels actually found
                	if(qualityLevels == 0 && actualLevelCount > 0){qualityLevels = actualLevelCount;}
                	// Example: with no QualityLevels attribute and three QualityLevel elements,
                	// the count becomes 3. A declared count is kept even if a different number of
                	// elements was found.
                	newStreamIndex.setNumberOfQualityLevels(qualityLevels);
                	
                	result.addStreamIndex(newStreamIndex);
                }
                else if(node.getNodeName().equals(HSSConstants.PROTECTION_ELEMENT_NAME))
                {
                    NodeList protectionNodeList = node.getChildNodes();
                    // Set once any ProtectionHeader is seen. A Protection element without one
                    // fails the parse.
                    boolean found = false;
                    for(int j = 0; j < protectionNodeList.getLength(); ++j)
                    {
                        Node protectNode = protectionNodeList.item(j);
                        if(protectNode.getNodeName().equals(HSSConstants.PROTECTION_HEADER_ELEMENT_NAME))
                        {
                            found = true;
                            // SystemID is required. The header's full text content, whitespace
                            // included, is kept as the data.
                            String systemId = protectNode.getAttributes().getNamedItem(HSSConstants.PROTECTION_HEADER_SYTEM_ID_PROPERTY_NAME).getNodeValue();
                            String data = protectNode.getTextContent();
                            result.addProtection(new Protection(systemId, data));
                        }
                    }
                    if(!found)
                    {
                        throw new InvalidParameterException("Did not find " + HSSConstants.PROTECTION_HEADER_ELEMENT_NAME + "in " + HSSConstants.PROTECTION_ELEMENT_NAME + " element.");
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // Every failure from here is logged under the HSSManifestParser class name and wrapped
            // in ParserException with the same message. This includes NullPointerException for
            // missing attributes and NumberFormatException for bad numbers.
            CnCLogger.Log.d(HSSManifestParser.class.getName(),"Exception Handled, logged for tracking.",e);
            throw new ParserException(e.getMessage(),e);
        } 
	}
}
