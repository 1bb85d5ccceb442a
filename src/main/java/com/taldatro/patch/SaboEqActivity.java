/*
 * Shows the equalizer as a full-screen WebView: JavaScript is enabled and SaboEqBridge is
 * registered as "SaboEq" before the asset page loads, so the page's scripts can call it.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The equalizer screen: the page assets/sabo_eq.html, which drives SaboEqBridge (as "SaboEq").
 */
public class SaboEqActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new SaboEqBridge(this), "SaboEq");
        web.loadUrl("file:///android_asset/sabo_eq.html");
        setContentView(web);
    }
}
