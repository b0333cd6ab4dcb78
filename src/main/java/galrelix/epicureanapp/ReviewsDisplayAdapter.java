/*
 * Turns each GwtRating in the adapter into a row view, choosing one of two layouts with
 * review.isShort(). Full reviews fill reviews_row with a title, author, four rating bars, cost,
 * favorite item and body. Short ones fill reviews_row_light with a title, author, one overall
 * rating and body. Child views are found by their position in the inflated layout, so the child
 * order in the row XML is a contract with this code.
 */
package galrelix.epicureanapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hls.epicurean.app.shared.GwtRating;

public class ReviewsDisplayAdapter extends ArrayAdapter<GwtRating> {
	

    /**
     * textViewResourceId only reaches ArrayAdapter; getView below inflates its own layouts and
     * never uses it.
     */
    public ReviewsDisplayAdapter(Context context, int textViewResourceId) {
       super(context,textViewResourceId);
    }
    /**
     * Inflates a new row on every call, ignoring convertView, and picks the layout per item, so
     * rows of both kinds can sit in one list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	        
    	final GwtRating review = getItem(position);
    	
    	LinearLayout overallView;
    	
    	// Full reviews are shown with per-category ratings, cost and a favorite item; short ones
    	// with a single overall rating.
    	if(!review.isShort()){
    		
    		//use 'building' style review display
        	LayoutInflater inflater = (LayoutInflater) this.getContext()
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fields are found by child position, not by id: child 0 holds the title and author,
            // child 1 the field rows, and child 2 the body text. A reordered layout makes these
            // casts throw or fill the wrong view.
            overallView = (LinearLayout) inflater.inflate(R.layout.reviews_row, null);

            //column outermost tag
            
            //example subcomponent for information about the review overall
            LinearLayout titleHolder = (LinearLayout) overallView.getChildAt(0);
            //title text
            TextView titleText = (TextView) titleHolder.getChildAt(0);
            //author text
            TextView authorText = (TextView) titleHolder.getChildAt(1);
            
            //example subcomponent for ratings
            LinearLayout fieldHolder = (LinearLayout) overallView.getChildAt(1);
            
            //subcomponent for ambience
            RelativeLayout ambienceHolder = (RelativeLayout) fieldHolder.getChildAt(0);
            // In every field row, the widget at index 1 is the one that gets filled in.
            RatingBar ambienceBar = (RatingBar) ambienceHolder.getChildAt(1);
            //subcomponent for food
            RelativeLayout foodHolder = (RelativeLayout) fieldHolder.getChildAt(1);
            RatingBar foodBar = (RatingBar) foodHolder.getChildAt(1);
            //subcomponent for service
            RelativeLayout serviceHolder = (RelativeLayout) fieldHolder.getChildAt(2);
            RatingBar serviceBar = (RatingBar) serviceHolder.getChildAt(1);
            //subcomponent for value
            RelativeLayout valueHolder = (RelativeLayout) fieldHolder.getChildAt(3);
            RatingBar valueBar = (RatingBar) valueHolder.getChildAt(1);
        
            //subcomponent for cost
            RelativeLayout costHolder = (RelativeLayout) fieldHolder.getChildAt(4);
            // Cost sits at row 4 as text, not as a rating bar.
            TextView costValue = (TextView) costHolder.getChildAt(1);
           
            //subcomponent for favorite food item
            LinearLayout favfoodHolder = (LinearLayout) fieldHolder.getChildAt(5);
            // Unlike the other rows, the favorite-item row is a LinearLayout.
            TextView favfoodValue = (TextView) favfoodHolder.getChildAt(1);

            //subcomponent for the review contents
            TextView reviewContents = (TextView) overallView.getChildAt(2);
            
            //### POPULATE FIELDS ###//            
            titleText.setText(review.getReviewTitle());
            // The author line shows the member ID.
            authorText.setText(review.getMemberID());
            ambienceBar.setRating(review.getAmbienceRating());
            foodBar.setRating(review.getFoodRating());
            serviceBar.setRating(review.getServiceRating());
            valueBar.setRating(review.getValueRating());
            // Prefixed with a dollar sign, so 25 spent shows as "$25".
            costValue.setText("$" + review.getDollarsSpent());
            favfoodValue.setText(review.getFavFoodItem());
            reviewContents.setText(review.getReviewBody());
   
        }else{
        	//use light weight review display
        	LayoutInflater inflater = (LayoutInflater) this.getContext()
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Same three-child outline as the full layout, but child 1 holds a single rating row.
            overallView = (LinearLayout) inflater.inflate(R.layout.reviews_row_light, null);
            
            //column outermost tag
            
            //example subcomponent for information about the review overall
            LinearLayout titleHolder = (LinearLayout) overallView.getChildAt(0);
            //title text
            TextView titleText = (TextView) titleHolder.getChildAt(0);
            //author text
            TextView authorText = (TextView) titleHolder.getChildAt(1);
            
            //example subcomponent for ratings
            LinearLayout fieldHolder = (LinearLayout) overallView.getChildAt(1);
            
            //subcomponent for the overall rating
            RelativeLayout ratingHolder = (RelativeLayout) fieldHolder.getChildAt(0);
            RatingBar ratingBar = (RatingBar) ratingHolder.getChildAt(1);
            
            //subcomponent for the review contents
            TextView reviewContents = (TextView) overallView.getChildAt(2);
            
            //### POPULATE FIELDS ###//            
            titleText.setText(review.getReviewTitle());
            authorText.setText(review.getMemberID());
            // Short reviews show the overall rating instead of the four category bars.
            ratingBar.setRating(review.getRating());
            reviewContents.setText(review.getReviewBody());
            
        }
	    
        return overallView;
    }
}
