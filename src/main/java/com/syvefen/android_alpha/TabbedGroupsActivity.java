/*
 * Main screen after sign-in, showing groups and campaigns as two action bar tabs, each backed by a
 * list fragment. Each fragment's onStart shows a progress dialog keyed by a title string and
 * starts a background task with the fragment's auth token. The task's onPostExecute passes the
 * result to a handler, which dismisses the dialog and then fills the list, shows an empty view
 * with a web sign-in button, logs out on an expired token, or shows an error toast. ActionType
 * maps menu item and button ids to actions. Tapping a row opens ContactsActivity with group
 * extras, plus a campaign id for campaigns.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syvefen.models.Campaign;
import com.syvefen.models.Group;
import com.syvefen.services.CampaignsTask;
import com.syvefen.services.GroupsTask;
import com.syvefen.utility.Logging;
import com.syvefen.utility.Util;

public class TabbedGroupsActivity extends AppCompatActivity {
	
	/**
	 * Dialog titles act as keys: the show and dismiss calls on DialogManager must use the same
	 * string.
	 */
	private static final String RETRIEVING_GROUPS_TITLE = "Retrieving Groups";
	private static final String RETRIEVING_CAMPAIGNS_TITLE = "Retrieving Campaigns";
	
	/**
	 * Ties each action to a resource id, so a clicked menu item or view can be turned back into an
	 * action.
	 */
	public enum ActionType {
		LOGOUT(R.id.menu_logout),
		CALL_INTERVAL(R.id.menu_call_interval),
		LOGIN_VIA_WEB(R.id.btn_login_via_web);
		
		private final int id;
		
		ActionType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Linear scan over the three values; any id not listed gives null, which callers treat as
		 * no action.
		 */
		public static ActionType fromId(int id) {
			for (ActionType type : values()) {
				if (type.getId() == id) {
					return type;
				}
			}
			return null;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = this.getSupportActionBar();

		actionBar.setTitle("Choose a Group or Campaign");
		// Tab navigation mode makes the action bar draw tabs; each tab's listener is built with a
		// tag string and the fragment class for that tab.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);
		
		final ActionBar.Tab groupsTab = actionBar.newTab()
				.setText("Groups")
				.setTabListener(new TabbedGroupsActivity.GroupsTabListener(this, "groups"));
		actionBar.addTab(groupsTab);
		
		final ActionBar.Tab campaignsTab = actionBar.newTab()
				.setText("Campaigns")
				.setTabListener(new TabbedGroupsActivity.CampaignsTabListener(this, "contacts"));
		actionBar.addTab(campaignsTab);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_groups, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// LOGOUT runs Util.logOut and then still returns the superclass result, while
		// CALL_INTERVAL consumes the event by returning true; unknown ids go straight to the
		// superclass.
		ActionType type = ActionType.fromId(item.getItemId());
		if (type != null) {
			switch (type) {
				case LOGOUT:
					Logging.i("Logout click");
					Util.logOut(this, false);
					break;
					
				case CALL_INTERVAL:
					Logging.i("Call Interval click");
					getCallIntervalSetting();
					return true;
				
				default:
					break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	private void getCallIntervalSetting() {
		Intent intent = new Intent(this, SettingsActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack once the user
		// leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		//do nothing. block the back button
		return;
	}

	/**
	 * Binds the groups tab to GroupsListFragment under the given tag.
	 */
	public static class GroupsTabListener extends TabListener<GroupsListFragment> {
		public GroupsTabListener(final Activity activity, final String tag) {
			super(activity, tag, GroupsListFragment.class);
	    }
	}
	
	public static class CampaignsTabListener extends TabListener<CampaignsListFragment> {
		public CampaignsTabListener(final Activity activity, final String tag) {
			super(activity, tag, CampaignsListFragment.class);
	    }
	}
	
	public static class CampaignsListFragment extends AuthenticatedListFragment {
		
		private View mEmptyListView;

		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_campaigns, container, false);
			mEmptyListView = rootView.findViewById(R.id.empty_list_view);
			
			View loginViaWebButton = mEmptyListView.findViewById(R.id.btn_login_via_web);
			loginViaWebButton.setOnClickListener(mOnClickListener);
	        return rootView;
	    }
		
		/**
		 * Runs on every start, so coming back to the tab reloads the campaigns and shows the
		 * dialog again.
		 */
		@Override
		public void onStart() {
			super.onStart();
			DialogManager.getSharedInstance().showProgressDialog(RETRIEVING_CAMPAIGNS_TITLE, getActivity());
			new CampaignsActivityTask().start(getAuthToken());
		}
		
		@Override
        public void onListItemClick(ListView l, View v, int position, long id) {
			
			// The adapter row is cast to Campaign. The campaign's GroupId is sent as the group id,
			// the contact count is fixed at 0, and campaign.id marks the launch as a campaign.
			Campaign campaign = (Campaign) getListAdapter().getItem(position);
			Intent intent = new Intent(getActivity(), ContactsActivity.class);
			intent.putExtra("group.id", campaign.GroupId);
			intent.putExtra("group.name", campaign.name);
			intent.putExtra("group.contactsCount", 0);
			intent.putExtra("campaign.id", campaign.id);
			Logging.i("Campaign click");
			startActivity(intent);
		}
		
		private class CampaignsActivityTask extends CampaignsTask {
			@Override
			protected void onPostExecute(final CampaignsTask.CampaignsTaskResult result) {
				handleCampaignsResult(result);
			}
		}
		
		/**
		 * Success needs a non-null list and no error flag. A non-empty list hides the empty view
		 * and sets a new adapter, while an empty list shows the empty view and leaves any earlier
		 * adapter in place. On failure an expired token logs out with true, and any other error
		 * shows a toast.
		 */
		private void handleCampaignsResult(final CampaignsTask.CampaignsTaskResult result) {
			
			DialogManager.getSharedInstance().dismissDialog(RETRIEVING_CAMPAIGNS_TITLE);
			if (result.campaigns != null && !result.hadError) {
				if (result.campaigns.size() > 0) {
					mEmptyListView.setVisibility(View.GONE);
					setListAdapter(new CampaignsArrayAdapter(getActivity(), result.campaigns));
				} else {
					mEmptyListView.setVisibility(View.VISIBLE);
				}
			} else {
				
				if (result.hadTokenExpire) {
					Logging.i("Campaigns result token expire");
					Util.logOut(getActivity(), true);
				} else {
					Logging.i("Campaigns result error");
					Toast.makeText(getActivity(), "Error getting campaigns", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * The clicked view's id goes through ActionType, so only a view with the LOGIN_VIA_WEB id
		 * opens the browser view intent.
		 */
		private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				
				ActionType actionType = ActionType.fromId(view.getId());
				if (actionType == ActionType.LOGIN_VIA_WEB) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("http://www.dialerapp.example"));
					startActivity(browserIntent);
				}
			}
		};
	}
	
	public static class GroupsListFragment extends AuthenticatedListFragment {
		
		private View mEmptyListView;
		
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_groups, container, false);
			mEmptyListView = rootView.findViewById(R.id.empty_list_view);
			
			View loginViaWebButton = mEmptyListView.findViewById(R.id.btn_login_via_web);
			loginViaWebButton.setOnClickListener(mOnClickListener);
	        return rootView;
	    }
		
		@Override
		public void onStart() {
			super.onStart();
			// Same flow as the campaigns tab: the dialog is shown on every start, and the result
			// handler dismisses it.
			DialogManager.getSharedInstance().showProgressDialog(RETRIEVING_GROUPS_TITLE, getActivity());
			new GroupsActivityTask().start(getAuthToken());
		}
		
		@Override
        public void onListItemClick(ListView l, View v, int position, long id) {
			// Group rows carry their own contact count; removeExtra ensures the intent holds no
			// campaign.id, so the contacts screen gets only group extras.
			Group group = (Group) getListAdapter().getItem(position);
			Intent intent = new Intent(getActivity(), ContactsActivity.class);
			intent.putExtra("group.id", group.id);
			intent.putExtra("group.name", group.name);
			intent.putExtra("group.contactsCount", group.contactsCount);
			intent.removeExtra("campaign.id");
			Logging.i("Group click");
			startActivity(intent);
		}
		
		private class GroupsActivityTask extends GroupsTask {
			@Override
			protected void onPostExecute(GroupsTask.GroupsTaskResult result) {
				handleGroupsResult(result);
			}
		}
		
		private void handleGroupsResult(final GroupsTask.GroupsTaskResult result) {
			
			DialogManager.getSharedInstance().dismissDialog(RETRIEVING_GROUPS_TITLE);
			// Both titles are dismissed, so a campaigns dialog that is still showing also closes
			// when the groups arrive.
			DialogManager.getSharedInstance().dismissDialog(RETRIEVING_CAMPAIGNS_TITLE);
			if (result.groups != null && !result.hadError) {
				// The list appears only if at least one group has contacts. Counts of [0, 0] show
				// the empty view, while [0, 3] show every group, including the one with no
				// contacts.
				boolean groupContactsExist = false;
				for(Group group : result.groups) {
					if (group.contactsCount > 0) {
						groupContactsExist = true;
						break;
					}
				}
				if (groupContactsExist) {
					mEmptyListView.setVisibility(View.GONE);
					setListAdapter(new GroupsArrayAdapter(getActivity(), result.groups));
				} else {
					mEmptyListView.setVisibility(View.VISIBLE);
				}
				
			} else {
				if (result.hadTokenExpire) {
					Logging.i("Groups result token expire");
					Util.logOut(getActivity(), true);
				} else {
					Logging.i("Groups result error");
					Toast.makeText(getActivity(), "Error getting groups", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			public void onClick(View view) {
				
				ActionType actionType = ActionType.fromId(view.getId());
				if (actionType == ActionType.LOGIN_VIA_WEB) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("http://www.dialerapp.example"));
					startActivity(browserIntent);
				}
			}
		};
	}
}
