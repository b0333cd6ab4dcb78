/*
 * Selects which action an event screen offers for its button.
 */
package galrelix.epicureanapp;

public enum EventModifyType {
	RSVP,
	CANCEL,
	ORGANIZE
	
}
