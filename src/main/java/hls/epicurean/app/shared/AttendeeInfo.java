package hls.epicurean.app.shared;

import java.io.Serializable;

/**
 * One member's RSVP to an event: the member's display name, how many places they take and their
 * e-mail.
 */
@SuppressWarnings("serial")
public class AttendeeInfo implements Serializable {

	private String member;
	/**
	 * Places this RSVP takes; GwtCalendarEvent.isFull adds these up, so one member can fill
	 * several.
	 */
	private int count;
	private String email;

	public AttendeeInfo() {
	}

	public AttendeeInfo(String member, int count, String email) {
		this.member = member;
		this.count = count;
		this.email = email;
	}

	public String getMember() {
		return member;
	}
	public int getCount() {
		return count;
	}
	public String getEmail() {
		return email;
	}
}
