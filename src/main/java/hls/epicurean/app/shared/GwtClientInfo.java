/*
 * Serializable bundle of what the client receives at once: the signed-in member, locations, events
 * split into available, RSVP and organizer lists, all members, and leaderboard names and scores.
 * Every list starts empty rather than null, so readers such as Util.getEventCounts can call size()
 * right away. Each setter stores the given list itself, so passing null brings the null case back,
 * and later changes the caller makes show through.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class GwtClientInfo implements Serializable {
	
	private GwtEpicureanMember memberInfo;
	private List<GwtLocation> dbLocations = new ArrayList<GwtLocation>();
	private List<GwtCalendarEvent> availableEvents = new ArrayList<GwtCalendarEvent>();
	private List<GwtCalendarEvent> rsvpEvents = new ArrayList<GwtCalendarEvent>();
	private List<GwtCalendarEvent> organizerEvents = new ArrayList<GwtCalendarEvent>();
	private List<GwtEpicureanMember> members = new ArrayList<GwtEpicureanMember>();
	
	//for leaderboard
	private List<String> topDisplayNames = new ArrayList<String>();
	/**
	 * Held apart from topDisplayNames. Nothing here keeps the two lengths equal, so code that
	 * pairs them by index must check both sizes.
	 */
	private List<Integer> topScores = new ArrayList<Integer>();


	/**
	 * Returns the live list, so changes made by the caller alter this object.
	 */
	public List<String> getTopDisplayNames() {
		return topDisplayNames;
	}



	public void setTopDisplayNames(List<String> topDisplayNames) {
		this.topDisplayNames = topDisplayNames;
	}



	public List<Integer> getTopScores() {
		return topScores;
	}



	public void setTopScores(List<Integer> topScores) {
		this.topScores = topScores;
	}



	public GwtEpicureanMember getMemberInfo() {
		return memberInfo;
	}



	public void setMemberInfo(GwtEpicureanMember memberInfo) {
		this.memberInfo = memberInfo;
	}



	public List<GwtLocation> getDbLocations() {
		return dbLocations;
	}



	public void setDbLocations(List<GwtLocation> dbLocations) {
		this.dbLocations = dbLocations;
	}



	public List<GwtCalendarEvent> getAvailableEvents() {
		return availableEvents;
	}



	public void setAvailableEvents(List<GwtCalendarEvent> availableEvents) {
		this.availableEvents = availableEvents;
	}



	public List<GwtCalendarEvent> getRsvpEvents() {
		return rsvpEvents;
	}



	public void setRsvpEvents(List<GwtCalendarEvent> rsvpEvents) {
		this.rsvpEvents = rsvpEvents;
	}



	public List<GwtCalendarEvent> getOrganizerEvents() {
		return organizerEvents;
	}



	public void setOrganizerEvents(List<GwtCalendarEvent> organizerEvents) {
		this.organizerEvents = organizerEvents;
	}



	public List<GwtEpicureanMember> getMembers() {
		return members;
	}



	public void setMembers(List<GwtEpicureanMember> members) {
		this.members = members;
	}
	
	/**
	 * Reports only the three event-list sizes, for example "rsvp: 2 avail:5 organ:0".
	 */
	@Override
	public String toString() {
		return "rsvp: " + rsvpEvents.size() + " avail:" + availableEvents.size() + " organ:" +organizerEvents.size();
	}
	

}
