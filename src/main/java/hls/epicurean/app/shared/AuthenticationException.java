/*
 * A checked I/O exception that also carries a member status, which getStatus reads back.
 */
package hls.epicurean.app.shared;

import java.io.IOException;
import java.io.Serializable;

@SuppressWarnings("serial")
public class AuthenticationException extends IOException implements Serializable {
	private GwtEpicureanStatus status;
	
	public AuthenticationException(GwtEpicureanStatus theStatus, String message) {
		super(message);
		this.status = theStatus;
	}
	
	/**
	 * Leaves both the message and the status null.
	 */
	public AuthenticationException() { super();}

	public GwtEpicureanStatus getStatus() {
		return status;
	}
}
