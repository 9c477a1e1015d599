/*
 * Shows the terms of use in a WebView under the shared action bar title, loading
 * Util.urlTermsOfUse with JavaScript and zoom enabled. A progress bar stays visible until the
 * WebView client reports a finished page, and is then hidden.
 */
package com.syvefen.android_alpha;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syvefen.utility.Util;

public class TermsOfServiceActivity extends ParentSherlockActivity {

	ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		setTitleActionBar();
		navTitle.setText(R.string.title_termsofuse);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		setWebView();
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	private void setWebView() {

		WebView webView = (WebView)findViewById(R.id.web_view);
		webView.setWebViewClient(mWebViewClient);  
		webView.setWebChromeClient(mWebChromeClient);
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(Util.urlTermsOfUse);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	private WebViewClient mWebViewClient = new WebViewClient() {
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Loads every followed link in this same WebView instead of handing it to another app, and
        // returns true to mark the navigation as handled.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing here shows the bar again once it is hidden, so later page loads run without
            // it.
            progressBar.setVisibility(View.GONE);

        }

    };

    /**
     * Progress updates are ignored; only onPageFinished changes the bar.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged (WebView view, int newProgress) {
        	
        }
    };
}
