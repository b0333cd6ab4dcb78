/*
 * Unit checks that need no Android runtime: name validation, the event time string, the full-event
 * rule and what testinterface prints. Events are built from JSON with unquoted keys, which Gson's
 * default parser accepts, so each case sets only the fields it needs.
 */
package galrelix.epicureanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import hls.epicurean.app.shared.FieldVerifier;
import hls.epicurean.app.shared.GwtCalendarEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RulesTest {

	/**
	 * Gson fills only the fields named in the JSON and leaves the others unset, so each case below
	 * states exactly what it depends on.
	 */
	private static GwtCalendarEvent event(String json) {
		return new Gson().fromJson(json, GwtCalendarEvent.class);
	}

	@Test
	public void namesLongerThanThreeCharactersAreValid() {
		assertFalse(FieldVerifier.isValidName(null));
		assertFalse(FieldVerifier.isValidName("abc"));
		assertTrue(FieldVerifier.isValidName("abcd"));
	}

	@Test
	public void timesShowInTwelveHourFormWithPaddedMinutes() {
		assertEquals("2027/3/5 2:07 PM", Util.getTimeDisplayString(event("{year:2027,month:3,day:5,hour:14,minute:7}")));
		assertEquals("2027/3/5 12:30 PM", Util.getTimeDisplayString(event("{year:2027,month:3,day:5,hour:12,minute:30}")));
		// Taken together, these cases expect noon to keep 12 and read PM, midnight to keep 0 and
		// read AM, and minutes under 10 to get a leading zero.
		assertEquals("2027/3/5 0:00 AM", Util.getTimeDisplayString(event("{year:2027,month:3,day:5,hour:0,minute:0}")));
		assertEquals("2027/3/5 11:45 AM", Util.getTimeDisplayString(event("{year:2027,month:3,day:5,hour:11,minute:45}")));
	}

	@Test
	public void anEventIsFullOnceTheAttendeesCountsReachItsMaximum() {
		// Counts 1 + 2 = 3 reach a maximum of 3, so the event is full, but against 4 it is not.
		// The third case sets no maximum and still expects an event with 5 attending not to be
		// full.
		assertTrue(event("{maxAttendees:3,attendeeInfo:[{count:1},{count:2}]}").isFull());
		assertFalse(event("{maxAttendees:4,attendeeInfo:[{count:1},{count:2}]}").isFull());
		assertFalse(event("{attendeeInfo:[{count:5}]}").isFull());
	}

	@Test
	public void testinterfacePrintsItsLine() {
		// System.out is put back in finally so later tests print normally even if main throws.
		// trim drops any line ending from the captured text.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			testinterface.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("haha", printed.toString().trim());
	}
}
