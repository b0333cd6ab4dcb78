/*
 * Serializable pair of a score id and a score value held as text, with no accessors.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GwtScore implements Serializable {

	private String scoreID;
	private String scoreValue;
}
