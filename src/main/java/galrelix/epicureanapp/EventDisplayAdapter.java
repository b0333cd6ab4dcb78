/*
 * Binds calendar events to list rows and opens the screen matching a fixed modify type when a row
 * is tapped. getView builds each row from the event_row layout, filling in title, location and
 * time text. It attaches a listener holding that event and the current client info. On a tap, the
 * listener serializes both to JSON and starts the target activity for result under
 * MainActivity.EVENT_UPDATE. setInfo affects only rows built afterwards, because each listener
 * keeps the info it was given.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtClientInfo;

public class EventDisplayAdapter extends ArrayAdapter<GwtCalendarEvent> {
	private Context context;
	private GwtClientInfo info;
	/**
	 * Used both as the parent of new intents and to start them for result, so results come back to
	 * this activity.
	 */
	private Activity activity;
	private EventModifyType type;

	public EventDisplayAdapter(EventModifyType type, GwtClientInfo info, Activity activity, Context context,
			int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		this.activity = activity;
		this.info = info;
		this.type = type;
	}

	public GwtClientInfo getInfo() {
		return info;
	}

	public void setInfo(GwtClientInfo info) {
		this.info = info;
	}

	/**
	 * A fresh row is inflated on every call and convertView is never reused. The casts depend on
	 * event_row's shape: child 0 must be a LinearLayout whose first three children are TextViews.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.event_row, null);

		GwtCalendarEvent event = getItem(position);

		LinearLayout linLayout = (LinearLayout) layout.getChildAt(0);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		TextView topText = (TextView) linLayout.getChildAt(0);
		TextView middleText = (TextView) linLayout.getChildAt(1);
		TextView bottomText = (TextView) linLayout.getChildAt(2);

		Log.i("EventDisplay", "Adding:" + event.getTitle() + " ID:" + event.getEventID());
		topText.setText(event.getTitle());
		middleText.setText(event.getLocation());
		bottomText.setText(Util.getTimeDisplayString(event));

		// The listener captures info as it is now; a later setInfo does not reach rows that are
		// already built.
		layout.setOnClickListener(new EventListener(event, info));

		return layout;
	}

	private class EventListener implements View.OnClickListener {

		private GwtCalendarEvent event;
		private GwtClientInfo info;

		public EventListener(GwtCalendarEvent event, GwtClientInfo info) {
			this.event = event;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// pass the information from the event inward in a bundle
			Bundle extras = new Bundle();
			Gson gson = new Gson();
			String jsonEvent = gson.toJson(event);
			String jsonInfo = gson.toJson(info);
			extras.putString("calendarEvent", jsonEvent);
			extras.putString("clientInfo", jsonInfo);
			// toString on an enum gives the constant name, which EventDisplayActivity turns back
			// into the type with valueOf.
			extras.putString("eventModifyType", type.toString());
			Intent intent = null;
			// create the right intent for the right conditions
			switch (type) {
			case RSVP:
				intent = new Intent(activity, EventDisplayActivity.class);
				break;
			case CANCEL:
				intent = new Intent(activity, EventDisplayActivity.class);
				break;
			case ORGANIZE:
				intent = new Intent(activity, EventOrganizeActivity.class);
				break;
			}
			// The switch covers all three constants, so intent is set before this line.
			intent.putExtras(extras);
			// EVENT_UPDATE lets the launching activity pick up the refreshed "clientInfo" in its
			// result.
			activity.startActivityForResult(intent, MainActivity.EVENT_UPDATE);

		}
	}

}
