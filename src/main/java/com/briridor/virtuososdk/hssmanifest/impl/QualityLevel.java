package com.briridor.virtuososdk.hssmanifest.impl;

import android.text.TextUtils;

import java.security.InvalidParameterException;

/**
 * Settings for a Quality Level within a stream element.
 */
public class QualityLevel implements Cloneable{
    
    /**
     * The fields are public and the no-argument constructor leaves them at their defaults (null or
     * 0). The typed constructors below accept only the type "audio", "video" or "text", and the
     * comparison is case-sensitive.
     */
    public String type;
    public int index;
    public long bitrate;
    public String fourCC;
    public int maxWidth;
    public int maxHeight;
    public int width;
    public int height;
    public int samplingRate;
    public int channels;
    public int bitsPerSample;
    public int packetSize;
    public int audioTag;
    public String codecPrivateData;
    public String waveFormatEx;
    
    /**
     * Generic constructor for the QualityLevel class
     */
    public QualityLevel() {
    }

    /**
     * Constructor for a text quality level.
     * 
     * @param type The type of streamIndex (audio, video, or text)
     * @param index Dword containing the QualityLevel Index.  MUST start at value 0 and increment by 1 for each QualityLevel.
     * @param bitrate Dword containing the avgerage bitrate of the QualityLevel sample.
     * @param fourCC Qualified 32-bit value which identifies the quality level.
     */
    public QualityLevel(String type, int index, long bitrate, String fourCC) {
        // A null type throws NullPointerException here. Any value other than exactly "text" is
        // rejected.
        if (!type.equals("text")) {
            throw new InvalidParameterException("Trying to create a text quality level with "+type+" type data.");
        }
        this.type=type;
        this.index=index;
        this.bitrate=bitrate;
        this.fourCC=fourCC;
    }
    /**
     * Constructor for an audio quality level.
     * 
     * @param type Stream index type (audio, video, or text)
     * @param index Dword containing the QualityLevel Index.  MUST start at value 0 and increment by 1 for each QualityLevel.
     * @param bitrate Dword containing the avgerage bitrate of the QualityLevel sample.
     * @param fourCC Qualified 32-bit value which identifies the quality level.
     * @param samplingRate Dword containing the sampling rate (in hertz) used for the audio quality level.
     * @param channels Dword containing the number of audio channels for this quality level.
     * @param bitsPerSample Dword containing the number of bits per sample.
     * @param packetSize Dword containing the Packetsize. (The number of bytes per audio packet.)
     * @param audioTag Qualified 32-bit value containing the Audio Typing.
     * @param codecPrivateData Format-specific information that specifies the CODEC state. The value of the CodecPrivateData contains a hexadecimal EncodedHeader string that represents an arbitrary-length byte array. 
     * @param waveFormatEx Format-specific information stored as a String attribute in a WAVEFORMATEX structure.
     */
    public QualityLevel(String type, int index, long bitrate, String fourCC, int samplingRate, int channels, int bitsPerSample, 
            int packetSize, int audioTag, String codecPrivateData, String waveFormatEx) {
        // Only the exact string "audio" is accepted, and a null type throws NullPointerException.
        if (!type.equals("audio")) {
            throw new InvalidParameterException("Trying to create an audio quality level with "+type+" type data.");
        }
        this.type=type;
        this.index=index;
        this.bitrate=bitrate;
        this.fourCC=fourCC;
        this.samplingRate=samplingRate;
        this.channels=channels;
        this.bitsPerSample=bitsPerSample;
        this.packetSize=packetSize;
        this.audioTag=audioTag;
        this.codecPrivateData=codecPrivateData;
        this.waveFormatEx=waveFormatEx;
        
        // Audio levels carry no picture size, so the size fields are zero. toString never writes
        // video attributes for an audio level.
        this.maxHeight=0;
        this.maxWidth=0;
    }
    
