/*
 * Drives the event screens end to end under Robolectric, against a reset server and a fresh
 * sign-in as Ada. Each test taps the main screen's actions, builds the started screens with
 * Device.next and presses the event or add form's button. It then runs the main looper until the
 * reply is handled and hands results back up with Device.returnResult, so main.latestInfo can be
 * checked. Other tests stop or reset the server part way to check that errors appear as toasts.
 * They also check whether the screens stay open or finish with a cancelled result.
 */
package galrelix.epicureanapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtCalendarEventType;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	private MainActivity main;

	@Before
	public void signIn() throws Exception {
		// Resetting first means RSVPs, cancels or added events from an earlier test do not carry
		// over; the titles the tests tap depend on it.
		Device.server().reset();
		main = SignInTest.signIn("ada@example.org");
	}

	/** Taps the row of the list that shows the title, and opens the screen the row starts. */
	static Activity tap(Activity screen, int list, String title) {
		ListView rows = (ListView) screen.findViewById(list);
		// Only rows the list has laid out are searched, so a title outside them is reported as not
		// listed. The title is the first text of each row's first child group.
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			if (((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString().equals(title)) {
				row.performClick();
				// The click starts the row's screen through the shadow; Device.next builds it so
				// the caller gets the live activity.
				return Device.next(screen);
			}
		}
		throw new AssertionError(title + " is not listed");
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the event screen's button and, once it has finished, goes back to the main screen. */
	private void pressAndReturn(Activity list, Activity event) {
		event.findViewById(R.id.button1).performClick();
		// The press only sends a request; the event screen finishes once the reply is handled on
		// the main looper, so its result is set after this wait.
		Device.waitFor(event::isFinishing);
		Device.returnResult(list, event);
		// Finishing the list, as leaving it would, lets its result reach main, whose latestInfo
		// the tests then read.
		list.finish();
		Device.returnResult(main, list);
	}

	/**
	 * Returns the first event with that title, or null; a missing title therefore fails at the
	 * caller's next call on it.
	 */
	private GwtCalendarEvent find(List<GwtCalendarEvent> events, String title) {
		for (GwtCalendarEvent e : events) {
			if (e.getTitle().equals(title)) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void rsvpMovesTheEventFromTheAvailableListToTheMembersOwn() {
		main.findViewById(R.id.rsvpActionXXX).performClick();
		Activity available = Device.next(main);
		Activity event = tap(available, R.id.availableEventsList, "Picnic");
		assertEquals("Harvest", text(event, R.id.activity_location));
		// The date shows as year/month/day with a 12-hour clock.
		assertEquals("2027/6/12 12:00 PM", text(event, R.id.date));
		pressAndReturn(available, event);
		// Once Ada has an RSVP, Picnic drops out of the available list, leaving two rows.
		assertEquals(2, ((ListView) available.findViewById(R.id.availableEventsList)).getAdapter().getCount());
		assertEquals("RSVP Successful!", ShadowToast.getTextOfLatestToast());
		assertEquals("Ada", find(main.latestInfo.getRsvpEvents(), "Picnic").getAttendeeInfo().get(0).getMember());
	}

	@Test
	public void aFullEventOffersTheWaitlistAndThenShowsTheMembersPlace() {
		main.findViewById(R.id.rsvpActionXXX).performClick();
		Activity available = Device.next(main);
		Activity event = tap(available, R.id.availableEventsList, "Tasting Night");
		// Tasting Night is already full, so the button offers the waitlist instead of an RSVP.
		assertEquals("JOIN WAITLIST", ((Button) event.findViewById(R.id.button1)).getText().toString());
		assertEquals("Waitlist Size: 0", text(event, R.id.waitlistInfo));
		pressAndReturn(available, event);
		// Ada is first in line; places count from 1.
		assertEquals(1, find(main.latestInfo.getRsvpEvents(), "Tasting Night").getWaitlistIndex());

		main.findViewById(R.id.scheduleAction).performClick();
		Activity schedule = Device.next(main);
		Activity waitlisted = tap(schedule, R.id.rsvpEventsList, "Tasting Night");
		assertEquals("Tasting Night (Waitlisted)", text(waitlisted, R.id.activity_title));
		assertEquals("Waitlist Size: 1 of 1", text(waitlisted, R.id.waitlistInfo));
	}

	@Test
	public void cancelFreesThePlaceForTheFirstOnTheWaitlist() {
		main.findViewById(R.id.scheduleAction).performClick();
		Activity schedule = Device.next(main);
		Activity event = tap(schedule, R.id.rsvpEventsList, "Sunday Brunch");
		assertEquals("CANCEL", ((Button) event.findViewById(R.id.button1)).getText().toString());
		// The button read CANCEL because Ada already holds a place at Sunday Brunch.
		pressAndReturn(schedule, event);
		assertEquals(0, ((ListView) schedule.findViewById(R.id.rsvpEventsList)).getAdapter().getCount());
		GwtCalendarEvent brunch = find(main.latestInfo.getAvailableEvents(), "Sunday Brunch");
		// After Ada cancels, Mary moves from the waitlist into the attendees, second in the list,
		// and the waitlist empties.
		assertEquals("Mary", brunch.getAttendeeInfo().get(1).getMember());
		assertEquals(0, brunch.getWaitList().size());
	}

	@Test
	public void anAddedEventComesBackWithThePickersDate() {
		main.findViewById(R.id.addAction).performClick();
		Activity add = Device.next(main);
		((EditText) add.findViewById(R.id.titleInput)).setText("Oyster Night");
		((EditText) add.findViewById(R.id.descriptionBox)).setText("A dozen each.");
		((Spinner) add.findViewById(R.id.locations_spin)).setSelection(1);
		((DatePicker) add.findViewById(R.id.datePicker1)).updateDate(2027, 2, 5);
		((TimePicker) add.findViewById(R.id.timePicker1)).setCurrentHour(19);
		((TimePicker) add.findViewById(R.id.timePicker1)).setCurrentMinute(30);
		((ListView) add.findViewById(R.id.typeList)).getChildAt(1).performClick();
		((EditText) add.findViewById(R.id.maxAttendeeValue)).setText("12");
		add.findViewById(R.id.submitButton).performClick();
		Device.waitFor(add::isFinishing);
		Device.returnResult(main, add);
		GwtCalendarEvent added = find(main.latestInfo.getOrganizerEvents(), "Oyster Night");
		assertEquals("2027/3/5 7:30 PM", Util.getTimeDisplayString(added));
		assertEquals("Harvest", added.getLocation());
		assertEquals(GwtCalendarEventType.UNOFFICIAL, added.getEventType());
		assertEquals(Integer.valueOf(12), added.getMaxAttendees());
	}

	@Test
	public void aRefusedAddShowsTheServersMessageAndKeepsTheForm() {
		main.findViewById(R.id.addAction).performClick();
		Activity add = Device.next(main);
		add.findViewById(R.id.submitButton).performClick();
		// This check happens on the phone: the toast is there without running the looper, and no
		// progress dialog is left showing.
		assertEquals("Error:Max attendees must be a number", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((EditText) add.findViewById(R.id.maxAttendeeValue)).setText("12");
		add.findViewById(R.id.submitButton).performClick();
		// With a number entered, the form reaches the server, which refuses the empty title; the
		// form stays open for another try.
		Device.waitFor(() -> "Error:The event needs a title".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	/** Opens the screens of an RSVP, a waitlist, a cancel and a filled add form. */
	private Activity[] changeScreens() {
		main.findViewById(R.id.rsvpActionXXX).performClick();
		Activity available = Device.next(main);
		main.findViewById(R.id.scheduleAction).performClick();
		Activity schedule = Device.next(main);
		main.findViewById(R.id.addAction).performClick();
		Activity add = Device.next(main);
		((EditText) add.findViewById(R.id.titleInput)).setText("Oyster Night");
		((EditText) add.findViewById(R.id.maxAttendeeValue)).setText("12");
		// Four screens stay open at once; Picnic and Tasting Night are both opened from the same
		// available list.
		return new Activity[] { tap(available, R.id.availableEventsList, "Picnic"),
				tap(available, R.id.availableEventsList, "Tasting Night"), tap(schedule, R.id.rsvpEventsList, "Sunday Brunch"), add };
	}

	private static void press(Activity[] screens) {
		for (Activity screen : screens) {
			// The add form's button is submitButton; the event screens use button1.
			screen.findViewById(screen instanceof AddEventActivity ? R.id.submitButton : R.id.button1).performClick();
		}
	}

	/** Waits until no dialog shows any more, and checks that the last toast told the error. */
	static void waitForTheError(String error) {
		// Progress dialogs close once each pending reply is handled, so no showing dialog means
		// every answer has reached the screen. The toast is passed as the failure message, so a
		// mismatch prints it.
		Device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(error));
	}

	/** Waits until the requests sent so far are answered; the main looper hands on no answer. */
	private static void answered() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so the latch counts down only after
		// every AsyncTask queued before it has finished its background work. Their onPostExecute
		// still waits for the main looper, which nothing runs here.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
	}

	@Test
	public void aChangeThatFailsOrIsRefusedSaysSoAndKeepsItsScreen() throws Exception {
		Activity[] screens = changeScreens();
		// With the server stopped, every press fails to connect.
		Device.serverDown();
		press(screens);
		waitForTheError("Error:java.net.ConnectException");
		// A stopped server is replaced by a new one on the same port, which knows no sign-in, so
		// every press is now refused.
		Device.server();
		press(screens);
		waitForTheError("Error:Not a member: NOT_SIGNED_IN");
		for (Activity screen : screens) {
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aChangeWhoseRefreshFailsOrIsRefusedSendsNoInfoBack() throws Exception {
		Activity[] refused = changeScreens();
		press(refused);
		// The changes themselves have been answered by now; the reset that follows makes only the
		// refresh after each change be refused.
		answered();
		Device.server().reset();
		waitForTheError("Error:Not a member: NOT_SIGNED_IN");
		// The reset dropped Ada's sign-in, so she signs in again before the second batch.
		main = SignInTest.signIn("ada@example.org");
		Activity[] failed = changeScreens();
		press(failed);
		answered();
		// Stopping the server after the changes were answered makes each follow-up refresh fail to
		// connect.
		Device.serverDown();
		waitForTheError("Error:java.net.ConnectException");
		for (Activity[] batch : new Activity[][] { refused, failed }) {
			for (Activity screen : batch) {
				// Each screen finished, since its change went through, but with RESULT_CANCELED
				// because no refreshed info came back.
				assertTrue(screen.isFinishing());
				assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
			}
		}
	}

	@Test
	public void theOrganizerChangesTheEventAndMailsTheAttendees() {
		main.findViewById(R.id.mainOrganize).performClick();
		Activity list = Device.next(main);
		// Dinner Club is one Ada organizes, so its row opens the organize screen.
		EventOrganizeActivity organize = (EventOrganizeActivity) tap(list, R.id.availableEventsList, "Dinner Club");

		organize.findViewById(R.id.changeTime).performClick();
		// Month 3 counts from 0, so this is April 9. Only the hour is set to 20; the event's
		// minute of 05 stays, giving 8:05 PM.
		organize.dp.updateDate(2027, 3, 9);
		organize.tp.setCurrentHour(20);
		update();
		assertEquals("2027/4/9 8:05 PM", text(organize, R.id.date));

		organize.findViewById(R.id.changeDescription).performClick();
		organize.descriptionInput.setText("Moved to April.");
		update();
		assertEquals("Moved to April.", text(organize, R.id.eventDescription));

		organize.findViewById(R.id.changeLoc).performClick();
		organize.locSpinner.setSelection(1);
		update();
		assertEquals("Harvest", text(organize, R.id.activity_location));

		organize.findViewById(R.id.emailPeeps).performClick();
		// The mail button starts a wrapping intent; the actual mail intent is carried in its
		// EXTRA_INTENT, addressed to the attendees.
		Intent mail = shadowOf(organize).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "charles@example.org", "mary@example.org" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Dinner Club", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		organize.finish();
		Device.returnResult(list, organize);
		list.finish();
		Device.returnResult(main, list);
		// Ada's first organized event is Dinner Club, now at Harvest in April.
		GwtCalendarEvent changed = main.latestInfo.getOrganizerEvents().get(0);
		assertEquals("Harvest", changed.getLocation());
		assertEquals(4, changed.getMonth());
	}

	@Test
	public void aFailedUpdateSaysSoKeepsThePopupAndIsNotSentLater() throws Exception {
		main.findViewById(R.id.mainOrganize).performClick();
		EventOrganizeActivity organize = (EventOrganizeActivity) tap(Device.next(main), R.id.availableEventsList, "Dinner Club");
		String date = text(organize, R.id.date);
		// With the server down, the change-time update fails.
		Device.serverDown();
		organize.findViewById(R.id.changeTime).performClick();
		organize.dp.updateDate(2027, 3, 9);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_button).performClick();
		waitForTheError("Error:java.net.ConnectException");
		// A failed update leaves its popup open so the change can be sent again.
		assertTrue(popup.isShowing());
		Device.server();
		// After the restart the server knows no sign-in, so this location change is refused.
		organize.findViewById(R.id.changeLoc).performClick();
		organize.locSpinner.setSelection(1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_button).performClick();
		waitForTheError("Error:Not a member: NOT_SIGNED_IN");
		// Nothing changed, so the organize screen has no OK result to send back.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(organize).getResultCode());

		SignInTest.signIn("ada@example.org");
		organize.findViewById(R.id.changeDescription).performClick();
		organize.descriptionInput.setText("Moved to April.");
		// A later successful update must not carry the earlier failed changes: the date and
		// location still show their first values.
		update();
		assertEquals(date, text(organize, R.id.date));
		assertEquals("Casablanca", text(organize, R.id.activity_location));
	}

	/** Taps the open popup's UPDATE button and waits for the server's answer to close it. */
	private static void update() {
		// The latest popup is the one the change button just opened; it closes only when the
		// server accepts the update.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_button).performClick();
		Device.waitFor(() -> !popup.isShowing());
	}
}
