/*
 * Runs the scripts queued in the owning fragment's pendingScripts in the WebView each time a page
 * finishes loading, then scrolls to the bottom. It cancels the load on any SSL certificate error.
 */
package app.chat3;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

// ═══════════════════════════════════════════════════════════════════════════════
// PmWebViewClient — PrivateMessageFragment WebView olayları
// ═══════════════════════════════════════════════════════════════════════════════
public class PmWebViewClient extends WebViewClient
{
    /**
     * Must be non-null: onPageFinished reads its pendingScripts on every page load.
     */
    public PrivateMessageFragment fragment;

    public PmWebViewClient(PrivateMessageFragment f)
    {
        this.fragment = f;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        ArrayList q = this.fragment.pendingScripts;
        if (q == null) return;
        int size = q.size();
        // With an empty queue no script runs, and the page is not scrolled either.
        if (size == 0) return;
        for (int i = 0; i < size; i++)
        {
            view.evaluateJavascript((String) q.get(i), null);
        }
        // Runs only when at least one queued script was issued.
        view.evaluateJavascript("window.scrollTo(0,document.body.scrollHeight);", null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // The load is cancelled for every certificate error, whatever its kind.
        handler.cancel();
    }
}
