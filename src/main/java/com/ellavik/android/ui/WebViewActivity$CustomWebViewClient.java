/*
 * Drives the page lifecycle of the web view screen. A cancelable progress dialog appears when a
 * page starts and is dismissed when it finishes. A load error dismisses the dialog and closes the
 * activity through onBackPressed. For one operator type, links starting with "sms" go to the SMS
 * app instead of loading, and the hosting activity finishes.
 */
package com.ellavik.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.myplexetisalat.aptv.R;

class WebViewActivity$CustomWebViewClient extends WebViewClient
{
    private Context context;
    private Boolean hasError = false;
    final WebViewActivity activity;
    /**
     * Non-null while a loading dialog exists. onPageFinished clears it so the next page start
     * shows a fresh dialog, while onReceivedError only dismisses it.
     */
    ProgressDialog progressDialog;

    public WebViewActivity$CustomWebViewClient(WebViewActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressDialog == null) {
            // The null check keeps repeated page starts that come before a finish from stacking
            // several dialogs.
            progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.openingwebview), true, true);
            progressDialog.show();
        }
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean retVal = false;
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA)  {
            if (url.startsWith("sms") && url != null) {
                String smsRecipient = null, smsBody = null;
                // For "sms:12345?body=hi%20there" the recipient is "12345" and the body is "hi
                // there". The body is everything after the first '=', and only %20 is decoded.
                int queryStart = url.indexOf("?");
                // an sms link without a query carries only the recipient
                if (queryStart >= 0) {
                    smsRecipient = url.substring(url.indexOf(":") + 1, queryStart);
                    smsBody = url.substring(url.indexOf("=") + 1).replaceAll("%20", " ");
                } else {
                    smsRecipient = url.substring(url.indexOf(":") + 1);
                }
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", smsRecipient);
                smsIntent.putExtra("sms_body", smsBody);
                activity.startActivity(smsIntent);
                activity.finish();
                // Returning true stops the WebView from loading the sms link itself. Every other
                // url returns false and loads normally.
                retVal = true;
            }
        }
        return retVal;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);
        hasError = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        activity.onBackPressed();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
