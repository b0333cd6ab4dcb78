/*
 * Shows one calendar event, received as JSON in the launching intent, and gives its single button
 * a server action chosen by the modify type. Each listener shows the shared progress dialog, sends
 * its request through EpicureanInterface and, only once that succeeds, fetches fresh data. The
 * fetched body goes back to the caller as "clientInfo" with RESULT_OK, and the activity finishes.
 * If the action itself fails, the dialog is dismissed but the screen stays open. If the later
 * fetch fails, the activity still finishes, without setting a result.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.GwtCalendarEvent;

public class EventDisplayActivity extends Activity {
	/**
	 * Created once in onCreate and shared by every listener and by failed. It is dismissed only in
	 * failed or after a successful data fetch.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(EventDisplayActivity.class.getName(), "creating activity");
		View.OnClickListener onclick;
		setContentView(R.layout.event_display_with_button);
		progressDialog = new ProgressDialog(this);

		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		Gson gson = new Gson();
		// The extra keys must match those EventDisplayAdapter puts. valueOf throws if the string
		// is not exactly a constant name such as "RSVP".
		String jsonEvent = (String) myBundle.get("calendarEvent");
		EventModifyType type = EventModifyType.valueOf((String) myBundle.get("eventModifyType"));

		GwtCalendarEvent event = gson.fromJson(jsonEvent, GwtCalendarEvent.class);
		// load up the values
		Util.populateEventFields(event, this);
		
		// pick the button's action from the modify type
		Log.i(EventDisplayActivity.class.getName(),"starting button logic");
		Button button = (Button) this.findViewById(R.id.button1);
		switch (type) {
		case RSVP:
			// isFull is read once, when the screen is built. A full event gets the waitlist action
			// and a new label, and an open one keeps the layout's own button text.
			if(event.isFull()){
				onclick = new WaitlistEventListener(event, this);
				button.setOnClickListener(onclick);
				button.setText("JOIN WAITLIST");
			}else{
				onclick = new RsvpEventListener(event,this);
				button.setOnClickListener(onclick);
			}
			break;
		case CANCEL:
			onclick = new CancelEventListener(event, this);
			button.setOnClickListener(onclick);
			button.setText("CANCEL");
			break;
		// No listener is set, so the button keeps its layout text and does nothing when tapped.
		case ORGANIZE:
			break;
		}
		Log.i(EventDisplayActivity.class.getName(),"finished activity");
	}

	/**
	 * Shows why a request failed, as the add screen shows an error, and hides the dialog.
	 */
	private void failed(String message) {
		// The activity is not finished here. Each caller decides whether to stay open (failed
		// action) or finish (failed fetch).
		Toast.makeText(getApplicationContext(), "Error:" + message, Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
	}

	/**
	 * Cancels the caller's place at the event, then refreshes the client data before returning it
	 * to the launcher.
	 */
	private class CancelEventListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		/**
		 * The same instance as the enclosing activity; it is kept only so that the callbacks can
		 * call finish on it.
		 */
		private EventDisplayActivity activity;

		public CancelEventListener(GwtCalendarEvent event,EventDisplayActivity activity) {
			this.event = event;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

			// Runs when the cancel request returns. Status 400 and above counts as refused, and
			// 399 or below moves on to the toast and the data fetch.
			AsyncCallback cb = new AsyncCallback() {
				public void onComplete(HttpResponse httpResponse) {
					// A refused request is shown as an error, and the screen stays open.
					if (httpResponse.getStatus() > 399) {
						failed(httpResponse.getBodyAsString());
						return;
					}
					Context context = getApplicationContext();
					CharSequence text = "Cancel Successful!";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();

					AsyncCallback getData = new AsyncCallback() {
						public void onComplete(HttpResponse httpResponse) {
							// The change was made; a refused fetch is shown, and no info goes back.
							if (httpResponse.getStatus() > 399) {
								failed(httpResponse.getBodyAsString());
								activity.finish();
								return;
							}
							// getIntent returns the intent that started this screen, so the result
							// carries the original extras. Its "clientInfo" entry is overwritten
							// with the fetched body.
							Intent intent = getIntent();
							String string = httpResponse.getBodyAsString();
							intent.putExtra("clientInfo", string);
							// RESULT_OK is set only when both requests succeed, and the activity
							// finishes right after.
							EventDisplayActivity.this.setResult(Activity.RESULT_OK, intent);
							progressDialog.dismiss();
							activity.finish();
						}

						@Override
						public void onError(Exception e) {
							failed(e.getMessage());
							activity.finish();
						}
					};
					// The fetch is started only after the cancel succeeds, so the returned data
					// already reflects the change. The dialog stays up until it finishes.
					EpicureanInterface.getData(getData);
					
				}

				@Override
				public void onError(Exception e) {
					// A transport error on the action is handled like a refused status: the
					// message is shown and the screen stays open.
					failed(e.getMessage());
				}
			};
			
			// The dialog is shown before the request is sent, so it covers the whole wait across
			// both requests.
			progressDialog.setMessage("Cancelling");
			progressDialog.show();
			EpicureanInterface.cancelForEvent(event, cb);

		}

	}
	
	/**
	 * Same two-step flow as cancelling, but it registers the caller for the event through
	 * rsvpForEvent.
	 */
	private class RsvpEventListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		private EventDisplayActivity activity;

		public RsvpEventListener(GwtCalendarEvent event,EventDisplayActivity activity) {
			this.event = event;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

			AsyncCallback cb = new AsyncCallback() {
				public void onComplete(HttpResponse httpResponse) {
					if (httpResponse.getStatus() > 399) {
						failed(httpResponse.getBodyAsString());
						return;
					}
					Context context = getApplicationContext();
					CharSequence text = "RSVP Successful!";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();

					AsyncCallback getData = new AsyncCallback() {
						public void onComplete(HttpResponse httpResponse) {
							if (httpResponse.getStatus() > 399) {
								failed(httpResponse.getBodyAsString());
								activity.finish();
								return;
							}
							Intent intent = getIntent();
							String string = httpResponse.getBodyAsString();
							intent.putExtra("clientInfo", string);
							EventDisplayActivity.this.setResult(Activity.RESULT_OK, intent);
							progressDialog.dismiss();
							activity.finish();
						}

						@Override
						public void onError(Exception e) {
							failed(e.getMessage());
							activity.finish();
						}
					};
					EpicureanInterface.getData(getData);
					
				}

				@Override
				public void onError(Exception e) {
					failed(e.getMessage());
				}
			};
			
			progressDialog.setMessage("RSVP");
			progressDialog.show();
			// The second argument is passed through unchanged to EpicureanInterface.
			EpicureanInterface.rsvpForEvent(event, 1, cb);

		}

	}
	/**
	 * Chosen only when the event was full at screen creation. It adds the caller to the waitlist,
	 * then refreshes and returns the client data like the other listeners.
	 */
	private class WaitlistEventListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		private EventDisplayActivity activity;

		public WaitlistEventListener(GwtCalendarEvent event,EventDisplayActivity activity) {
			this.event = event;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

			AsyncCallback cb = new AsyncCallback() {
				public void onComplete(HttpResponse httpResponse) {
					if (httpResponse.getStatus() > 399) {
						failed(httpResponse.getBodyAsString());
						return;
					}
					Context context = getApplicationContext();
					CharSequence text = "Waitlist Successful!";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();

					AsyncCallback getData = new AsyncCallback() {
						public void onComplete(HttpResponse httpResponse) {
							if (httpResponse.getStatus() > 399) {
								failed(httpResponse.getBodyAsString());
								activity.finish();
								return;
							}
							Intent intent = getIntent();
							String string = httpResponse.getBodyAsString();
							intent.putExtra("clientInfo", string);
							EventDisplayActivity.this.setResult(Activity.RESULT_OK, intent);
							progressDialog.dismiss();
							activity.finish();
						}

						@Override
						public void onError(Exception e) {
							failed(e.getMessage());
							activity.finish();
						}
					};
					EpicureanInterface.getData(getData);
					
				}

				@Override
				public void onError(Exception e) {
					failed(e.getMessage());
				}
			};
			
			progressDialog.setMessage("Waitlisting");
			progressDialog.show();
			
			// On success the chain continues in cb, with its nested fetch; on failure only the
			// dialog is dismissed.
			EpicureanInterface.waitlistForEvent(event, cb);

		}

	}

}
