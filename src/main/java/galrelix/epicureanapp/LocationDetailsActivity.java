/*
 * Shows one location's address, home page, picture thumbnails and reviews, and lets the user add a
 * photo of it. onCreate parses the location and client info from the launching intent's JSON
 * extras. It then either asks the server for details through displayCB or, after recreation,
 * restores them from the saved state. Both paths end in updateDisplay, which needs latestDetails
 * to be set. A camera photo comes back in onActivityResult, which fetches an upload URL and hands
 * the bitmap to ImageUploader.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtEpicureanPicture;
import hls.epicurean.app.shared.GwtLocation;
import hls.epicurean.app.shared.GwtLocationDetails;
import hls.epicurean.app.shared.GwtRating;

import java.util.Date;

public class LocationDetailsActivity extends Activity {

	/**
	 * Client info from the launching intent; its member's display name and email address go into
	 * each uploaded photo's details.
	 */
	private GwtClientInfo latestInfo;
	/**
	 * Server details for this location; null until displayCB parses them or onCreate restores
	 * them, and updateDisplay reads its pictures and ratings from here.
	 */
	private GwtLocationDetails latestDetails;
	/**
	 * True once the details have arrived; saved across recreation so a restored activity redraws
	 * from the saved details instead of asking the server again.
	 */
	private boolean goodInfo = false;

	protected ProgressDialog progressDialog;
	/**
	 * The location being shown, parsed from the intent's "location" extra; its name titles the
	 * screen and is sent with uploads.
	 */
	private GwtLocation loc;
	/**
	 * Kept in a field so the upload-URL callback, which runs later, can still reach the bitmap.
	 */
	private Bitmap photo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the camera launch is handled; cancellations and other
		// request codes are ignored.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {  
			// When no output file is requested, the camera app returns a small bitmap under the
			// "data" extra.
			photo = (Bitmap) data.getExtras().get("data"); 

			// Clearing the flag makes a recreated activity fetch details again rather than redraw
			// the saved ones.
			goodInfo = false;
			// steps:
			//
			// 1) get the upload url
			// 2) upload the image
			// 3) update the UI

			// step 1:
			AsyncCallback cb = new AsyncCallback() {
				@Override
				public void onComplete(HttpResponse httpResponse) {
					// step 2:
					String uploadURL = httpResponse.getBodyAsString();
					String locName = loc.getName();
					// Lower-casing means differently cased spellings of one address reach
					// ImageUploader identically.
					String emailName = latestInfo.getMemberInfo().getEmail_address().toLowerCase();
					Date d = new Date();
					// Date months are zero-based and years count from 1900
					String caption = "taken by "+latestInfo.getMemberInfo().getDisplayName()+" on "+(d.getMonth()+1)+"/"+d.getDate()+"/"+(d.getYear()+1900);
					ImageUploader mp = new ImageUploader(locName, emailName, caption, photo, uploadURL, LocationDetailsActivity.this);
					mp.execute();
				}};
				// The upload can only start inside this callback's onComplete, because it needs
				// the URL the request returns.
				EpicureanInterface.getImageUploadURL(cb);
				// step 3 is in ImageUploader

		}  
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.loc_details, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Opens the camera for the "addpic" item; its result comes back to onActivityResult tagged
		// with CAMERA_REQUEST.
		case R.id.addpic:
			closeOptionsMenu();
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); 
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a first launch savedInstanceState is null, so this call throws and the catch leaves
		// goodInfo false, which forces a server fetch.
		try{
			goodInfo = savedInstanceState.getBoolean("isGoodInfo", false);
		}catch(Exception e){
			goodInfo = false;
		}

		Log.i(EventDisplayActivity.class.getName(),"creating loc details activity");
		setContentView(R.layout.locs_details);
		progressDialog = new ProgressDialog(this);
		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		Gson gson = new Gson();
		// Both "location" and "clientInfo" must be supplied as JSON strings; Gson turns a missing
		// extra into a null object.
		String locstring = (String) myBundle.get("location");
		loc = gson.fromJson(locstring, GwtLocation.class);

		String datastring = (String) myBundle.get("clientInfo");
		latestInfo = gson.fromJson(datastring,GwtClientInfo.class);
		if(!goodInfo){
			Log.i("LocationDetails","need to update info");
			updateInfoFromServer();
		}else{
			Log.i("LocationDetails","already got good info");
			// Reached only when goodInfo was restored as true, so the bundle exists and holds the
			// details written by onSaveInstanceState.
			String detailsString = savedInstanceState.getString("latestDetails");
			latestDetails = gson.fromJson(detailsString, GwtLocationDetails.class);

			updateDisplay();
		}


	}

	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		// Both values are always saved; if details never arrived, the JSON is just "null" and
		// goodInfo is false, so onCreate does not read it.
		savedInstanceState.putBoolean("isGoodInfo", goodInfo);
		Gson gson = new Gson();
		String detailsString = gson.toJson(latestDetails);
		savedInstanceState.putString("latestDetails", detailsString);
	}

	protected void updateInfoFromServer() {
		setTitle(loc.getName());
		// The dialog stays up until displayCB dismisses it, on either completion or error.
		progressDialog.setMessage("Loading details for:" + loc.getName());
		progressDialog.show();
		TextView physAddress = (TextView)findViewById(R.id.address);
		TextView webAddress = (TextView)findViewById(R.id.webaddress);
		// The address fields are hidden while loading; updateDisplay makes them visible again.
		physAddress.setVisibility(View.INVISIBLE);
		webAddress.setVisibility(View.INVISIBLE);
		// Each request gets a fresh callback, which writes latestDetails and redraws when the
		// response arrives.
		EpicureanInterface.locDetails(loc, new displayCB(loc));
	}

	protected void updateDisplay() {
		TextView physAddress = (TextView)findViewById(R.id.address);
		TextView webAddress = (TextView)findViewById(R.id.webaddress);
		physAddress.setVisibility(View.VISIBLE);
		webAddress.setVisibility(View.VISIBLE);
		// OR-ing in the underline flag keeps the view's other paint flags intact.
		physAddress.setPaintFlags(physAddress.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
		webAddress.setPaintFlags(webAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		physAddress.setText(loc.getAddress());
		webAddress.setText(loc.getHomePage());
		OnClickListener l = new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc.getHomePage()));
				startActivity(browserIntent);
			}


		};
		webAddress.setOnClickListener(l);

		OnClickListener mapListner = new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A geo URI at 0,0 with a q parameter asks a maps app to search for the address,
				// which is URI-encoded so spaces and commas survive.
				String uri = "geo:0,0?q="+Uri.encode(loc.getAddress());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(uri));
				startActivity(intent);
			}


		};
		physAddress.setOnClickListener(mapListner);

		LinearLayout picholder = (LinearLayout)findViewById(R.id.locpicpanel);
		// Clearing first keeps repeated redraws from stacking duplicate pictures.
		picholder.removeAllViews();
		for(GwtEpicureanPicture p: latestDetails.getPictures()){

			LayoutInflater inflater =  (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			LinearLayout relLayout =
					(LinearLayout) inflater.inflate( R.layout.image_holder, null, false);
			// The image_holder layout must have the caption TextView as child 0 and the ImageView
			// as child 1, or these casts fail.
			TextView caption = (TextView)relLayout.getChildAt(0);
			caption.setText(p.getCaption());
			ImageView i = (ImageView)relLayout.getChildAt(1);
			// Each thumbnail loads in its own task; tapping it later fetches the full-size image
			// separately.
			DownloadImageTask t1 = new DownloadImageTask(i);
			t1.execute(p.getThumbnailURL());
			i.setOnClickListener(new fullURLDisplay(p.getCaption(),p.getFullURL()));
			picholder.addView(relLayout);
		}

		Context context = getApplicationContext();

		// A new adapter on every redraw replaces the previous review list instead of appending to
		// it.
		ReviewsDisplayAdapter adapter = new ReviewsDisplayAdapter(context, 1);
		final ListView listView = (ListView)findViewById(R.id.reviewList);
		listView.setAdapter(adapter);
		for(GwtRating r:latestDetails.getTheRatings()){
			adapter.add(r);
		}

	}

	/**
	 * Click handler that downloads a picture's full-size image on each tap and shows it with its
	 * caption in a popup.
	 */
	private class fullURLDisplay implements OnClickListener{
		private String fullURL;
		private String captiontext;

		public fullURLDisplay(String caption,String fullURL) {
			this.fullURL = fullURL;
			captiontext = caption;
		}
		@Override
		public void onClick(View v) {
			PopupDownloadImageTask t1 = new PopupDownloadImageTask(LocationDetailsActivity.this,v,captiontext);
			t1.execute(fullURL);
		}
	}
	private class displayCB extends AsyncCallback {
		private GwtLocation location;

		public displayCB(GwtLocation location) {
			this.location = location;
		}

		@Override
		public void onComplete(HttpResponse httpResponse) {
			// The dialog is dismissed before parsing, so it goes away even if the parse or redraw
			// throws.
			LocationDetailsActivity.this.progressDialog.dismiss();
			// Any status of 400 or above, such as 404 or 500, is shown as a toast with the body,
			// and the display is left untouched.
			if (httpResponse.getStatus() > 399) {
				Toast.makeText(getApplicationContext(), "Error:" + httpResponse.getBodyAsString(), Toast.LENGTH_SHORT).show();
				return;
			}
			Gson gson = new Gson();
			String string = httpResponse.getBodyAsString();
			Log.i(String.valueOf(LocationDetailsActivity.class), "drawing response:"+string);
			latestDetails = gson.fromJson(string,GwtLocationDetails.class);
			// Set only after a successful parse, so onSaveInstanceState records whether
			// latestDetails is worth restoring.
			goodInfo = true;
			updateDisplay();
		}

		@Override
		public void onError(Exception e) {
			LocationDetailsActivity.this.progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request code that pairs the camera launch with the check in onActivityResult.
	 */
	private final static int CAMERA_REQUEST = 1888; 
	
}
