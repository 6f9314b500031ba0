package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.util.List;

/**
 * A timeline segment that sets a new URL for chunks.
 */
public class SegmentUrl extends ElementTree 
{

  public static final String MPD_TAG = "SegmentURL";
  // the base URI the reference is resolved against
  public String baseUri;
  // a URL for the segment, will be joined to the baseUri to get a full uri
  public final String reference;

  public SegmentUrl(String attributes, String text, List<ElementTree> children, String baseUri, String reference) 
  {
    super(MPD_TAG, attributes, text, children);
    this.baseUri = baseUri;
    this.reference = reference;
  }
 
  @SuppressWarnings("unused")
	public String mediaReference() 
	{
		return reference;
	}

  /**
   * baseUri is not final, so the URL is resolved on each call and reflects any later change.
   */
  public String url() 
  {
    return UriUtil.resolve(baseUri, this.reference);
  }

}
