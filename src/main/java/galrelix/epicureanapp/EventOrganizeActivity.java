package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.AttendeeInfo;
import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing one calendar event passed in as JSON. Each edit button opens a popup, pushes
 * the changed event to the server and, on reply, returns the server's client info to the caller as
 * the "clientInfo" result extra.
 */
public class EventOrganizeActivity extends Activity {

	private ProgressDialog progressDialog;
	public DatePicker dp;
	public TimePicker tp; 
	public Spinner locSpinner;
	public EditText descriptionInput;
	private GwtClientInfo latestInfo;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(EventOrganizeActivity.class.getName(), "creating activity");
		
		setContentView(R.layout.event_organize);
		
		this.progressDialog = new ProgressDialog(this);
		
		// Get parameters from intent
		final Intent myLocalIntent = getIntent();
		final Bundle myBundle = myLocalIntent.getExtras();
		
		// De-json-ify calendar event
		final Gson gson = new Gson();
		final String jsonEvent =  (String) myBundle.get("calendarEvent");
		final String jsonInfo =  (String) myBundle.get("clientInfo");
		// Validates the modify type; fails on an unknown value
		EventModifyType.valueOf( (String) myBundle.get("eventModifyType"));
		final GwtCalendarEvent event = gson.fromJson(jsonEvent, GwtCalendarEvent.class);
		// Kept so the location popup can list the known locations; it is not refreshed from the
		// server reply.
		this.latestInfo = gson.fromJson(jsonInfo, GwtClientInfo.class);

		// Set form params to correct values
		Util.populateEventFields(event, EventOrganizeActivity.this);
		
		Log.i(EventOrganizeActivity.class.getName(), "starting button logic");
		final Button changeLocButton = (Button) findViewById(R.id.changeLoc);
		final Button emailButton = (Button) findViewById(R.id.emailPeeps);
		final Button changeDateTimeButton = (Button) findViewById(R.id.changeTime);
		final Button changeDescriptionButton = (Button) findViewById(R.id.changeDescription);
		
