/*
 * Adapts locations to a Spinner, drawing each one as a plain TextView with its name and tracking
 * which one was last tapped. getView records each row view in viewMap by position and selects the
 * first position it draws. selectIndex repaints every recorded view, highlighting only the chosen
 * one, and getSelectedIndex reports that position.
 */
package galrelix.epicureanapp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtLocation;

import java.util.HashMap;

public class LocationDisplayAdapter extends ArrayAdapter<GwtLocation> {
	private boolean oneSelectedYet =false;
	/**
	 * Latest view built for each position; getView never reuses convertView, so each call replaces
	 * the entry for its position.
	 */
	private HashMap<Integer,TextView> viewMap = new HashMap<Integer,TextView>();
	private int selectedIndex;
	private GwtClientInfo info;
	private Spinner listView;
	public LocationDisplayAdapter(Spinner listView, GwtClientInfo info,
			Context context, Context parentContext, int simpleSpinnerItem) {
		super(context,simpleSpinnerItem);
		this.info = info;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GwtLocation location = getItem(position);
		TextView output = new TextView(getContext());
		output.setText(location.getName());
		output.setOnClickListener(new locationListener(position));
		viewMap.put(position, output);
		// Whichever position is drawn first becomes the initial selection, and this happens only
		// once per adapter.
		if(!oneSelectedYet){
			selectIndex(position);
			oneSelectedYet = true;
		}
		return output;
	}
	public void selectIndex(int position) {
		selectedIndex = position;
		
		// Positions not yet drawn have no entry and are skipped; for example, with 3 items and
		// only rows 0 and 1 drawn, selecting 2 leaves both drawn rows white.
		for(int i = 0; i<listView.getCount(); i++){
			TextView tv = viewMap.get(i);
			if(tv!=null){
				tv.setBackgroundColor(Color.WHITE);
				if(i == position)
					tv.setBackgroundColor(0xFFEB6525);
			}
		}		
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private class locationListener implements OnClickListener{
		private int position;

		public locationListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectIndex(position);
			
		}
	}

}
