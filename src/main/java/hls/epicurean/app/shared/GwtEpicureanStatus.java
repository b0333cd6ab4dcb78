/*
 * Seven membership levels. UNKNOWN is listed first, so its ordinal is 0.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

public enum GwtEpicureanStatus implements Serializable 
{ 
	UNKNOWN, 
	PROVISIONAL, 
	MEMBER, 
	ADMIN, 
	ALUM, 
	GUEST, 
	OFFICER;
}
