/*
 * Lets the user fill in a new event, submit it to the server, and hand fresh client data back to
 * the activity that started it. onCreate parses the caller's clientInfo JSON extra, fills the
 * location spinner with location names and the type list with every event type, and wires the
 * submit button. A tap reads the form into an event and posts it through
 * EpicureanInterface.addEvent. If the add succeeds, it fetches the full client data again with
 * getData, and that JSON becomes the result extra before the activity finishes. The progress
 * dialog field is created anew on each tap and shared by both callbacks and failed.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtCalendarEventType;
import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtLocation;

import java.util.ArrayList;
import java.util.List;

public class AddEventActivity extends Activity {
	
	/**
	 * Parsed from the launching intent; only its locations are read here, to fill the spinner.
	 */
	protected GwtClientInfo info;
	/**
	 * Assigned on each submit tap; failed and the success path both dismiss it, so they must only
	 * run after a tap has created it.
	 */
	private ProgressDialog progressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.event_add);
    	
    	// Starts the time picker one hour after the hour it shows by default, e.g. 14:20 becomes
    	// 15:20.
    	TimePicker tp = (TimePicker)this.findViewById(R.id.timePicker1);
    	Integer hour =  tp.getCurrentHour();
    	tp.setCurrentHour(hour + 1);
    	
    	Intent myLocalIntent = getIntent();
    	Bundle myBundle = myLocalIntent.getExtras();
    	
    	Gson gson = new Gson();
    	// Requires the launching intent to carry clientInfo as a JSON string.
    	String jsonInfo = (String)myBundle.get("clientInfo");
    	info = gson.fromJson(jsonInfo, GwtClientInfo.class);
    	Context context = getApplicationContext();

    	
    	/*Location Spinner initialization*/
    	Spinner listView = (Spinner) findViewById(R.id.locations_spin);
    
        // Spinner entries are location names in the order of info.getDbLocations(); the selected
        // name is what getEventFromForm sends as the location.
        List<String> listOfItems = new ArrayList<String>();
        
        for(GwtLocation loc: info.getDbLocations()) {
        	listOfItems.add(loc.getName());
        }
        ArrayAdapter<String> adapter = 
			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listOfItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        listView.setAdapter(adapter);
        
    	/*Event type list initialization*/
        ListView listView2 = (ListView) findViewById(R.id.typeList);
        EventTypeDisplayAdapter adapter2 = new EventTypeDisplayAdapter(listView2, context, 1); //listView2, context, RESOURCE
        listView2.setAdapter(adapter2);
        // Every enum value is listed in declaration order; getEventFromForm picks one by the
        // adapter's selectedIndex.
        GwtCalendarEventType[] types = GwtCalendarEventType.values();
        
        for(GwtCalendarEventType t: types) {
        	adapter2.add(t);
        }
    
    	Button b = (Button)this.findViewById(R.id.submitButton);

    
    	View.OnClickListener l = new View.OnClickListener() {
    			public void onClick(View v) {
    				progressDialog = new ProgressDialog(AddEventActivity.this);
    				progressDialog.setMessage("Submitting Activity");
    				progressDialog.show();
    				// Handles the add request. A status above 399 (400 and up) counts as failure;
    				// anything lower, 3xx included, counts as success and triggers a full data
    				// refresh.
    				AsyncCallback cb = new AsyncCallback() {
    					public void onComplete(HttpResponse httpResponse) {
    		    			
    						Log.i("server", "httpResponse code:" + httpResponse.getStatus());
    		    			if (httpResponse.getStatus() > 399) {
        		    			failed(httpResponse.getBodyAsString());
    		    			}
    		    			else {
    		    				// Second request: refetches all client data so the caller can show
    		    				// the new event.
    		    				AsyncCallback getData = new AsyncCallback() {
    		    					public void onComplete(HttpResponse httpResponse) {
    		    						// The event was added; a refused fetch is shown, and no info
    		    						// goes back.
    		    						if (httpResponse.getStatus() > 399) {
    		    							failed(httpResponse.getBodyAsString());
    		    							AddEventActivity.this.finish();
    		    							return;
    		    						}
    		    						// Reuses this activity's own intent as the result carrier;
    		    						// the body is the raw clientInfo JSON, which callers parse
    		    						// with Gson.
    		    						Intent intent = getIntent();
    		    						String string = httpResponse.getBodyAsString();
    		    						intent.putExtra("clientInfo",string);
    		    						setResult(RESULT_OK,intent);
    		    						progressDialog.dismiss();
    		    						AddEventActivity.this.finish();
    		    						
    		    					}

    		    					@Override
    		    					public void onError(Exception e) {
    		    						// On a network error the activity finishes without
    		    						// setResult, so the caller receives RESULT_CANCELED and no
    		    						// updated info.
    		    						failed(e.getMessage());
    		    						AddEventActivity.this.finish();
    		    					}
    		    				};
    		    				
        		    			Context context = getApplicationContext();
        		    			CharSequence text = "Add Event Successful!";
        		    			int duration = Toast.LENGTH_SHORT;

        		    			Toast toast = Toast.makeText(context, text, duration);
        		    			toast.show();
    		    				// The success toast appears as soon as the add succeeds, before
    		    				// the refetch completes.
    		    				EpicureanInterface.getData(getData);
    		    			}
						}

    					@Override
    					public void onError(Exception e) {
    						// A failed add leaves the activity open with the form unchanged, so
    						// the user can submit again.
    						failed(e.getMessage());
    					}
    				};
    				// The form is read while the progress dialog is already showing, so a max
    				// attendees that is not a number is shown as an error there.
    				GwtCalendarEvent event;
    				try {
    					event = getEventFromForm();
    				} catch (NumberFormatException e) {
    					failed("Max attendees must be a number");
    					return;
    				}
    				// Only reached when the form parsed; the request runs asynchronously and cb
    				// reports back.
    				EpicureanInterface.addEvent(event,cb);
    				
    			}
    	};
    	b.setOnClickListener(l);
    }

    /**
     * Shows why the event was not added, as an error toast, and hides the dialog.
     */
    private void failed(String message) {
    	Toast.makeText(getApplicationContext(), "Error:" + message, Toast.LENGTH_SHORT).show();
    	progressDialog.dismiss();
    }
    
    /**
     * Builds an event from the current widget values; the only check is that max attendees parses
     * as an integer.
     */
    private GwtCalendarEvent getEventFromForm() {
    	GwtCalendarEvent output = new GwtCalendarEvent();
    	/*set the description*/
    	EditText description = (EditText)this.findViewById(R.id.descriptionBox);
    	String descString = description.getText().toString();
    	output.setEventDescription(descString);
    	
    	/*Set date*/
    	DatePicker dp = (DatePicker)this.findViewById(R.id.datePicker1);
    	// DatePicker months count from 0, so March (2) is stored as 3.
    	output.setMonth(dp.getMonth() + 1);
    	output.setYear(dp.getYear());
    	output.setDay(dp.getDayOfMonth());
    	
    	/*Set the time*/
    	TimePicker tp = (TimePicker)this.findViewById(R.id.timePicker1);
    	
    	// The picker reports the hour in 24-hour form, e.g. 3 PM gives 15.
    	output.setHour(tp.getCurrentHour());
    	output.setMinute(tp.getCurrentMinute());
    	
    	
    	/*Set the event type*/
        ListView listView2 = (ListView) findViewById(R.id.typeList);
        EventTypeDisplayAdapter adapter = (EventTypeDisplayAdapter) listView2.getAdapter();
        // Reads the type found at the adapter's selectedIndex position in the list.
        GwtCalendarEventType selectedType = (GwtCalendarEventType)listView2.getItemAtPosition(adapter.selectedIndex);
        output.setEventType(selectedType);
        
        /*Set the location*/
        Spinner listLocations = (Spinner) findViewById(R.id.locations_spin);
        // The location is sent by name, as the spinner's selected string; with no locations in the
        // list this is null.
        String loc = (String)listLocations.getSelectedItem();
        output.setLocation(loc);
        
        /*set the max attendees*/
        EditText attendees = (EditText)this.findViewById(R.id.maxAttendeeValue);
        String attendeeString = attendees.getText().toString();
        // Throws NumberFormatException when the field is empty or not an integer, e.g. "" or
        // "ten"; the click handler shows it as an error.
        Integer maxAttendees = Integer.valueOf(attendeeString);
        output.setMaxAttendees(maxAttendees);
        
        EditText titleBox = (EditText)this.findViewById(R.id.titleInput);
        // Title and description are taken as typed, empty strings included.
        output.setTitle(titleBox.getText().toString());
        return output;
    	
    }

}
