/*
 * Lists the events this member organizes, built from a JSON client-info snapshot passed in the
 * launching intent's "clientInfo" extra. onCreate decodes it into info, binds an
 * EventDisplayAdapter to the list view and fills it through updateDisplay. When a child started
 * with EVENT_UPDATE returns new client info, info is replaced and the list is rebuilt from it. The
 * same JSON is also set as this activity's own result, so its caller receives the update too.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;

import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtClientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the events the member organizes; child activities started with EVENT_UPDATE can send
 * back an updated client info that refreshes this list.
 */
public class OrganizeEventListActivity extends Activity {
	
/**
 * adapter, info and type are shared with updateDisplay, which reads type to choose which event
 * list of info to show.
 */
protected EventDisplayAdapter adapter;
protected GwtClientInfo info;
protected EventModifyType type;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.available_events);
		
		type = EventModifyType.ORGANIZE;
		
		Intent myLocalIntent = getIntent(); // Gives the incoming intent
		Bundle myBundle = myLocalIntent.getExtras();	    
		Gson gson = new Gson();
		// Requires the launching intent to carry a "clientInfo" JSON string.
		String jsonInfo = (String) myBundle.get("clientInfo");
		
		info = gson.fromJson(jsonInfo,GwtClientInfo.class);
		
		Context context = getApplicationContext();
		adapter = new EventDisplayAdapter(EventModifyType.ORGANIZE, info,
				this, context, 1);
		ListView listView = (ListView) findViewById(R.id.availableEventsList);

		listView.setAdapter(adapter);
		
		updateDisplay();

    }
    
    protected void updateDisplay() {
    	
    	// Starts empty so that a type with no matching case leaves the list blank.
    	List<GwtCalendarEvent> eventsToAdd = new ArrayList<GwtCalendarEvent>();
		switch(type){
		case RSVP: eventsToAdd = info.getAvailableEvents(); break;
		case CANCEL: eventsToAdd = info.getRsvpEvents(); break;
		case ORGANIZE: eventsToAdd = info.getOrganizerEvents(); break;
		default: break;
		}

    	// Clearing first keeps each refresh from appending duplicates of rows already shown.
    	adapter.clear();
		adapter.setInfo(info);
		for(GwtCalendarEvent e: eventsToAdd){
			adapter.add(e);
		}
    			
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
     
    	switch(requestCode) {

    	case(MainActivity.EVENT_UPDATE) : { 
    		
    		Log.i("main","received event update generally in" + getClass());
    		
    		if (resultCode == Activity.RESULT_OK) { 
    			
    			Gson gson = new Gson();
    			String jsonData = data.getExtras().getString("clientInfo");
    			
    			// detect if the call was returned by the back button
    			if (jsonData == null) {
    				Log.i("main","detected back action");    	            
    				// A result with no clientInfo leaves both the list and this activity's result
    				// untouched.
    				break;
    			}
    			
    			info = gson.fromJson(jsonData,GwtClientInfo.class);
    			
    			// update the display
    			Log.i("main","received event update:" + Util.getEventCounts(info));
    			updateDisplay();
    			
    			// register the result with the calling activity as well
    			Intent intent = getIntent();
    			String jsonInfo = gson.toJson(info);
    			Log.i("main","updating this thread's result as well:" + Util.getEventCounts(info));
    			// Passing the update up lets each activity in the chain refresh from the same
    			// data.
    			intent.putExtra("clientInfo",jsonInfo);
    			setResult(RESULT_OK, intent);
    			
    	    }	
    		
    	} break;
    	
    	}
    	
    }

}
