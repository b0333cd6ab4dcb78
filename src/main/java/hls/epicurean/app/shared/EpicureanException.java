/*
 * Checked exception for application errors, built with or without a message.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EpicureanException extends Exception  implements Serializable {

	public EpicureanException() { super();}
	
	public EpicureanException(String message) {
		super(message);
	}
}
