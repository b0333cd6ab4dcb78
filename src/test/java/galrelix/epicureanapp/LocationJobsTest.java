/*
 * Covers the locations list and a location's details screen against a reset server, signed in as
 * Ada with the locations list open before each test. The details screen gets its address, home
 * page, pictures and reviews from one details request. The tests check the map and browser
 * intents, state kept across recreate, error toasts, and the picture popup's drag and close. They
 * also check that a camera photo posted by ImageUploader appears once the details are fetched
 * again.
 */
package galrelix.epicureanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

	private Activity locations;

	@Before
	public void signIn() throws Exception {
		Device.server().reset();
		MainActivity main = SignInTest.signIn("ada@example.org");
		main.findViewById(R.id.mainLocations).performClick();
		locations = Device.next(main);
	}

	private LocationDetailsActivity casablanca() {
		LocationDetailsActivity details = (LocationDetailsActivity) EventJobsTest.tap(locations, R.id.biglocsdisplaylist, "Casablanca");
		// The picture panel fills only after the details reply is applied, so waiting on it means
		// the whole screen is ready.
		Device.waitFor(() -> picturePanel(details).getChildCount() > 0);
		return details;
	}

	private static LinearLayout picturePanel(Activity details) {
		return (LinearLayout) details.findViewById(R.id.locpicpanel);
	}

	private static ImageView thumbnail(Activity details, int index) {
		// Each panel entry is a group with its caption text at index 0 and its image at index 1.
		return (ImageView) ((ViewGroup) picturePanel(details).getChildAt(index)).getChildAt(1);
	}

	private static String caption(Activity details, int index) {
		return ((TextView) ((ViewGroup) picturePanel(details).getChildAt(index)).getChildAt(0)).getText().toString();
	}

	@Test
	public void detailsShowTheAddressHomePagePicturesAndReviews() {
		ListView list = (ListView) locations.findViewById(R.id.biglocsdisplaylist);
		// Row 1 is Harvest; its home page is the second text of the row's first group.
		ViewGroup harvest = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
		assertEquals("http://harvest.example.org", ((TextView) harvest.getChildAt(1)).getText().toString());

		LocationDetailsActivity details = casablanca();
		TextView address = (TextView) details.findViewById(R.id.address);
		assertEquals("40 Brattle St, Cambridge, MA", address.getText().toString());
		// The address is underlined, marking it as a link.
		assertTrue((address.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		address.performClick();
		// The address goes into a geo query URL-encoded: spaces become %20 and the comma becomes
		// %2C.
		assertEquals("geo:0,0?q=40%20Brattle%20St%2C%20Cambridge%2C%20MA", shadowOf(details).getNextStartedActivity().getData().toString());
		details.findViewById(R.id.webaddress).performClick();
		Intent browser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://casablanca.example.org", browser.getData().toString());

		assertEquals("The bar", caption(details, 0));
		// The caption shows at once, but the bitmap arrives later from a DownloadImageTask, so the
		// test waits for it.
		Device.waitFor(() -> thumbnail(details, 0).getDrawable() instanceof BitmapDrawable);

		ListView reviews = (ListView) details.findViewById(R.id.reviewList);
		// Building rows through the adapter checks them without depending on which rows the list
		// has laid out.
		ViewGroup full = (ViewGroup) reviews.getAdapter().getView(0, null, reviews);
		ViewGroup fields = (ViewGroup) full.getChildAt(1);
		assertEquals("A fine evening", ((TextView) ((ViewGroup) full.getChildAt(0)).getChildAt(0)).getText().toString());
		// In a full review the field rows are ordered: 0 holds the overall rating bar, 4 the
		// dollars spent and 5 the favourite dish. Each row's value sits at child 1.
		assertEquals(4.5f, ((RatingBar) ((ViewGroup) fields.getChildAt(0)).getChildAt(1)).getRating(), 0);
		assertEquals("$45", ((TextView) ((ViewGroup) fields.getChildAt(4)).getChildAt(1)).getText().toString());
		assertEquals("Lamb tagine", ((TextView) ((ViewGroup) fields.getChildAt(5)).getChildAt(1)).getText().toString());
		ViewGroup light = (ViewGroup) reviews.getAdapter().getView(1, null, reviews);
		// The short review gets one field row, its overall rating of 3, then its body text.
		assertEquals(1, ((ViewGroup) light.getChildAt(1)).getChildCount());
		assertEquals(3f, ((RatingBar) ((ViewGroup) ((ViewGroup) light.getChildAt(1)).getChildAt(0)).getChildAt(1)).getRating(), 0);
		assertEquals("Fine for brunch.", ((TextView) light.getChildAt(2)).getText().toString());
	}

	@Test
	public void afterARotationTheDetailsComeFromTheSavedState() throws Exception {
		((ListView) locations.findViewById(R.id.biglocsdisplaylist)).getChildAt(0).performClick();
		ActivityController<LocationDetailsActivity> controller = Robolectric
				.buildActivity(LocationDetailsActivity.class, shadowOf(locations).getNextStartedActivity()).setup();
		Device.waitFor(() -> picturePanel(controller.get()).getChildCount() > 0);
		// The request count is taken after the first load; an unchanged count after recreate shows
		// that the details came back from saved state without a new request.
		int asked = Device.server().hits("/locdetails");
		controller.recreate();
		assertEquals("The bar", caption(controller.get(), 0));
		assertEquals(2, ((ListView) controller.get().findViewById(R.id.reviewList)).getAdapter().getCount());
		assertEquals(asked, Device.server().hits("/locdetails"));
	}

	@Test
	public void aRotationBeforeTheReplyAsksForTheDetailsAgain() throws Exception {
		((ListView) locations.findViewById(R.id.biglocsdisplaylist)).getChildAt(0).performClick();
		ActivityController<LocationDetailsActivity> controller;
		// Builds and recreates the screen within a block synchronized on the server object. The
		// panel check below shows the recreated screen still gets its details.
		synchronized (Device.server()) {
			controller = Robolectric.buildActivity(LocationDetailsActivity.class, shadowOf(locations).getNextStartedActivity()).setup();
			controller.recreate();
		}
		Device.waitFor(() -> picturePanel(controller.get()).getChildCount() > 0);
		assertEquals("The bar", caption(controller.get(), 0));
	}

	@Test
	public void detailsThatFailOrAreRefusedAreReported() throws Exception {
		// With the server down the details request fails to connect; after the restart the new
		// server knows no sign-in and refuses it.
		Device.serverDown();
		EventJobsTest.tap(locations, R.id.biglocsdisplaylist, "Casablanca");
		EventJobsTest.waitForTheError("Error:java.net.ConnectException");
		Device.server();
		EventJobsTest.tap(locations, R.id.biglocsdisplaylist, "Casablanca");
		EventJobsTest.waitForTheError("Error:Not a member: NOT_SIGNED_IN");
	}

	@Test
	public void aTappedThumbnailOpensTheFullPictureInAPopupThatDragsAndCloses() {
		LocationDetailsActivity details = casablanca();
		thumbnail(details, 0).performClick();
		Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("The bar", ((TextView) popup.getContentView().findViewById(R.id.popupcaption)).getText().toString());
		View image = popup.getContentView().findViewById(R.id.popupimg);
		assertTrue(((ImageView) image).getDrawable() instanceof BitmapDrawable);
		// Runs pending main-thread work so the popup has been laid out before its position is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View window = popup.getContentView().getRootView();
		// The window keeps using this params object, so the same object is read again after the
		// drag.
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
		int x = at.x;
		int y = at.y;
		touch(window, image, MotionEvent.ACTION_DOWN, 0, 0);
		touch(window, image, MotionEvent.ACTION_MOVE, 30, 60);
		touch(window, image, MotionEvent.ACTION_UP, 30, 60);
		// Dragging by (30, 60) moves the popup window by the same amounts.
		assertEquals(x + 30, at.x);
		assertEquals(y + 60, at.y);
		shadowOf(Looper.getMainLooper()).idle();
		// Idle again so the drag's layout update is done before the close touch.
		View close = popup.getContentView().findViewById(R.id.closepopupimg);
		touch(window, close, MotionEvent.ACTION_DOWN, 0, 0);
		touch(window, close, MotionEvent.ACTION_UP, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
	}

	/** Touches the popup's window over the view's middle, moved by (dx, dy). */
	private static void touch(View window, View view, int action, int dx, int dy) {
		int[] in = new int[2];
		view.getLocationInWindow(in);
		// Width and height halve in integers. For a view at (10, 20) that is 100 by 50 and moved
		// by (30, 60), x is 10 + 50 + 30 = 90 and y is 20 + 25 + 60 = 105.
		float x = in[0] + view.getWidth() / 2 + dx;
		float y = in[1] + view.getHeight() / 2 + dy;
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void aPhotoFromTheCameraIsUploadedAndShown() {
		LocationDetailsActivity details = casablanca();
		// The menu's add picture item starts the camera capture intent.
		shadowOf(details).clickMenuItem(R.id.addpic);
		Intent camera = shadowOf(details).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// The camera's photo is handed back under the "data" extra, as a capture without an output
		// file returns it.
		shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// A second panel entry appears only after ImageUploader has posted the photo and the
		// details screen has fetched its details again.
		Device.waitFor(() -> picturePanel(details).getChildCount() == 2);
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, hence the +1 to match the caption's 1 to 12 month.
		assertEquals("taken by Ada on " + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/"
				+ today.get(Calendar.YEAR), caption(details, 1));
		Device.waitFor(() -> thumbnail(details, 1).getDrawable() instanceof BitmapDrawable);
		// The new picture's caption differs from the first one's.
		assertNotEquals(caption(details, 0), caption(details, 1));
	}
}
