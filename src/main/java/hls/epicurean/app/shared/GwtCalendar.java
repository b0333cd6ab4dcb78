/*
 * Serializable id and title pair with public fields. The no-argument constructor leaves both null.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GwtCalendar implements Serializable {
	
	public GwtCalendar() { 
	}

	public GwtCalendar(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String id;
	public String title;
}
