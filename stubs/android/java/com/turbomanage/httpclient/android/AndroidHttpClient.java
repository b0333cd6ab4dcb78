/*
 * Stand-in for the Android half of basic-http-client (com.turbomanage.httpclient.android), which
 * no registry serves. An AsyncHttpClient that runs each request on an AsyncTask, so that the
 * callback comes on the main thread, and that keeps cookies, so that the login's session cookie
 * is sent on later calls. It logs to the device's log.
 */
package com.turbomanage.httpclient.android;

import android.os.AsyncTask;
import android.util.Log;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.ConsoleRequestLogger;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;

public class AndroidHttpClient extends AsyncHttpClient {

	public AndroidHttpClient(String baseUrl) {
		super(new AsyncRequestExecutorFactory() {
			@Override
			public AsyncRequestExecutor getAsyncRequestExecutor(AsyncHttpClient client, AsyncCallback callback) {
				return new RequestTask(client, callback);
			}
		}, baseUrl);
		ensureCookieManager();
		setRequestLogger(new ConsoleRequestLogger() {
			@Override
			public void log(String msg) {
				Log.d("AndroidHttpClient", msg);
			}
		});
	}

	private static class RequestTask extends AsyncTask<HttpRequest, Void, HttpResponse>
			implements AsyncRequestExecutor {
		private final AsyncHttpClient client;
		private final AsyncCallback callback;
		private Exception error;

		RequestTask(AsyncHttpClient client, AsyncCallback callback) {
			this.client = client;
			this.callback = callback;
		}

		@Override
		public void execute(HttpRequest request) {
			super.execute(new HttpRequest[] { request });
		}

		@Override
		protected HttpResponse doInBackground(HttpRequest... requests) {
			try {
				return client.tryMany(requests[0]);
			} catch (HttpRequestException e) {
				error = e;
				return null;
			}
		}

		/** A request that got no answer (tryMany threw) goes to onError, as AsyncCallback says. */
		@Override
		protected void onPostExecute(HttpResponse response) {
			if (error == null) {
				callback.onComplete(response);
			} else {
				callback.onError(error);
			}
		}
	}
}