    /**
     * Constructor for the video quality level.
     * 
     * @param type Stream Index type (audio, video or text)
     * @param index Dword containing the QualityLevel Index.  MUST start at value 0 and increment by 1 for each QualityLevel.
     * @param bitrate Dword containing the average bitrate of the QualityLevel sample.
     * @param fourCC Qualified 32-bit value which identifies the quality level.
     * @param maxWidth Maximum horizontal resolution of the video in pixels.
     * @param maxHeight Maximum vertical resolution of the video in pixels.
     * @param width Dword containing the horizontal resolution of the video in pixels.
     * @param height Dword containing the vertical resolution of the video in pixels.
     * @param codecPrivateData Format-specific information that specifies the CODEC state. The value of the CodecPrivateData contains a hexadecimal EncodedHeader string that represents an arbitrary-length byte array. 
     */
    public QualityLevel(String type, int index, long bitrate, String fourCC, int maxWidth, int maxHeight, int width, int height, 
            String codecPrivateData){
        // Only the exact string "video" is accepted, and a null type throws NullPointerException.
        if (!type.equals("video")) {
            throw new InvalidParameterException("Trying to create an video quality level with "+type+" type data.");
        }
        this.type=type;
        this.index=index;
        this.bitrate=bitrate;
        this.fourCC=fourCC;
        this.maxWidth=maxWidth;
        this.maxHeight=maxHeight;
        this.width=width;
        this.height=height;
        this.codecPrivateData=codecPrivateData;

        // The audio-only fields are zeroed, and waveFormatEx is set to "" rather than null.
        // toString reads these fields only for audio levels.
        this.samplingRate=0;
        this.channels=0;
        this.bitsPerSample=0;
        this.packetSize=0;
        this.audioTag=0;
        this.waveFormatEx="";
    }
    
    /**
     * Stream type for this quality level
     * @return String containing the stream type (audio, video or text)
     */
    public String type() { return type;}
    
    /**
     * 
     * @return The quality level index.
     */
    public int index() { return index; }
    
    /**
     * Set the QualityLevel Index.  MUST start at value 0 and increment by 1 for each QualityLevel.
     * @param index
     */
    public void setIndex(int index){
        // There is no range check. Callers must keep indices zero-based and consecutive (0, 1, 2,
        // ...) within a stream.
        if(this.index != index)
        {
            this.index = index;
        }
    }

    /**
     * Bitrate for this particular quality level
     * @return Long value containing the bitrate of the quality level.
     */
    public long bitrate() { return bitrate; }
    
    /**
     * Qualified 32-bit value which identifies the quality level
     * @return The 4CC string value identifying quality level
     */
    public String fourCC() { return fourCC; }
    
    /**
     * Maximum horizontal resolution of the video in pixels. 
     * 
     * @return Integer value containing the maximum width.
     */
    public int maxWidth() { return maxWidth; }

    /**
     * Maximum vertical resolution of the video in pixels.
     * @return Integer value containing the maximum height
     */
    public int maxHeight() { return maxHeight; }

    /**
     * Horizontal resolution of the video in pixels for this quality level.
     * @return Integer value containing the horizontal resolution of the video.
     */
    public int width() { return width; };
    
    /**
     * Vertical resolution of the video in pixels for this quality level.
     * @return Integer value containing the vertical resolution of the video.
     */
    public int height() { return height; };
    
    /**
     * The sampling rate used for the audio quality level.
     * @return Integer value containing the sampling rate (in Hertz) used for the audio quality level.
     */
    public int samplingRate() { return samplingRate; }
    
    /**
     * Number of audio channels for this quality level.
     * @return Integer value containing the number of audio channels this quality level.
     */
    public int channels() { return channels; }
    
    /**
     * Number of bits per sample.
     * @return Integer value containing the number of bits per sample.
     */
    public int bitsPerSample() { return bitsPerSample; }
    
    /**
     * The number of bytes per audio packet.
     * @return Integer value containing the number of bytes per audio packet.
     */
    public int packetSize() { return packetSize; }
    
    /**
     * Qualified 32-bit value containing the Audio Typing.
     * @return Qualified 32-bit value containing the Audio Typing.
     */
    public int audioTag() { return audioTag; }
    
    /**
     * Format-specific information that specifies the CODEC state.
     * @return Format-specific information that specifies the CODEC state.
     */
    public String codecPrivateData() { return codecPrivateData; }
    
