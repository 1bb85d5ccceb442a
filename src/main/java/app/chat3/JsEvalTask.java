/*
 * Runnable that evaluates one JavaScript string in a WebView and discards the result, skipping the
 * call if either is null.
 */
package app.chat3;

import android.webkit.WebView;

public class JsEvalTask implements Runnable {
    public WebView webView;
    public String script;
    public JsEvalTask(WebView webview, String js) {
        webView = webview;
        script = js;
    }
    @Override
    public void run() {
        if (webView != null && script != null)
            webView.evaluateJavascript(script, null);
    }
}
