package galrelix.epicureanapp;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Downloads one image off the main thread, then shows it in the given view.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public DownloadImageTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL is used; an empty argument list throws here.
		return PopupDownloadImageTask.download_Image(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Runs on the main thread, the only one allowed to change the view.
		imageView.setImageBitmap(result);
	}
}
