/*
 * Launches the app under Robolectric against the local events server, optionally with a Google
 * account. It then runs the main looper until the main screen has loaded its info, has closed, or
 * has started another screen. It prints every toast shown, then what happened: the main screen's
 * tile labels and event counts, a closed notice, or the texts of the screen that opened.
 */
package galrelix.epicureanapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way a device does, against the events server stand-in, and prints what it
 * shows. Run it with the README's start command; -Daccount names the device's Google account
 * (empty: none).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device.server();
		// Uses a sample address when the property is unset; setting it to an empty value skips
		// adding any account.
		String account = System.getProperty("account", "ada@example.org");
		if (!account.isEmpty()) {
			Device.addGoogleAccount(account);
		}
		final MainActivity main = Device.launch();
		// Any one of the three conditions ends the wait; Device.waitFor throws after 15 seconds if
		// none holds.
		Device.waitFor(() -> main.latestInfo != null || main.isFinishing()
				|| shadowOf(main).peekNextStartedActivity() != null);

		StringBuilder out = new StringBuilder("\n== EpicureanApp, account '" + account + "' ==\n");
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			out.append("toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text")).append('\n');
		}
		if (main.latestInfo != null) {
			out.append("tiles:");
			// The tiles are reached through the RSVP tile's parent; each sibling is a group whose
			// first child holds the label text.
			ViewGroup tiles = (ViewGroup) main.findViewById(R.id.rsvpActionXXX).getParent();
			for (int i = 0; i < tiles.getChildCount(); i++) {
				out.append(" [").append(((TextView) ((ViewGroup) tiles.getChildAt(i)).getChildAt(0)).getText()).append(']');
			}
			out.append("\nloaded: ").append(Util.getEventCounts(main.latestInfo))
					.append(main.latestInfo.getOrganizerEvents().size()).append(" organized\n");
		} else if (main.isFinishing()) {
			out.append("the main screen closed\n");
		} else {
			// Neither loaded nor closed means another screen was started, so it is built and shown
			// before its texts are read.
			Activity opened = Device.next(main);
			out.append("opened ").append(opened.getClass().getSimpleName()).append(": ")
					.append(texts(opened.getWindow().getDecorView())).append('\n');
		}
		System.out.println(out);
	}

	/**
	 * Collects the non-empty texts of a view tree depth-first, each in brackets. A TextView,
	 * including a Button, ends the walk at that node.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 ? "" : "[" + text + "] ";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
