/*
 * Shows the help screen. onCreate inflates activity_help, binds the view fields and loads
 * Util.urlHelp into the web view. onViewClicked then handles a tap, chosen by the tapped view's
 * id.
 */
package com.syvefen.android_alpha;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvefen.utility.Util;

import butterknife.ButterKnife;

/**
 * Help: the support e-mail address and tutorial video link (opened in outside apps), the help
 * page in a WebView, and a back button. Views are bound by HelpActivity_ViewBinding.
 */
public class HelpActivity extends AppCompatActivity {

    TextView tvEmail;
    TextView tvYoutube;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must follow setContentView, because binding looks up views in the inflated layout. The
        // fields stay null until this runs.
        ButterKnife.bind(this);

        // With a WebViewClient set, links on the help page load inside this view instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Util.urlHelp);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tvEmail) {
            // The recipient is whatever text the e-mail view shows, trimmed.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + tvEmail.getText().toString().trim()));
            try {
                // startActivity throws when no installed app handles the intent. The catch turns
                // that into a short toast instead of a crash.
                startActivity(emailIntent);
            } catch (Exception ex) {
                Toast.makeText(this, "No application found to send email", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tvYoutube) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(tvYoutube.getText().toString().trim()));
            try {
                startActivity(videoIntent);
            } catch (Exception ex) {
                Toast.makeText(this, "No application found to open the video", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ivBack) {
            finish();
        }
    }
}