    /**
     * Format-specific information stored as a String attribute in a WAVEFORMATEX structure.
     * @return Format-specific information stored as a String attribute in a WAVEFORMATEX structure.
     */
    public String waveFormatEx() { return waveFormatEx; }
    
    /**
     * The copy is rebuilt through the constructor that matches the type, so it keeps only the
     * fields that constructor takes. Width and height are dropped for audio, and waveFormatEx is
     * reset to "" for video. For text, only type, index, bitrate and fourCC survive. A null type
     * throws NullPointerException, and an unrecognised type returns null.
     */
    @Override
    public QualityLevel clone() throws CloneNotSupportedException {
        super.clone();
        if (type.equals("audio")) {
            return new QualityLevel(type, index, bitrate, fourCC, samplingRate, channels, bitsPerSample, packetSize, audioTag, codecPrivateData, waveFormatEx);
        } else if (type.equals("video")) {
            return new QualityLevel(type, index, bitrate, fourCC, maxWidth, maxHeight, width, height, codecPrivateData);
        } else if (type.equals("text")) {
            return new QualityLevel(type, index, bitrate, fourCC);
        }
        return null;
    }

    /**
     * @return XML representation of this object
     */
    public String toString() {
        // This emits one self-closing element ending in a newline, and values are appended as they
        // are. For example, index 0, bitrate 128000 and fourCC "H264" give <QualityLevel Index="0"
        // Bitrate="128000" FourCC="H264" ... />.
        StringBuilder sb = new StringBuilder();
        sb.append("<QualityLevel ");

        sb.append("Index=\"");
        sb.append(index);
        sb.append("\" ");

        sb.append("Bitrate=\"");
        sb.append(bitrate);
        sb.append("\" ");

        
        // fourCC must not be null here. An empty fourCC omits the attribute.
        if (fourCC.length()>0) {
            sb.append("FourCC=\"");
            sb.append(fourCC);
            sb.append("\" ");
         }
        
        // Numeric attributes are written only when positive, so zero is treated as unset and left
        // out.
        if (type.equals("audio")) {
            if(samplingRate > 0)
            {
                sb.append("SamplingRate=\"");
                sb.append(samplingRate);
                sb.append("\" ");
            }
            if(channels > 0)
            {
                sb.append("Channels=\"");
                sb.append(channels);
                sb.append("\" ");
            }
            if(bitsPerSample > 0)
            {
                sb.append("BitsPerSample=\"");
                sb.append(bitsPerSample);
                sb.append("\" ");
            }
            if(packetSize > 0)
            {
                sb.append("PacketSize=\"");
                sb.append(packetSize);
                sb.append("\" ");
            }
            if(audioTag > 0)
            {
                sb.append("AudioTag=\"");
                sb.append(audioTag);
                sb.append("\" ");
            }
            // TextUtils.isEmpty covers both null and "", so neither produces an attribute.
            if (!TextUtils.isEmpty(waveFormatEx)) {
                sb.append("WaveFormatEx=\"");
                sb.append(waveFormatEx);
                sb.append("\" ");
            }
        } else if (type.equals("video")) {
            // Each dimension is written only when positive. A video level built with width 0
            // therefore has no Width attribute.
            if (this.maxWidth > 0) {
                sb.append("MaxWidth=\"");
                sb.append(maxWidth);
                sb.append("\" ");
            }
            
            if (this.maxHeight > 0) {
                sb.append("MaxHeight=\"");
                sb.append(maxHeight);
                sb.append("\" ");
            }
        
            if (this.width > 0) {
                sb.append("Width=\"");
                sb.append(width);
                sb.append("\" ");
            }
            
            if (this.height > 0) {
                sb.append("Height=\"");
                sb.append(height);
                sb.append("\" ");
            }
        }
        
        // This is written for any type when present. Null and "" are both skipped.
        if (!TextUtils.isEmpty(codecPrivateData)) {
            sb.append("CodecPrivateData=\"");
            sb.append(codecPrivateData);
            sb.append("\" ");
        }
        
        sb.append("/>\n");
        return sb.toString();
    }
    
    
}
