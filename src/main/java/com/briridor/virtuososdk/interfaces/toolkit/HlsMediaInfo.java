/*
 * Holds an immutable snapshot of one HLS media entry: its already resolved URI plus the values
 * copied from a parsed MediaInfo. It also derives a download subfolder name and a numeric manifest
 * type from them.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.text.TextUtils;

import com.briridor.virtuososdk.hlsm3u8.impl.MediaInfo;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsMediaInfo;

import java.net.URI;

/**
 * Implementation of the {@link IHlsMediaInfo} interface
 *
 */
public class HlsMediaInfo implements IHlsMediaInfo
{ 
    public final URI uri;
    public final String type;
    public final String groupId;
    public final String name;
    public final String autoselect;
    public final String def;
    public final String language;
    public final String lineWithUriTag;
    
    
    /**
     * Create the HLS media info item and populate the immutable parameters
     */
    public HlsMediaInfo(URI uri, MediaInfo mediaInfo){
        // mediaInfo must be non-null. Each of its values is read once here into a final field.
        this.uri = uri;
        this.type = mediaInfo.getType();
        this.groupId = mediaInfo.getGroupID();
        this.name = mediaInfo.getName();
        this.autoselect = mediaInfo.getAutoselect();
        this.def = mediaInfo.getDefault();
        this.language = mediaInfo.getLanguage();
        this.lineWithUriTag = mediaInfo.getLineWithUriTag();
    }
        
    @Override
    public URI getURI() {
        return uri;
    }
    
    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getGroupID() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAutoselect() {
        return autoselect;
    }
    
    @Override
    public String getDefault() {
        return def;
    }
    
    @Override
    public String getLanguage() {
        return language;
    }
    
    @Override
    public String getLineWithUriTag() {
        return lineWithUriTag;
    }

    @Override
    public String getSubFolder() {
        StringBuilder sb = new StringBuilder();
        // name must be non-null. Slashes and spaces are stripped from it, and every label is
        // written even when its value is empty. For example, name English / US, group subs,
        // language en, autoselect YES and default NO give EnglishUS-GIDsubs-LANGen-AYES-DNO.
        sb.append(name.replace("/", "").replace(" ", ""));
        sb.append("-GID");
        if (!TextUtils.isEmpty(groupId)){
            sb.append(groupId);
        }
        sb.append("-LANG");
        if (!TextUtils.isEmpty(language)){
            sb.append(language);
        }
        sb.append("-A");
        if (!TextUtils.isEmpty(autoselect)){
            sb.append(autoselect);            
        }
        sb.append("-D");
        if (!TextUtils.isEmpty(def)){
            sb.append(def);            
        }
        return sb.toString();
    }

    @Override
    public int getManifestType() {
        // Matching ignores case, and a null or unrecognised type maps to 2. HLSManifestParser
        // treats 4, subtitles, specially when no URL is given.
        if ("subtitles".equalsIgnoreCase(type)) {
            return 4;
        } else if ("closed-captions".equalsIgnoreCase(type)) {
            return 5;
        } else if ("audio".equalsIgnoreCase(type)) {
            return 3;
        } else  {
            return 2;
        }
    }

}
