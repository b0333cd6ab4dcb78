/*
 * Lists member name strings, inflating a member_row layout for each row and recording the last
 * tapped position in selectedIndex.
 */
package galrelix.epicureanapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MemberDisplayAdapter extends ArrayAdapter<String> {
	private Context context;

	private int selectedIndex;
	public MemberDisplayAdapter(Context interactionContext, int simpleSpinnerItem) {
		super(interactionContext, simpleSpinnerItem);
		context = interactionContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String user = getItem(position);

		LayoutInflater inflater =  (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		// A new row is inflated on every call; member_row must have the name TextView as its first
		// child, or the cast below fails.
		RelativeLayout relView =
				(RelativeLayout) inflater.inflate( R.layout.member_row, null);
		
		TextView tv = (TextView)relView.getChildAt(0);

		tv.setText(user);
		
		// Only the text view carries the listener, so taps elsewhere in the row leave
		// selectedIndex unchanged.
		tv.setOnClickListener(new memberListener(position));
		return relView;
	}
	private class memberListener implements OnClickListener{

		private int position;

		public memberListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			selectedIndex = position;
		}
	}
}
