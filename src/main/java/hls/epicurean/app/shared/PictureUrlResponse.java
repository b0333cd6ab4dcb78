package hls.epicurean.app.shared;

/**
 * Pairs a picture URL with a user email; unlike its neighbors it is not Serializable.
 */
public class PictureUrlResponse {
	private String pictureurl;
	private String useremail;
	/**
	 * @return the pictureurl
	 */
	public String getPictureurl() {
		return pictureurl;
	}
	/**
	 * @param pictureurl the pictureurl to set
	 */
	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
	/**
	 * @return the useremail
	 */
	public String getUseremail() {
		return useremail;
	}
	/**
	 * @param useremail the useremail to set
	 */
	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}
	
	
}
