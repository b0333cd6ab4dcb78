/*
 * Serializable record of one member: display name, email, phone number, attendance score and
 * membership status, each with a plain getter and setter. The fields are declared after their
 * accessors. The score defaults to 0 and the others to null until set.
 */
package hls.epicurean.app.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GwtEpicureanMember implements Serializable {
	
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getEmail_address() {
		return email_address;
	}
	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}
	public int getAttendanceScore() {
		return attendanceScore;
	}
	public void setAttendanceScore(int attendanceScore) {
		this.attendanceScore = attendanceScore;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	private String displayName;
	private String email_address;
	private int attendanceScore;
	private String phoneNumber;
	public GwtEpicureanStatus getEpiStatus() {
		return epiStatus;
	}
	public void setEpiStatus(GwtEpicureanStatus epiStatus) {
		this.epiStatus = epiStatus;
	}
	/**
	 * Null until set, rather than defaulting to UNKNOWN.
	 */
	private GwtEpicureanStatus epiStatus;

}
