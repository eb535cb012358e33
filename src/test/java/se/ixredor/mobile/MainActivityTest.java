/*
 * Checks, under Robolectric, that MainActivity shows its bridge's WebView at the local URL, and
 * that each back press runs script in the page whose reply decides the outcome: "true" does
 * nothing, and "false" goes back in the WebView if it has history, or else moves the task back.
 * press() returns that script's callback so a test can play the page's reply.
 */
package se.ixredor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final WebView webView = activity.getBridge().getWebView();
    private final ShadowWebView web = shadowOf(webView);

    /**
     * If the press evaluated no script, this still returns the previous callback, which the
     * pending-press test compares against.
     */
    private ValueCallback<String> press() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        return web.getLastEvaluatedJavascriptCallback();
    }

    @Test
    public void launchShowsWebApp() {
        assertEquals("se.ixredor.mobile", activity.getPackageName());
        assertSame(webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://localhost/", webView.getUrl());
    }

    @Test
    public void backAsksWebAppThenGoesBackThenMovesTaskBack() {
        web.setCanGoBack(true);
        press().onReceiveValue("true");
        assertEquals(0, web.getGoBackInvocations());
        press().onReceiveValue("false");
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        web.setCanGoBack(false);
        press().onReceiveValue("false");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void backIgnoresPressWhilePendingAndPageChange() {
        web.setCanGoBack(true);
        ValueCallback<String> pending = press();
        // Getting the same callback back shows that a second press while a reply is pending
        // evaluates no new script.
        assertSame(pending, press());
        // Navigating before the reply arrives makes the late "false" stale, so it neither goes
        // back nor moves the task back.
        webView.loadUrl("https://localhost/next");
        pending.onReceiveValue("false");
        assertEquals(0, web.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }
}
