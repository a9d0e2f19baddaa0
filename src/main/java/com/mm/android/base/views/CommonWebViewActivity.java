package com.mm.android.base.views;

/**
 * The web page screen under the name that the online pages are opened with.
 */
public class CommonWebViewActivity extends WebViewActivity {
}
