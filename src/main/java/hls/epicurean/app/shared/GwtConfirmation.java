/*
 * Serializable holder for a single success flag, with no accessors.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GwtConfirmation implements Serializable {

	private boolean success;
}
