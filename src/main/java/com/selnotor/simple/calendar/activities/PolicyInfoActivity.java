/*
 * Displays a policy web page inside a WebView with JavaScript enabled, under a toolbar set up as
 * the action bar. Both the toolbar's up arrow and system back simply finish the activity, with no
 * ad step.
 */
package com.selnotor.simple.calendar.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.preferences.Preferences;

public class PolicyInfoActivity extends BaseActivity  {
    public String url = "";
    public OnBackPressedCallback backPressCallback;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the layout inflates with it.
        if (Preferences.getInstance().isDarkTheme(this)) {
            setTheme(R.style.CustomTheme);
        } else {
            setTheme(R.style.NoteActivityAppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_info);
        // Making the toolbar the support action bar lets the up arrow appear and routes its taps
        // to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(findViewById(R.id.web_view_toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().show();
        url = "https://policy.example/home";
        WebView webView = findViewById(R.id.web_view_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Both error callbacks, the older form and the request-based form, are overridden with
        // empty bodies. A failed load is not retried or replaced here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String err, String url) {
            }
            @Override
            public void onReceivedError(WebView webView,WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            }
        });
        webView.loadUrl(url);

        backPressCallback=new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(PolicyInfoActivity.this,backPressCallback);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is routed through the back callback, so it does the same thing as
            // system back.
            backPressCallback.handleOnBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
