/*
 * Builds a WebView in code, makes it the whole content view and loads one fixed address into it.
 */
package zensanor.moviex.maker.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy page at AppLinks.privacyPolicyUrl.
 */
public class AdPrivacy_Policy_activity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps pages, and links followed from them, inside this WebView
        // instead of handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AppLinks.privacyPolicyUrl);
    }
}
