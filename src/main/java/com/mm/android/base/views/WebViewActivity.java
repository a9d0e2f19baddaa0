/*
 * Opens the URL from the starting intent in a WebView under a title-bar caption looked up from a
 * string resource id.
 */
package com.mm.android.base.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.karel.R;

/**
 * Shows the page in extra "URL", titled with the string resource in extra "title_center" (none
 * when 0); back closes it.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		int title = getIntent().getIntExtra("title_center", 0);
		// An id of 0 leaves the title empty instead of looking up resource 0.
		initTitleBar(title != 0 ? getText(title) : null);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// Setting a plain WebViewClient keeps links loading inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
