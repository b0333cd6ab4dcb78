/*
 * Marks a calendar event as either official or unofficial.
 */
package hls.epicurean.app.shared;

public enum GwtCalendarEventType {
	OFFICIAL, UNOFFICIAL;
}
