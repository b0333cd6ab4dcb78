/*
 * Shows a list of event types as clickable rows and keeps one of them highlighted in orange as the
 * selection. getView builds a fresh text row for each position and caches it in viewMap. The first
 * row ever built becomes the selection. Clicking a row calls selectIndex, which repaints every
 * cached row white and then paints the chosen one orange.
 */
package galrelix.epicureanapp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hls.epicurean.app.shared.GwtCalendarEventType;

import java.util.HashMap;

/*
 * This class controls the display of a group of event types, each type being able to be clicked.
 */
public class EventTypeDisplayAdapter extends ArrayAdapter<GwtCalendarEventType> {

	/**
	 * getView selects whichever position it is first asked to draw; later calls leave the
	 * selection alone.
	 */
	private boolean oneSelectedYet = false;
	public int selectedIndex;
	private ListView listView;
	/**
	 * Holds the latest view for each position; selectIndex can repaint only the rows stored here.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public EventTypeDisplayAdapter(final ListView listView, final Context context, final int textViewResourceId) {
		super(context, textViewResourceId);
		this.listView = listView;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final GwtCalendarEventType eventType = this.getItem(position);

		// convertView is ignored, so each call makes a new view and replaces this position's entry
		// in viewMap.
		final TextView output = new TextView(this.getContext());
		output.setText(eventType.toString());
		output.setOnClickListener(new eventTypeListener(position));
		
		viewMap.put(position, output);
		
		if(!this.oneSelectedYet) {
			this.selectIndex(position);
			this.oneSelectedYet = true;
		}
		if(position == this.selectedIndex) {
			output.setBackgroundColor(0xFFEB6525);
		}
		return output;
	}
	
	
	public void selectIndex(final int position) {
		this.selectedIndex = position;
		// The bound comes from the list view's count, and rows with no cached view are skipped.
		for(int i = 0; i < this.listView.getCount(); i++) {
			if(viewMap.get(i) != null) {
				final View tv = viewMap.get(i);
				tv.setBackgroundColor(Color.WHITE);
				if(i == position) {
					tv.setBackgroundColor(0xFFEB6525);		
				}
			}
		}
	}

	private class eventTypeListener implements View.OnClickListener {
		private int position;

		public eventTypeListener(final int position) {
			this.position = position;
		}

		@Override
		public void onClick(final View v) {
			
			EventTypeDisplayAdapter.this.selectedIndex = this.position;
			EventTypeDisplayAdapter.this.selectIndex(position);
			
		}
	}
	
}
