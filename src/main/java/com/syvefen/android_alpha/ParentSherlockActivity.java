/*
 * A base activity that loads the default preferences into mSharedPreferences and, in onCreate,
 * replaces the font across the content view. Subclasses can call setTitleActionBar to look up the
 * navTextView title, and setLogoActionBar to install the inflated navbar_layout as the action
 * bar's custom view.
 */
package com.syvefen.android_alpha;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvefen.utility.FontChangeCrawler;

public class ParentSherlockActivity extends AppCompatActivity{
	
    protected SharedPreferences mSharedPreferences;
    protected ActionBar actionBar;
	protected TextView navTitle;
	protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        changeFont();
        
    }
    
	@Override
	public void onResume(){
		super.onResume();
		
	}
	private void setActionBar() {
	}
	protected void setTitleActionBar(){
		// Only finds the view. It returns null unless the subclass's current layout contains
		// navTextView.
		navTitle = (TextView)findViewById(R.id.navTextView);
		
	}
	
	/**
	 * Relies on the actionBar field having been assigned already. setActionBar leaves it
	 * unchanged, and a null actionBar makes setCustomView throw.
	 */
	protected void setLogoActionBar() {
		setActionBar();
		// Inflated with no parent, so the navbar root's layout parameters are not applied during
		// inflation.
		View barView = getLayoutInflater().inflate(R.layout.navbar_layout, null);
		
		actionBar.setCustomView(barView);
	}
	
	private void changeFont(){
		FontChangeCrawler fontChanger = new FontChangeCrawler(this, "HelveticaNeue_Thin.ttf");
        // Only views that already exist under the content frame when this runs are reached.
        fontChanger.replaceFonts((ViewGroup)findViewById(android.R.id.content));
	}

}
