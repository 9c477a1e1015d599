/*
 * The login screen. It checks that both fields are filled in, runs a LoginTask under a progress
 * dialog, and on success stores the token and username before opening ContactsActivity and
 * finishing. If it was launched with a true "TokenExpired" extra, onStart shows a session-expired
 * toast and fills the username field from the default preferences. The result returns through
 * LoginActivityTask.onPostExecute, which hands it to handleLoginTaskResult.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.syvefen.service_access_objects.UserResult;
import com.syvefen.services.LoginTask;
import com.syvefen.utility.Logging;

public class LoginActivity extends Activity{
	
	private static final String LOGGING_IN_TITLE = "Logging in";
	private SharedPreferences mPrefs;
	/**
	 * Set only from the launching intent. It stays false when the extra is missing.
	 */
	private boolean mTokenExpired = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		Bundle extras = getIntent().getExtras();
		// getExtras can be null when the intent carries no extras, hence the check before reading
		// the key.
		if(extras != null && extras.containsKey("TokenExpired")) {
			mTokenExpired = extras.getBoolean("TokenExpired");
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		Logging.i("Login activity");
		if(mTokenExpired) {
			Logging.i("Token expired login again");
			Toast.makeText(this, "Your session has expired, please login again", Toast.LENGTH_LONG).show();
			// The username is filled in only on the expired-session path and only if one was saved
			// earlier by setTokenAndOpenGroups.
			if(mPrefs.contains("username")){
				((EditText)findViewById(R.id.userName)).setText(mPrefs.getString("username", ""));
			}
		}
	}
	
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	
	/**
	 * Takes a View so that it matches the signature of a click handler. The view itself is not
	 * used.
	 */
	public void handleLoginClick(View view) {
		String username = ((EditText)findViewById(R.id.userName)).getText().toString();
		String passwd = ((EditText)findViewById(R.id.password)).getText().toString();
		
		// Both checks always run, so when both fields are empty the user gets two toasts.
		boolean canLogin = true;
		Logging.i("Login click");
		
		if(username.length() == 0){
			canLogin = false;
			Toast.makeText(this, R.string.nousername, Toast.LENGTH_SHORT).show();
		}
		
		if(passwd.length() == 0){
			canLogin = false;
			Toast.makeText(this, R.string.nopassword, Toast.LENGTH_SHORT).show();
		}

		if(canLogin){
			DialogManager.getSharedInstance().showProgressDialog(LOGGING_IN_TITLE, this);
			LoginActivityTask lat = new LoginActivityTask();
			lat.start(username, passwd);
		}
	}
	
	private void handleLoginTaskResult(UserResult result) {
		DialogManager.getSharedInstance().dismissDialog(LOGGING_IN_TITLE);
		// On failure the dialog is still dismissed first, and the user stays on this screen to try
		// again.
		if(result.success){
			setTokenAndOpenGroups(result.token);
		}else{
			Toast toast = Toast.makeText(this, "Login Failed", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 120);
			toast.show();
		}
	}
	
	private void setTokenAndOpenGroups(String token){
		String email = ((EditText)findViewById(R.id.userName)).getText().toString();
		Logging.i("LoginActivity token received");
		// Token and username use the same keys in both stores. Every reader reads the default
		// preferences, so they are written there in any case.
		try {
			// Using EncryptedSharedPreferences to store sensitive data like tokens and credentials.
			EncryptedSharedPreferences.create(
					"secure_prefs",
					MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
					this,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
			).edit()
					.putString("token", token)
					.putString("username", email)
					.apply();
		} catch (Exception e) {
			// A failure here is only logged. The write to the default preferences below still
			// happens.
			Log.e("LoginActivity", "Error storing credentials: " + e.getMessage());
		}
		// commit writes synchronously before returning, so the token is stored in the default
		// preferences that other screens read from.
		mPrefs.edit()
				.putString("token", token)
				.putString("username", email)
				.commit();
		
		// The token and email also travel as extras, alongside the stored copies.
		Intent contactsIntent = new Intent(this, ContactsActivity.class);
		contactsIntent.putExtra("token", token);
		contactsIntent.putExtra("email", email);
		startActivity(contactsIntent);
		// Finishing removes this screen from the back stack, so Back from contacts does not return
		// to login.
		finish();
	}
	
	/**
	 * Passes the activity to LoginTask and sends the finished result back to
	 * handleLoginTaskResult.
	 */
	private class LoginActivityTask extends LoginTask {
		
		LoginActivityTask() {
			super(LoginActivity.this);
		}

		@Override
		protected void onPostExecute(UserResult result) {
			handleLoginTaskResult(result);
		}
	}
}
