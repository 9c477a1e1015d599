package com.syvefen.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.syvefen.android_alpha.WelcomeActivity;
import com.syvefen.android_alpha.databinding.ToastLayoutBinding;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Static helpers: the service's web pages, log-out, centred toasts and JSON to Bundle.
 */
public class Util {

    public static String urlLogin = "https://my.syvefen.com/login";
    public static String urlForgotPassword = "https://my.syvefen.com/password/reset";
    public static String urlTermsOfUse = "https://my.syvefen.com/terms";
    public static String urlHelp = "https://my.syvefen.com/help";

    /**
     * Removes the stored token and restarts at the splash screen on a fresh task, which then
     * routes to the sign-in screen (with the session-expired notice when tokenExpired).
     */
    public static void logOut(Context ctx, boolean tokenExpired) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("token").apply();

        Intent intent = new Intent(ctx, WelcomeActivity.class);
        intent.putExtra("Logout", true);
        intent.putExtra("TokenExpired", tokenExpired);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    public static void showCenteredToast(Context ctx, String message) {
        showCenteredToast(ctx, message, Toast.LENGTH_SHORT);
    }

    public static void showCenteredToast(Context ctx, String message, int duration) {
        ToastLayoutBinding binding = ToastLayoutBinding.inflate(LayoutInflater.from(ctx));
        binding.toastText.setText(message);

        Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(binding.getRoot());
        toast.show();
    }

    /**
     * A flat JSON object to a Bundle: strings, numbers (int, long, double) and booleans. Other
     * values are stored as their text; malformed JSON gives an empty Bundle.
     */
    public static Bundle bundleFromJson(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            Logging.e("bundleFromJson: " + e.getMessage());
        }
        return bundle;
    }
}
