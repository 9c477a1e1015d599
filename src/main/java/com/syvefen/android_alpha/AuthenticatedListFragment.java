/*
 * List fragment base that gives subclasses the auth token stored under "token" in the default
 * shared preferences, caching it once found.
 */
package com.syvefen.android_alpha;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.ListFragment;

public class AuthenticatedListFragment extends ListFragment {
	protected SharedPreferences mSharedPreferences;
	protected String mCachedToken;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	/**
	 * An unset or empty cache is refilled from preferences on each call. Preferences are only
	 * available after onCreate has run.
	 */
	public String getAuthToken() {
		if (mCachedToken == null || mCachedToken.equals("")) {
			mCachedToken = mSharedPreferences.getString("token", "");
		}
		
		return mCachedToken;
	}
}
