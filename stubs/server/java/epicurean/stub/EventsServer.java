/*
 * Stand-in for the club's events server, which can't be had here: a small HTTP server that keeps
 * members, locations, events, reviews and pictures in memory, seeded from stubs/server/seed.json,
 * and answers each endpoint that EpicureanInterface calls from that state. Sign-in is a plain
 * stand-in: the auth token names the account, and a session cookie keeps it for later calls.
 */
package epicurean.stub;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import hls.epicurean.app.shared.AttendeeInfo;
import hls.epicurean.app.shared.GwtAddStatus;
import hls.epicurean.app.shared.GwtCalendarEvent;
import hls.epicurean.app.shared.GwtCalendarEventType;
import hls.epicurean.app.shared.GwtClientInfo;
import hls.epicurean.app.shared.GwtEpicureanMember;
import hls.epicurean.app.shared.GwtEpicureanPicture;
import hls.epicurean.app.shared.GwtEpicureanStatus;
import hls.epicurean.app.shared.GwtLocation;
import hls.epicurean.app.shared.GwtLocationDetails;
import hls.epicurean.app.shared.GwtRating;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class EventsServer extends NanoHTTPD {

	static final File DIR = new File("stubs/server");
	private static final String COOKIE = "SACSID";
	private static final int THUMB_SIZE = 96;

	/** The seed file's shape. */
	static class Seed {
		List<GwtEpicureanMember> members = new ArrayList<GwtEpicureanMember>();
		List<GwtLocation> locations = new ArrayList<GwtLocation>();
		List<GwtCalendarEvent> events = new ArrayList<GwtCalendarEvent>();
		Map<String, ArrayList<GwtRating>> ratings = new HashMap<String, ArrayList<GwtRating>>();
		List<SeedPicture> pictures = new ArrayList<SeedPicture>();
	}

	static class SeedPicture {
		String locID;
		String memberID;
		String caption;
		String file;
	}

	private final Gson gson = new Gson();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Integer> hits = new HashMap<String, Integer>();
	private Map<String, GwtEpicureanMember> members;
	private List<GwtLocation> locations;
	private Map<String, GwtCalendarEvent> events;
	private Map<String, ArrayList<GwtRating>> ratings;
	private List<GwtEpicureanPicture> pictures;
	private Map<String, byte[]> pictureBytes;
	private List<String> uploadTokens;
	private int nextId;

	public EventsServer(int port) throws IOException {
		super("127.0.0.1", port);
		reset();
	}

	/** Drops every session and change, and loads the seed file again. */
	public synchronized void reset() throws IOException {
		Seed seed;
		try (Reader in = new FileReader(new File(DIR, "seed.json"))) {
			seed = gson.fromJson(in, Seed.class);
		}
		sessions.clear();
		hits.clear();
		members = new LinkedHashMap<String, GwtEpicureanMember>();
		for (GwtEpicureanMember m : seed.members) {
			members.put(m.getEmail_address(), m);
		}
		locations = seed.locations;
		events = new LinkedHashMap<String, GwtCalendarEvent>();
		nextId = 1;
		for (GwtCalendarEvent e : seed.events) {
			e.setEventID("" + nextId++);
			events.put(e.getEventID(), e);
		}
		ratings = seed.ratings;
		pictures = new ArrayList<GwtEpicureanPicture>();
		pictureBytes = new HashMap<String, byte[]>();
		uploadTokens = new ArrayList<String>();
		for (SeedPicture p : seed.pictures) {
			addPicture(p.locID, p.memberID, p.caption, Files.readAllBytes(new File(DIR, p.file).toPath()));
		}
	}

	/** How many requests a path has had since the last reset. */
	public synchronized int hits(String path) {
		Integer n = hits.get(path);
		return n == null ? 0 : n;
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		Map<String, String> files = new HashMap<String, String>();
		try {
			if (session.getMethod() == Method.POST) {
				session.parseBody(files);
			}
			String path = session.getUri();
			hits.put(path, hits(path) + 1);
			return route(session, path, files);
		} catch (Exception e) {
			return text(Response.Status.INTERNAL_ERROR, e.toString());
		}
	}

	private Response route(IHTTPSession session, String path, Map<String, String> files) throws IOException {
		if (path.equals("/_ah/login")) {
			String id = UUID.randomUUID().toString();
			sessions.put(id, param(session, "auth"));
			Response r = text(Response.Status.OK, "signed in");
			r.addHeader("Set-Cookie", COOKIE + "=" + id + "; Path=/");
			return r;
		}
		if (path.startsWith("/picture/")) {
			return picture(path.substring("/picture/".length()));
		}
		if (path.startsWith("/upload/")) {
			return upload(session, path.substring("/upload/".length()), files);
		}
		String account = sessions.get(session.getCookies().read(COOKIE));
		if (account == null) {
			return refused("NOT_SIGNED_IN");
		}
		if (path.equals("/requestaccess")) {
			if (!members.containsKey(account)) {
				GwtEpicureanMember m = new GwtEpicureanMember();
				m.setEmail_address(account);
				m.setDisplayName(param(session, "display"));
				m.setEpiStatus(GwtEpicureanStatus.PROVISIONAL);
				members.put(account, m);
			}
			return text(Response.Status.OK, members.get(account).getEpiStatus().toString());
		}
		GwtEpicureanMember me = members.get(account);
		if (me == null) {
			return refused(GwtEpicureanStatus.UNKNOWN.toString());
		}
		if (me.getEpiStatus() == GwtEpicureanStatus.PROVISIONAL) {
			return refused(me.getEpiStatus().toString());
		}
		if (path.equals("/getGUIData")) {
			return json(clientInfo(me));
		}
		if (path.equals("/add")) {
			return add(session, me);
		}
		if (path.equals("/locdetails")) {
			return locationDetails(gson.fromJson(param(session, "location"), GwtLocation.class).getName(),
					"http://" + session.getHeaders().get("host"));
		}
		if (path.equals("/image_url")) {
			String token = UUID.randomUUID().toString();
			uploadTokens.add(token);
			return text(Response.Status.OK, "http://" + session.getHeaders().get("host") + "/upload/" + token);
		}
		GwtCalendarEvent sent = gson.fromJson(param(session, "event"), GwtCalendarEvent.class);
		GwtCalendarEvent event = sent == null ? null : events.get(sent.getEventID());
		if (event == null) {
			return text(Response.Status.NOT_FOUND, "No such event");
		}
		if (path.equals("/rsvp")) {
			if (place(event, me) >= 0 || event.isFull()) {
				return text(Response.Status.CONFLICT, "Can't RSVP for " + event.getTitle());
			}
			event.getAttendeeInfo().add(new AttendeeInfo(me.getDisplayName(),
					Integer.parseInt(param(session, "rsvpcount")), account));
		} else if (path.equals("/waitlist")) {
			if (place(event, me) >= 0 || event.getWaitList().contains(account)) {
				return text(Response.Status.CONFLICT, "Already on " + event.getTitle());
			}
			event.getWaitList().add(account);
		} else if (path.equals("/cancel")) {
			int place = place(event, me);
			if (place >= 0) {
				event.getAttendeeInfo().remove(place);
			}
			event.getWaitList().remove(account);
			while (!event.isFull() && !event.getWaitList().isEmpty()) {
				GwtEpicureanMember next = members.get(event.getWaitList().remove(0));
				event.getAttendeeInfo().add(new AttendeeInfo(next.getDisplayName(), 1, next.getEmail_address()));
			}
		} else if (path.equals("/update_event")) {
			if (!account.equals(event.getOrganizer())) {
				return text(Response.Status.FORBIDDEN, "Only the organizer can change " + event.getTitle());
			}
			event.setYear(sent.getYear());
			event.setMonth(sent.getMonth());
			event.setDay(sent.getDay());
			event.setHour(sent.getHour());
			event.setMinute(sent.getMinute());
			event.setEventDescription(sent.getEventDescription());
			event.setLocation(sent.getLocation());
			return json(clientInfo(me));
		} else {
			return text(Response.Status.NOT_FOUND, "No such endpoint: " + path);
		}
		return text(Response.Status.OK, "OK");
	}

	private Response add(IHTTPSession session, GwtEpicureanMember me) {
		String title = param(session, "title");
		String location = param(session, "locationsList");
		if (title == null || title.trim().isEmpty()) {
			return text(Response.Status.BAD_REQUEST, "The event needs a title");
		}
		if (location(location) == null) {
			return text(Response.Status.BAD_REQUEST, "Unknown location: " + location);
		}
		GwtCalendarEvent e = new GwtCalendarEvent();
		try {
			e.setMaxAttendees(Integer.valueOf(param(session, "maxattendee")));
			String[] date = param(session, "date").split("-");
			e.setMonth(Integer.parseInt(date[0]));
			e.setDay(Integer.parseInt(date[1]));
			e.setYear(Integer.parseInt(date[2]));
			e.setHour(Integer.parseInt(param(session, "hour")));
			e.setMinute(Integer.parseInt(param(session, "minute")));
		} catch (RuntimeException bad) {
			return text(Response.Status.BAD_REQUEST, "Max attendees, date and time must be numbers");
		}
		e.setEventID("" + nextId++);
		e.setTitle(title);
		e.setEventDescription(param(session, "description"));
		e.setLocation(location);
		e.setOrganizer(me.getEmail_address());
		e.setEventType(GwtCalendarEventType.valueOf(param(session, "official")));
		events.put(e.getEventID(), e);
		return text(Response.Status.OK, GwtAddStatus.SUCCESS.toString());
	}

	private GwtClientInfo clientInfo(GwtEpicureanMember me) {
		GwtClientInfo info = new GwtClientInfo();
		info.setMemberInfo(me);
		info.setDbLocations(locations);
		for (GwtCalendarEvent stored : events.values()) {
			GwtCalendarEvent e = gson.fromJson(gson.toJson(stored), GwtCalendarEvent.class);
			e.setWaitlistIndex(e.getWaitList().indexOf(me.getEmail_address()) + 1);
			if (place(e, me) >= 0 || e.getWaitlistIndex() > 0) {
				info.getRsvpEvents().add(e);
			} else {
				info.getAvailableEvents().add(e);
			}
			if (me.getEmail_address().equals(e.getOrganizer())) {
				info.getOrganizerEvents().add(e);
			}
		}
		for (GwtEpicureanMember m : members.values()) {
			if (m.getEpiStatus() != GwtEpicureanStatus.PROVISIONAL) {
				info.getMembers().add(m);
			}
		}
		return info;
	}

	private Response locationDetails(String name, String base) {
		if (location(name) == null) {
			return text(Response.Status.NOT_FOUND, "Unknown location: " + name);
		}
		GwtLocationDetails details = new GwtLocationDetails();
		ArrayList<GwtRating> theRatings = ratings.containsKey(name) ? ratings.get(name) : new ArrayList<GwtRating>();
		double sum = 0;
		for (GwtRating r : theRatings) {
			sum += r.getRating();
		}
		details.setTheRatings(theRatings);
		details.setAvgRating(theRatings.isEmpty() ? 0.0 : sum / theRatings.size());
		ArrayList<GwtEpicureanPicture> shown = new ArrayList<GwtEpicureanPicture>();
		for (GwtEpicureanPicture p : pictures) {
			if (p.getLocID().equals(name)) {
				GwtEpicureanPicture copy = gson.fromJson(gson.toJson(p), GwtEpicureanPicture.class);
				copy.setThumbnailURL(base + p.getThumbnailURL());
				copy.setFullURL(base + p.getFullURL());
				shown.add(copy);
			}
		}
		details.setPictures(shown);
		return json(details);
	}

	private Response upload(IHTTPSession session, String token, Map<String, String> files) throws IOException {
		if (!uploadTokens.remove(token) || !files.containsKey("photo")) {
			return text(Response.Status.BAD_REQUEST, "Not an upload");
		}
		String location = param(session, "location");
		if (location(location) == null) {
			return text(Response.Status.BAD_REQUEST, "Unknown location: " + location);
		}
		addPicture(location, param(session, "email"), param(session, "caption"),
				Files.readAllBytes(new File(files.get("photo")).toPath()));
		return text(Response.Status.OK, "stored");
	}

	private void addPicture(String location, String member, String caption, byte[] bytes) {
		String id = "" + (pictures.size() + 1);
		GwtEpicureanPicture p = new GwtEpicureanPicture();
		p.setLocID(location);
		p.setMemberID(member);
		p.setCaption(caption);
		p.setFullURL("/picture/" + id);
		p.setThumbnailURL("/picture/" + id + "/thumb");
		pictures.add(p);
		pictureBytes.put(id, bytes);
	}

	/** Serves a stored picture, or at ".../thumb" the picture scaled down to THUMB_SIZE pixels. */
	private Response picture(String name) throws IOException {
		boolean thumb = name.endsWith("/thumb");
		byte[] bytes = pictureBytes.get(thumb ? name.substring(0, name.length() - "/thumb".length()) : name);
		if (bytes == null) {
			return text(Response.Status.NOT_FOUND, "No such picture");
		}
		BufferedImage full = thumb ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
		if (full != null && full.getWidth() > THUMB_SIZE) {
			int height = Math.max(1, full.getHeight() * THUMB_SIZE / full.getWidth());
			BufferedImage small = new BufferedImage(THUMB_SIZE, height, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(full.getScaledInstance(THUMB_SIZE, height, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			bytes = out.toByteArray();
		}
		return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
	}

	private GwtLocation location(String name) {
		for (GwtLocation l : locations) {
			if (l.getName().equals(name)) {
				return l;
			}
		}
		return null;
	}

	/** The member's index among the event's attendees, or -1. */
	private static int place(GwtCalendarEvent event, GwtEpicureanMember member) {
		for (int i = 0; i < event.getAttendeeInfo().size(); i++) {
			if (member.getEmail_address().equals(event.getAttendeeInfo().get(i).getEmail())) {
				return i;
			}
		}
		return -1;
	}

	private static String param(IHTTPSession session, String name) {
		List<String> values = session.getParameters().get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private Response refused(String status) {
		Response r = text(Response.Status.UNAUTHORIZED, "Not a member: " + status);
		r.addHeader("memberstatus", status);
		return r;
	}

	private Response json(Object body) {
		return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(body));
	}

	private static Response text(Response.Status status, String body) {
		return newFixedLengthResponse(status, MIME_PLAINTEXT, body);
	}
}
