/*
 * Serializable summary of one location: an average rating, the individual ratings and the
 * pictures. The average starts at 0.0, but both lists start null, so callers must check them
 * before iterating. The average is stored as set and is not computed from the ratings.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class GwtLocationDetails implements Serializable {

	private Double avgRating = 0.0;
	private ArrayList<GwtRating> theRatings;
	private ArrayList<GwtEpicureanPicture> pictures;
	
	public Double getAvgRating() {
		return avgRating;
	}
	public void setAvgRating(Double avgRating) {
		this.avgRating = avgRating;
	}
	public ArrayList<GwtRating> getTheRatings() {
		return theRatings;
	}
	public void setTheRatings(ArrayList<GwtRating> theRatings) {
		this.theRatings = theRatings;
	}
	public ArrayList<GwtEpicureanPicture> getPictures() {
		return pictures;
	}
	public void setPictures(ArrayList<GwtEpicureanPicture> pictures) {
		this.pictures = pictures;
	}
	
	
}
