/*
 * Shows the activity_not_subscribe layout and has no other behavior.
 */
package com.syvefen.android_alpha;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NotSubscribeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_subscribe);
    }
}
