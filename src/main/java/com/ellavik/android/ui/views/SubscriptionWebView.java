/*
 * Runs a purchase for one item in one of two ways, chosen by the launching intent's
 * SUBSCRIPTION_TYPE extra after some per-operator overrides. Type "1" loads the URL from
 * SERVICE_ID_NAME in a JavaScript-enabled WebView, and its client watches navigated URLs for
 * operator-specific success or failure markers. Any other type calls
 * AptvSubscriptionImpl.subscribe and waits for its listener. Both paths end by calling setResult
 * with RESULT_OK and finishing, so callers tell success from cancellation by which extra is
 * present: SUBSCRIPTION_KEY or REPLY_KEY. While the native request is pending, the
 * subscriptionInProgress flag makes back navigation refuse to close the screen.
 */
package com.ellavik.android.ui.views;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$SubscriptionListener;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.ui.SplashActivty;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.AlertDialogUtil$ButtonDialogListener;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.Util;
import com.myplexetisalat.aptv.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SubscriptionWebView extends BaseActivity {
	static final String TAG = SubscriptionWebView.class.getName();
	WebView webView;
	String purchaseItemId, purchaseItemIdName;
	public AptvSubscriptionImpl subscriptionImpl = null;
	/**
	 * Extra key set only on the cancel path in onBackPressed; success paths use SUBSCRIPTION_KEY
	 * instead, so the result code alone never separates the outcomes.
	 */
	public static String REPLY_KEY = "COM_REPLY";
	public static String SUBSCRIPTION_KEY = "COM_SUBSCIPTION";
	public static String PURCHASE_ITEM_ID_KEY = "";
	public static String PURCHASE_ITEM_NAME_KEY = "PURCHASEITEM_ID_NAME";
	/**
	 * All three are read from the launching intent in onCreate; subscriptionType may be rewritten
	 * there before it selects the web or native flow.
	 */
	String purchaseDataId, serviceIdName, subscriptionType;
	/**
	 * Stays null unless the intent carries an msisdn extra; one success branch of the web flow
	 * restarts at the splash screen only when it is non-null.
	 */
	String msisdn = null;
	/**
	 * Used when the FromView extra is absent; compared case-insensitively with otpverification to
	 * decide where the SMS and failure paths lead.
	 */
	String fromView = "Packageview";
	/**
	 * Created by CustomWebViewClient's constructor and registered from its onPageFinished for one
	 * operator type only; unregistered when a code arrives, when the flow ends, or on a load
	 * error.
	 */
	BroadcastReceiver smsReceiver;
	/**
	 * Used only by the native subscription path; the web path's client keeps its own dialog field
	 * of the same name.
	 */
	ProgressDialog progressDialog;
	/**
	 * True only while AptvSubscriptionImpl.subscribe awaits its callback; both that callback and
	 * onReceivedError clear it, and onBackPressed shows a toast instead of finishing while it is
	 * set.
	 */
	boolean subscriptionInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_web_view);
		// The bar is hidden for one operator type, but the setter after the check still runs for
		// every type.
		ActionBar aptvActionBar = getActionBar();
		if(AppApplication.operatorType==OPERATOR_TYPES.VODAFONE){
			aptvActionBar.hide();
		}
		aptvActionBar.setDisplayShowCustomEnabled(true);
		subscriptionImpl = new AptvSubscriptionImpl(this);

		Intent intent = getIntent();
		// The extras must be non-null and must carry SUBSCRIPTION_TYPE, or the equalsIgnoreCase
		// tests below throw; other missing string extras read as null.
		Bundle bunlleObj = intent.getExtras();
		serviceIdName = bunlleObj.getString("SERVICE_ID_NAME");
		purchaseItemId = bunlleObj.getString("PURCHASEITEM_ID");
		purchaseItemIdName = bunlleObj.getString("PURCHASEITEM_ID_NAME");
		purchaseDataId = bunlleObj.getString("PURCHASEDATA_ID");
		subscriptionType = bunlleObj.getString("SUBSCRIPTION_TYPE");
		TextView webViewText = (TextView) findViewById(R.id.webview_inprocess);
		if (bunlleObj.getString("msisdn") != null) {
			msisdn = bunlleObj.getString("msisdn");
		}
		if(bunlleObj.getString("FromView") !=null)
			fromView = bunlleObj.getString("FromView");;

		webView = (WebView) findViewById(R.id.webView1);
		// Some operator types always use the web flow, and one uses it only when type 0 was
		// requested. After this block and the next, "1" means WebView and any other value means
		// the native call. For example, a type 1 request under the operator checked next becomes
		// "0" and goes native.
		if(AppApplication.operatorType==OPERATOR_TYPES.OOREDOO || AppApplication.operatorType==OPERATOR_TYPES.OOREDOOOMAN
				||AppApplication.operatorType==OPERATOR_TYPES.DU||AppApplication.operatorType==OPERATOR_TYPES.VODAFONEQATAR||
				(AppApplication.operatorType==OPERATOR_TYPES.MYPLEXMALAYSIA && subscriptionType.equalsIgnoreCase("0"))){

			subscriptionType = "1";
		
		}

		if(AppApplication.operatorType == OPERATOR_TYPES.MOBILINK && subscriptionType.equalsIgnoreCase("1")){
			subscriptionType = "0";			
		}
		
		// Web flow: JavaScript must be enabled because the SMS receiver fills and submits the page
		// form through javascript: URLs. Nothing is loaded when SERVICE_ID_NAME is absent.
		if (subscriptionType.equalsIgnoreCase("1")) {
			// in Web view
			if (webViewText != null)
				webViewText.setVisibility(View.GONE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new CustomWebViewClient(this, this));
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            if (serviceIdName != null)
                webView.loadUrl(serviceIdName);

		} else {

			// Native flow: the in-progress text is shown in place of a page.
			if (webViewText != null)
				webViewText.setVisibility(View.VISIBLE);
			// One operator type gets a non-cancelable progress dialog for the duration of the
			// call; the callback dismisses it.
			if(AppApplication.operatorType==OPERATOR_TYPES.MOBITEL){
				if (progressDialog == null)
				progressDialog = ProgressDialog.show(SubscriptionWebView.this, "",getResources().getString(R.string.subscriptionprogress), true, false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			} 
			// The anonymous listener captures these final local copies, so the success result
			// carries the ids as they were when subscribe was called.
			final String purchaseItemId = this.purchaseItemId;
			final String purchaseDataId = this.purchaseDataId;
			final SubscriptionWebView  activity =this;
			// Ensures the callback's dismiss logic always finds a dialog object, even when none
			// was shown.
			if(progressDialog == null)
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			if((Object) this instanceof MainActivity){
				progressDialog= ProgressDialog.show(activity, "",getResources().getString(R.string.pleasewaitpackageview), true, true);
				progressDialog.show();
			}
			// Set before the call so that back presses during the request are refused by
			// onBackPressed.
			subscriptionInProgress = true;
			subscriptionImpl.subscribe(purchaseItemId, purchaseDataId,
					new AptvSubscriptionListener$SubscriptionListener() {

						@Override
						public void onSubscriptionResult(AptvSubscriptionEnquiryResult enquiryResponse) {

							if(AppApplication.operatorType==OPERATOR_TYPES.MOBITEL && progressDialog != null){
								progressDialog.dismiss();
							}
							// Any Throwable from dismissing is swallowed, so a dialog failure
							// cannot stop the result handling below.
							try {
	                          if(progressDialog != null && progressDialog.isShowing())
	                          progressDialog.dismiss();
	                          }
	                          catch(Throwable th){
	                          	
	                          }
							// Cleared before any dialog or back navigation, so the onBackPressed
							// calls below return the cancellation result instead of the
							// in-progress toast.
							subscriptionInProgress = false;
							// Outcomes are checked in order. A non-200 HTTP code is a network
							// error and a null response is a generic problem. A globalStatusCode
							// of 0 is success. Any other code shows the message
							// Common.getResponseMessage maps it to, then cancels.
							if (null != enquiryResponse && enquiryResponse.httpResponseCode != HttpURLConnection.HTTP_OK) {
								AlertDialogUtil.showDialog(
										SubscriptionWebView.this,
										getResources().getString(
												R.string.NetworkError),
										getResources().getString(
												R.string.couldnotconnect),
										"OK",
										new AlertDialogUtil$ButtonDialogListener() {

											@Override
											public void onConfirm() {
												onBackPressed();
											}
										});
							}
							else if (null == enquiryResponse) {
								AlertDialogUtil.showDialog(
										SubscriptionWebView.this,
										getResources().getString(
												R.string.Subscription),
										getResources().getString(
												R.string.subscriptionproblem),
										"OK",
										new AlertDialogUtil$ButtonDialogListener() {

											@Override
											public void onConfirm() {
												onBackPressed();
											}
										});
							} else if (enquiryResponse.globalStatusCode == 0) {
								// The success toast is skipped for one operator type, but the
								// result is still reported.
								if (AppApplication.operatorType!=OPERATOR_TYPES.MYPLEXQATAR) {
									Toast.makeText(activity,getResources().getString(R.string.SuccesfullySubscribed),Toast.LENGTH_LONG).show();
								}
								
								Intent intent = new Intent();
								intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
								intent.putExtra(PURCHASE_ITEM_ID_KEY,purchaseItemId);
								intent.putExtra(PURCHASE_ITEM_NAME_KEY,purchaseItemIdName);
								setResult(Activity.RESULT_OK, intent);
								finish();

							} else {
									Toast.makeText(
											activity,
											Common.getResponseMessage(activity,enquiryResponse.globalStatusCode),
											Toast.LENGTH_SHORT).show();
									onBackPressed();
									
								}
							}
					});
		}
	}

	/**
	 * WebViewClient for the web flow: it shows a loading dialog per page, intercepts navigations
	 * to spot the operator's result page, and owns the SMS receiver lifecycle. As an inner class,
	 * its setResult, finish, onBackPressed and startActivity calls act on the enclosing activity.
	 */
	class CustomWebViewClient extends WebViewClient {
		final SubscriptionWebView activity;
		private Context context;
		/**
		 * Separate from the activity's dialog of the same name; non-null only between
		 * onPageStarted and onPageFinished.
		 */
		ProgressDialog progressDialog;
		/**
		 * Set by onReceivedError and never reset; after that, shouldOverrideUrlLoading stops
		 * matching result markers and lets every URL load.
		 */
		private Boolean pageErrored =  new Boolean(false);

		public CustomWebViewClient(SubscriptionWebView activity, Context context) {
			this.activity = activity;
			this.activity.smsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bundle = intent.getExtras();
					SmsMessage[] msgs = null;
					// Each pdus entry is one raw PDU; only messages whose originating address
					// contains the sender string in the check below are used.
					if (bundle != null) {
						Object[] pdus = (Object[]) bundle.get("pdus");
						msgs = new SmsMessage[pdus.length];

						for (int i = 0; i < msgs.length; i++) {
							msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
							if (msgs[i].getOriginatingAddress().contains("92059")) {
								String strMsg = msgs[i].getDisplayMessageBody().toString();
								// The code is the four characters before the last one, so a body
								// ending "PIN 4821." yields 4821; a body shorter than five
								// characters makes substring throw.
								String otp = strMsg.substring(
										strMsg.length() - 5,
										strMsg.length() - 1);
								// Unregistered as soon as a matching message arrives, so later
								// messages do not refill the form.
								unregisterSmsReceiver();
								if (fromView.equalsIgnoreCase("otpverification")) {
									Map <String, Object> eventvalue = new HashMap<String, Object>();
									AppsFlyerTracker.trackFirstTimeAppOpen(eventvalue);
								}
								// fill the received OTP into the page form and submit it
								activity.webView.loadUrl("javascript: (function() {"
										+ "document.getElementsByName('otp')[0].value= '" + otp +"';" +
										"}) ();");
								// Submits the element with id otp after the previous javascript:
								// load has filled the field named otp.
								activity.webView.loadUrl("javascript:(function(){document.getElementById('otp').submit();})()");

							}
						}
					}
				}

			};

			this.context = context;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only one dialog per page: onPageFinished nulls the field, so the next page start
			// shows a fresh, cancelable one.
			if(progressDialog==null){
				progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.openingwebview),
						true, true);
				progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// For one operator type, an sms: link is handed to the messaging app instead of being
			// loaded. For sms:12345?body=hello%20there the number is 12345 and the body is "hello
			// there": text after the first = with only %20 decoded. The activity then finishes
			// without calling setResult.
			if(AppApplication.operatorType==OPERATOR_TYPES.MYPLEXMALAYSIA && url.startsWith("sms") && url !=null ){
				// an sms link without a query carries only the number
				String smsNumber  =  url.substring(url.indexOf(":")+1, url.contains("?") ? url.indexOf("?") : url.length());
				String smsContent  =  url.contains("?") ? url.substring(url.indexOf("=")+1).replaceAll("%20", " ") : null;
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			    intent.setType("vnd.android-dir/mms-sms");
			    intent.putExtra("address", smsNumber);
			    intent.putExtra("sms_body", smsContent);
				activity.startActivity(intent);
				activity.finish();
				return true;
			}
			
			// Returning true keeps the WebView from loading the URL, while false lets it load. The
			// markers below are plain substring tests on the whole URL, so matching text anywhere,
			// including the query, counts.
			if (!pageErrored) {
				if (AppApplication.operatorType == OPERATOR_TYPES.VODAFONE) {
					if (url.contains("success") || url.contains("Success")) {
						Intent intent = new Intent();
						intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
						intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
						intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return true;
					}
					if (url.contains("rejection") || url.contains("Rejection") || url.contains("Failure")) {
						onBackPressed();
						return true;
					}
				}else if(AppApplication.operatorType == OPERATOR_TYPES.DU || AppApplication.operatorType == OPERATOR_TYPES.OOREDOO){
					if (url.contains("ccgsuccess") || url.contains("CCGSuccess") || url.contains("CCGSUCCESS")) {
						Intent intent = new Intent();
						intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
						intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
						intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return true;
					}
					if (url.contains("CCGFAIL") || url.contains("ccgfail") || url.contains("CCGFail") ) {
						onBackPressed();
						return true;
					} 
				} 
				else if (AppApplication.operatorType == OPERATOR_TYPES.IDEA) {
					if (url.contains("Yes") || url.contains("YES") || url.contains("yes")) {
						Intent intent = new Intent();
						intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
						intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
						intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return true;
					}
					if (url.contains("rejection") || url.contains("Rejection") || url.contains("Failure")) {
						onBackPressed();
						return true;
					} 

				} else if (AppApplication.operatorType == OPERATOR_TYPES.BSNL) {
					// In this branch, a URL containing AppForwardUrl with a non-empty msg query
					// parameter shows that message. Success is reported only when the user
					// confirms, and returning true stops the load while the dialog is open.
					// Without the parameter, the URL loads normally.
					if (url.contains("AppForwardUrl")) {
						HashMap <String, String> queryParams = Util.parseQueryParams(url);
						
						if (queryParams.isEmpty()) {
							return false;
						}
						final String msg = queryParams.get("msg");
						if (TextUtils.isEmpty(msg)) {
							return false;
						}
						
						AlertDialogUtil.showDialog(SubscriptionWebView.this,null, msg, "ok", new AlertDialogUtil$ButtonDialogListener() {
							
							@Override
							public void onConfirm() {
								Intent intent = new Intent();
								intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
								intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
								intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
								setResult(Activity.RESULT_OK, intent);
								finish();								
							}
						});
						return true;
					}
				}
				else if(AppApplication.operatorType==OPERATOR_TYPES.VODAFONEQATAR){
					// messageParam is the text between the first and second = of the URL, so
					// ...?reason=low_balance gives low_balance; with no =, the index lookup
					// throws, is caught, and messageParam stays null.
					String messageParam = null;
					try{
						url.split("\\?");
						messageParam = (url.split("="))[1];
					}catch(Exception e){
						e.printStackTrace();
					}
					
					if(url.contains("Success") || url.contains("SUCCESS") || url.contains("success")){
						// The MSISDN is taken as the last 11 characters of the URL, which must be
						// at least that long. It is stored in the session singleton and written,
						// with the SIM subscriber id, to the config table before the splash screen
						// starts.
						String subscriptionMsidnFormat = url.substring(url.length()-11, url.length());
						sessionData userInfo = null;
						TelephonyManager telManager = (TelephonyManager)SubscriptionWebView.this.getSystemService(Context.TELEPHONY_SERVICE);
						userInfo = sessionData.getInstance();
						HashMap<String, String> updateContent = new HashMap<String, String>();
						userInfo.msisdn = subscriptionMsidnFormat;
						
						updateContent.put("IMSI", telManager.getSubscriberId());
						updateContent.put("MSISDN", userInfo.msisdn);
						engine.updateTable("APPLICATIONCONFIGTABLE", updateContent);
						Intent in = new Intent(SubscriptionWebView.this, SplashActivty.class);
						startActivity(in);
						finish();
						
						Intent intent = new Intent();
						intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
						intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
						intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return true;
					}
					
					if(url.contains("Failed") || url.contains("FAILED") || url.contains("failed")){
							// A low-balance reason, in any of three spellings compared
							// case-insensitively, saves the MSISDN the same way and cancels. Any
							// other failure opens OTP verification with purchase details read from
							// shared preferences.
							if (messageParam != null && (messageParam .equalsIgnoreCase("low_balance") || messageParam .equalsIgnoreCase("lowbalance") || messageParam.equalsIgnoreCase("low balance"))) {

								Toast.makeText(
										activity.context,
										activity.getResources().getString(
												R.string.RequestResponseMsg134),
										Toast.LENGTH_SHORT).show();

								String subscriptionMsidnFormat = url.substring(url.length() - 11,url.length());
								sessionData userInfo = null;
								TelephonyManager telManager = (TelephonyManager) SubscriptionWebView.this.getSystemService(Context.TELEPHONY_SERVICE);
								userInfo = sessionData.getInstance();
								HashMap<String, String> updateContent = new HashMap<String, String>();
								userInfo.msisdn = subscriptionMsidnFormat;

								updateContent.put("IMSI", telManager.getSubscriberId());
								updateContent.put("MSISDN", userInfo.msisdn);
								engine.updateTable("APPLICATIONCONFIGTABLE",updateContent);
								onBackPressed();

							} else {
								Intent packageIntent = new Intent(activity,OTPVerificationActivity.class);
								packageIntent.putExtra("promotionflag", "false");
								packageIntent.putExtra("packname",SharedPrefUtils.getString(context,"displayString"));
								packageIntent.putExtra("pricepoint", SharedPrefUtils.getString(context,"purchaseDataPrice"));
								packageIntent.putExtra("pmsisdnflag",SharedPrefUtils.getString(context,"numbertocheck"));
								packageIntent.putExtra("pitemflag",SharedPrefUtils.getString(context,"purchaseItemId"));
								packageIntent.putExtra("pdataflag", SharedPrefUtils.getString(context,"purchaseDataId"));

								startActivity(packageIntent);
								finish();
							}	
						
						return true;
					}
				}
				
				else if(AppApplication.operatorType==OPERATOR_TYPES.AIRTEL){
					if (url.contains("success") || url.contains("Success")) {
						Intent intent = new Intent();
						intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
						intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
						intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return true;
					}
					if (url.contains("rejection") || url.contains("Rejection") || url.contains("Failure")) {
						onBackPressed();
						return true;
					}
				}else if(AppApplication.operatorType==OPERATOR_TYPES.OOREDOOOMAN){
					// In this branch, HomeAction in two casings or SUCCESS counts as success. When
					// the screen was opened from OTP verification with a known msisdn, the session
					// MSISDN and subscriber id are saved and the app restarts at the splash
					// screen; otherwise Subscribed is reported. Both paths unregister the SMS
					// receiver first.
					if(url.contains("HomeAction") || url.contains("homeaction") || url.contains("SUCCESS")){
						if (msisdn != null && fromView.equalsIgnoreCase("otpverification")) {
							sessionData userInfo = null;
							TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
							userInfo = sessionData.getInstance();
							HashMap<String, String> contentvalue = new HashMap<String, String>();
						    contentvalue.put("IMSI", telManager.getSubscriberId());
						    contentvalue.put("MSISDN", userInfo.msisdn);
						    engine.updateTable("APPLICATIONCONFIGTABLE",contentvalue);
						    unregisterSmsReceiver(); 
							Intent in = new Intent(context,SplashActivty.class);
							startActivity(in);
							finish();
						}
						else {
							unregisterSmsReceiver(); 
							Intent intent = new Intent();
							intent.putExtra(SUBSCRIPTION_KEY, "Subscribed");
							intent.putExtra(PURCHASE_ITEM_ID_KEY, activity.purchaseItemId);
							intent.putExtra(PURCHASE_ITEM_NAME_KEY, activity.purchaseItemIdName);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
						return true ;
					}
					
					// On failure, the flow returns to OTP verification if it came from there;
					// otherwise it cancels through onBackPressed.
					if(url.contains("rejection") || url.contains("Rejection") || url.contains("Failure")|| url.contains("FAILED")){
						unregisterSmsReceiver();
						if (fromView.equalsIgnoreCase("otpverification")) {
							Intent in = new Intent(activity,OTPVerificationActivity.class);
							startActivity(in);
							finish();
						} else {
							onBackPressed();
						}
						return true;
					}
				}
			}
			// Any URL without a recognised marker, and every URL after a load error, loads in the
			// WebView.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error ends the flow. The error flag stops further result matching, and
			// clearing the in-progress flag lets onBackPressed return the cancellation result.
			pageErrored = true;
            activity.subscriptionInProgress = false;
			
			if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN){
				unregisterSmsReceiver();	
			}
	             onBackPressed();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (AppApplication.operatorType == OPERATOR_TYPES.OOREDOOOMAN){
				try {
					// Registered after every finished page for this operator type; a registration
					// failure is only logged.
					context.registerReceiver(activity.smsReceiver,new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
					} catch(Exception e)
					{
					e.printStackTrace();
					}
			}
			// Dismissed and nulled so that onPageStarted creates a new dialog for the next page.
			if ((progressDialog!=null)&&(progressDialog.isShowing())) {
                progressDialog.dismiss();
                progressDialog=null;
            }
		}
		
		/**
		 * Any exception from unregistering, such as the receiver not being registered, is logged
		 * and ignored, so every exit path can call this without checking state first.
		 */
		public final void unregisterSmsReceiver() {
			try {
				context.unregisterReceiver(activity.smsReceiver);
				} catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}

	}
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The home button goes through onBackPressed, so it obeys the same in-progress guard.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		if(subscriptionInProgress) {
			Toast.makeText(context, getResources().getString(R.string.subscriptionprogress), Toast.LENGTH_LONG).show();
		} else {
		// Cancellation is also reported with RESULT_OK; callers see it as cancelled through the
		// REPLY_KEY extra.
		Intent intent = new Intent();
		intent.putExtra(REPLY_KEY, "Subscription cancelled"); 
		intent.putExtra(PURCHASE_ITEM_ID_KEY, purchaseItemId);  
		intent.putExtra(PURCHASE_ITEM_NAME_KEY, purchaseItemIdName);
		setResult(Activity.RESULT_OK, intent);
		finish();
		}
	}

}
