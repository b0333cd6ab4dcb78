/*
 * Handles the reply to the main data request and decides where the app goes next. The constructor
 * shows a Getting Data dialog right away, so it must be created on the UI thread just before the
 * request is sent. A 200 reply is parsed as clientInfo and handed to MainActivity.update. A 401 is
 * routed by its memberstatus header to the pending or signup screen. Any other status, an
 * unrecognised 401 status, or a network error ends MainActivity with an error toast.
 */
package galrelix.epicureanapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.GwtClientInfo;

public class EpiCallback extends AsyncCallback{

	private ProgressDialog prog;
	private MainActivity mainActivity;
	public EpiCallback(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		this.prog = new ProgressDialog(mainActivity);
		this.prog.setMessage("Getting Data");
		this.prog.show();
	}
	
	@Override
	public void onComplete(HttpResponse httpResponse) {
		
		Gson gson = new Gson();
		String string = httpResponse.getBodyAsString();
		this.prog.dismiss();
		if(httpResponse.getStatus() == 401) {
			// Only the first memberstatus header value is read, and the match is exact and case
			// sensitive.
			String status = httpResponse.getHeaders().get("memberstatus").get(0);
			if(status.contentEquals("PROVISIONAL")) {
				Intent intent = new Intent(this.mainActivity, PendingActivity.class);
				Bundle extras = new Bundle();
	    		intent.putExtras(extras);
	    		this.mainActivity.startActivityForResult(intent,MainActivity.PENDING);
	    		return;
			}
			else if(status.contentEquals("UNKNOWN")) {
				Intent intent = new Intent(this.mainActivity, MemberSignupActivity.class);
				Bundle extras = new Bundle();
	    		intent.putExtras(extras);
	    		this.mainActivity.startActivityForResult(intent,MainActivity.CLIENT_SIGNUP);
	    		return;
			}
			else {
			
				Context context = this.mainActivity.getApplicationContext();
    			CharSequence text = "ERROR ACCESSING SERVER. NO CREDENTIALS";
    			int duration = Toast.LENGTH_LONG;
    			Toast toast = Toast.makeText(context, text, duration);
    			toast.show();
    			this.mainActivity.finish();
    			return;
			}
		}
		else if (!(httpResponse.getStatus() == 200)) {
			Context context = this.mainActivity.getApplicationContext();
			CharSequence text = "ERROR ACCESSING SERVER. NO CREDENTIALS";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			this.mainActivity.finish();
			return;
		}
		Context context = this.mainActivity.getApplicationContext();
		CharSequence text = "Successfully obtained data";
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// Parsing happens only after a 200, so update receives the body the server sent with that
		// status.
		GwtClientInfo output = gson.fromJson(string, GwtClientInfo.class);

		this.mainActivity.update(output);
		
	}

	@Override
	public void onError(Exception e) {
		this.prog.dismiss();
		Toast.makeText(this.mainActivity.getApplicationContext(), "ERROR ACCESSING SERVER", Toast.LENGTH_LONG).show();
		this.mainActivity.finish();
	}
	

			
}
