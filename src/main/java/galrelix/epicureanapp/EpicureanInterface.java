/*
 * Wraps server calls as static methods over one shared HTTP client. Each method builds a parameter
 * map, issues a GET or POST to a fixed path, and returns at once; the reply arrives later in the
 * given callback. Several calls send a whole event or location as one Gson JSON parameter, while
 * addEvent sends the event's fields as separate form values.
 */
package galrelix.epicureanapp;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtLocation;

public class EpicureanInterface {

	private static String serverUrl = "http://events-server.example";
	/**
	 * The base URL comes from the epicurean.server system property, read once when the class
	 * loads, with a default when the property is unset; all paths below are relative to it.
	 */
	private static AndroidHttpClient client = new AndroidHttpClient(
			System.getProperty("epicurean.server", "https://events-server.example"));
	private int TIMEOUT_MILLISEC = 2000;

	public static void getData(AsyncCallback cb) {
		ParameterMap params = client.newParams();
		client.get("/getGUIData", params, cb);

	}

	public static void cancelForEvent(GwtCalendarEvent event, AsyncCallback cb) {
		ParameterMap params = client.newParams();
		Gson gson = new Gson();
		String gsonString = gson.toJson(event);
		params.add("event", gsonString);
		client.post("/cancel", params, cb);
	}

	/**
	 * Values become strings by concatenation, so a null count or type is sent as the text null.
	 * The date joins month, day and year with hyphens and no zero padding, so month 3 is sent as
	 * 3, not 03.
	 */
	public static void addEvent(GwtCalendarEvent event, AsyncCallback cb) {
		ParameterMap params = client.newParams();
		params.add("title", event.getTitle());
		params.add("description", event.getEventDescription());
		params.add("locationsList", event.getLocation());
		params.add("date", event.getMonth() + "-" + event.getDay() + "-"
				+ event.getYear());
		params.add("hour", "" + event.getHour());
		params.add("minute", "" + event.getMinute());
		// The event type is sent under the name official, in its toString form.
		params.add("official", "" + event.getEventType());
		params.add("maxattendee", "" + event.getMaxAttendees());

		client.post("/add", params, cb);
	}

	public static void getImageUploadURL(AsyncCallback cb) {
		ParameterMap params = client.newParams();
		client.get("/image_url", params, cb);

	}

	public static void updateEvent(GwtCalendarEvent event, AsyncCallback cb) {
		ParameterMap params = client.newParams();
		Gson gson = new Gson();
		String gsonString = gson.toJson(event);
		params.add("event", gsonString);
		client.post("/update_event", params, cb);

	}

	/**
	 * Unlike the other calls that send JSON, this one uses GET, so the location JSON travels in
	 * the query string.
	 */
	public static void locDetails(GwtLocation loc, AsyncCallback cb) {
		ParameterMap params = client.newParams();
		Gson gson = new Gson();
		String gsonString = gson.toJson(loc);
		params.add("location", gsonString);
		client.get("/locdetails", params, cb);
	}

	/**
	 * rsvpCount is sent as text alongside the event JSON; a null count becomes null.
	 */
	public static void rsvpForEvent(GwtCalendarEvent event, Integer rsvpCount,
			AsyncCallback cb) {
		ParameterMap params = client.newParams();
		Gson gson = new Gson();
		String gsonString = gson.toJson(event);
		params.add("event", gsonString);
		params.add("rsvpcount", "" + rsvpCount);
		client.post("/rsvp", params, cb);
	}

	public static void waitlistForEvent(GwtCalendarEvent event, AsyncCallback cb) {
		ParameterMap params = client.newParams();
		Gson gson = new Gson();
		String gsonString = gson.toJson(event);
		params.add("event", gsonString);
		client.post("/waitlist", params, cb);
	}

	public static void requestAccess(String displayName, String harvardemail,
			AsyncCallback cb) {
		ParameterMap params = client.newParams();
		params.add("display", displayName);
		params.add("harvardemail", harvardemail);
		client.post("/requestaccess", params, cb);
	}

	/**
	 * Sends the auth token to the login path with continue set to the site root; the callback
	 * receives the login reply.
	 */
	public static void loginProd(String authToken, AsyncCallback cb) {
		ParameterMap params = client.newParams().add("auth", authToken);

		params.add("continue", "/");
		String loginScreen = "/_ah/login";
		client.get(loginScreen, params, cb);

	}

}
