/*
 * Lists the events the member has RSVP'd to. It reuses the fields and updateDisplay inherited from
 * AvailableEventActivity, but with its own layout, list view and CANCEL mode.
 */
package galrelix.epicureanapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;

import hls.epicurean.app.shared.GwtClientInfo;

/**
 * Activity to display the RSVP'd events
 */
public class RSVPdEventActivity extends AvailableEventActivity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, so this layout replaces any the parent set.
		setContentView(R.layout.rsvp_events);
		
		// CANCEL is set before the adapter is built and updateDisplay runs.
		type = EventModifyType.CANCEL;
		
		Intent myLocalIntent = getIntent(); // Gives the incoming intent
		Bundle myBundle = myLocalIntent.getExtras();	    
		Gson gson = new Gson();
		// Requires the launching intent to carry a "clientInfo" JSON string.
		String jsonInfo = (String) myBundle.get("clientInfo");
		
		info = gson.fromJson(jsonInfo,GwtClientInfo.class);
		
		Context context = getApplicationContext();
		adapter = new EventDisplayAdapter(EventModifyType.CANCEL, info,
				this, context, 1);
		ListView listView = (ListView) findViewById(R.id.rsvpEventsList);

		listView.setAdapter(adapter);
		
		updateDisplay();

	}

}
