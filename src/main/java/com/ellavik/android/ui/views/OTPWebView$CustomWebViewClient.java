/*
 * Web view client for the OTP page: it shows a progress dialog while pages load and watches
 * redirects for a result. For one operator type, a URL containing "success" or "failed" in any of
 * three casings has its final 11 characters stored as the session MSISDN. That value is written,
 * along with the device subscriber id, into the configuration table, and the app is restarted at
 * the splash screen. Both outcomes take this same path. Any load error turns off that inspection
 * for good and backs out of the activity.
 */
package com.ellavik.android.ui.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.SplashActivty;
import com.myplexetisalat.aptv.R;

import java.util.HashMap;

class OTPWebView$CustomWebViewClient extends WebViewClient {

        ProgressDialog progressDialog;
        final OTPWebView activity;
        /**
         * Once true it is never reset, so no later redirect is inspected.
         */
        private Boolean hasError = false;
        private String msisdn = null;
        private Context context;

        public OTPWebView$CustomWebViewClient(OTPWebView activity, Context context) {
            this.activity = activity;
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Only one dialog exists at a time; onPageFinished clears the field so the next page
            // can show its own.
            if(progressDialog== null) {
                progressDialog = ProgressDialog.show(context, "",

                        context.getResources().getString(R.string.openingwebview), true, true);
                progressDialog.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if(!hasError) {
                if(AppApplication.operatorType== AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
                // Take the MSISDN from the end of the url

                if (url.contains("Success") || url.contains("SUCCESS") || url.contains("success")) {

                    // Takes the last 11 characters whatever they are; a URL shorter than 11
                    // characters makes substring throw.
                    msisdn = url.substring(url.length()-11,url.length());

                    TelephonyManager tManager = (TelephonyManager) activity
                                .getSystemService(activity.TELEPHONY_SERVICE);
                        HashMap<String, String> deviceParams = new HashMap<String, String>();

                        sessionData.getInstance().msisdn = msisdn;
                        deviceParams.put("IMSI", tManager.getSubscriberId());
                        deviceParams.put("MSISDN", sessionData.getInstance().msisdn);
                        // Both values go into the configuration table through the activity's
                        // engine.
                        activity.engine.updateTable("APPLICATIONCONFIGTABLE", deviceParams);

                        // restart Application

                    Intent intent = new Intent(activity,SplashActivty.class);
                        // Launching the splash screen and finishing this activity restarts the app
                        // flow, and returning true stops the web view from loading this URL
                        // itself.
                        activity.startActivity(intent);
                    activity.finish();


                    return true;
                } else if (url.contains("Failed") || url.contains("FAILED") || url.contains("failed")) {
                    // This branch stores the values and restarts exactly as the success branch
                    // does.
                    msisdn = url.substring(url.length()-11,url.length());
                    TelephonyManager tManager = (TelephonyManager) activity
                            .getSystemService(activity.TELEPHONY_SERVICE);
                    HashMap<String, String> deviceParams = new HashMap<String, String>();
                    sessionData.getInstance().msisdn = msisdn;
                    deviceParams.put("IMSI", tManager.getSubscriberId());
                    deviceParams.put("MSISDN", sessionData.getInstance().msisdn);
                    activity.engine.updateTable("APPLICATIONCONFIGTABLE", deviceParams);

                    // restart Application

                    Intent intent = new Intent(activity,SplashActivty.class);
                    activity.startActivity(intent);
                    activity.finish();

                    return true;
                }


            }

            }

            // For other URLs, other operators, or after an error, the web view loads the URL
            // normally.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
            activity.loadFailed = false;
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Backing out finishes the activity with the "cancelled" reply that OTPWebView sets.
            activity.onBackPressed();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
                    // Dismissing the dialog and clearing the field lets onPageStarted open a fresh
                    // dialog for the next page.
                    if(progressDialog!= null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
        }
    }
