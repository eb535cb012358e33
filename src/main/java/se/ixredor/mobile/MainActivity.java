/*
 * Routes the Android back press through the Capacitor web view, letting the page claim it first
 * and only then going back in web history or sending the task to the background.
 */
package se.ixredor.mobile;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    /**
     * Set while a script result is pending and cleared in its callback, so presses arriving in
     * between are ignored.
     */
    private boolean backPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (backPending) return;
                final WebView webView = getBridge() == null ? null : getBridge().getWebView();
                if (webView == null) {
                    moveTaskToBack(true);
                    return;
                }
                backPending = true;
                final String url = webView.getUrl();
                // Give the web app a chance to consume the back press (Escape key or 'ixredor:back' event)
                // before falling back to history navigation or backgrounding the app.
                webView.evaluateJavascript("(() => {const escape = new KeyboardEvent('keydown', {key:'Escape',code:'Escape',bubbles:true,cancelable:true});document.dispatchEvent(escape); if(escape.defaultPrevented) return true;return !window.dispatchEvent(new Event('ixredor:back',{cancelable:true}));})()", result -> {
                    backPending = false;
                    // The callback gets the script's value as JSON text, so exactly "true" means a
                    // listener cancelled one of the events.
                    if (isFinishing() || isDestroyed() || "true".equals(result)) return;
                    // Compares against the URL captured before the script ran; if the page
                    // navigated meanwhile, that counts as handling the press.
                    if (url == null || !url.equals(webView.getUrl())) return;
                    if (webView.canGoBack()) webView.goBack();
                    else moveTaskToBack(true);
                });
            }
        });
    }
}
