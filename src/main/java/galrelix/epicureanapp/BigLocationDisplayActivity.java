/*
 * Lists every location from the clientInfo JSON passed by the caller, one row per location, using
 * BigLocationDisplayAdapter. The adapter receives this activity and the info, so a tapped row can
 * start the location details screen for a result.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;

import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtLocation;

public class BigLocationDisplayActivity extends Activity {
	
	private ProgressDialog progressDialog;
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	Log.i(EventDisplayActivity.class.getName(),"creating biglocationdisplay activity");
        setContentView(R.layout.locs_display);
        progressDialog = new ProgressDialog(this);
    	
    	Intent myLocalIntent = getIntent();
    	Bundle myBundle = myLocalIntent.getExtras();
    	
    	Gson gson = new Gson();
    	String jsonInfo = (String)myBundle.get("clientInfo");
    	GwtClientInfo info = gson.fromJson(jsonInfo, GwtClientInfo.class);
    	Context context = getApplicationContext();
    	// The final 1 is passed as the adapter's resource id, while getView inflates its own row
    	// layout; this activity is what receives the details screen's result.
    	BigLocationDisplayAdapter adapter = new BigLocationDisplayAdapter(this, info, context, 1);
    	
    	ListView listView = (ListView) findViewById(R.id.biglocsdisplaylist);
    	listView.setAdapter(adapter);
    	
    	for(GwtLocation loc: info.getDbLocations()) {
    		adapter.add(loc);
    	}

    }
	
}
