package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one image off the main thread, then shows it with a caption in a draggable popup
 * anchored to the given view.
 */
public class PopupDownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    	
    	private ProgressDialog progressDialog;
    	private Activity parent;
    	private View v;
    	private String captiontext; 
    	
    	public PopupDownloadImageTask(Activity parent, View v, String captionText) {
    		this.parent = parent;
    		this.captiontext = captionText;
    		this.v = v;
    		// The dialog is built here on the caller's thread, so the task must be created on the
    		// main thread.
    		this.progressDialog = new ProgressDialog(parent);
    	}
    	
    	@Override
    	protected Bitmap doInBackground(String... urls) {
    		// This is done in a background thread
    		return download_Image(urls[0]);
    	}


    	@Override
    	protected void onPreExecute() {
    		progressDialog.setMessage("getting image");
    		progressDialog.show();
    	}

    	/**
    	 * Called after the image has been downloaded
    	 * -> this calls a function on the main thread again
    	 */
    	@Override
    	protected void onPostExecute(Bitmap result) {
    		this.progressDialog.dismiss();
    		
    		//inflate popup view
    		LayoutInflater popupInflater = (LayoutInflater) parent.getBaseContext()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	    // The result may be null if the download or decode failed, which leaves the popup
    	    // image empty.
    	    View popupView = popupInflater.inflate(R.layout.popup, null);
    		ImageView image = (ImageView) popupView.findViewById(R.id.popupimg);
    		
    		 ImageView close = (ImageView) popupView.findViewById(R.id.closepopupimg);
    		image.setImageBitmap(result);
    		
    		TextView caption = (TextView) popupView.findViewById(R.id.popupcaption);
    		caption.setText(captiontext);
    		
    		//instantiate the popup window around the inflated layout
    		
    		final PopupWindow popupWindow = new PopupWindow(
    				popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);   
    				
    		View.OnClickListener closeListener = new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				popupWindow.dismiss();
    			}
    		};
    		close.setOnClickListener(closeListener);
    		dragListener dListener = new dragListener(popupWindow);
    		popupWindow.setTouchInterceptor(dListener);
    		
    		// The popup opens 50 pixels right of and 30 pixels above the anchor view's bottom-left
    		// corner.
    		popupWindow.showAsDropDown(v, 50, -30);
    				
    	}

    static Bitmap download_Image(String url) {
    	Bitmap bm = null;              
    	try {                       
    		URL aURL = new URL(url);                      
    		URLConnection conn = aURL.openConnection();                      
    		conn.connect();                      
    		InputStream is = conn.getInputStream();                      
    		BufferedInputStream bis = new BufferedInputStream(is);                      
    		bm = BitmapFactory.decodeStream(bis);                      
    		bis.close();                      
    		is.close();               
    		} catch (IOException e) {                     
    			// The error is logged and null is returned, so a failed download still shows a
    			// popup.
    			Log.e("Hub","Error getting the image from server : " + e.getMessage());              
    		}              
    	return bm;        
    }
    
    /**
     * Moves the popup while the finger drags, using raw screen coordinates so the popup's own
     * motion does not feed back into the offsets.
     */
    private class dragListener implements View.OnTouchListener{

		private int dx = 0;
		private int dy = 0;
		private PopupWindow parent;
		
		public dragListener(PopupWindow parent){
			this.parent = parent;
		}
		
		  @Override
		   public boolean onTouch(View view, MotionEvent event) {
		      switch (event.getAction()) {
		         case MotionEvent.ACTION_DOWN: {
		            // The touch's distance from the popup's corner, which the popup keeps as it moves.
		            WindowManager.LayoutParams at = (WindowManager.LayoutParams) view.getLayoutParams();
		            dx = (int) event.getRawX() - at.x;
		            dy = (int) event.getRawY() - at.y;
		            break;
		         }
		         case MotionEvent.ACTION_MOVE: {
		            //GET CURRENT COORDINATES
		            //EVENT getRawX getRawY to get coordinates relative to
		            //screen rather than parent
		            int currX = (int) event.getRawX();
		            int currY = (int) event.getRawY();
		            
		            // The popup moves as far as the touch, e.g. a popup at (50, 70) touched at
		            // (100, 200) and dragged to (130, 260) moves to (80, 130).
		            int offsetX = currX - dx;
		            int offsetY = currY - dy;
		            
		            Log.d("test", "x: "+offsetX+" y: "+offsetY);
		            
		            // The -1 width and height keep the popup's current size.
		            parent.update(offsetX, offsetY,-1,-1);
		            break;
		          }
		      }
		      // No touch is consumed, so the close icon still gets its taps.
		      return false;
		   }
		
	}
    
}
