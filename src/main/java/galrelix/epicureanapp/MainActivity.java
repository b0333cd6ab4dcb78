/*
 * Home screen that signs the user in with a Google account and then opens the app's other screens,
 * passing them the current client info. onCreate calls gotAccount, which picks a Google account,
 * obtains an auth token (possibly through a consent screen) and calls onAuthToken. onAuthToken
 * logs in to the server and then requests data through EpiCallback. update stores client info in
 * latestInfo and, on its first call only, wires the five home tiles to their activities.
 * onActivityResult resumes sign-in after consent and passes client info returned by child screens
 * back into update.
 */
package galrelix.epicureanapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import hls.epicurean.app.shared.GwtClientInfo;

public class MainActivity extends FragmentActivity {
	/**
	 * Request codes for child activities; onActivityResult switches on them to decide how to read
	 * each result.
	 */
	private static final int SHOW_ORGANIZE = 7;

	public static final int EVENT_UPDATE = 1;

	public static final int SHOW_AVAILABLE = 2;

	public static final int ADD_ACTION = 3;

	public static final int LOC_DETAILS = 4;

	public static final int CLIENT_SIGNUP = 5;

	public static final int PENDING = 6;

	private ProgressDialog progressDialog;
	/**
	 * Latest client info; each tile serializes it at click time, so a launch always carries
	 * whatever update stored last.
	 */
	GwtClientInfo latestInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.i("main","INITIALIZING MAIN ACTIVITY");
		progressDialog = new ProgressDialog(this, 0);
		accountManager = AccountManager.get(this);
		gotAccount();

	}

	/**
	 * Guards update so each tile gets a single click listener however often update runs.
	 */
	private boolean haveAddedClickHandlers = false;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Refresh re-requests data with the same kind of callback used after login.
			EpiCallback cbfiller = new EpiCallback(this);
			EpicureanInterface.getData(cbfiller);
			return true;        
		}
		return false;
	}

	/**
	 * Stores the info on every call, but attaches the tile listeners only on the first call.
	 */
	public void update(GwtClientInfo output) {
		latestInfo = output;
		Log.i("main", "updating client info:"+Util.getEventCounts(output));

		if(!haveAddedClickHandlers){
			RelativeLayout rsvpView = (RelativeLayout)findViewById(R.id.rsvpActionXXX);
			OnClickListener rsvpclickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, AvailableEventActivity.class);
					Bundle extras = new Bundle();
					Gson gson = new Gson();
					String jsonInfo = gson.toJson(latestInfo);
					extras.putString("clientInfo", jsonInfo);
					extras.putString("eventModifyType", EventModifyType.RSVP.toString());
					intent.putExtras(extras);
					// The RSVP, cancel, locations and organize tiles all launch with
					// SHOW_AVAILABLE, so their results share one branch of onActivityResult.
					startActivityForResult(intent, SHOW_AVAILABLE);
				}
			};
			rsvpView.setOnClickListener(rsvpclickListener);

			RelativeLayout cancelView = (RelativeLayout)findViewById(R.id.scheduleAction);
			OnClickListener cancelViewClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, RSVPdEventActivity.class);
					Bundle extras = new Bundle();
					Gson gson = new Gson();
					String jsonInfo = gson.toJson(latestInfo);
					extras.putString("clientInfo", jsonInfo);
					extras.putString("eventModifyType", EventModifyType.CANCEL.toString());
					intent.putExtras(extras);
					startActivityForResult(intent, SHOW_AVAILABLE);
				}
			};
			cancelView.setOnClickListener(cancelViewClickListener);
			RelativeLayout addView = (RelativeLayout)findViewById(R.id.addAction);
			OnClickListener addViewClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, AddEventActivity.class);
					Bundle extras = new Bundle();
					Gson gson = new Gson();
					String jsonInfo = gson.toJson(latestInfo);
					extras.putString("clientInfo", jsonInfo);
					intent.putExtras(extras);
					startActivityForResult(intent, ADD_ACTION);
				}
			};
			addView.setOnClickListener(addViewClickListener);
			
			RelativeLayout locView = (RelativeLayout)findViewById(R.id.mainLocations);
			OnClickListener locClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, BigLocationDisplayActivity.class);
					Bundle extras = new Bundle();
					Gson gson = new Gson();
					String jsonInfo = gson.toJson(latestInfo);
					extras.putString("clientInfo", jsonInfo);
					intent.putExtras(extras);
					startActivityForResult(intent, SHOW_AVAILABLE);
				}
			};
			locView.setOnClickListener(locClickListener);
			RelativeLayout orgView = (RelativeLayout)findViewById(R.id.mainOrganize);
			OnClickListener orgClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, OrganizeEventListActivity.class);
					Bundle extras = new Bundle();
					Gson gson = new Gson();
					String jsonInfo = gson.toJson(latestInfo);
					extras.putString("clientInfo", jsonInfo);
					intent.putExtras(extras);
					startActivityForResult(intent, SHOW_AVAILABLE);
				}
			};
			orgView.setOnClickListener(orgClickListener);

			haveAddedClickHandlers=true;
		}
	}
	void onAuthToken() {
		AsyncCallback cb = new AsyncCallback(){

			@Override
			public void onComplete(HttpResponse httpResponse) {
				// onComplete does not check the response status; it goes straight on to request
				// data.
				progressDialog.dismiss();
				EpiCallback cbfiller = new EpiCallback(MainActivity.this);
				EpicureanInterface.getData(cbfiller);
			}

			@Override
			public void onError(Exception e) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "ERROR ACCESSING SERVER", Toast.LENGTH_LONG).show();
				// An error while logging in closes the home screen after the toast.
				finish();
			}};
			progressDialog.setMessage("Logging In Via Google");
			progressDialog.show();
			// authToken must already be set here; gotAccount only calls onAuthToken once it holds
			// a token.
			EpicureanInterface.loginProd(authToken,cb);
	}


