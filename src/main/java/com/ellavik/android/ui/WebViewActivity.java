/*
 * Shows one page in a JavaScript-enabled WebView, reading the address from the "url" extra of the
 * launching intent. Its CustomWebViewClient handles loading progress, sms links and errors, and
 * finishes this activity through onBackPressed when a load fails.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.myplexetisalat.aptv.R;

public class WebViewActivity extends com.ellavik.android.ui.views.BaseActivity {
    WebView webView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscription_web_view);
        getActionBar().setDisplayShowCustomEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras is read without a null check. A
        // missing "url" key leaves the view blank.
        url = bundle.getString("url");

        webView = (WebView)findViewById(R.id.unsub_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient( new WebViewActivity$CustomWebViewClient(this, this));

        if (url != null) {
            webView.loadUrl(url);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }
    @Override
    public void onBackPressed() {
        WebViewActivity.this.finish();
    }



}
