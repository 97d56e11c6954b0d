/*
 * Lists the packages the user is subscribed to and handles the outcome of unsubscribing from one.
 * onCreate shows an empty list and a loading dialog, then starts loadThread, which asks
 * AptvEngineImpl for PURCHASE_ITEM rows; the listener turns open packs into maps in items, marks
 * which are subscribed, and hands PackagesInfo objects for those to the adapter on the UI thread.
 * The adapter calls showProcessingDialog and later handleUnsubscriptionResult, which reports the
 * status and, on success or pending, calls refreshSubscriptionState to rebuild adapter.items.
 * items and itemCount are shared by loadThread and that refresh.
 */
package com.ellavik.android.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$9;
import com.ellavik.android.model.PackagesInfo;
import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackagesActivity extends BaseActivity {
	/**
	 * Shown instead of the rows when no subscribed package is left.
	 */
	TextView statusText;
    PackagesActivity$MyCustomAdapter adapter;
	/**
	 * Only passed to the adapter constructor, which copies it; later updates go into
	 * adapter.items.
	 */
	private ArrayList<PackagesInfo> packages;
	/**
	 * Next itemIndex to hand out: the placeholder map takes 0 and each open pack the next number.
	 */
	int itemCount;
	/**
	 * Every pack as a string map, the placeholder included; each map always gets an issubscribed
	 * value, which refreshSubscriptionState relies on.
	 */
	List<HashMap<String, String>> items;
	
	/**
	 * These codes are compared with the result's globalStatusCode and httpResponseCode in
	 * handleUnsubscriptionResult.
	 */
	private final int successCode = 0;
	private final int httpOkCode = 200;
	private final int inProgressCode = 131;
	private final int pendingCode = 133;
	private final int failureCode = 135;
	
	private ListView packagesListView;
    ProgressDialog loadingDialog;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        packages = new ArrayList<PackagesInfo>();
		statusText = (TextView)findViewById(R.id.status);
		
		packagesListView = (ListView)findViewById(R.id.packages_listView);
        
        // The adapter gets the application context for inflation and service calls, and this
        // activity for dialogs.
        adapter = new PackagesActivity$MyCustomAdapter(this, getApplicationContext(), packages);
        packagesListView.setAdapter(adapter);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Dismissed by the package listener after it posts its results.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading....");
        loadingDialog.show();
        // loadThread is a single Thread object and a Thread can be started only once, so this
        // relies on onCreate running once per instance.
        loadThread.start();
	}
	
	  @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The settings item is consumed with no action, home closes the screen, and anything else
		// goes to BaseActivity.
		switch (item.getItemId()) {
		case R.id.action_settings:
				return true;
		case android.R.id.home:
			this.finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	  
	  public final void showProcessingDialog() {
	  	// ProgressDialog.show creates and shows the dialog on first use; later calls reuse it,
	  	// made non-cancelable each time.
	  	if(processingDialog == null) {
	  		processingDialog= ProgressDialog.show(this, "", "Processing...");
	  	}
	  	processingDialog.setCancelable(false);
	  	processingDialog.show();
	  }
	
	  private void hideProcessingDialog() {
	  	// Hides rather than dismisses, so showProcessingDialog can show the same instance again.
	  	if (processingDialog != null && processingDialog.isShowing()) {
	  		processingDialog.hide();
	  	}
	  }

	/**
	 * Checks the transport first, then the service status: a missing result or an httpResponseCode
	 * other than 200 is a network error, otherwise globalStatusCode picks the message. Example:
	 * HTTP 200 with status 133 refreshes the list, hides the dialog and says the request is in
	 * progress, while 131 only hides and says so. Any other status matches no branch.
	 */
	public final void handleUnsubscriptionResult(AptvUnsubscriptionEnquiryResult result) {
		 if(result!=null){
			 new StringBuilder("arg0.responseCode  :").append(result.globalStatusCode);
		 }
		 String message = "";
		 if(result!=null && result.httpResponseCode != httpOkCode){
				// Both network-error branches hide the processing dialog that the adapter showed
				// before sending.
				hideProcessingDialog();
    	  	 message = getApplicationContext().getString(R.string.NetworkError);
    		 UiUtils.showMessage(message, PackagesActivity.this);
		 }else if(result==null){
			 hideProcessingDialog();
			 message = getApplicationContext().getString(R.string.NetworkError);
			 UiUtils.showMessage(message, PackagesActivity.this);
		 }else if(result!=null && result.globalStatusCode == successCode){
			 
			 
           Toast.makeText(getApplicationContext(), "Package Unsubscribed", Toast.LENGTH_LONG).show();
           refreshSubscriptionState();
           hideProcessingDialog();
		 }else if(result.globalStatusCode==inProgressCode){
			 hideProcessingDialog();
			 Toast.makeText(getApplicationContext(), " Thank you for your Request. It is InProgress."
							, Toast.LENGTH_LONG).show();
		 }else if(result.globalStatusCode==pendingCode){
			 refreshSubscriptionState();
			 hideProcessingDialog();
			 Toast.makeText(getApplicationContext(), "Thank you for your Request. It is InProgress."
							, Toast.LENGTH_LONG).show();
		 }else if(result.globalStatusCode==failureCode && AppApplication.operatorType==AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
			 hideProcessingDialog();
			 Toast.makeText(getApplicationContext(), "Sorry, we were not able to process your request."
		                   + " Please try after some time.", Toast.LENGTH_LONG).show();
		 }else if(result.globalStatusCode==failureCode ){
			 hideProcessingDialog();
			 Toast.makeText(getApplicationContext(), "Unsuccess Sorry! Your " +
			 		"subscription might not active at charging level.", Toast.LENGTH_LONG).show();
		 }
	}
	
    @Override
    public void onBackPressed() {
        // finish is called before the superclass handles the back press.
        this.finish();
        super.onBackPressed();
    }

    // Re-reads the subscribed packs from the session and rebuilds the adapter's list.
    private void refreshSubscriptionState() {
        // The session's subscribedpitemlist map, looked up by pitemidname; when it is absent,
        // every pack ends up marked not subscribed.
        HashMap subscribedItems = (HashMap) sessionData.getInstance().sessionMap.get("subscribedpitemlist");
        for (HashMap<String, String> map : items) {
            String subscribed = null;
            if (subscribedItems != null) {
                subscribed = (String) subscribedItems.get(map.get("pitemidname"));
            }
            // A pack stays subscribed only if it is in the session map and not already marked
            // false, so this pass can clear marks but never set new ones. Example: true but
            // missing from the session becomes false; false stays false even when present. The
            // placeholder has no pitemidname and becomes false.
            if (subscribed != null && !map.get("issubscribed").equalsIgnoreCase("false")) {
                map.put("issubscribed", "true");
                continue;
            }
            map.put("issubscribed", "false");
        }
        // Rebuilds the adapter's list from scratch, with the same PackagesInfo construction as the
        // initial load, instead of removing a single row.
        if (items != null && items.size() > 0) {
            AptvEngineImpl snapEngine = new AptvEngineImpl(this);
            adapter.items.clear();
            for (HashMap<String, String> map : items) {
                if (map.get("issubscribed").equalsIgnoreCase("True")) {
                    PackagesInfo info = new PackagesInfo(map.get("itemname"), map.get("groupname"),
                            map.get("pitemidname"), map.get("subscribed"),
                            Integer.parseInt(map.get("itemIndex")),
                            map.get("pitemname"), map.get("subgroupname"), map.get("serviceId"), map.get("pitemid"));
                    List<String> purchseDataFields = new ArrayList<String>();
                    purchseDataFields.add("DESCRIPTION");
                    purchseDataFields.add("PURCHASEDATA_ID");
                    purchseDataFields.add("PURCHASEDATA_ID_NAME");
                    // If several PURCHASE_DATA rows match, the last one's values stay on info.
                    for (HashMap<String, String> value : snapEngine.getCustomData("PURCHASE_DATA",
                            map.get("subscribedpadata"), "PURCHASEDATA_ID_NAME", purchseDataFields)) {
                        info.purchaseDataDesc = value.get("DESCRIPTION");
                        info.purchaseDataId = value.get("PURCHASEDATA_ID");
                        info.purchaseDataIdName = value.get("PURCHASEDATA_ID_NAME");
                    }
                    adapter.items.add(info);
                }
            }
            // The list views are updated via runOnUiThread, whichever thread delivered the
            // unsubscribe result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.items.size() == 0) {
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            loadingDialog.dismiss();
        }
    }


/**
 * Created as a field and started once from onCreate; the engine reads it makes run off the UI
 * thread until the results are posted back.
 */
Thread loadThread = new Thread() {
	@Override
	public void run() {
		items = new ArrayList<HashMap<String, String>>();
		itemCount=0;
		// Placeholder entry for the code tab: it has no pitemidname, is never subscribed, and
		// takes itemIndex 0.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupname", Common.packagesTab);
		map.put("issubscribed", "false");
		map.put("subgroupname", "Subscription Code");
		map.put("itemimage", Common.promoCodeTab);
		map.put("itemIndex", ""+itemCount);
		itemCount++;
		items.add(map);
	
		final AptvEngineImpl snapEngine = new AptvEngineImpl(PackagesActivity.this);
	
		// Columns read for each PURCHASE_ITEM row.
		List<String> fieldsToFetch = new ArrayList<String>();
		fieldsToFetch.add("SERVICE_REFERENCE_ID");
		fieldsToFetch.add("PURCHASEITEM_ID_NAME");
		fieldsToFetch.add("IMAGEURL");
		fieldsToFetch.add("COMBOPACK");
		fieldsToFetch.add("PURCHASEITEM_NAME");
		fieldsToFetch.add("PITEM_CLOSED");
		fieldsToFetch.add("PURCHASEITEM_ID");	
		
		AptvEngineListener$ResultListener packagesListener = new AptvEngineListener$ResultListener() {
			@Override
			public void ResultSet(List<HashMap<String, String>> response) {
				// Filled here on the worker thread, handed to the adapter on the UI thread below.
				final List<PackagesInfo> loaded = new ArrayList<PackagesInfo>();
				// A null response still posts an empty list, so the status text is shown and the
				// loading dialog closed.
				if (null != response) {
					ArrayList<HashMap<String, String>> comboList = new ArrayList<HashMap<String, String>>();
					ArrayList<HashMap<String,String>> singleList = new ArrayList<HashMap<String, String>>();
					for (Map<String, String> map : response) {
						// Closed packs are skipped before taking an itemIndex, so they leave no
						// gap in the numbering.
						if (map.get("PITEM_CLOSED") != null && map.get("PITEM_CLOSED").equalsIgnoreCase("true")) {
							if(sessionData.getInstance().debug)
								new StringBuilder("Pack ").append(map.get("PURCHASEITEM_ID_NAME")).append(" is closed");
							continue;
						}
						HashMap<String, String> pMap = new HashMap<String, String>();
						pMap.put("groupname", Common.packagesTab);
						pMap.put("itemname",map.get("PURCHASEITEM_NAME"));
						pMap.put("itemimage",map.get("IMAGEURL"));
						pMap.put("pitemidname",map.get("PURCHASEITEM_ID_NAME"));
						pMap.put("serviceId",map.get("SERVICE_REFERENCE_ID"));
						pMap.put("pitemname",map.get("PURCHASEITEM_ID_NAME"));
						pMap.put("pitemid",map.get("PURCHASEITEM_ID"));
						// Indexes follow response order. Example: rows A (single), B (closed), C
						// (combo) give A=1 and C=2, while items ends up ordered placeholder, C, A.
						pMap.put("itemIndex", ""+itemCount);
						itemCount ++;
						List<String> padataToFetch = new ArrayList<String>();
						
						padataToFetch.add("PITEM_REF_NAME");
						padataToFetch.add("PDATA_REF_NAME");
						// A pack counts as subscribed when any SUBSCRIPTION_DETAILS row refers to
						// it; the first row's PDATA_REF_NAME is kept as subscribedpadata for the
						// PURCHASE_DATA lookup later.
						List<HashMap<String, String>> stringMapData = snapEngine
								.getCustomData("SUBSCRIPTION_DETAILS", map.get("PURCHASEITEM_ID_NAME"),
									"PITEM_REF_NAME", padataToFetch);
						if(null != stringMapData && stringMapData.size()>0){
							pMap.put("issubscribed", "true");
							pMap.put("subscribedpadata", stringMapData.get(0).get("PDATA_REF_NAME"));
							new StringBuilder("Pack Available ").append(map.get("PURCHASEITEM_ID_NAME is subscribed"));
						}else{
							pMap.put("issubscribed", "false");
						}
						
						
						String combo = map.get("COMBOPACK");
						// Combo packs keep the IMAGEURL image and skip the service lookups below.
						if(combo!=null && combo.equalsIgnoreCase("true")){
							pMap.put("subgroupname", "Combo");
							comboList.add(pMap);
							
						}else{
							 pMap.put("subgroupname", "Single");
							 
						padataToFetch.clear();
						padataToFetch.add("SERVICE_REF_ID_NAME");
						// For single packs, SERVICE_REFERENCE gives a service id whose first
						// getService row supplies PICTUREURI, replacing IMAGEURL when found.
						List<HashMap<String, String>> maps = (List<HashMap<String, String>>) snapEngine.getCustomData("SERVICE_REFERENCE",
								map.get("PURCHASEITEM_ID_NAME"), "SPURCHASEITEM_ID_NAME", padataToFetch);
						if(null!= maps && maps.size()>0){
							List<HashMap<String, String>> servMapRefId = maps;
							String fileRefID = servMapRefId.get(0).get("SERVICE_REF_ID_NAME");
							List<HashMap<String, String>> imageMapPath  = snapEngine.getService(fileRefID);
							if (imageMapPath != null && imageMapPath.size() > 0) {
							pMap.put("itemimage", imageMapPath.get(0).get("PICTUREURI"));
								
							} 
						}
						singleList.add(pMap);
					}
					}
					// Combo packs are appended before single ones, after the placeholder, which
					// fixes the order rows appear in.
					for (HashMap<String, String> map : comboList) {
						items.add(map);
						
					}
					for (HashMap<String, String> map : singleList) {
						items.add(map);
					}
					
					// Only maps marked subscribed become PackagesInfo objects, so the placeholder
					// and unsubscribed packs never reach the adapter.
					for (HashMap<String, String> map:items) {
						if(map.get("issubscribed").equalsIgnoreCase("True")){
							PackagesInfo info = new PackagesInfo(map.get("itemname"), map.get("groupname"), 
									map.get("pitemidname"), map.get("subscribed"),
									Integer.parseInt((String)map.get("itemIndex")), 
									map.get("pitemname"), map.get("subgroupname"), map.get("serviceId"), map.get("pitemid"));
							List<String>purchseDataFields = new ArrayList<String>();
							purchseDataFields.add("DESCRIPTION");
							purchseDataFields.add("PURCHASEDATA_ID");
							purchseDataFields.add("PURCHASEDATA_ID_NAME");
							
							List<HashMap<String, String>> info2 = snapEngine.getCustomData("PURCHASE_DATA", map.get("subscribedpadata"), "PURCHASEDATA_ID_NAME", purchseDataFields);
							Iterator<HashMap<String, String>> itr = info2.iterator();
							// When several rows match, the last one's description and ids remain.
							while(itr.hasNext()) {
								HashMap<String, String> value = itr.next();
								info.purchaseDataDesc = value.get("DESCRIPTION");
								info.purchaseDataId = value.get("PURCHASEDATA_ID");
								info.purchaseDataIdName = value.get("PURCHASEDATA_ID_NAME");
							}
						loaded.add(info);
						}
					}
				}
				// The adapter list is changed only on the UI thread: loaded is appended, and an
				// empty result shows statusText instead.
				runOnUiThread(new Runnable() {
				     @Override
				     public void run() {
				    	adapter.items.addAll(loaded);
				    	if(adapter.items.size() == 0) {
							statusText.setVisibility(View.VISIBLE);
						} else {
							adapter.notifyDataSetChanged();
				    	 }
				     }
				});
				loadingDialog.dismiss();
			}
		};

		// The engine is marked active and given a dataStore if it has none, before the background
		// reader is started.
		snapEngine.active = true;
		if(snapEngine.store == null ){
			snapEngine.store=new dataStore(snapEngine.context);
		}
		// Reads the PURCHASE_ITEM rows in the background; they arrive in packagesListener.
		new AptvEngineImpl$9(snapEngine, "PURCHASE_ITEM", fieldsToFetch, packagesListener).start();
	}
};
/**
 * Created lazily by showProcessingDialog and reused across requests.
 */
private ProgressDialog processingDialog;
}
