package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

/**
 * Collects a display name and email, sends an access request, and hands the raw server reply back
 * to the launching activity as the "signupresponse" extra once the server accepts it.
 */
public class MemberSignupActivity extends Activity {
	
	// Loading Mask
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(MemberSignupActivity.class.getName(),"creating member signup activity");
		
		setContentView(R.layout.signup_activity);
		
		// setup the static fields
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new signupListener());

	}
	
	private class signupListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView displayNameView = (TextView) findViewById(R.id.displayNameIn);
			TextView emailView = (TextView) findViewById(R.id.emailIn);
			
			// return the server's response to the caller once the request completes
			AsyncCallback cb = new AsyncCallback() {
				
				@Override
				public void onComplete(HttpResponse httpResponse) {
					// Runs when the request completes; the dialog is always assigned before the
					// request is sent, so it is non-null here.
					progressDialog.dismiss();
					// A refused request is shown as an error, and the form stays open.
					if (httpResponse.getStatus() > 399) {
						Toast.makeText(getApplicationContext(), "Error:" + httpResponse.getBodyAsString(), Toast.LENGTH_SHORT).show();
						return;
					}
					// Reuses the launching intent as the result carrier; setResult must come
					// before finish or the caller sees no data.
					Intent intent = getIntent();
					String responseBody = httpResponse.getBodyAsString();
					intent.putExtra("signupresponse", responseBody);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onError(Exception e) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			};
			
			// show the loading mask
			MemberSignupActivity.this.progressDialog = new ProgressDialog(MemberSignupActivity.this);
			// The mask is shown before the request starts so the user cannot press the button
			// again while it is pending.
			progressDialog.setMessage("Requesting Access");
			progressDialog.show();
			// perform an asynchronous call to register the user
			EpicureanInterface.requestAccess(displayNameView.getText().toString(), emailView.getText().toString(), cb);
			
		}
		
	}

}
