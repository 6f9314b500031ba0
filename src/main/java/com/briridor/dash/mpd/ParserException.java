package com.briridor.dash.mpd;

import java.io.IOException;

/**
 * Thrown when a media presentation description parser throws an exception.
 * 
 */
public class ParserException extends IOException 
{

	public static final long serialVersionUID = -4380588994292540454L;

	public ParserException() {}
	
	public ParserException(String message) 
	{
		super(message);
	}
	
	/**
	 * Uses the cause's message as its own and keeps the cause for getCause.
	 */
	public ParserException(Throwable t) 
	{
		super(t.getMessage());
		initCause(t);
	}
	
	public ParserException(String message, Throwable t) 
	{
		super(message);
		initCause(t);
	}
}
