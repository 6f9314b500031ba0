package com.briridor.virtuososdk.hssmanifest.impl;

/**
 * Thrown when an HSS manifest cannot be parsed.
 */
public class ParserException extends Exception
{
	public ParserException(String message, Exception cause)
	{
		super(message, cause);
	}
}
