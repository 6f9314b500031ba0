package com.briridor.virtuososdk.client;

/**
 * Exceptions generated during backplane requests.
 */
public class BackplaneException extends ClientException {
	/**
	 * Fixed so serialized instances still read back when this class changes; altering it makes
	 * older serialized forms fail with InvalidClassException.
	 */
	public static final long serialVersionUID = -1526835381881968412L;

	/**
	 * Exception with an error message.
	 * @param message
	 * 			The message describing the reason for this exception being raised.
	 */
	public BackplaneException(String message) {
		super(message);
	}

	/**
	 * Exception with an inner caused by exception and the error message is from the
	 * cause exception.
	 * @param cause
	 * 			The throwable object causing this raised exception.
	 */
	public BackplaneException(Throwable cause) {
		// The message becomes cause.toString(), or null when cause is null.
		super(cause);
	}

	/**
	 * Exception with an error message and inner caused by exception.
	 * @param message
	 * 			The message describing the reason for this exception being raised.
	 * @param cause
	 * 			The throwable object causing this raised exception.
	 */
	public BackplaneException(String message, Throwable cause) {
		super(message, cause);
	}
}
