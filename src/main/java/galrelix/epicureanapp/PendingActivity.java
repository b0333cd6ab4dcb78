/*
 * Shows the static pending_activity layout and does nothing more: it reads no extras, handles no
 * input and sets no result.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

public class PendingActivity extends Activity {
	
	// Loading Mask
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(PendingActivity.class.getName(),"creating member signup activity");

		setContentView(R.layout.pending_activity);

	}

}
