/*
 * Stores the referrer string delivered with an incoming broadcast. It reads the "referrer" extra,
 * logs it, and saves it under "refferer" in the private "reffererPrefs" preferences, replacing any
 * earlier value.
 */
package com.syvefen.android_alpha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getExtras().getString("referrer");
        Log.i("COTGCampaign", "onReceive: " + referrer);


        SharedPreferences prefs = context.getSharedPreferences("reffererPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("refferer",referrer).apply();
    }

    /**
     * Returns the attribute as a string, or an empty string after printing the stack trace when
     * the attribute is missing or cannot be read.
     */
    private String getValueFromJson(JSONObject json, String attribute) {
        String value = "";
        try {
            value = json.getString(attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
