/*
 * Checked exception for connection failures whose message falls back to other text when its own
 * message is empty.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import app.utils.ExceptionMessages;

public class ConnectionException extends Exception {

	public ConnectionException(String message) {
		super(message);
	}
	
	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
	/**
	 * Tries the cause chain text when this exception's message is null or empty, then "Unknown
	 * error", so the result is never null or empty.
	 */
	@Override
    public String getMessage() {
    	String message = super.getMessage();
		
		if (Strings.isNullOrEmpty(message)) {
			message = ExceptionMessages.getCauseChain(getCause());
		}
    	
    	if (Strings.isNullOrEmpty(message)) {
    		message = "Unknown error";
    	}
    	
    	return message;
    }

}
