/*
 * Startup activity that gathers device, network and app details into the sessionData singleton and
 * then decides how to reach the app configuration before handing off to SplashActivty. The
 * approach string resource splits the flow. In the wifi approach, the stored IMSI is compared with
 * the SIM, config loads at once, and a NetworkMonitor runs until onDestroy. Otherwise, when no
 * MSISDN is known, a dialog may ask to turn off WiFi, guarded by a 10-second timeout. Paths that
 * proceed end in loadAppConfig, whose async callback invokes alias_launchHomeScreen1 by name to
 * start the splash screen and finish this activity.
 */
package com.ellavik.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.aidl.AptvEngineListener$DetailListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.NetworkManager;
import com.ellavik.android.util.NetworkMonitor;
import com.ellavik.android.util.OnWiFiStatusChangeListener;
import com.ellavik.android.util.Util;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AptvNew extends Activity 
{
	/**
	 * Created in onCreate and used by loadAppConfig and the wifi IMSI check; both alias methods
	 * set its active flag to false.
	 */
	private AptvEngineImpl engine = null;
	/**
	 * Non-null only after the WiFi prompt's OK button schedules it; loadAppConfig cancels it, so
	 * the timeout dialog no longer appears once config loading starts.
	 */
	Timer timeoutTimer = null;
	ProgressDialog progressDialog = null; 
	private NetworkMonitor networkMonitor;
	


	/**
	 * Only clears the engine's active flag; no screen is started here.
	 */
	public void alias_launchAdvScreen(){
		if (engine != null)
			engine.active = false;
	}
	
	/**
	 * Copies the launching intent's extras so notification data received here reaches
	 * SplashActivty, and finishes so Back does not return to this activity.
	 */
	public void alias_launchHomeScreen1() {
		Intent intent = null;
		
		sessionData.getInstance();
				
				if(engine!=null)
                       engine.active = false;
	            
	            intent = new Intent(this, SplashActivty.class);
                Util.copyExtras(getIntent(),intent);
	        startActivity(intent);
	        finish();
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		// Four fixed file paths under the app's internal files directory, shared with other
		// classes through Common.
		Common.saveObjectPath = getFilesDir()+"/"+"airtelaptv_save_object.bin";
		Common.object1Path = getFilesDir()+"/"+"airtelaptv_save_object1.bin";
		Common.object2Path = getFilesDir()+"/"+"airtelaptv_save_object2.bin";
		Common.object3Path = getFilesDir()+"/"+"airtelaptv_save_object3.bin";


		Common.currentSessionId = getString(R.string.approach);  // wifi or carrier approach
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		// the smaller side goes to the screen state, the larger one to the status state
		int screenState = screenWidth;
		int statusState = screenWidth;
		// Example: a 720x1280 portrait screen gives screenState 720 and statusState 1280, and the
		// same display in landscape (1280x720) gives the same pair; a square 800x800 screen gives
		// 800 for both because neither branch runs.
		if(screenWidth > screenHeight)
		{
			screenState = screenHeight;
		}
		Common.setScreenState(screenState);
		if(screenWidth < screenHeight)
		{
			statusState = screenHeight;
		}
		Common.setStatusState(statusState);
		engine = new AptvEngineImpl(this);
		sessionData.getInstance().logEnabled = true;
		sessionData.getInstance().sessionKey = new String();


  		try
  		{
   			// If the WiFi service lookup or query throws, isWifiEnabled is simply not put into
   			// sessionParams.
   			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
  			sessionData.getInstance().sessionParams.put("isWifiEnabled",wifiManager.isWifiEnabled());
  		}
  		catch(Exception e)
  		{e.printStackTrace();}

    			 
	
		Bundle extras = getIntent().getExtras();
		
		try
		{
			// Put first so notificationid stays "0" when the intent has no extras: getExtras then
			// returns null, the next line throws, and the catch skips the rest of the notification
			// tracking.
			sessionData.getInstance().sessionParams.put("notificationid", "0");
			sessionData.getInstance().sessionParams.put("notificationactiontype", extras.getString("ACTION_TYPE"));
			sessionData.getInstance().sessionParams.put("notificationserviceid", extras.getString("SERVICE_ID"));
			if(extras.getString("NOTIFICATION_ID") != null)
				sessionData.getInstance().sessionParams.put("notificationid", extras.getString("NOTIFICATION_ID"));
			if(extras.getString("PRIMARY_DESC") != null) {
			    Analytics.getInstance().trackNotification(extras.getString("PRIMARY_DESC"), Analytics.opens);
            }

			// The AppsFlyer event is sent for every launch with extras, even when PRIMARY_DESC is
			// absent and its value is null.
			Map eventValue = new HashMap();
			eventValue.put("PRIMARY_DESC",extras.getString("PRIMARY_DESC"));
			AppsFlyerTracker.trackNotificationOpened(eventValue);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		sessionData.getInstance().operatorName = getString(R.string.operatorName);
		sessionData.getInstance().platform = "AND4";
		sessionData.getInstance().osVersion = android.os.Build.VERSION.RELEASE;
		sessionData.getInstance().appName = getString(R.string.app_name);
		sessionData.getInstance().appVersion = ""+AptvEngineUtils.getAppVersion(this);
		// Spaces and hyphens are removed, so a model such as "AB 12-C" is stored as "AB12C"; a
		// null model leaves deviceModel unset.
		String model = android.os.Build.MODEL;
		if(model != null)
		{
			model = model.replaceAll(" ", "");
			model = model.replaceAll("-", "");
			sessionData.getInstance().deviceModel = model;
		}
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			// Every step in this try shares one catch, so if the cast fails or any call throws,
			// the IMEI, MCC and MNC after it are not set.
			GsmCellLocation location = (GsmCellLocation)telephonyManager.getCellLocation();
			if(location != null)
			{
				sessionData.getInstance().cellId = ""+location.getCid();
				sessionData.getInstance().locationAreaCode = ""+location.getLac();
			} 

			// A null or empty device id falls back to the Android ID.
			String IMEI = telephonyManager.getDeviceId();
			if(IMEI == null || IMEI.length() == 0)
				IMEI = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.
						ANDROID_ID);
			sessionData.getInstance().imei = IMEI;
			
			String simOperator = telephonyManager.getSimOperator();
			// The first three characters of the SIM operator code become the MCC and the rest the
			// MNC, so "40410" gives "404" and "10"; a code shorter than three characters throws
			// and is caught below.
			sessionData.getInstance().mcc = simOperator.substring(0, 3);
			sessionData.getInstance().mnc =  simOperator.substring(3);

		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			sessionData.getInstance();
		}

		try 
		{
			// Without GET_META_DATA, metaData is null. If the metadata is missing, the URLs below
			// stay unset.
			Bundle bundle= this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
			sessionData.getInstance().setSgduIp(bundle.getString("sgduip"));

			{
				// One host forms all three URLs, and registrationUrl and
				// notificationRegistrationUrl get the same value; if the notificationip key is
				// absent, string concatenation puts the text "null" in each URL.
				String notifIP = bundle.getString("notificationip");
				sessionData.getInstance().setNotificationIp(notifIP);
				sessionData.getInstance().registrationUrl = "http://"+notifIP+"/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
				sessionData.getInstance().notificationRegistrationUrl = "http://"+notifIP+"/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
				sessionData.getInstance().feedbackUrl = "http://"+notifIP+"/APTV3_NOTIFPUSH_MANGMT/FeedBack";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		sessionData.getInstance().launchTime = System.currentTimeMillis();
		
		sessionData.getInstance().pushNotificationAccountId = getString(R.string.pushNotificationAccountId);
		boolean status = false;
		if(getString(R.string.approach).equalsIgnoreCase("wifi")){
			sessionData.getInstance().msisdnTag = this.getString(R.string.msisdnTag);
			telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Wifi approach: when the stored IMSI is missing or differs from the SIM, the current IMSI
		// is stored with an empty MSISDN; while it matches, the saved MSISDN is the session's. Config
		// then loads without any network prompt.
		if(getString(R.string.approach).equalsIgnoreCase("wifi")){
			try
			{
				List<String> paramList = new ArrayList<String>();
				paramList.add("IMSI");
				paramList.add("MSISDN");
				// The engine returns the requested IMSI and MSISDN columns as a BaseFragment. Any
				// exception here is swallowed and leaves status false, so the entry is rewritten
				// below.
				BaseFragment s = engine.getDetail("APPLICATIONCONFIGTABLE",paramList);
				if(s != null)
				{
					ApplicationSettings SInfo = (ApplicationSettings)s;
					// Concatenation with "" turns a null imsi into the text "null" and a numeric
					// msisdn into its decimal text.
					String saved_IMSI = ""+ SInfo.imsi;
					String saved_MSISDN = ""+ SInfo.msisdn;
					if(sessionData.getInstance().logEnabled){
						new StringBuilder("savedIMSI =  ").append(saved_IMSI).append(" actualIMSI = ").append(telephonyManager.getSubscriberId());
					}
					// the saved entry only counts if it belongs to the current SIM
					if(saved_IMSI != null && saved_IMSI.length() > 0 && saved_IMSI.equalsIgnoreCase(telephonyManager.getSubscriberId()))
						status = true;
					else
						status = false;
					// zero means no MSISDN was saved (AptvDMImpl.sendFeedback's rule)
					if(status && SInfo.msisdn != 0)
						sessionData.getInstance().msisdn = saved_MSISDN;
				}
			}
			catch(Exception e)
			{}
			if(status == false)
			{
				// A failed save is ignored, and config loading still runs afterwards.
				try
				{
					HashMap<String,String> valueList = new HashMap<String,String>();
					valueList.put("IMSI", telephonyManager.getSubscriberId());
					valueList.put("MSISDN", "");
					engine.saveEntry("APPLICATIONCONFIGTABLE", valueList);
				}
				catch(Exception e)
				{}
			}

			loadAppConfig();	
		}

		else{
		// Carrier approach: when an MSISDN is already in the session, the prompt is skipped and
		// config loads directly.
		if(sessionData.getInstance().msisdn == null || false)
		{
			try
			{
				// Only a network type of 2 raises the prompt; any other value loads config right
				// away.
				if(Common.getNetworkType(this) == 2)
				{
					final CustomDialog dialog = new CustomDialog(AptvNew.this); 

					dialog.setContentView(R.layout.versionupdate);
					Button okBtn = (Button)
							dialog.findViewById(R.id.okButton);
					final Button cancelBtn = (Button)
							dialog.findViewById(R.id.cancelButton);
					okBtn.setText("Ok");
					cancelBtn.setText("Exit");
					TextView titletextView=(TextView)dialog.findViewById(R.id.titletext);
					titletextView.setText("Info");
					TextView tipText=(TextView)dialog.findViewById(R.id.tipText);
					tipText.setText("Application cannot be opened with WiFi connection,Do you want to switch off WiFi and proceed ?");
					okBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try
		    				{
		    						dialog.dismiss();
		    						NetworkManager networkManager = new NetworkManager(AptvNew.this);
		    					
		    				       // The listener goes on to config loading only when the reported
		    				       // status is 2; other statuses do nothing, leaving the timeout
		    				       // below to end the wait.
		    				       networkManager.disableWifi(new OnWiFiStatusChangeListener()
		    				       {
		    				    	   public final void onWiFiStatusChanged(int wiFiStatus)
		    						    {
		    						    	switch (wiFiStatus)
		    						        {
		    						    	case 2:{
		    						        		loadAppConfig();
		    						        	}
		    						        }
		    						    }
		    				       });
		    					// Any earlier progress dialog is dismissed first, so only one
		    					// shows while WiFi is being switched off.
		    					if(progressDialog != null)
		    						progressDialog.dismiss();
		    					progressDialog = ProgressDialog.show(AptvNew.this, "", "Please wait...", true, false);
		    					try
		    					{
		    						// gives up if no data network shows up within 10 seconds
		    						timeoutTimer = new Timer();
		    						// Runs on the Timer's own thread after 10000 ms unless
		    						// loadAppConfig cancels it first; the error dialog is built
		    						// inside runOnUiThread because views must be touched on the UI
		    						// thread.
		    						timeoutTimer.schedule(new TimerTask()
		    						{
		    							public void run()
		    							{
		    								if(progressDialog != null)
		    									progressDialog.dismiss();
		    								runOnUiThread(new Runnable()
		    								{
		    									public void run()
		    									{
		    										final CustomDialog dialog = new CustomDialog(AptvNew.this); 
		    										dialog.setContentView(R.layout.versionupdate);
		    										Button okBtn = (Button)
		    												dialog.findViewById(R.id.okButton);
		    										Button cancelBtn = (Button)
		    												dialog.findViewById(R.id.cancelButton);
		    										okBtn.setText("Ok");
		    										cancelBtn.setText("No");
		    										// Only OK is shown, so the one way out is closing
		    										// the app.
		    										cancelBtn.setVisibility(View.GONE); 
		    										TextView titletextView=(TextView)dialog.findViewById(R.id.titletext);
		    										titletextView.setText("Info");
		    										TextView tipText=(TextView)dialog.findViewById(R.id.tipText);
		    										tipText.setText("Sorry! Not able to connect due to unavailability of data network. Please ensure you are connected to data network.");
		    										okBtn.setOnClickListener(new View.OnClickListener() {
		    											@Override
		    											public void onClick(View view) {
		    											try
		    											{
		    													dialog.dismiss();
		    													AptvNew.this.finish();
		    													AptvEngineUtils.exitApplication();
		    											}
		    											catch(Exception e)
		    											{e.printStackTrace();}
		    											}
		    										});
		    										// Not cancelable, so Back cannot dismiss it and the
		    										// user must press OK.
		    										dialog.setCancelable(false);
		    										dialog.show();
		    									}
		    								});
		    							}
		    						}, 10000);
		    					}
		    					catch(Exception e)
		    					{e.printStackTrace();}
		    				
		    				}
		    				
		    				catch(Exception e)
		    				{
		    					e.printStackTrace();}
								

						}
					});
					// Exit finishes this activity and leaves the app without loading config.
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							AptvNew.this.finish();
							AptvEngineUtils.exitApplication();

						}
					});
					// Not cancelable, so the user must choose OK or Exit.
					dialog.setCancelable(false);
					dialog.show();

				}
				else
					loadAppConfig();
			}
			
			catch(Exception e)
			{e.printStackTrace();}
		}
		else
			loadAppConfig();
		}


		// Called after all setup; Android still requires it before onCreate returns, or the
		// activity fails to start.
		super.onCreate(savedInstanceState);
		
		 // Started under the same approach test that onDestroy uses to stop the monitor.
		 if(getString(R.string.approach).equalsIgnoreCase("wifi")){
		        networkMonitor = new NetworkMonitor(this);
		 	    networkMonitor.startMonitoring();
		        }
	}
	
	/**
	 * Shared end point of every path that proceeds. It first stops the timeout and progress UI,
	 * then asks the engine for the config columns asynchronously and moves on to the splash screen
	 * when they arrive.
	 */
	final void loadAppConfig()
	{
		
		try
		{
			// timeoutTimer is null unless the WiFi prompt's OK was pressed; the exception that
			// follows is caught and printed, and the method carries on.
			timeoutTimer.cancel();
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		if(progressDialog != null)
			progressDialog.dismiss();
			List<String> paramList = new ArrayList<String>();
			paramList.add("ADVFLAG");
			paramList.add("ADVDURATION");
			paramList.add("TIMESTAMP");
			paramList.add("CURRENT_VERSION");
			 

			engine.getDetailsAsync("APPLICATIONCONFIGTABLE",paramList,new AptvEngineListener$DetailListener() {
				public void onDetail(BaseFragment baseFragment)
				{
					// A null result leaves the advertising fields in sessionData untouched, but
					// the home screen is still launched.
					if(baseFragment != null)
					{
						ApplicationSettings settings = (ApplicationSettings)baseFragment;
						sessionData.getInstance().advFlag = settings.advFlag;
						sessionData.getInstance().timestamp = settings.timestamp;
						sessionData.getInstance().advDuration = settings.advDuration;
					}
					// invoked by name, so the method must stay public
					AptvEngineUtils.invokeMethod("alias_launchHomeScreen1",AptvNew.this);	
				}
			});
	}

	@Override
	protected void onDestroy() {
		if(getString(R.string.approach).equalsIgnoreCase("wifi")){
			// Stopped only in the wifi approach, the one case in which onCreate started the
			// monitor.
			networkMonitor.stopMonitoring();
		}
		super.onDestroy();
	}

}
