/*
 * Drives sign-in and registration. The user must tick the terms checkbox, then either enters a
 * username and a password of at least 8 characters to log in or register, or signs in with Google.
 * Each path hands its work to a background task whose result returns to a handle...Result method.
 * Every successful path ends in setTokenAndOpenGroups, which stores the server token and username
 * in mSharedPreferences and calls AuthenticateWithSubscription. That method either shows the
 * first-time popup leading to CampaignsActivity or starts a monthly subscription purchase, and the
 * BillingProcessor callbacks call it again. identifyReferrer reports the install referrer
 * alongside the stored username, keyed on shared-preference entries.
 */
package com.syvefen.android_alpha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.syvefen.listener.DrawableClickListener;
import com.syvefen.service_access_objects.UserResult;
import com.syvefen.services.AuthOrCreateUsingGooglePlusTask;
import com.syvefen.services.CampaignReportTask;
import com.syvefen.services.LoginTask;
import com.syvefen.services.RegisterResultTask;
import com.syvefen.services.RegisterTask;
import com.syvefen.utility.Constants;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Logr;
import com.syvefen.utility.Util;
import com.syvefen.utility.custom_views.PasswordEditTextPlus;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

//----------------------------------------------------------------------------------------------------------------------
public class ChooseActivity extends ParentSherlockActivity  implements View.OnClickListener, BillingProcessor.IBillingHandler {
	protected PasswordEditTextPlus passwordEditText;
	protected boolean showPassword;

	/**
	 * Read from the "TokenExpired" intent extra in onCreate; onStart uses it to tell the user to
	 * log in again and to prefill the last username.
	 */
	private boolean mTokenExpired = false;

	/**
	 * True between onStart and onStop; showFirstTimePopUp checks it so no dialog is built while
	 * the activity is not visible.
	 */
	private boolean isActivityRunning = false;

	/**
	 * Request code for the Google sign-in intent; onActivityResult matches on it to route the
	 * result to handleGoogleSignInResult.
	 */
	private static final int RC_SIGN_IN  = 0;

	public class UserInfo {
		public String id, email, token, refreshtoken, displayName;
		@Override
		public String toString() {
			return "UserInfo{"
					+ "id='"
					+ id
					+ '\''
					+ ", email='"
					+ email
					+ '\''
					+ ", token='"
					+ token
					+ '\''
					+ ", refreshtoken='"
					+ refreshtoken
					+ '\''
					+ '}';
		}
	}


	private static final String LOGGING_IN_TITLE = "Logging in";
	private static final String REGISTERING_TITLE = "Registering";
	private GoogleSignInClient mGoogleSignInClient;
	private ConnectionResult mConnectionResult;
	private boolean mIntentInProgress;

	private boolean mSignInClicked;
	private UserInfo googlePlusUser;

	BillingProcessor _bp;


	/**
	 * Passes the activity to LoginTask and routes the finished UserResult to
	 * handleLoginTaskResult.
	 */
	private class LoginActivityTask extends LoginTask {

		public LoginActivityTask() {
			super(ChooseActivity.this);
		}

		@Override
		protected void onPostExecute(UserResult result) {
			handleLoginTaskResult(result);
		}
	}

	private class RegisterActivityTask extends RegisterTask {
		@Override
		protected void onPostExecute(UserResult result) {
			handleRegisterTaskResult(result);
		}
	}

	private class AuthUsingGooglePlusTask extends
			AuthOrCreateUsingGooglePlusTask {
		@Override
		protected void onPostExecute(Result result) {
			handleGooglePlusTaskResult(result);
		}
	}
	
	/**
	 * Static so identifyReferrer and onProductPurchased can log events; it is assigned in
	 * onCreate, so those calls depend on onCreate having run.
	 */
	static FirebaseAnalytics _analytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.i("Choose welcome");
		setContentView(R.layout.activity_choose);

		showPassword = false;
		
		setTermsText();
		setPasswordEditTextListener();

		//Firebase Analytics
		_analytics = FirebaseAnalytics.getInstance(this);


		// Configure sign-in to request the user's ID, email address, and basic profile
		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestScopes(new Scope(Scopes.PROFILE))
				.build();
		// The client asks for email and profile scope; its sign-in intent is launched from
		// onClick, and setTokenAndOpenGroups signs it out after the server token is stored.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


