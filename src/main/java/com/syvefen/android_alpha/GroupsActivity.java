/*
 * Shows the user's groups as a tappable list, loaded by a background GroupsTask every time the
 * activity starts. onCreate sets the layout and loads the default preferences. onStart then takes
 * the token from those preferences, shows a progress dialog and starts the task. The task's
 * onPostExecute passes the result to handleGroupsResult. That method closes the same dialog and
 * then either fills the list, logs out when the token has expired, or shows an error toast.
 * Tapping a row opens ContactsActivity with that group's details as extras.
 */
package com.syvefen.android_alpha;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.syvefen.models.Group;
import com.syvefen.services.GroupsTask;
import com.syvefen.utility.Logr;
import com.syvefen.utility.Util;

/**
 * Main lists of groups for user
 *
 */
public class GroupsActivity extends ListActivity {
	/**
	 * Used both as the dialog's title and as the key that handleGroupsResult passes to dismiss it,
	 * so the two calls must use this same value.
	 */
	private static final String RETRIEVING_GROUPS_TITLE = "Retrieving Groups";
	protected String mCachedToken;

	protected SharedPreferences mPrefs;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logr.d("groups activity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	
    	// The token is read from preferences only while none is held yet. mPrefs is safe to use
    	// here because onCreate always runs before onStart.
    	if(mCachedToken == null || mCachedToken.equals("")) {
    		mCachedToken = mPrefs.getString("token", "");
    	}
    	
    	// The fetch runs on every start, not only on creation, so returning from ContactsActivity
    	// reloads the list.
    	DialogManager.getSharedInstance().showProgressDialog(RETRIEVING_GROUPS_TITLE, this);
    	(new GroupsActivityTask()).start(mCachedToken);
    }
    @Override
    public void onStop(){
    	super.onStop();
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter is the GroupsArrayAdapter set in handleGroupsResult, and its getItem returns
		// the Group at this position.
		Group grp = (Group)getListAdapter().getItem(position);
		
		Intent contactsIntent = new Intent(this, ContactsActivity.class);
		contactsIntent.putExtra("group.id", grp.id);
		contactsIntent.putExtra("group.name", grp.name);
		contactsIntent.putExtra("group.contactsCount", grp.contactsCount);
		contactsIntent.removeExtra("campaign.id");
		
		startActivity(contactsIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_groups, menu);
		return true;
	}

	private void handleGroupsResult(GroupsTask.GroupsTaskResult res) {
		DialogManager.getSharedInstance().dismissDialog(RETRIEVING_GROUPS_TITLE);
  	  	// A null group list counts as a failure even when hadError is false, so the adapter never
  	  	// receives null.
  	  	if(res.groups == null || res.hadError) {
  	  		if(res.hadTokenExpire) {
  	  			// An expired token sends the user out through Util.logOut. Any other failure only
  	  			// shows a toast and leaves the current list in place.
  	  			Util.logOut(this, true);
  	  		} else {
  	  			Toast.makeText(this, "Err or getting groups", Toast.LENGTH_SHORT).show();
  	  		}
  	  		
  	  	} else {
  	  		setListAdapter(new GroupsArrayAdapter(this, res.groups));
  	  	}
	}
	
	/**
	 * Declared as an inner class so that onPostExecute can call the activity's private
	 * handleGroupsResult.
	 */
	public class GroupsActivityTask extends GroupsTask {
		@Override 
		protected void onPostExecute(GroupsTask.GroupsTaskResult result) {	
			handleGroupsResult(result);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the logout item is handled here. Any other item goes to the default handling.
		if (item.getItemId() == R.id.menu_logout) {
			Util.logOut(this, false);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
