/*
 * Holds one club event as a serializable bean, with isFull as its only logic: it derives fullness
 * from the attendee list and the optional maximum. The two lists start empty, and their getters
 * return the lists themselves rather than copies. A caller that adds an RSVP or a waitlist entry
 * through them therefore changes this event and what isFull reports.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One club event. The month runs 1-12; the waitlist holds members' e-mails in the order they
 * joined.
 */
@SuppressWarnings("serial")
public class GwtCalendarEvent implements Serializable {

	private String eventID;
	private String title;
	private String location;
	private String organizer;
	private String eventDescription;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private GwtCalendarEventType eventType;
	/**
	 * Boxed so it can hold null, which stands for no cap on places; setMaxAttendees accepts null
	 * as well as a number.
	 */
	private Integer maxAttendees;
	/**
	 * Created with the object, so an event made with the default constructor returns an empty list
	 * rather than null.
	 */
	private List<AttendeeInfo> attendeeInfo = new ArrayList<AttendeeInfo>();
	private List<String> waitList = new ArrayList<String>();
	/**
	 * The member's place on the waitlist, counted from 1; below 1 when not on it.
	 */
	private int waitlistIndex;

	/**
	 * True once the attendees' counts add up to maxAttendees; an event without a maximum is never
	 * full.
	 */
	public boolean isFull() {
		if (maxAttendees == null) {
			return false;
		}
		// Sums each attendee's count, not the number of rows. With maxAttendees 4, attendees
		// counting 2 and 2 give taken 4, so the event is full. One attendee counting 3 gives 3, so
		// it is not.
		int taken = 0;
		for (AttendeeInfo ai : attendeeInfo) {
			taken += ai.getCount();
		}
		// The comparison is >=, so a total above the cap, such as 5 of 4, still reads as full.
		return taken >= maxAttendees;
	}

	public String getEventID() {
		return eventID;
	}
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getOrganizer() {
		return organizer;
	}
	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}
	public String getEventDescription() {
		return eventDescription;
	}
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public GwtCalendarEventType getEventType() {
		return eventType;
	}
	public void setEventType(GwtCalendarEventType eventType) {
		this.eventType = eventType;
	}
	public Integer getMaxAttendees() {
		return maxAttendees;
	}
	public void setMaxAttendees(Integer maxAttendees) {
		this.maxAttendees = maxAttendees;
	}
	/**
	 * Returns the live list, so adding to it changes the next isFull result.
	 */
	public List<AttendeeInfo> getAttendeeInfo() {
		return attendeeInfo;
	}
	/**
	 * Returns the live list; callers read its size as the waitlist length.
	 */
	public List<String> getWaitList() {
		return waitList;
	}
	public int getWaitlistIndex() {
		return waitlistIndex;
	}
	public void setWaitlistIndex(int waitlistIndex) {
		this.waitlistIndex = waitlistIndex;
	}
}
