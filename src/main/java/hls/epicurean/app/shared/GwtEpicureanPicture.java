/*
 * Serializable description of one picture: the location and member ids it belongs to, a caption,
 * and two URLs, one for a thumbnail and one for the full image. Values are stored as given, with
 * no checks.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GwtEpicureanPicture implements Serializable {

	private String locID;
	private String memberID;
	private String thumbnailURL;
	private String fullURL;
	private String caption;
	
	
	public String getThumbnailURL() {
		return thumbnailURL;
	}
	/**
	 * Sets the thumbnail URL, whatever its parameter is named.
	 */
	public void setThumbnailURL(String pictureURL) {
		this.thumbnailURL = pictureURL;
	}
	public String getFullURL() {
		return fullURL;
	}
	public void setFullURL(String fullURL) {
		this.fullURL = fullURL;
	}
	public String getLocID() {
		return locID;
	}
	public void setLocID(String locID) {
		this.locID = locID;
	}
	public String getMemberID() {
		return memberID;
	}
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	

}
