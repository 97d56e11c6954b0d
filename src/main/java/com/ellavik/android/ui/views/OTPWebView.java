/*
 * Activity that displays a web page whose URL arrives in the SERVICE_ID_NAME extra; an optional
 * "title" extra sets the screen title. The custom client handles the progress dialog, redirects
 * and load errors. Leaving by back, by the home button or after an error always returns RESULT_OK
 * with a reply saying the subscription was cancelled. The client's redirect path only finishes the
 * activity and sets no result of its own.
 */
package com.ellavik.android.ui.views;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.ui.AppApplication;
import com.myplexetisalat.aptv.R;

public class OTPWebView extends BaseActivity {

    static final String logTag = OTPWebView.class.getName();

    public AptvSubscriptionImpl subscription = null;

    public static String replyKey = "COM_REPLY";
    public static String subscriptionKey = "COM_SUBSCIPTION";
    public static String placeholder = "";
    public static String purchaseItemKey = "PURCHASEITEM_ID_NAME";


    String serviceId;

    boolean loadFailed = false;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_web_view);

       ActionBar actionBar = getActionBar();
        // The bar is hidden for one operator type, but the line below still configures it in every
        // case.
        if(AppApplication.operatorType== AppApplication.OPERATOR_TYPES.VODAFONE){actionBar.hide();}
        actionBar.setDisplayShowCustomEnabled(true);

        /*
            Initialization
        */
        subscription = new AptvSubscriptionImpl(OTPWebView.this);

        // Get Subscription Service ID
        Bundle bundle = getIntent().getExtras();
        serviceId = bundle.getString("SERVICE_ID_NAME");
        if (bundle.getString("title") != null)
            setTitle(bundle.getString("title"));

        // Only the "Privacy Policy" title gets an up arrow, and onOptionsItemSelected treats that
        // home press as back.
        if (bundle.getString("title") != null && bundle.getString("title").equalsIgnoreCase("Privacy Policy"))
            getActionBar().setDisplayHomeAsUpEnabled(true);

        TextView inprocess = (TextView)findViewById(R.id.webview_inprocess);

       webView = (WebView) findViewById(R.id.webView1);
        if (inprocess != null) inprocess.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);

       webView.setWebViewClient(new OTPWebView$CustomWebViewClient(OTPWebView.this,this));

        webView.setHorizontalScrollBarEnabled(false);
       webView.setVerticalScrollBarEnabled(false);

        // Without a SERVICE_ID_NAME extra, nothing is loaded and the page stays blank.
        if (serviceId != null)
           webView.loadUrl(serviceId);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed, so it returns the same reply as the back key.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra(replyKey, "Subscription cancelled");

        // RESULT_OK is returned even on cancel, so callers tell outcomes apart by the COM_REPLY
        // extra.
        setResult(RESULT_OK, i);
        finish();
    }

}