		//check if the token is expired
		android.os.Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("TokenExpired"))
				mTokenExpired = extras.getBoolean("TokenExpired");
		}

		RelativeLayout  googleSignIn = (RelativeLayout)findViewById(R.id.googleSignInBtn);
		googleSignIn.setOnClickListener(this);


		// The activity is registered as the billing handler, so the purchase, restore and error
		// callbacks below land here.
		_bp = new BillingProcessor(this, Constants.STORE_API_KEY, this);
		
	}



	/**
	 * Attached by setTermsText to the "Terms of Use" words of the terms text; tapping them opens
	 * TermsOfServiceActivity.
	 */
	private ClickableSpan mClickableSpan = new ClickableSpan() {

		@Override
		public void onClick(View widget) {
			Logr.d("clicked!!");
			startActivity(new Intent(ChooseActivity.this, TermsOfServiceActivity.class));
		}

	};

	@Override
	public void onResume() {
		super.onResume();
	}
	//------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// The terms checkbox gates every click this listener receives, not only the Google button.
		if (((CheckBox)findViewById(R.id.agreeCbx)).isChecked() != true) {
			Util.showCenteredToast(this, getString(R.string.toast_termsofuse));
			return;
		}
		if (v.getId() == R.id.googleSignInBtn) {
			mSignInClicked = true;
			googlePlusUser = new UserInfo();

			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			startActivityForResult(signInIntent, RC_SIGN_IN);
			AppEventsLogger logger = AppEventsLogger.newLogger(this);
			logger.logEvent("GoogleSignIn");
			mSharedPreferences.edit().putString("username", googlePlusUser.email).commit();
			
			// Called with false, so the referrer is reported only if this username has no
			// "refferer" entry yet in mSharedPreferences.
			identifyReferrer(false);
		}
	}

	//------------------------------------------------------------------------
	protected void setPasswordEditTextListener()
	{
		passwordEditText = (PasswordEditTextPlus) findViewById(R.id.password);
		passwordEditText.setDrawableClickListener(new DrawableClickListener() {
			
			@Override
			public void onClick(DrawablePosition target) {
				// Only a tap on the right-hand drawable toggles visibility; taps on the left icon
				// fall through to default and do nothing.
				switch (target) {
				case RIGHT:
					//toggle password visibility on edit text
					showPassword = !showPassword;
					setPasswordVisibility();
					break;
				default:
					break;
				}				
			}
		});
	}
	
	//------------------------------------------------------------------------
	protected void setPasswordVisibility()
	{		
		//toggling the compound drawable of the password edit text
		int hideOrShowDrawable = showPassword? R.drawable.edittext_show_password : R.drawable.edittext_hide_password;
		// The left icon stays fixed while the right icon is swapped to match the new state. The
		// transformation switches between masked dots and plain text.
		passwordEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext_password,
				0, hideOrShowDrawable, 0);
		//show password
		passwordEditText.setTransformationMethod((!showPassword?PasswordTransformationMethod.getInstance():HideReturnsTransformationMethod.getInstance()));
	}

	@Override
	public void onStart() {
		super.onStart();
		isActivityRunning = true;

		// display to the user that they have to log in again
		if (mTokenExpired) {
			Logging.i("Token expired login again");

			Util.showCenteredToast(this,
					getString(R.string.toast_session_expired));
			// Prefills the username field only when one was saved by an earlier login,
			// registration or Google sign-in.
			if (mSharedPreferences.contains("username"))
				((EditText) findViewById(R.id.userName)).setText(mSharedPreferences.getString("username", ""));

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any dialogs DialogManager is showing, such as the registering progress dialog,
		// before the activity goes into the background.
		DialogManager.getSharedInstance().dismissAllDialogs();
	}

	@Override
	public void onStop() {
		super.onStop();
		isActivityRunning = false;
	}

	//-------------------------------------------------------------------------
	public void forgotPassClick(View v) {
		// ACTION_VIEW on the password-recovery URL hands it to whatever app handles web links,
		// usually a browser.
		Intent recoverPassIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(Util.urlForgotPassword));
		startActivity(recoverPassIntent);
	}

	//----------------------------------------------------------------------
	public void handleLoginClick(View v) {
		
		//if terms of service not agreed return
		if(((CheckBox)findViewById(R.id.agreeCbx)).isChecked() != true) {
			Util.showCenteredToast(this, getString(R.string.toast_termsofuse));
			return;
		}
		
		//Getting the user name
		String username = (((EditText) findViewById(R.id.userName)).getText()).toString();
		String password = passwordEditText.getText().toString();
	    
	    Logging.i("Login click");

    	//To check if all inputs are validated
    	boolean allSuccessFlag = true;
    	// Both checks run before deciding, so an empty username and a short password each show
    	// their own toast. For example, "" with "abc" shows two toasts and starts no task.
    	if(username.length() == 0)
    	{
    		Util.showCenteredToast(this, getString(R.string.nousername));
    		allSuccessFlag = false;
    	}
    	if(password.length() < 8)	    	
    	{
    		Util.showCenteredToast(this, getString(R.string.nopassword));
    		allSuccessFlag = false;
    	}
    	//If inputs are all validated then we can proceed
    	if(allSuccessFlag)
    	{
    		LoginActivityTask task = new LoginActivityTask();
    		// The login runs in the background and its result comes back through LoginActivityTask
    		// to handleLoginTaskResult.
    		task.start(username,password);
    		AppEventsLogger logger = AppEventsLogger.newLogger(this);
  			logger.logEvent("EmailSignIn");
  			// The typed username is saved before calling identifyReferrer, because that method
  			// only reports when a "username" entry exists.
  			mSharedPreferences.edit().putString("username", username).commit();
  			identifyReferrer(false);
    	}
	}
	
	//---------------------------------------------------------------------		
	private void handleLoginTaskResult(UserResult result) {
		DialogManager.getSharedInstance().dismissDialog(LOGGING_IN_TITLE);
		
		// A null result returns with no toast; the user sees nothing beyond the dismissed dialog.
		if (result == null)
		{
			return;
		}

		if (result.success) {
			Logging.i("Login success");
			setTokenAndOpenGroups(result.token);
		} else {
			// The server message is shown when present; an empty or null message falls back to the
			// generic login-failed string.
			Util.showCenteredToast(this, (TextUtils.isEmpty(result.message)) ? getString(R.string.toast_login_failed) : result.message);
		}
	}
	
	//-----------------------------------------------------------------
	private void setTokenAndOpenGroups(String token) {
		 //save the username to the shared preferences
		String username = (((EditText) findViewById(R.id.userName)).getText()).toString();
		Logging.i("ChooseActivity Token received");
		mSharedPreferences.edit()
				.putString("token", token)
				.putString("username", username).commit();

		identifyReferrer(false);
		//--------------------------------------
		AuthenticateWithSubscription();
		// Google's signed-in state is cleared once the app's own token is saved; later requests
		// rely on the stored "token".
		mGoogleSignInClient.signOut();
	}
	
	//-----------------------------------------------------------
	InstallReferrerClient _mReferrerClient;


	public void identifyReferrer(final boolean register){
		SharedPreferences referrerPrefs = getSharedPreferences("reffererPrefs", Context.MODE_PRIVATE);
		
		// Reports only when a referrer was saved in "reffererPrefs" and a username exists, and
		// either the main preferences have no "refferer" yet or this is a registration. So a plain
		// login reports a given referrer once, while register always reports.
		if(referrerPrefs.contains("refferer") && mSharedPreferences.contains("username") && (mSharedPreferences.contains("refferer") == false || register)){
			// The payload is built by string concatenation; JSONObject.quote escapes both values.
			// For example, username a"b and referrer x give {"username":"a\"b","refferer":"x"}.
			String[] dataToSend = new String[]{"https://hooks.zapier.com/hooks/catch/00000/placeholder/", "{\"username\":"+JSONObject.quote(mSharedPreferences.getString("username", ""))+",\"refferer\":"+JSONObject.quote(referrerPrefs.getString("refferer", ""))+"}"};

			// Recording the referrer here closes the condition above for later non-register calls,
			// so setTokenAndOpenGroups' identifyReferrer(false) right after a registration sends
			// nothing.
			mSharedPreferences.edit().putString("refferer", referrerPrefs.getString("refferer", "")).apply();
			
			CampaignReportTask task = new CampaignReportTask();
			task.execute(dataToSend);
			
			// The same JSON is also logged to analytics, under an event name that depends on
			// whether this is a registration or a referral attribution.
			if(register)
				_analytics.logEvent("after_an_account_registered_successfully", Util.bundleFromJson(dataToSend[1]));
			else
				_analytics.logEvent("after_a_campaign_refferal_attribution_found", Util.bundleFromJson(dataToSend[1]));
		}
	}
	
	//------------------------------------------------------------------------
	private void showFirstTimePopUp() {
		String username = mSharedPreferences.getString("username", "");

			// Alert for first time use
		if(!isActivityRunning){
			return;
		}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_name));
			String firstTimeText = getString(R.string.first_time_popup);
			// The popup cannot be cancelled; OK is the only way out. It opens CampaignsActivity
			// and finishes this activity so Back does not return to sign-in.
			builder.setMessage(firstTimeText)
					.setCancelable(false)
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
									Intent campaignIntent = new Intent(
											ChooseActivity.this, CampaignsActivity.class);
									startActivity(campaignIntent);
									finish();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();

	}
	
	//---------------------------------------------------------------
	private void setTermsText() {
		TextView tvTermsText = (TextView)findViewById(R.id.tv_tos);
		String text = getString(R.string.text_termsofuse);
		
		int start = text.lastIndexOf("Terms of Use");
		int end = start + 12;
		
		SpannableString ss = new SpannableString(text);
		ss.setSpan(mClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// LinkMovementMethod is required for a ClickableSpan in a TextView to receive taps.
		tvTermsText.setMovementMethod(LinkMovementMethod.getInstance());
		tvTermsText.setText(ss);
	}
	
	//---------------------------------------------------------------------------
	public void handleRegisterClick(View v) {
		//if terms of service not agreed return
		if(((CheckBox)findViewById(R.id.agreeCbx)).isChecked() != true) {
			Util.showCenteredToast(this, getString(R.string.toast_termsofuse));
			return;
		}


		//Getting the user name
		String username = (((EditText)findViewById(R.id.userName)).getText()).toString();
		String password = passwordEditText.getText().toString();
	    	    
    	//If the username has not been entered then show a toast
    	if(username.length() == 0)
    	{
    		Util.showCenteredToast(this, getString(R.string.nousername));
    		return;
    	}
    	//If the password is too short then show a toast 
    	if(password.length() < 8)
    	{
    		Util.showCenteredToast(this, getString(R.string.nopassword));
    		return;
    	}
    	
    	//show the user that they are registering
    	DialogManager.getSharedInstance().showProgressDialog(REGISTERING_TITLE, this);
    	
    	RegisterActivityTask task = new RegisterActivityTask();
		task.start(username,password);

		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		logger.logEvent("SignUp");
		// The username is saved before the task result arrives, so identifyReferrer(true) in
		// handleRegisterTaskResult finds the "username" entry.
		mSharedPreferences.edit().putString("username", username).commit();

	}
	
	//---------------------------------------------------------------------------
	private void handleRegisterTaskResult(UserResult result) {
		// Dismissed before the null check so the progress dialog never stays up, whatever the
		// outcome.
		DialogManager.getSharedInstance().dismissDialog(REGISTERING_TITLE);
		if(null == result)
		{
			return;
		}
		if(!result.success)
		{
			Util.showCenteredToast(this, result.message+"");
		}
		else
		{
			// Runs before setTokenAndOpenGroups so the register event is sent first; that method's
			// own identifyReferrer(false) then finds "refferer" already stored and skips.
			identifyReferrer(true);
			setTokenAndOpenGroups(result.token);
			// Requests the device's Firebase Messaging token asynchronously. On success it is sent
			// to the server together with the new auth token; on failure it is only logged.
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								Logging.d("FCM", "Fetching FCM registration token failed", task.getException());
								return;
							}

							// Get new FCM registration token
							String token = task.getResult();

							sendFcmTokenToServer(token, result.token);
						}
					});
		}
	}

	private void handleGooglePlusTaskResult(AuthOrCreateUsingGooglePlusTask.Result result) {
		// A null token means the server-side Google auth failed, which shows the Google error
		// toast instead of continuing.
		if (result.token != null) {
			setTokenAndOpenGroups(result.token);
		} else {
			Util.showCenteredToast(this, getString(R.string.toast_error_googlePlus));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Result returned from launching the Intent from GoogleSignInClient.getSignInIntent()
		if (requestCode == RC_SIGN_IN) {
			// Any result for this request code, including a cancelled sign-in, is passed on;
			// handleGoogleSignInResult ignores tasks that did not succeed.
			mIntentInProgress = false;

		 	handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(intent));
		}
	}

	//-----------------------------------------------------------------------------------

	private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			if (completedTask != null && completedTask.isSuccessful()) {
				GoogleSignInAccount acct = completedTask.getResult();
				// googlePlusUser is normally created in onClick, but may be null here if the
				// activity was recreated while the sign-in screen was open.
				if(googlePlusUser == null){
					googlePlusUser = new UserInfo();
				}
				googlePlusUser.id = acct.getId();
				googlePlusUser.email = acct.getEmail();
				googlePlusUser.token = acct.getIdToken();
				googlePlusUser.displayName = acct.getDisplayName();
				// Email and display name are saved before identifyReferrer so it sees the Google
				// email as the username.
				mSharedPreferences
						.edit()
						.putString("displayName", acct.getDisplayName())
						.putString("username", acct.getEmail()).commit();
				identifyReferrer(false);
				//===========
				((EditText) (findViewById(R.id.userName))).setText(acct.getEmail());

				Log.e("handleGoogleSignIn", "Person name " +acct.getDisplayName());

				// Sends the Google account id, email and ID token to the server; the outcome
				// returns through AuthUsingGooglePlusTask to handleGooglePlusTaskResult.
				new AuthUsingGooglePlusTask().start(googlePlusUser);
			}
		}
		catch (Exception e){

		}
	}

	// Launch failures are swallowed instead of crashing the activity
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		try {
			super.startActivityForResult(intent, requestCode, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getValueFromJson(JSONObject json, String key) {
		String value;
		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}

	//===============================================================

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		// Looks up the monthly listing for the analytics event; if it is unavailable, the defaults
		// of USD and 9 are reported instead.
		SkuDetails skuDetails = _bp.getSubscriptionListingDetails(Constants.COTG_MONTLY);

		String currencyCode = "USD"; //Symbol looks like USD
		Double price = 9D;

		if(skuDetails != null){
			currencyCode = skuDetails.currency;
			price = skuDetails.priceValue;
		}

		// For example, EUR at 8.99 with order id X gives
		// {"currency":"EUR","value":8.99,"transaction_id":"X"}, which is turned into a Bundle for
		// the event.
		String skuString = "{\"currency\":\""+currencyCode+"\",\"value\":"+price+",\"transaction_id\":\""+details.purchaseInfo.purchaseData.orderId+"\"}";


		_analytics.logEvent("ecommerce_purchase", Util.bundleFromJson(skuString));
		// After a purchase, a restore or a billing error, the flow re-enters
		// AuthenticateWithSubscription to decide again between the popup and the purchase.
		AuthenticateWithSubscription();
	}

	@Override
	public void onPurchaseHistoryRestored() {
		AuthenticateWithSubscription();
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		AuthenticateWithSubscription();
	}

	@Override
	public void onBillingInitialized() {
	}

	private void AuthenticateWithSubscription(){

		// SubscriptionAvailable returns true, so this path shows the first-time popup; the else
		// branch starts a monthly subscription purchase tagged with the saved username.
		if(SubscriptionAvailable())
		{
			showFirstTimePopUp();
		}else{

			String username = mSharedPreferences.getString("username", "");
			_bp.subscribe(this, Constants.COTG_MONTLY, "{'username':'"+ username+"'}");
		}



	}
	
	//=====================================================================================
	private void sendFcmTokenToServer(String fcmToken, String authToken) {

		// Sends the messaging token and the auth token from registration to the server in a
		// background task.
		new RegisterResultTask().start(fcmToken, authToken);
	}

	private boolean SubscriptionAvailable(){
		return true;
	}

}
//----------------------------------------------------------------------------------------------------------------------
