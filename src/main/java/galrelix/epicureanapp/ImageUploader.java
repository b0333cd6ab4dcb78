package galrelix.epicureanapp;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a photo with its location name, e-mail and caption to an upload URL as
 * multipart/form-data off the main thread, then has the details screen fetch its details again so
 * the new picture shows.
 */
public class ImageUploader extends AsyncTask<Void, Void, Integer> {

	/**
	 * Each part opens with "--" and this string; the body ends with "--", this string and "--".
	 */
	private static final String BOUNDARY = "----EpicureanPhotoBoundary";

	private String locName;
	private String emailName;
	private String caption;
	private Bitmap photo;
	private String uploadURL;
	private LocationDetailsActivity activity;

	public ImageUploader(String locName, String emailName, String caption, Bitmap photo,
			String uploadURL, LocationDetailsActivity activity) {
		this.locName = locName;
		this.emailName = emailName;
		this.caption = caption;
		this.photo = photo;
		this.uploadURL = uploadURL;
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uploadURL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			writeField(out, "location", locName);
			writeField(out, "email", emailName);
			writeField(out, "caption", caption);
			// The photo part's headers go out first, because compress below streams the PNG bytes
			// straight into the same body.
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"photo.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n");
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The CRLF ends the PNG bytes; the trailing "--" marks the last part.
			write(out, "\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			// Reading the status waits for the server's reply to the closed body.
			return conn.getResponseCode();
		} catch (IOException e) {
			Log.e("ImageUploader", "upload failed: " + e.getMessage());
			// -1 is never an HTTP status, so it marks a failed connection or write.
			return -1;
		}
	}

	/**
	 * One part per text field: delimiter, header naming the field, blank line, value, CRLF.
	 */
	private static void writeField(OutputStream out, String name, String value) throws IOException {
		write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n");
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	/**
	 * Step 3 of the upload: the details are fetched again, on the main thread.
	 */
	@Override
	protected void onPostExecute(Integer status) {
		Log.i("ImageUploader", "upload status:" + status);
		// The details are fetched again even after a failed upload or an error status.
		activity.updateInfoFromServer();
	}
}
