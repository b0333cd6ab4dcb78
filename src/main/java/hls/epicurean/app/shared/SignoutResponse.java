/*
 * Holder, not marked Serializable, for a sign-out URL and the member it concerns. Both stay null
 * until set.
 */
package hls.epicurean.app.shared;

public class SignoutResponse {
	private String signoutURL;
	private GwtEpicureanMember thisMember;
	public String getSignoutURL() {
		return signoutURL;
	}
	public void setSignoutURL(String signoutURL) {
		this.signoutURL = signoutURL;
	}
	public GwtEpicureanMember getThisMember() {
		return thisMember;
	}
	public void setThisMember(GwtEpicureanMember thisMember) {
		this.thisMember = thisMember;
	}
	
	
}
