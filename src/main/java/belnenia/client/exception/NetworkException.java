/*
 * Checked exception for network failures, carrying a message and optionally the underlying cause.
 */
package belnenia.client.exception;

public class NetworkException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public NetworkException(String msg) {
		super(msg);
	}
	
	public NetworkException(String msg, Throwable e) {
		super(msg, e);
	}
}
