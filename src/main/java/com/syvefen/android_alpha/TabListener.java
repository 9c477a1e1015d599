package com.syvefen.android_alpha;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one fragment per action-bar tab: added to the content view (under its tag) the first time
 * its tab is selected, attached on later selections, detached when another tab is selected.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

	private final Activity mActivity;
	private final String mTag;
	private final Class<T> mClass;

	public TabListener(Activity activity, String tag, Class<T> clz) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(mTag);
		if (fragment == null) {
			fragment = fm.getFragmentFactory().instantiate(mActivity.getClassLoader(), mClass.getName());
			ft.add(android.R.id.content, fragment, mTag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment = ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag(mTag);
		if (fragment != null) {
			ft.detach(fragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
