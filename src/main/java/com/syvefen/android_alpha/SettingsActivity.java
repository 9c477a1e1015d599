/*
 * Edits three settings kept in the private "CallInterval" preferences file: a call interval from 1
 * to 90, a show-notes-after-call flag and a speak-contact-info flag. onCreate loads all three into
 * the views, with the interval defaulting to 1 and both flags to false. The checkboxes save at
 * once through their click handlers. The interval is saved only when the OK button's input passes
 * validation, and the OK listener then finishes the activity whatever the outcome.
 */
package com.syvefen.android_alpha;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvefen.utility.Util;

public class SettingsActivity extends ParentSherlockActivity{
	
	private int mCallInterval;
	private EditText mEtCallInterval;
	private boolean mSpeakContactInfo;
	private boolean mShowNotesAfterCallEnds;
	
	private CheckBox mNotesCheckBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		mEtCallInterval = (EditText)findViewById(R.id.setting_call_interval);
		
		setTitleActionBar();
		navTitle.setText("Settings");
		
		// The length filter caps the field at two characters, so typed digits reach at most 99;
		// the upper bound of 90 is checked later in okButtonClicked.
		InputFilter[] FilterArray = new InputFilter[1];
	    FilterArray[0] = new InputFilter.LengthFilter(2);
	    
		mEtCallInterval.setFilters(FilterArray);
		
		mSharedPreferences = getSharedPreferences("CallInterval", Context.MODE_PRIVATE);
		mCallInterval = mSharedPreferences.getInt("CallIntervalkey", 1);
		mShowNotesAfterCallEnds = mSharedPreferences.getBoolean("NOTES_KEY", false);
		mSpeakContactInfo = mSharedPreferences.getBoolean("SPEAK", false);
		
		mEtCallInterval.setText("" + mCallInterval);
			
		findViewById(R.id.setting_ok_button).setOnClickListener(mOnClickListener);
		
		mNotesCheckBox = (CheckBox)findViewById(R.id.notesCheckBox);
		mNotesCheckBox.setChecked(mShowNotesAfterCallEnds);
		((CheckBox)findViewById(R.id.speakInfo)).setChecked(mSpeakContactInfo);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Finishes the activity after every click, so an invalid interval shows its toast and the
	 * screen still closes without saving.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		public void onClick(View view) {
			if (view.getId() == R.id.setting_ok_button) {
            	okButtonClicked();
            }
			finish();
        }
    };
    
	/**
	 * Stores the new state right away with apply, which writes in the background; the OK button is
	 * not needed for checkbox changes.
	 */
	public void onNotesCheckboxClicked(View view) {
		mShowNotesAfterCallEnds = ((CheckBox) view).isChecked();
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("NOTES_KEY", mShowNotesAfterCallEnds);
        editor.apply();
	}
	
	public void onSpeakInfoClicked(View view) {
		mSpeakContactInfo = ((CheckBox) view).isChecked();
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("SPEAK", mSpeakContactInfo);
		editor.apply();
	}
    
	/**
	 * Three outcomes. Blank text sets mCallInterval to 1 but saves nothing. A value from 1 to 90
	 * is saved and confirmed, so "45" stores 45. Anything else, such as "95", only shows the label
	 * toast and keeps the stored value.
	 */
	void okButtonClicked() {
		
		
		if (mEtCallInterval.getText().toString().trim().length() == 0) {
			mCallInterval = 1;
			Util.showCenteredToast(SettingsActivity.this, getString(R.string.setting_call_interval_lbl));
			
		} else if (Integer.parseInt(mEtCallInterval.getText().toString()) >= 1 && Integer.parseInt(mEtCallInterval.getText().toString())<=90){ 
			mCallInterval = Integer.parseInt(mEtCallInterval.getText().toString().trim());
			// Fetches the same preferences file again before writing the interval.
			mSharedPreferences = getSharedPreferences("CallInterval", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = mSharedPreferences.edit();
	        editor.putInt("CallIntervalkey", mCallInterval);
	        editor.apply();
	        
	        Util.showCenteredToast(SettingsActivity.this, getString(R.string.toast_saved_successfully));
	        
		}else{
			
			Util.showCenteredToast(SettingsActivity.this, getString(R.string.setting_call_interval_lbl));
		}		
		
	}
}
