/*
 * Splash screen shown at launch: it goes full screen, logs an app_open analytics event and creates
 * a billing processor with this activity as its handler. Each onStart reads logout extras and
 * schedules ExpireSplashTask for two seconds later, and onStop cancels it, so leaving early stops
 * the navigation. When the task fires, goToNext opens CampaignsActivity if a token is saved, and
 * otherwise opens ChooseActivity, passing along an expired-token flag when one is set. Completed
 * purchases are reported to analytics with price and order id.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.syvefen.utility.Constants;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity implements BillingProcessor.IBillingHandler {
	
	/**
	 * Created in onCreate and read again in onProductPurchased to fetch subscription price
	 * details.
	 */
	BillingProcessor _bp;
	
	private boolean mTokenExpired;
	private SharedPreferences mSharedPreferences;
	private FirebaseAnalytics mFirebaseAnalytics;

	private ExpireSplashTask mExpireTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("app_open", null);
		
        setContentView(R.layout.activity_welcome);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		_bp = new BillingProcessor(this, Constants.STORE_API_KEY, this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Bundle bundle = getIntent().getExtras();
		
		if (null != bundle) {
			if (bundle.containsKey("Logout")) {
				// TokenExpired is read only when a Logout key is present; if TokenExpired itself
				// is missing, the result is false.
				mTokenExpired = bundle.getBoolean("TokenExpired");
				if(mTokenExpired)
					Logging.i("Token expired");
			}
		}

		// A new Timer is made on each start, and run() executes on that Timer's own thread once
		// the delay passes.
		Timer timer = new Timer();
		mExpireTask = new ExpireSplashTask();
		// Show the splash screen for two seconds before moving on
		timer.schedule(mExpireTask, 2000L);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// Sets our current intent.
	@Override
	public void onNewIntent(Intent intent) {
		// Replacing the stored intent lets the next onStart read the new extras instead of the
		// ones from launch.
		setIntent(intent);
	}
	
	public void handleClick(View view) {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Copied to a local before the null check, since goToNext clears the field.
		ExpireSplashTask expireTask = mExpireTask;
		if (expireTask!=null)
			expireTask.cancel();
	}
	
	private void goToNext() {
		// Clearing the field after cancelling makes a later onStop skip the task that has already
		// fired.
		mExpireTask.cancel();
		mExpireTask = null;

		// SubscriptionAvailable() always returns true.
		if (!SubscriptionAvailable()) {
			mSharedPreferences.edit().remove("token").apply();

			mTokenExpired = true;
		}

		// A saved token takes precedence over the expired flag; the flag is forwarded only when no
		// token is stored.
		if (mSharedPreferences.contains("token")) {

			String username = mSharedPreferences.getString("username", "");

			Intent intent = new Intent(this, CampaignsActivity.class);
			startActivity(intent);
			finish();
			
		} else if (mTokenExpired) {			
			Intent intent = new Intent(this, ChooseActivity.class);
			intent.putExtra("TokenExpired", mTokenExpired);
			startActivity(intent);
			finish();
			
		} else {
			
			Intent intent = new Intent(this, ChooseActivity.class);
			finish();
			startActivity(intent);
		}
	}
	
	private boolean SubscriptionAvailable() {
		return true;
	}
	
	@Override
	public void onBillingError(int errorCode, Throwable error) {
		
	}
	
	@Override
	public void onBillingInitialized() {
		
	}
	
	@Override
	public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
		// Price defaults to USD and 9.0 when no listing details come back; otherwise the store's
		// currency and price value are used.
		SkuDetails details = _bp.getSubscriptionListingDetails(Constants.COTG_MONTLY);
		String currency = "USD";
		Double price = 9.0;
		if (null != details) {
			currency = details.currency;
			price = details.priceValue;
		}
		
		// Builds the event parameters as a JSON string and converts it to a Bundle; with the
		// defaults this gives {"currency":"USD","value":9.0,"transaction_id":"<order id>"}.
		Bundle params = Util.bundleFromJson("{\"currency\":\"" + currency + "\",\"value\":" + price + 
				",\"transaction_id\":\"" + transactionDetails.purchaseInfo.purchaseData.orderId + "\"}");
		mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
	}
	
	@Override
	public void onPurchaseHistoryRestored() {
		
	}
	
	class ExpireSplashTask extends TimerTask {
		@Override
		public void run() {
			goToNext();
		}
	}
}
