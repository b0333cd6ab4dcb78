/*
 * Static helpers that turn the shared event and client-info objects into display text for Android
 * screens. populateEventFields writes one event into views it finds by id in the given activity,
 * so that activity must already have set a layout holding every id it looks up. It calls
 * getTimeDisplayString for the date line.
 */
package galrelix.epicureanapp;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hls.epicurean.app.shared.AttendeeInfo;
import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtClientInfo;

public class Util {

	/**
	 * Builds text such as "3 available 1 rsvp " from the sizes of the two lists, with a trailing
	 * space.
	 */
	public static String getEventCounts(GwtClientInfo gwtInfo) {
		String output = "";
		output += gwtInfo.getAvailableEvents().size() + " available ";
		output += gwtInfo.getRsvpEvents().size() + " rsvp ";
		return output;
	}
	
	public static void populateEventFields(GwtCalendarEvent gwtEvent, Activity currentActivity) {
    	TextView tv = (TextView) currentActivity.findViewById(R.id.activity_title);
    	tv.setText(gwtEvent.getTitle());
    	
    	tv = (TextView) currentActivity.findViewById(R.id.activity_location);
    	tv.setText(gwtEvent.getLocation());
    	
    	tv = (TextView) currentActivity.findViewById(R.id.organizer);
    	tv.setText(gwtEvent.getOrganizer());
    	
    	tv = (TextView) currentActivity.findViewById(R.id.eventDescription);
    	tv.setText(gwtEvent.getEventDescription());
    	
    	tv = (TextView) currentActivity.findViewById(R.id.waitlistInfo);
    	if (gwtEvent.isFull()) {
    		// An index below 1 shows only the list size. Otherwise the title gets " (Waitlisted)"
    		// appended and the text reads, for example, "Waitlist Size: 2 of 5".
    		if (gwtEvent.getWaitlistIndex() <1) {
    			tv.setText("Waitlist Size: " + 
    	    			gwtEvent.getWaitList().size());	
    		} else {
    			tv = (TextView) currentActivity.findViewById(R.id.activity_title);
    	    	tv.setText(gwtEvent.getTitle() + 
    	    			" (Waitlisted)");	
    	    	tv = (TextView) currentActivity.findViewById(R.id.waitlistInfo);
    			tv.setText("Waitlist Size: " + 
    	    			gwtEvent.getWaitlistIndex() + " of " + gwtEvent.getWaitList().size());
    		}
    	}else {
    		// INVISIBLE hides the text but keeps its space in the layout.
    		tv.setVisibility(View.INVISIBLE);
    	}
    	
    	ListView membersListView = (ListView) currentActivity.findViewById(R.id.memberList);
    	// Each call builds a fresh adapter, so calling again replaces the list rather than adding
    	// to it. Each row is the member followed by a count.
    	MemberDisplayAdapter memberDisplayAdapter = new MemberDisplayAdapter(currentActivity.getApplicationContext(), R.id.organizer); 
    	
    	for(AttendeeInfo ai : gwtEvent.getAttendeeInfo())
    		memberDisplayAdapter.add(ai.getMember() + " " +ai.getCount());
    	
    	membersListView.setAdapter(memberDisplayAdapter); 
    	
        tv = (TextView) currentActivity.findViewById(R.id.date);
        tv.setText(getTimeDisplayString(gwtEvent));
        
	}
	
	public static String getTimeDisplayString(GwtCalendarEvent gwtEvent) {
        //get minutes with padded 0s as needed
		String minute = ""+gwtEvent.getMinute();
    	if (minute.length() == 1) minute = "0"+minute;
    	
    	//get hour in 12 hr format
    	String hour = ""+gwtEvent.getHour();
    	String ampm = "AM";
    	// Example: hour 15 and minute 5 give "3:05 PM". Hour 12 keeps its number and only its
    	// suffix becomes PM.
    	if (gwtEvent.getHour()> 12) {
    		int hr = gwtEvent.getHour()-12;
    		hour=""+hr;
    		ampm="PM";
    	}
    	
    	if (gwtEvent.getHour()== 12) {
    		ampm="PM";
    	}
    	String timeForDisplay = ""+gwtEvent.getYear() + "/" + gwtEvent.getMonth() + "/" + gwtEvent.getDay()
    			+ " " + hour + ":" + minute + " " + ampm;
    	return timeForDisplay;
	}
	
}
