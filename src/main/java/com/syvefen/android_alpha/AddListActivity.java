/*
 * Screen that only displays the activity_add_list layout and has no behavior of its own.
 */
package com.syvefen.android_alpha;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AddListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_list);
    }

}
