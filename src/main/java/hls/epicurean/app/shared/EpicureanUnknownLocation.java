/*
 * Subtype of EpicureanException that adds no fields of its own.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EpicureanUnknownLocation extends EpicureanException implements Serializable {
	
}
