/*
 * Shows a loading screen with the text passed in the "displayMsg" extra. Each time the activity
 * stops, it shows the "endMsg" extra as a short toast.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class LoadingActivity extends Activity {
	private String displayMsg;
	private String endMsg;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		// extract parameters from main intent
		final Intent myLocalIntent = getIntent();
		final Bundle myBundle = myLocalIntent.getExtras();

		// display message and popup message from caller
		this.displayMsg = (String) myBundle.get("displayMsg");
		// It is read once here; onStop then shows it on every stop, not only when the activity
		// finishes.
		this.endMsg = myBundle.getString("endMsg");
		
		final TextView tv = (TextView) findViewById(R.id.loading_text);
		tv.setText(this.displayMsg);
	}

	@Override
	public void onStop() {
		super.onStop();
		final Context context = getApplicationContext();
		final CharSequence text = this.endMsg;
		final int duration = Toast.LENGTH_SHORT;

		final Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

}
