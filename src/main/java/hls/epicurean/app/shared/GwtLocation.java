/*
 * A serializable location record with a name, a street address and a home page, exposed through
 * getters only.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GwtLocation implements Serializable {

	private String name;
	private String address;
	private String homePage;

	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getHomePage() {
		return homePage;
	}
}
