/*
 * Robolectric checks of the app's views that need no server. Each layout is inflated and searched
 * for the ids the activities look up. LoadingActivity is run through its lifecycle with its two
 * intent extras. The two selection adapters are checked for which row has the highlight colour
 * before and after a tap.
 */
package galrelix.epicureanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hls.epicurean.app.shared.GwtCalendarEventType;
import hls.epicurean.app.shared.GwtLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

/**
 * RobolectricTestRunner provides the Android classes and the app's resources on the JVM, which R,
 * LayoutInflater and the activity controller need.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void eachLayoutHoldsTheViewsTheCodeFindsByR() {
		// Each row is a layout id followed by the view ids expected inside it. A row that holds
		// only a layout id just checks that the layout inflates. Ids such as button1,
		// activity_title, date, memberList and closepopupimg appear in more than one row because
		// several layouts define them.
		int[][] layouts = {
				{ R.layout.activity_main, R.id.rsvpActionXXX, R.id.scheduleAction, R.id.addAction, R.id.mainLocations, R.id.mainOrganize },
				{ R.layout.available_events, R.id.availableEventsList },
				{ R.layout.rsvp_events, R.id.rsvpEventsList },
				{ R.layout.locs_display, R.id.biglocsdisplaylist },
				{ R.layout.event_add, R.id.titleInput, R.id.descriptionBox, R.id.locations_spin, R.id.datePicker1,
						R.id.timePicker1, R.id.typeList, R.id.maxAttendeeValue, R.id.submitButton },
				{ R.layout.event_display_with_button, R.id.activity_title, R.id.activity_location, R.id.organizer,
						R.id.eventDescription, R.id.waitlistInfo, R.id.memberList, R.id.date, R.id.button1 },
				{ R.layout.event_organize, R.id.activity_title, R.id.date, R.id.memberList, R.id.changeLoc,
						R.id.emailPeeps, R.id.changeTime, R.id.changeDescription },
				{ R.layout.loading, R.id.loading_text },
				{ R.layout.locs_details, R.id.address, R.id.webaddress, R.id.locpicpanel, R.id.reviewList },
				{ R.layout.popup, R.id.popupimg, R.id.closepopupimg, R.id.popupcaption },
				{ R.layout.popup_empty, R.id.popuptitle, R.id.closepopupimg, R.id.popup_button, R.id.popup_holder },
				{ R.layout.signup_activity, R.id.displayNameIn, R.id.emailIn, R.id.button1 },
				{ R.layout.pending_activity }, { R.layout.event_row }, { R.layout.locs_row }, { R.layout.member_row },
				{ R.layout.image_holder }, { R.layout.reviews_row }, { R.layout.reviews_row_light } };
		// Inflating uses the application context and passes null as the parent. That is enough to
		// build the view tree, which is all findViewById needs.
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (int[] layout : layouts) {
			View root = inflater.inflate(layout[0], null);
			for (int i = 1; i < layout.length; i++) {
				// R ids are plain ints, so the failure message gives the missing id in hex to make
				// it traceable.
				assertNotNull(Integer.toHexString(layout[i]), root.findViewById(layout[i]));
			}
		}
	}

	@Test
	public void loadingShowsItsMessageAndToastsTheEndMessageOnStop() {
		// LoadingActivity should show displayMsg as its text and toast endMsg when it stops, as
		// the assertions below expect.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
				.putExtra("displayMsg", "Loading events").putExtra("endMsg", "Done");
		// setup() runs create, start, postCreate, resume and visible, so the layout is in place
		// before the lookup.
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
		assertEquals("Loading events", ((TextView) controller.get().findViewById(R.id.loading_text)).getText().toString());
		// The controller keeps the real lifecycle order, so pause has to run before stop. The
		// toast is read only after stop.
		controller.pause().stop();
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectionAdaptersHighlightTheFirstRowThenTheTappedOne() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		EventTypeDisplayAdapter types = new EventTypeDisplayAdapter(list, RuntimeEnvironment.getApplication(), 1);
		list.setAdapter(types);
		// Every enum constant becomes a row, so rows 0 and 1 are the first two
		// GwtCalendarEventType constants in declaration order.
		for (GwtCalendarEventType t : GwtCalendarEventType.values()) {
			types.add(t);
		}
		// Both rows are built with a null convertView and kept. Tapping the second must repaint
		// the first, so the adapter has to update a row it has already handed out.
		TextView official = (TextView) types.getView(0, null, list);
		TextView unofficial = (TextView) types.getView(1, null, list);
		// 0xFFEB6525 is the opaque highlight colour. The first row has it before any tap. The tap
		// moves it to the tapped row and turns the other row white.
		assertEquals(0xFFEB6525, ((ColorDrawable) official.getBackground()).getColor());
		unofficial.performClick();
		assertEquals(1, types.selectedIndex);
		assertEquals(Color.WHITE, ((ColorDrawable) official.getBackground()).getColor());
		assertEquals(0xFFEB6525, ((ColorDrawable) unofficial.getBackground()).getColor());

		Spinner spinner = new Spinner(RuntimeEnvironment.getApplication());
		// Only the row text and highlight of this adapter are checked, so its null second argument
		// is not used on these paths.
		LocationDisplayAdapter locations = new LocationDisplayAdapter(spinner, null,
				RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), 1);
		spinner.setAdapter(locations);
		Gson gson = new Gson();
		// Each location carries only a name, which is the text the row shows.
		locations.add(gson.fromJson("{name:'Casablanca'}", GwtLocation.class));
		locations.add(gson.fromJson("{name:'Harvest'}", GwtLocation.class));
		TextView first = (TextView) locations.getView(0, null, spinner);
		TextView second = (TextView) locations.getView(1, null, spinner);
		assertEquals("Harvest", second.getText().toString());
		second.performClick();
		assertEquals(1, locations.getSelectedIndex());
		assertEquals(Color.WHITE, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(0xFFEB6525, ((ColorDrawable) second.getBackground()).getColor());
	}
}
