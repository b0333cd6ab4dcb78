package galrelix.epicureanapp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import epicurean.stub.EventsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The device side of a run under Robolectric, the app's host here: the events server stand-in,
 * the Google account and its token (ShadowAccountManager), the launcher, and the system's part in
 * starting an activity and handing its result back.
 */
public class Device {

	private static EventsServer server;

	/**
	 * Starts the server stand-in, or starts it again on its port after serverDown, and points the
	 * app's server setting at it; the client reads the setting when it first loads.
	 */
	public static EventsServer server() throws IOException {
		if (server == null || !server.isAlive()) {
			// Port 0 lets the system pick a free port at first; a restart reuses it, so the
			// address the client already read still works.
			server = new EventsServer(server == null ? 0 : server.getListeningPort());
			server.start(EventsServer.SOCKET_READ_TIMEOUT, true);
			// Set after start, so the real port is written and never 0.
			System.setProperty("epicurean.server", "http://127.0.0.1:" + server.getListeningPort());
		}
		return server;
	}

	/** Stops the server stand-in, as a lost network would; server() starts it again. */
	public static void serverDown() {
		// server() must have run first; otherwise there is nothing to stop.
		server.stop();
	}

	/** Puts a Google account on the device, with "ah" token that names it. */
	public static void addGoogleAccount(String name) {
		Account account = new Account(name, MainActivity.ACCOUNT_TYPE);
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(account);
		accounts.setAuthToken(account, "ah", name);
	}

	/** Starts the app from the manifest's launcher intent. */
	public static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name its component; the class is loaded from that name.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, resume and makes the screen visible, so its views are laid
			// out when returned.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the activity that parent started last. */
	public static <T extends Activity> T next(Activity parent) {
		// Takes the started intent off the queue, so each is opened once; parent must have started
		// one.
		return open(shadowOf(parent).getNextStartedActivity());
	}

	/** Hands child's result to parent, which started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		// The child's own launch intent is handed back with the result, so the parent can match it
		// to its request.
		shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Runs the main looper, where background requests report, until done holds. */
	public static void waitFor(BooleanSupplier done) {
		// After 15 seconds the run fails instead of hanging on a reply that never comes.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling the main looper delivers onPostExecute and other posted work; without it done
			// could never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause gives background threads time between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
