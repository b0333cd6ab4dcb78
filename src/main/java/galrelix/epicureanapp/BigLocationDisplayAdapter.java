/*
 * Renders locations as two-line rows, with the name above the home page, and opens a details
 * screen when a row is tapped. getView inflates locs_row on each call and attaches a listener
 * bound to that row's location. The listener sends the location and the info given at construction
 * as JSON extras. It starts LocationDetailsActivity through the stored activity, so the result
 * returns to that activity's onActivityResult with request code LOC_DETAILS.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtLocation;

public class BigLocationDisplayAdapter extends ArrayAdapter<GwtLocation> {

	private GwtClientInfo info; 
	private Activity activity;
		
	public BigLocationDisplayAdapter(Activity activity, GwtClientInfo info, Context context, int textViewResourceId) {
		super(context,textViewResourceId);
		
		this.info = info;
		this.activity = activity;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GwtLocation location = this.getItem(position);
		
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Expects locs_row to hold a LinearLayout as its first child, with the name and home page
		// TextViews as that layout's first two children; changing that order breaks these casts.
		RelativeLayout relView = (RelativeLayout)inflater.inflate(R.layout.locs_row, null);

		LinearLayout leftLayout = (LinearLayout)relView.getChildAt(0);
		TextView bigText = (TextView)leftLayout.getChildAt(0);
		TextView smallText = (TextView)leftLayout.getChildAt(1);
		
		bigText.setText(location.getName());
		smallText.setText(location.getHomePage());
		
		relView.setOnClickListener(new bigLocationListener(location));
		return relView;	
		
	}
	
	private class bigLocationListener implements View.OnClickListener
	{

		/**
		 * One listener per row, so each tap sends the location that row shows.
		 */
		GwtLocation location;
		
		public bigLocationListener(GwtLocation location) {
			this.location = location;
		}
        
        @Override
        public void onClick(View arg0) {
        	
        	// Sends both the tapped location and the whole client info as JSON.
        	Intent intent = new Intent(activity, LocationDetailsActivity.class);
        	Bundle extras = new Bundle();
        	Gson gson = new Gson();
        	String jsonLocation = gson.toJson(this.location);
        	String jsonInfo = gson.toJson(info);
        	extras.putString("location", jsonLocation);
        	extras.putString("clientInfo", jsonInfo);
        	intent.putExtras(extras);
        	activity.startActivityForResult(intent, MainActivity.LOC_DETAILS);
        	
        }
	}
	
	
}
