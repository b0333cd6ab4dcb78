/*
 * Shows the events the user can RSVP to and keeps that list in step with changes made in
 * activities it starts. onCreate parses the clientInfo JSON extra, sets the mode to RSVP, attaches
 * an EventDisplayAdapter, and fills it through updateDisplay. When a started activity returns an
 * EVENT_UPDATE result carrying new clientInfo, this activity replaces its info and rebuilds the
 * list. It then sets the same JSON as its own result, so its caller gets the update too.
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

public class AvailableEventActivity extends Activity {

	protected GwtClientInfo info;
	protected EventDisplayAdapter adapter;
	/**
	 * Chooses which list updateDisplay shows: RSVP shows available events, CANCEL shows the events
	 * already RSVPed to.
	 */
	protected EventModifyType type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.available_events);
        this.type = EventModifyType.RSVP;
    	Intent myLocalIntent = getIntent();
    	Bundle myBundle = myLocalIntent.getExtras();
    	
    	Gson gson = new Gson();
    	String jsonInfo = (String)myBundle.get("clientInfo");
    	info = gson.fromJson(jsonInfo, GwtClientInfo.class);
    	Context context = getApplicationContext();
    	
    	adapter = new EventDisplayAdapter(EventModifyType.RSVP, info, this, context, 1);
    	
    	
    	ListView listView = (ListView) findViewById(R.id.availableEventsList);
    	listView.setAdapter(adapter);
    	updateDisplay();
    	
    }
    
    /**
     * Rebuilds the list from info: clears the adapter, hands it the current info, then adds each
     * event of the chosen list; for any other type the list stays empty.
     */
    protected void updateDisplay() {
    	List<GwtCalendarEvent> eventsToAdd = new ArrayList<GwtCalendarEvent>();
    	switch(type) {
    	case RSVP:
    		eventsToAdd = info.getAvailableEvents();
    		break;
    	case CANCEL:
    		eventsToAdd = info.getRsvpEvents();
    		break;
    	}
    	this.adapter.clear();
    	adapter.setInfo(this.info);
    	for(GwtCalendarEvent e: eventsToAdd) {
    		this.adapter.add(e);
    	}
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode,resultCode,data);
    	switch(requestCode) {
    	// EVENT_UPDATE is the request whose result carries updated clientInfo JSON.
    	case MainActivity.EVENT_UPDATE :
    		Log.i("main","received event update generally in" + this.getClass());
    		if(resultCode == AvailableEventActivity.RESULT_OK) {
    			Gson gson = new Gson();
    			String jsonData = data.getExtras().getString("clientInfo");
    			// A RESULT_OK without clientInfo is treated as a back action and changes nothing.
    			if(jsonData == null) {
    				Log.i("main","detected back action");
    				return;
    			}
    			GwtClientInfo clientInfo = gson.fromJson(jsonData, GwtClientInfo.class);
    			this.info = clientInfo;
    			Log.i("main","received event update:" + Util.getEventCounts(clientInfo));
    			updateDisplay();
				// Passes the update upward; without this the caller would keep its older info.
				Intent intent = getIntent();
				String string = gson.toJson(info);
				Log.i("main","updating this thread's result as well:" + Util.getEventCounts(info));
				intent.putExtra("clientInfo",string);
				this.setResult(AvailableEventActivity.RESULT_OK,intent);
    		}

    		break;
    	}
			
		
    	
    }
}