/*******************start google stuff************************************************/
	static final String ACCOUNT_TYPE = "com.google";

	static final String PREF_ACCOUNT_NAME = "accountName";
	static final String PREF_AUTH_TOKEN = "authToken";
	private static final String TAG = "MainActivity";
	private static final int REQUEST_AUTHENTICATE = 0;
	private static final String AUTHENTICATION_TOKEN_TYPE = "ah";
	AccountManager accountManager;
	String authToken;
	SharedPreferences settings;
	String accountName;
	
	void gotAccount() {
		accountManager.getAccounts();
		Account acct = null;
		// Only Google-type accounts come back, so the type check below matches every candidate:
		// acct ends as the last account listed, with one toast per account.
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		for (Account candidate: accounts) {
			// A remembered accountName is matched first, but the type check that follows can still
			// replace acct with a later candidate.
			if (accountName != null && candidate.name.contentEquals(accountName)) {
				acct = candidate;
                Log.i(TAG,"found proper account");
			}
			if(candidate.type.contentEquals(ACCOUNT_TYPE)){
				acct = candidate;
				Log.i(TAG,"found proper account");
				Context context = getApplicationContext();
				CharSequence text = "using google account:"+candidate.name;
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();

			}
		}
		// With no Google account at all, the user is told to add one and the activity closes.
		if (acct == null) {
			Context context = getApplicationContext();
			CharSequence text = "ERROR: Please Add a Google Account";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			finish();
		} else if (authToken != null){
			onAuthToken();
		}else {
			// Passing true asks for a notification if authentication fails; the null handler makes
			// the callback run on the main thread.
			accountManager.getAuthToken(acct, AUTHENTICATION_TOKEN_TYPE, true, new AccountManagerCallback<Bundle>() {
				@Override
				public void run(AccountManagerFuture<Bundle> future) {
					try {
						Bundle bundle = future.getResult();
						// A KEY_INTENT result means the user must first grant access through a
						// system screen.
						if (bundle.containsKey(AccountManager.KEY_INTENT)) {
							Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
							int flags = intent.getFlags();
							// A result-returning launch into a new task is cancelled at once, so
							// clearing this flag lets the consent screen's result reach
							// onActivityResult.
							flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
							intent.setFlags(flags);
							// After the user consents, onActivityResult's REQUEST_AUTHENTICATE case
							// calls gotAccount again to fetch the token.
							startActivityForResult(intent, REQUEST_AUTHENTICATE);
						} else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
							// The token is stored before onAuthToken runs, because the login call
							// reads the field.
							setAuthToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
							Context context = MainActivity.this.getApplicationContext();
							CharSequence text = "Got Authorization Token";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							onAuthToken();
						}
					} catch (Exception e) {
						// Without a token the app cannot sign in, so it says so and closes.
						Log.e(TAG, e.getMessage(), e);
						Toast.makeText(getApplicationContext(), "ERROR: Could not get Authorization Token", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}, null);
		}
	}

	/*******************end google stuff************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AUTHENTICATE: // Request to get authentication credentials
			// Only granted consent retries gotAccount; a refusal leaves this screen without a
			// login.
			if (resultCode == RESULT_OK){
				Context context = getApplicationContext();
				CharSequence text = "Thank you for access to GAE";
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				gotAccount();
			}
			break;

		case SHOW_AVAILABLE:
			if (resultCode == RESULT_OK) {
				Log.i("main","available response");
				Gson gson = new Gson();
				// Missing extras, or extras without clientInfo, mean the child returned without
				// new info; latestInfo stays as it was.
				if(data.getExtras() == null){
					Log.i("main","no extras");
					break;
				}
				String jsonData = data.getExtras().getString("clientInfo");
				if(jsonData == null){
					Log.i("main","detected back action");
					break;
				}
				GwtClientInfo clientInfo = gson.fromJson(jsonData, GwtClientInfo.class);
				Log.i("main",Util.getEventCounts(clientInfo));
				update(clientInfo);
			}
			break;

		case ADD_ACTION:
			if (resultCode == RESULT_OK) {
				Log.i("main","add action response");
				Gson gson = new Gson();
				if(data.getExtras() == null){
					Log.i("main","no extras");
					break;
				}
				String jsonData = data.getExtras().getString("clientInfo");
				if(jsonData == null){
					Log.i("main","detected back action");
					break;
				}
				GwtClientInfo clientInfo = gson.fromJson(jsonData, GwtClientInfo.class);
				Log.i("main",Util.getEventCounts(clientInfo));
				update(clientInfo);
			}
			break;
			
		case SHOW_ORGANIZE:
			if (resultCode == RESULT_OK) {
				Log.i("main","organize response");
				Gson gson = new Gson();
				if(data.getExtras() == null){
					Log.i("main","no extras");
					break;
				}
				String jsonData = data.getExtras().getString("clientInfo");
				if(jsonData == null){
					Log.i("main","detected back action");
					break;
				}
				GwtClientInfo clientInfo = gson.fromJson(jsonData, GwtClientInfo.class);
				Log.i("main",Util.getEventCounts(clientInfo));
				update(clientInfo);
			}
			break;

		// There is no break here: after PendingActivity is launched, control falls into the
		// PENDING case and onAuthToken runs immediately too.
		case CLIENT_SIGNUP:
			if(resultCode == RESULT_OK){
				Intent intent = new Intent(this,PendingActivity.class);
				Bundle extras = new Bundle();
				intent.putExtras(extras);
				startActivityForResult(intent, PENDING);
			}
		// A return from PendingActivity, whatever its result code, logs in again.
		case PENDING:
			onAuthToken();
			break;
		default:
			Log.w("main","unknown request code");
			break;

		}
	}
	TextView firstPage;
	ViewPager mViewPager;



	/**
	 * Persists the name in preferences and keeps it in the field that gotAccount matches first.
	 */
	void setAccountName(String accountName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_ACCOUNT_NAME, accountName);
		editor.commit();
		this.accountName = accountName;
	}
	void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
