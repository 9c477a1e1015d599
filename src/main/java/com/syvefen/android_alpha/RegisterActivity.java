/*
 * Registers a new account from a username and password, but only after the terms-of-use checkbox
 * is ticked. A register click shows a progress dialog keyed by REGISTERING_TITLE and starts
 * RegisterActivityTask. The task's onPostExecute hands the UserResult to handleRegisterTaskResult,
 * which dismisses that same dialog. On success the returned auth token is saved under "token" in
 * the default preferences, the groups screen opens, and a push token is fetched and sent together
 * with the auth token. On failure a toast shows the server message or a fallback text.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvefen.service_access_objects.UserResult;
import com.syvefen.services.RegisterResultTask;
import com.syvefen.services.RegisterTask;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Logr;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class RegisterActivity extends Activity {
	
	private SharedPreferences mSharedPreferences;

	private static final String REGISTERING_TITLE = "Registering";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Logging.i("Register activity");
		setContentView(R.layout.activity_register);
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Only the trailing "Terms of Use" text is clickable: the span runs from the end of the
		// prefix to the end of the whole string, which is 41 to 53 for these two literals.
		TextView tvTos = (TextView)findViewById(R.id.tv_tos);
		String tosPrefix = "I have read, understood and agree to the ";
		String tosName = "Terms of Use";
		SpannableString tosString = new SpannableString(tosPrefix + tosName);
		Logr.d("tosStart = " + tosPrefix.length() + "; length = " + tosString.length() + "; l2 = " 
				+ (tosPrefix.length() + tosName.length()));
		// mClickableSpan is set by a field initializer during construction, so it is already
		// non-null when onCreate attaches it here.
		tosString.setSpan(mClickableSpan, tosPrefix.length(), tosString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTos.setText(tosString);
		// Without LinkMovementMethod the TextView would not route touches to the ClickableSpan,
		// and tapping the link would do nothing.
		tvTos.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Input is read only after the checkbox check passes, and nothing else is validated here, so
	 * empty strings reach the task as they are.
	 */
	public void handleRegisterClick(View view) {
		CheckBox checkbox = (CheckBox)findViewById(R.id.agreeCbx);
		if (!checkbox.isChecked()) {
			Toast toast = Toast.makeText(this, "Please agree to the Terms of Use", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 120);
			toast.show();
		} else {
			EditText etUsername = (EditText)findViewById(R.id.newUserName);
			EditText etPassword = (EditText)findViewById(R.id.newPassword);
			String username = etUsername.getText().toString();
			String password = etPassword.getText().toString();
			// The title doubles as the dialog key, and handleRegisterTaskResult dismisses by the
			// same string, so both must match.
			DialogManager.getSharedInstance().showProgressDialog(REGISTERING_TITLE, this);
			new RegisterActivityTask().start(username, password);
		}		
	}

	/**
	 * Subclassed so the result comes back into this activity when background registration ends;
	 * super.onPostExecute runs before the result is handled.
	 */
	private class RegisterActivityTask extends RegisterTask {
		@Override
		protected void onPostExecute(UserResult result) {
			super.onPostExecute(result);
			handleRegisterTaskResult(result);
		}

	}

	private void handleRegisterTaskResult(UserResult result) {
		DialogManager.getSharedInstance().dismissDialog(REGISTERING_TITLE);
		
		String message;
		// A null result, a null message or an empty message all fall back to the generic text,
		// which is used only in the failure log and toast.
		if (result != null && result.message != null && !result.message.isEmpty()) {
			message = result.message;
		} else {
			message = "Registration failed. Please try again.";
		}
		
		// Success needs a non-null result with success set; a null result always takes the failure
		// branch.
		if (result != null && result.success) {
			Logging.i("RegisterActivity", "Registration successful");
			setTokenAndOpenGroups(result.token);
			
			// The push token fetch is asynchronous and starts after the groups screen has been
			// launched; a failed fetch is only logged and does not undo the registration.
			FirebaseMessaging.getInstance().getToken()
				    .addOnCompleteListener(new OnCompleteListener<String>() {
				        @Override
				        public void onComplete(Task<String> task) {
				            if (!task.isSuccessful()) {
				                Logging.d("FCM", "Fetching FCM registration token failed", task.getException());
				                return;
				            }

				            // Get new FCM registration token
				            String fcmToken = task.getResult();

				            sendFcmTokenToServer(fcmToken, result.token);
				        }
				    });
			
		} else {
			Logging.e("RegisterActivity", "Registration failed: " + message);
        	Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        	toast.setGravity(Gravity.TOP, 0, 120);
        	toast.show();				
		}
	}

	private void setTokenAndOpenGroups(String token) {
		Logging.i("RegisterActivity token saved");
		// commit writes synchronously, so the token is stored before the groups activity is
		// started.
		mSharedPreferences.edit().putString("token", token).commit();
		
		Intent intent = new Intent(this, TabbedGroupsActivity.class);
		startActivity(intent);
	}

	private void sendFcmTokenToServer(String fcmToken, String token) {
		RegisterResultTask task = new RegisterResultTask();
		task.start(fcmToken, token);
	}
	
	/**
	 * Opens the terms-of-use screen when the span is tapped, building the intent from the
	 * application context.
	 */
	private final ClickableSpan mClickableSpan = new ClickableSpan() {
		
		public void onClick(View textView) {
			Logr.d("clicked!!");
			Intent tosIntent = new Intent(getApplicationContext(), TermsOfServiceActivity.class);
			startActivity(tosIntent);
        }
	};

}
