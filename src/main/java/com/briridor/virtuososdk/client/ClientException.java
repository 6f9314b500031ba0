package com.briridor.virtuososdk.client;

/**
 * Exceptions generated during client operations.
 */
public class ClientException extends Exception {
	/**
	 * Kept fixed so serialized client and backplane exceptions stay readable across builds of this
	 * class.
	 */
	public static final long serialVersionUID = -7321391293964811804L;
	
	/**
	 * Client operational exception.
	 * @param message
	 * 			The message describing the reason for this exception being raised.
	 */
	public ClientException(String message) {
		super(message);
	}
	
	/**
	 * Client operational exception.
	 * @param cause
	 * 			The throwable object causing this raised exception.
	 * 			The detailed message is retrieved from this throwable object.
	 */
	public ClientException(Throwable cause) {
		// With only a cause, the message is cause.toString(), or null if cause is null.
		super(cause);
	}
	
	/**
	 * Client operational exception.
	 * @param message
	 * 			The message describing the reason for this exception being raised.
	 * @param cause
	 * 			The throwable object causing this raised exception.
	 */
	public ClientException(String message,Throwable cause) {
		super(message,cause);
	}
}
