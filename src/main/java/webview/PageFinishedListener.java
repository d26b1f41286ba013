/*
 * Callback that receives the WebView whose page has finished loading.
 */
package webview;

import android.webkit.WebView;

public interface PageFinishedListener {
    void onPageFinished(WebView webView);
}
