/*
 * Shows the user's campaigns in a list, fetched with the stored auth token each time the screen
 * starts. When there are no campaigns, an empty view offers a web login. A left drawer posts menu
 * clicks through EventBus, and onMessageEvent maps their positions to settings, terms, help, the
 * web dashboard or logout. Tapping a campaign opens ContactsActivity with its ids and name. At
 * creation an IASHelper connects, and its listener shows blocking subscription dialogs when no
 * purchase is found or the connection fails.
 */
package com.syvefen.android_alpha;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvefen.adapter.CampaignsArrayAdapter;
import com.syvefen.adapter.MenuLeftAdapter;
import com.syvefen.android_alpha.databinding.ActivityCampaignsBinding;
import com.syvefen.models.Campaign;
import com.syvefen.models.MenuLeft;
import com.syvefen.services.CampaignsTask;
import com.syvefen.utility.IASHelper;
import com.syvefen.utility.Logging;
import com.syvefen.utility.MessageEvent;
import com.syvefen.utility.Util;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CampaignsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private IASHelper iasHelper;

	private SharedPreferences mSharedPreferences;
	/**
	 * Token read lazily from the default shared preferences; an empty value is re-read on each
	 * access.
	 */
	private String mCachedToken;
	private ListView mListView;
	/**
	 * Copy of the last non-empty campaign load.
	 */
	private ArrayList<Campaign> mCampaignList;
	private ActivityCampaignsBinding binding;
	private ActionBarDrawerToggle toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityCampaignsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		iasHelper = new IASHelper(this);
		iasHelper.setListener(new IASListener());
		// Starts the subscription check, whose outcome arrives later through IASListener.
		iasHelper.connect();

		// Registering lets onMessageEvent receive drawer clicks, and onDestroy unregisters so the
		// bus drops this instance.
		EventBus.getDefault().register(this);
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mListView = (ListView)findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);

		Button btnLoginViaWeb = binding.emptyListView.findViewById(R.id.btn_login_via_web);
		// Opens the login page in a browser and ignores any failure to start the view intent.
		btnLoginViaWeb.setOnClickListener(v -> {
			try {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.setData(Uri.parse(Util.urlLogin));
				startActivity(viewIntent);
			} catch (Exception e) {
			}
		});
		
		// show a progress dialog until the campaigns are loaded
		DialogManager.getSharedInstance().showProgressDialog(getString(R.string.title_retrieve_list), this);
		// The drawer must be set up after mSharedPreferences is assigned, because it reads the
		// display name from it.
		initMenuDrawer();

		// The add-contact screen reads the token from the "token" extra when it is created, so it
		// must be passed here.
		binding.btnAddContact.setOnClickListener(v -> {
			Intent myIntent = new Intent(CampaignsActivity.this, AddContactDetails.class);
			myIntent.putExtra("token",getAuthToken());
			CampaignsActivity.this.startActivity(myIntent);
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Reloads the campaigns on every start, so the list refreshes when the user returns from
	 * adding a contact or from another screen.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// get the auth token in the worst case from the shared preferences
		if (mCachedToken == null || mCachedToken.isEmpty()) {
			mCachedToken = mSharedPreferences.getString("token", "");
		}
		
		// get the list from the backend service
		new CampaignsActivityTask().start(getAuthToken());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any dialog left open, including the progress dialog if the load has not finished.
		DialogManager.getSharedInstance().dismissAllDialogs();
	}
	
	private void handleCampaignsResult(CampaignsTask.CampaignsTaskResult results) {
		// Closes the progress dialog shown in onCreate, found by the same title string, before
		// handling any outcome.
		DialogManager.getSharedInstance().dismissDialog(getString(R.string.title_retrieve_list));
		
		if (results.campaigns != null && !results.hadError) {
			if (!results.campaigns.isEmpty()) {
				binding.emptyListView.setVisibility(View.GONE);
				// A new adapter replaces the old one on each successful load.
				CampaignsArrayAdapter adapter = new CampaignsArrayAdapter(this, results.campaigns);
				mListView.setAdapter(adapter);

				mCampaignList = new ArrayList<>(results.campaigns);
			} else {
				binding.emptyListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (results.hadTokenExpire) {
				// handle the case where we had a token expire
				Logging.i( "Campaigns result token expired");
				Util.logOut(this, true);
			} else {
				// handle the error case
				Logging.i( "Campaigns result error");

				// show an alert as to what happened
				Util.showCenteredToast(this, getString(R.string.toast_error_getting_campaigns), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Returns the cached token, loading it from preferences when it is unset or empty. It returns
	 * an empty string if no token is stored.
	 */
	public String getAuthToken() {
		if (mCachedToken == null || mCachedToken.isEmpty()) {
			mCachedToken = mSharedPreferences.getString("token", "");
		}
		
		return mCachedToken;
	}
	
	private class CampaignsActivityTask extends CampaignsTask {
		@Override
		protected void onPostExecute(CampaignsTask.CampaignsTaskResult results) {
			handleCampaignsResult(results);
		}
	}

	@Subscribe
	public void onMessageEvent(MessageEvent messageEvent) {
		// Only CLICK_MENU_LEFT events are handled; all others are ignored.
		if ("CLICK_MENU_LEFT".equals(messageEvent.action)) {
			clickMenuLeft(messageEvent);
		}
	}

	private void clickMenuLeft(MessageEvent messageEvent) {
		// The event object must be an Integer position. Positions 0 to 4 follow the item order
		// built in initMenuDrawer, so reordering that list requires updating this switch, and
		// other positions do nothing.
		int position = (int) messageEvent.object;
		binding.drawerLayout.closeDrawers();
		switch (position) {
			case 0:
				getCallIntervalSetting();
				break;
			case 1:
				Intent termsIntent = new Intent(this, TermsOfServiceActivity.class);
				startActivity(termsIntent);
				break;
			case 2:
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
				break;
			case 3:
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.syvefen.com/"));
					startActivity(browserIntent);
				} catch (Exception e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// The Log Out item finishes this screen, then calls Util.logOut with false, just
				// as the options-menu logout does.
				finish();
				Util.logOut(this,false);
				break;
		}
	}

	private void initMenuDrawer() {
		// Installs the toolbar as the action bar and links the drawer toggle to it, and syncState
		// matches the toggle icon to the drawer's current state.
		setSupportActionBar(binding.toolbar);
		toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.app_name, R.string.app_name);
		binding.drawerLayout.addDrawerListener(toggle);
		toggle.syncState();
		binding.toolbar.setNavigationOnClickListener(v -> binding.drawerLayout.openDrawer(Gravity.START));


		// Shows the stored display name, or nothing if none is saved.
		binding.tvName.setText(mSharedPreferences.getString("displayName","" ));
		// The order of these items defines the positions handled in clickMenuLeft.
		ArrayList<MenuLeft> arrMenuLeft = new ArrayList<>();
		arrMenuLeft.add(new MenuLeft("Settings"));
		arrMenuLeft.add(new MenuLeft("Terms and Conditions"));
		arrMenuLeft.add(new MenuLeft("Help"));
		arrMenuLeft.add(new MenuLeft("Web Dashboard"));
		arrMenuLeft.add(new MenuLeft("Log Out"));
		MenuLeftAdapter adapterMenuLeft = new MenuLeftAdapter(this, arrMenuLeft);
		binding.rclMenuLeft.setAdapter(adapterMenuLeft);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_campaigns, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Logout and add contact fall through to the superclass call, while the call-interval item
		// reports the event as handled.
		if (itemId == R.id.menu_logout) {
				finish();
				Util.logOut(this,false);
		} else if (itemId == R.id.menu_call_interval) {
				getCallIntervalSetting();
				return true;
		} else if (itemId == R.id.menu_add_contact) {
				Intent myIntent = new Intent(CampaignsActivity.this, AddContactDetails.class);
				myIntent.putExtra("token", getAuthToken());
				CampaignsActivity.this.startActivity(myIntent);
		}

		
		return super.onOptionsItemSelected(item);
	}
	
	private void getCallIntervalSetting() {
		Intent intent = new Intent(this, SettingsActivity.class);
		// NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the campaign from the adapter rather than from mCampaignList, so the item matches
		// the tapped row.
		Campaign campaign = (Campaign)mListView.getAdapter().getItem(position);
		Intent contactsIntent = new Intent(this, ContactsActivity.class);
		// ContactsActivity receives the campaign's GroupId, its name under both name keys, a
		// contacts count of 0 and the campaign id.
		contactsIntent.putExtra("group.id", campaign.GroupId);
		contactsIntent.putExtra("group.name", campaign.name);
		contactsIntent.putExtra("campaign.name", campaign.name);
		contactsIntent.putExtra("group.contactsCount", 0);
		contactsIntent.putExtra("campaign.id", campaign.id);

		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		logger.logEvent("OpenCampaign");

		startActivity(contactsIntent);
	}

	/**
	 * Receives billing callbacks and keeps at most one alert open at a time in lastAd. The alerts
	 * cannot be cancelled by touching outside them, and Cancel finishes the activity.
	 */
	private class IASListener implements IASHelper.Listener {
		SkuDetails skuDetails;
		@Override
		public void onSKUPurchased(Purchase purchase) {
		}

		@Override
		public void onSKUDetailsReceived(List<SkuDetails> list) {
			// Uses only the first SKU. An empty list shows no dialog at all.
			if(!list.isEmpty()) {
				skuDetails = list.get(0);

				// A null last purchase means there is no subscription, so the buy dialog opens,
				// and an existing purchase that is not yet acknowledged gets acknowledged. The
				// callback is moved to the UI thread before any dialog is touched.
				iasHelper.getLastPurchase(purchase -> runOnUiThread(() -> {
					if (purchase == null) {
						showBuySkuDialog();
					} else {
						if (!purchase.isAcknowledged()) {
							iasHelper.ackPurchase(purchase.getPurchaseToken());
						}
					}
				}));
			}
		}

		@Override
		public void onSKUNotPurchased() {
			runOnUiThread(this::showBuySkuDialog);
		}

		@Override
		public void onInternetConnectionFailure() {
			runOnUiThread(() -> {
				dismissLastDialog();
				// Try Again reconnects, which restarts the subscription check from the beginning.
				lastAd = new AlertDialog.Builder(CampaignsActivity.this)
						.setCancelable(false)
						.setTitle("Error!")
						.setMessage("Unable to verify your subscription. Please connect to the internet and try again.")
						.setPositiveButton("Try Again", (dialog, which) -> iasHelper.connect())
						.setNegativeButton("Cancel", (dialog, which) -> finish())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			});
		}

		AlertDialog lastAd;
		/**
		 * Subscribe buys the SKU saved by onSKUDetailsReceived.
		 */
		private void showBuySkuDialog() {
			dismissLastDialog();
			lastAd = new AlertDialog.Builder(CampaignsActivity.this)
					.setCancelable(false)
					.setTitle("Subscription Required")
					.setMessage("You need a subscription to use this app.")
					.setPositiveButton("Subscribe", (dialog, which) -> iasHelper.purchase(skuDetails))
					.setNegativeButton("Cancel", (dialog, which) -> finish())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}

		/**
		 * Dismisses and forgets the current alert so that a new one never stacks on top of it.
		 */
		void dismissLastDialog(){
			if (lastAd != null) {
				lastAd.dismiss();
				lastAd = null;
			}
		}
	}
}
