/*
 * End-to-end sign-in checks that run MainActivity against a server reached through Device. Each
 * test first resets that server, then adds a Google account if it needs one, launches the app and
 * waits for the asynchronous answers. A test then either reads the loaded member info or follows
 * the screen the app starts instead, such as the signup or pending screen. Expected counts and
 * error texts are compared as exact strings.
 */
package galrelix.epicureanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.AdapterView;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.GwtClientInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void seed() throws Exception {
		// The reset runs before each test, so changes one test makes, such as the RSVP in the
		// refresh test, don't carry into the counts another test expects.
		Device.server().reset();
	}

	static MainActivity signIn(String account) {
		Device.addGoogleAccount(account);
		MainActivity main = Device.launch();
		// The wait ends on either outcome. A member's info loads, while other accounts get a new
		// screen started instead of info, which callers read with Device.next.
		Device.waitFor(() -> main.latestInfo != null || shadowOf(main).peekNextStartedActivity() != null);
		return main;
	}

	@Test
	public void aMembersInfoLoadsAndTheFiveTilesOpenTheirScreensWithIt() {
		MainActivity main = signIn("ada@example.org");
		// The count string ends with a trailing space, which the expected value must match
		// exactly.
		assertEquals("3 available 1 rsvp ", Util.getEventCounts(main.latestInfo));
		int[] tiles = { R.id.rsvpActionXXX, R.id.scheduleAction, R.id.addAction, R.id.mainLocations, R.id.mainOrganize };
		Class<?>[] screens = { AvailableEventActivity.class, RSVPdEventActivity.class, AddEventActivity.class,
				BigLocationDisplayActivity.class, OrganizeEventListActivity.class };
		int[] lists = { R.id.availableEventsList, R.id.rsvpEventsList, R.id.locations_spin, R.id.biglocsdisplaylist,
				R.id.availableEventsList };
		// Expected rows per screen. The add screen's count is its location spinner, and the
		// organize screen reuses the availableEventsList id.
		int[] rows = { 3, 1, 2, 2, 1 };
		for (int i = 0; i < tiles.length; i++) {
			// Device.next gives back the activity the tap started, so its class and list size can
			// be checked before the next tile is tapped.
			main.findViewById(tiles[i]).performClick();
			Activity screen = Device.next(main);
			assertEquals(screens[i], screen.getClass());
			assertEquals(rows[i], ((AdapterView<?>) screen.findViewById(lists[i])).getAdapter().getCount());
		}
	}

	@Test
	public void refreshLoadsTheInfoAgain() {
		MainActivity main = signIn("ada@example.org");
		GwtClientInfo before = main.latestInfo;
		// This RSVPs for the third available event outside the UI, with a callback that does
		// nothing. After the refresh, one event has moved from available to rsvp, so 3 and 1
		// become 2 and 2.
		EpicureanInterface.rsvpForEvent(before.getAvailableEvents().get(2), 1, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {
			}
		});
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// Refresh is asynchronous, so the test waits for latestInfo to become a different object
		// before reading the counts.
		Device.waitFor(() -> main.latestInfo != before);
		assertEquals("2 available 2 rsvp ", Util.getEventCounts(main.latestInfo));
	}

	@Test
	public void withoutAGoogleAccountTheAppSaysSoAndCloses() {
		// No account is added, so the toast and finish are expected right after launch, with no
		// wait.
		MainActivity main = Device.launch();
		assertEquals("ERROR: Please Add a Google Account", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLostSessionShowsTheErrorAndCloses() throws Exception {
		MainActivity main = signIn("ada@example.org");
		// Resetting the server after sign-in is how the session is lost, so the refresh gets the
		// no-credentials error.
		Device.server().reset();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		Device.waitFor(main::isFinishing);
		assertEquals("ERROR ACCESSING SERVER. NO CREDENTIALS", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedTokenRequestSaysSoAndCloses() {
		// The account goes straight into the shadow AccountManager rather than through
		// Device.addGoogleAccount, and in this test that makes the token request fail.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ada@example.org", "com.google"));
		MainActivity main = Device.launch();
		Device.waitFor(main::isFinishing);
		assertEquals("ERROR: Could not get Authorization Token", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheServerDownTheLoginAndTheRefreshSaySoAndClose() {
		MainActivity main = signIn("ada@example.org");
		Device.serverDown();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		Device.waitFor(main::isFinishing);
		assertEquals("ERROR ACCESSING SERVER", ShadowToast.getTextOfLatestToast());
		// The progress dialog must have been dismissed, not left showing over the finishing
		// activity.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The toast is cleared so the second launch can't pass on the first one's message.
		ShadowToast.reset();
		MainActivity again = Device.launch();
		Device.waitFor(again::isFinishing);
		assertEquals("ERROR ACCESSING SERVER", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSignupThatFailsOrIsRefusedSaysSoAndKeepsTheForm() throws Exception {
		Activity signup = Device.next(signIn("zed@example.org"));
		Device.serverDown();
		signup.findViewById(R.id.button1).performClick();
		// With the server down, the error text starts with the connection exception. startsWith is
		// used because the text after the class name varies.
		Device.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error:java.net.ConnectException"));
		Device.server();
		signup.findViewById(R.id.button1).performClick();
		// The second click must reach the server and be refused as not signed in. After both
		// failures the form stays open and no dialog is showing.
		Device.waitFor(() -> "Error:Not a member: NOT_SIGNED_IN".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(signup.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aProvisionalMemberSeesThePendingScreen() {
		// This account is seeded as provisional, so the app opens the pending screen instead of
		// loading info.
		MainActivity main = signIn("pat@example.org");
		assertEquals(PendingActivity.class, Device.next(main).getClass());
	}

	@Test
	public void anUnknownAccountSignsUpThenWaitsAsAProvisionalMember() {
		MainActivity main = signIn("zed@example.org");
		Activity signup = Device.next(main);
		assertEquals(MemberSignupActivity.class, signup.getClass());
		((EditText) signup.findViewById(R.id.displayNameIn)).setText("Zed");
		((EditText) signup.findViewById(R.id.emailIn)).setText("zed@college.example.org");
		signup.findViewById(R.id.button1).performClick();
		Device.waitFor(signup::isFinishing);
		// The signup result is passed back to MainActivity by hand, since Robolectric doesn't
		// deliver activity results by itself.
		Device.returnResult(main, signup);
		// The first pending screen is started as soon as the result is handled.
		Intent pending = shadowOf(main).getNextStartedActivity();
		assertEquals(PendingActivity.class.getName(), pending.getComponent().getClassName());
		// A second pending start follows asynchronously. assertNotSame shows it is a new intent,
		// not the first one read twice.
		Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent again = shadowOf(main).getNextStartedActivity();
		assertNotSame(pending, again);
		assertEquals(PendingActivity.class.getName(), again.getComponent().getClassName());
	}
}
