/*
 * A serializable review record with getters only. It holds an overall rating, four part ratings,
 * the dollars spent, a favourite dish, a title and a body.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

/**
 * A member's review of a location; a short one carries only the overall rating.
 */
@SuppressWarnings("serial")
public class GwtRating implements Serializable {

	private boolean isShort;
	private String reviewTitle;
	private String memberID;
	private float ambienceRating;
	private float foodRating;
	private float serviceRating;
	private float valueRating;
	/**
	 * The overall score, kept apart from the ambience, food, service and value scores.
	 */
	private float rating;
	/**
	 * A whole number of dollars; the review screen test expects 45 to show as $45.
	 */
	private int dollarsSpent;
	private String favFoodItem;
	private String reviewBody;

	public boolean isShort() {
		return isShort;
	}
	public String getReviewTitle() {
		return reviewTitle;
	}
	public String getMemberID() {
		return memberID;
	}
	public float getAmbienceRating() {
		return ambienceRating;
	}
	public float getFoodRating() {
		return foodRating;
	}
	public float getServiceRating() {
		return serviceRating;
	}
	public float getValueRating() {
		return valueRating;
	}
	public float getRating() {
		return rating;
	}
	public int getDollarsSpent() {
		return dollarsSpent;
	}
	public String getFavFoodItem() {
		return favFoodItem;
	}
	public String getReviewBody() {
		return reviewBody;
	}
}