		changeLocButton.setOnClickListener(new changeLocListener(event, EventOrganizeActivity.this));
		emailButton.setOnClickListener(new emailAttendeeListener(event, EventOrganizeActivity.this));
		changeDateTimeButton.setOnClickListener(new changeDateListener(event, EventOrganizeActivity.this));
		changeDescriptionButton.setOnClickListener(new changeDescriptionListener(event, EventOrganizeActivity.this));
		Log.i(EventOrganizeActivity.class.getName(), "finished activity");
	}
	
	/**
	 * Shows why an update failed and puts back the values that the event had before it, so that a
	 * later update does not send them; the popup stays open.
	 */
	private void updateFailed(final GwtCalendarEvent event, final GwtCalendarEvent saved, final String message) {
		event.setYear(saved.getYear());
		event.setMonth(saved.getMonth());
		event.setDay(saved.getDay());
		event.setHour(saved.getHour());
		event.setMinute(saved.getMinute());
		event.setEventDescription(saved.getEventDescription());
		event.setLocation(saved.getLocation());
		progressDialog.dismiss();
		Toast.makeText(getApplicationContext(), "Error:" + message, Toast.LENGTH_SHORT).show();
	}

	private class changeDateListener implements View.OnClickListener {
		
		private GwtCalendarEvent event;
		private EventOrganizeActivity activity;

		public changeDateListener(final GwtCalendarEvent event, EventOrganizeActivity hostActivity) {
			this.event = event;
			this.activity = hostActivity;
			// Each listener constructor replaces the activity's shared progress dialog, so
			// whichever listener is built last owns the dialog that all of them show and dismiss.
			EventOrganizeActivity.this.progressDialog = new ProgressDialog(hostActivity);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(final View v) {
			/*
			 * Set up a pop-up window including confirmation dialog 
			 */
			// Inflate the popup into the activity view
			LayoutInflater layoutInflater  
			= (LayoutInflater)activity.getBaseContext()  
			.getSystemService(LAYOUT_INFLATER_SERVICE);  
			// A new popup and new pickers are built on every click; the activity fields then point
			// at the newest ones, and each popup's submit handler reads its own pickers.
			final LinearLayout popupView = (LinearLayout) layoutInflater.inflate(R.layout.popup_empty, null);  

			// get references to the various pieces of the popup view
			final TextView titleBox = (TextView)popupView.findViewById(R.id.popuptitle);
			final ImageView close = (ImageView) popupView.findViewById(R.id.closepopupimg);
			final Button popupButton = (Button) popupView.findViewById(R.id.popup_button);
			final LinearLayout holder = (LinearLayout) popupView.findViewById(R.id.popup_holder);
			popupButton.setText("UPDATE");

			final DatePicker dp = EventOrganizeActivity.this.dp = new DatePicker(activity);
			// DatePicker months run 0-11 while the event stores 1-12, so one is subtracted here;
			// event month 3 shows as picker month 2. The save path adds it back.
			EventOrganizeActivity.this.dp.updateDate(event.getYear(), event.getMonth() - 1, event.getDay());

			final TimePicker tp = EventOrganizeActivity.this.tp = new TimePicker(activity);
			EventOrganizeActivity.this.tp.setCurrentHour(event.getHour());
			EventOrganizeActivity.this.tp.setCurrentMinute(event.getMinute());

			holder.addView(dp);
			holder.addView(tp);

			titleBox.setText("Update Date/Time for: " + event.getTitle());

			// Create the popup window
			final PopupWindow popupWindow = new PopupWindow(  
					popupView,   
					LinearLayout.LayoutParams.WRAP_CONTENT,   
					LinearLayout.LayoutParams.WRAP_CONTENT);  

			// clickable x to close the popup window
			final View.OnClickListener closeListener = new View.OnClickListener() {  
				public void onClick(final View v) {
					popupWindow.dismiss();   
				}   
			}; 
			close.setOnClickListener(closeListener);

			// Actually open the popup window.
			popupWindow.showAsDropDown(v, 50, -500);  

			// Set button to submit information to server and close popup window
			final View.OnClickListener buttonListener = new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final GwtCalendarEvent saved = new Gson().fromJson(new Gson().toJson(event), GwtCalendarEvent.class);
					final AsyncCallback cb = new AsyncCallback() {
						@Override
						public void onComplete(final HttpResponse httpResponse) {
							if (httpResponse.getStatus() > 399) {
								updateFailed(event, saved, httpResponse.getBodyAsString());
								return;
							}
							final Context context = getApplicationContext();
							final CharSequence text = "Update Successful!";
							final int duration = Toast.LENGTH_SHORT;

							final Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							// Send back updated calendar information to parent Activity
							final Intent intent = getIntent();
							final String body = httpResponse.getBodyAsString();
							
							intent.putExtra("clientInfo", body);
							setResult(Activity.RESULT_OK, intent);
							// The dialog is dismissed here on success, and by updateFailed.
							EventOrganizeActivity.this.progressDialog.dismiss();  
							popupWindow.dismiss();
							
							// Populate local information before returning to caller
							Util.populateEventFields(event, EventOrganizeActivity.this);
						}

						@Override
						public void onError(final Exception e) {
							updateFailed(event, saved, e.getMessage());
						}
					};
					EventOrganizeActivity.this.progressDialog.setMessage("Updating");
					EventOrganizeActivity.this.progressDialog.show();
					// Converts the picker's 0-based month back to the event's 1-based month,
					// mirroring the subtraction made when the picker was filled.
					event.setMonth(dp.getMonth() + 1);				
					event.setYear(dp.getYear());
					event.setDay(dp.getDayOfMonth());
					event.setHour(tp.getCurrentHour());
					event.setMinute(tp.getCurrentMinute());
					// The event object is shared by all listeners and is changed before the
					// request, so a later edit sends these date and time changes too; a failed
					// update puts the saved values back.
					EpicureanInterface.updateEvent(event, cb);
				}

			};

			popupButton.setOnClickListener(buttonListener);
		}

	}
	
	private class changeDescriptionListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		private EventOrganizeActivity activity;

		public changeDescriptionListener(final GwtCalendarEvent event, EventOrganizeActivity hostActivity) {
			this.event = event;
			this.activity = hostActivity;
			EventOrganizeActivity.this.progressDialog = new ProgressDialog(hostActivity);
		}
		@Override
		public void onClick(final View v) {
			/*
			 * Set up a pop-up window including confirmation dialog 
			 */
			// Inflate the popup into the activity view
			LayoutInflater layoutInflater  
			= (LayoutInflater)activity.getBaseContext()  
			.getSystemService(LAYOUT_INFLATER_SERVICE);  
			final LinearLayout popupView = (LinearLayout) layoutInflater.inflate(R.layout.popup_empty, null);  

			// get references to the various pieces of the popup view
			final TextView titleBox = (TextView)popupView.findViewById(R.id.popuptitle);
			final ImageView close = (ImageView) popupView.findViewById(R.id.closepopupimg);
			final Button popupButton = (Button) popupView.findViewById(R.id.popup_button);
			popupButton.setText("UPDATE");
			final LinearLayout holder = (LinearLayout) popupView.findViewById(R.id.popup_holder);

			EventOrganizeActivity.this.descriptionInput = new EditText(EventOrganizeActivity.this);
			descriptionInput.setVisibility(View.VISIBLE);
			descriptionInput.setText(event.getEventDescription());

			holder.addView(descriptionInput);
			holder.setFocusable(true);
			descriptionInput.setFocusable(true);

			titleBox.setText("Update Description for:" + event.getTitle());

			// Create the popup window
			final PopupWindow popupWindow = new PopupWindow(  
					popupView,   
					LinearLayout.LayoutParams.WRAP_CONTENT,   
					LinearLayout.LayoutParams.WRAP_CONTENT);  

			// clickable x to close the popup window
			final View.OnClickListener closeListener = new View.OnClickListener() {  
				@Override
				public void onClick(final View v) {
					popupWindow.dismiss();   
				}   
			}; 
			close.setOnClickListener(closeListener);

			// Focus is needed here so the soft keyboard can type into the EditText inside the
			// popup; the other popups hold no text input.
			popupWindow.setFocusable(true);
			// Actually open the popup window.
			popupWindow.showAsDropDown(v, 150, -600);  

			// Set button to submit information to server and close popup window
			final View.OnClickListener buttonListener = new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final GwtCalendarEvent saved = new Gson().fromJson(new Gson().toJson(event), GwtCalendarEvent.class);
					final AsyncCallback cb = new AsyncCallback() {
						@Override
						public void onComplete(final HttpResponse httpResponse) {
							if (httpResponse.getStatus() > 399) {
								updateFailed(event, saved, httpResponse.getBodyAsString());
								return;
							}
							final Context context = getApplicationContext();
							final CharSequence text = "Update Successful!";
							final int duration = Toast.LENGTH_SHORT;

							final Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							// Send back updated calendar information to parent Activity
							final Intent intent = getIntent();
							final String body = httpResponse.getBodyAsString();
							
							intent.putExtra("clientInfo", body);
							setResult(Activity.RESULT_OK, intent);
							EventOrganizeActivity.this.progressDialog.dismiss();  
							popupWindow.dismiss();
							
							// Populate local information before returning to caller
							Util.populateEventFields(event, EventOrganizeActivity.this);
						}

						@Override
						public void onError(final Exception e) {
							updateFailed(event, saved, e.getMessage());
						}
					};
					EventOrganizeActivity.this.progressDialog.setMessage("Updating");
					EventOrganizeActivity.this.progressDialog.show();

					final String description = EventOrganizeActivity.this.descriptionInput.getText().toString();

					// Sent as typed; an empty field clears the description on the server.
					event.setEventDescription(description);
					EpicureanInterface.updateEvent(event, cb);
				}

			};

			popupButton.setOnClickListener(buttonListener);

		}
	}
	
	private class emailAttendeeListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		private EventOrganizeActivity activity;

		public emailAttendeeListener(final GwtCalendarEvent event, EventOrganizeActivity hostActivity) {
			this.event = event;
			this.activity = hostActivity;
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(final View v) {
			
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
			// Picks which apps the chooser offers for sending the mail.
			emailIntent.setType("text/plain"); 
			// Array length matches the attendee list, so every slot is filled; with no attendees
			// the mail opens with no recipients.
			final String[] recipientEmailArray = new String[event.getAttendeeInfo().size()];
			int count = 0;
			for(AttendeeInfo info: event.getAttendeeInfo()) {
				recipientEmailArray[count++] = info.getEmail();
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,  recipientEmailArray); 
			       
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, event.getTitle()); 
			startActivity(Intent.createChooser(emailIntent, "Send mail...")); 
		}

	}
	private class changeLocListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		private EventOrganizeActivity activity;

		public changeLocListener(GwtCalendarEvent event, EventOrganizeActivity hostActivity) {
			this.event = event;
			this.activity = hostActivity;
			EventOrganizeActivity.this.progressDialog = new ProgressDialog(hostActivity);
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(final View v) {
			/*
			 * Set up a pop-up window including confirmation dialog 
			 */
			// Inflate the popup into the activity view
			LayoutInflater layoutInflater  
			= (LayoutInflater)activity.getBaseContext()  
			.getSystemService(LAYOUT_INFLATER_SERVICE);  
			final LinearLayout popupView = (LinearLayout) layoutInflater.inflate(R.layout.popup_empty, null);  

			// get references to the various pieces of the popup view
			final TextView titleBox = (TextView)popupView.findViewById(R.id.popuptitle);
			final ImageView close = (ImageView) popupView.findViewById(R.id.closepopupimg);
			final Button popupButton = (Button) popupView.findViewById(R.id.popup_button);
			final LinearLayout holder = (LinearLayout) popupView.findViewById(R.id.popup_holder);
			popupButton.setText("UPDATE");

			final Spinner locSpinner = EventOrganizeActivity.this.locSpinner = new Spinner(activity);
			final List<String> listOfItems = new ArrayList<String>();
			// Spinner entries follow the order of the stored locations; only names are sent, so
			// the location is identified by its name.
			for(GwtLocation loc: EventOrganizeActivity.this.latestInfo.getDbLocations()) {
				listOfItems.add(loc.getName());
			}

			final ArrayAdapter<String> locAdapter = new ArrayAdapter<String>(activity,  android.R.layout.simple_spinner_item, listOfItems);
			locAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			EventOrganizeActivity.this.locSpinner.setAdapter(locAdapter);

			holder.addView(EventOrganizeActivity.this.locSpinner);

			titleBox.setText("Update Location for:" + event.getTitle());

			// Create the popup window
			final PopupWindow popupWindow = new PopupWindow(  
					popupView,   
					LinearLayout.LayoutParams.WRAP_CONTENT,   
					LinearLayout.LayoutParams.WRAP_CONTENT);  

			// clickable x to close the popup window
			final View.OnClickListener closeListener = new View.OnClickListener() {  
				public void onClick(final View v) {
					popupWindow.dismiss();   
				}   
			}; 
			close.setOnClickListener(closeListener);

			// Actually open the popup window.
			popupWindow.showAsDropDown(v, 50, -30);  

			// Set button to submit information to server and close popup window
			final View.OnClickListener buttonListener = new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final GwtCalendarEvent saved = new Gson().fromJson(new Gson().toJson(event), GwtCalendarEvent.class);
					final AsyncCallback cb = new AsyncCallback() {
						@Override
						public void onComplete(final HttpResponse httpResponse) {
							if (httpResponse.getStatus() > 399) {
								updateFailed(event, saved, httpResponse.getBodyAsString());
								return;
							}
							final Context context = getApplicationContext();
							final CharSequence text = "Update Successful!";
							final int duration = Toast.LENGTH_SHORT;

							final Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							// Send back updated calendar information to parent Activity
							final Intent intent = getIntent();
							final String body = httpResponse.getBodyAsString();
							
							intent.putExtra("clientInfo", body);
							setResult(Activity.RESULT_OK, intent);
							EventOrganizeActivity.this.progressDialog.dismiss();  
							popupWindow.dismiss();
							
							// Populate local information before returning to caller
							Util.populateEventFields(event, EventOrganizeActivity.this);
						}

						@Override
						public void onError(final Exception e) {
							updateFailed(event, saved, e.getMessage());
						}
					};
					EventOrganizeActivity.this.progressDialog.setMessage("Updating");
					EventOrganizeActivity.this.progressDialog.show();

					// With no locations the spinner is empty and this is null, which is then
					// stored as the event location.
					final String loc = (String) locSpinner.getSelectedItem();
					event.setLocation(loc);
					EpicureanInterface.updateEvent(event, cb);
				}

			};

			popupButton.setOnClickListener(buttonListener);

		}

	}

}
