/*
 * Turns fetched subscription sets into display models and starts a purchase flow when a package is
 * tapped. setDataToTable fills mPackageModels, modelsByPurchaseItem and mSubscriptionSets in
 * matching order. PackageViewDetailsListener then builds table rows from them and tags each
 * clickable slot with its set index. itemClickListener reads that index back and, by
 * AppApplication.operatorType, either saves the choice in shared preferences and confirms through
 * a dialog before opening OTPVerificationActivity, or builds a gateway URL and opens
 * SubscriptionWebView for result. Network checks decide whether that launch happens at once, after
 * a trip to wireless settings, or after ManageWifiConnection reports a state change, with
 * showProgress and hideProgress around the wait.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import butterknife.InjectView;

import com.ellavik.android.data.PackageDataHeader;
import com.ellavik.android.data.PackageViewDataModel;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.AlertDialogUtil$ButtonDialogListener;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;
import com.ellavik.android.util.ManageWifiConnection;
import com.ellavik.android.util.ManageWifiConnection.OnNetworkStateListener;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;
import com.platform.data.SubscriptionSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the subscription packages of a service and starts the purchase flow
 * for the package the user selects.
 */
public class PackageView extends View {
    /**
     * Filled by PackageView$$ViewInjector.inject through findRequiredView and set back to null by
     * its reset.
     */
    @InjectView(R.id.video_view_parent)
    RelativeLayout mCardVideoPlayerViewParent;
    
    /**
     * Card this view belongs to; PackageViewDetailsListener posts its serviceID in a
     * SubscriptionDetailsFetchEvent when no packs arrive.
     */
    BaseCardData mCardData;
    /**
     * Context for resources, preferences, dialogs and launches; the web-view flows cast it to
     * Activity to call startActivityForResult, so it must be an Activity when those flows run.
     */
    Context mContext;
    /**
     * Set by setContext, not by the constructor; PackageViewDetailsListener inflates every table
     * row with it, so setContext has to run before that callback draws rows.
     */
    LayoutInflater mInflater;
    String mServiceId;
    TableRow loadingRow;
    /**
     * Source of pack details: setDataToTable asks it, per set, for the entries of the set's
     * purchaseItemId to count live TV and video entries.
     */
    private AptvEngineImpl mEngine;
    /**
     * One model per SubscriptionSet, appended by setDataToTable in input order and not cleared
     * there, so a model's index equals its set's index in mSubscriptionSets; the listener reads
     * both with one index.
     */
    List<PackageViewDataModel> mPackageModels = new ArrayList<PackageViewDataModel>();
    List<SubscriptionSet> mSubscriptionSets = new ArrayList<SubscriptionSet>();
    /**
     * Size of the list last passed to setDataToTable; bounds the listener's walk over the sets.
     */
    int mItemCount = 0;
    private int mCounter = 0;
    /**
     * Receives the built rows and holds the loading text view; it starts null, so it must be
     * assigned before the details callback arrives.
     */
    TableLayout table = null;
    public AptvSubscriptionImpl subscriptionEngine = null;
    /**
     * Public flag that confirmAndStart sets to false when the user declines the confirmation.
     */
    public boolean purchasePending = false;
    /**
     * Groups models by purchaseItemId in arrival order, e.g. sets with ids A, A, B give {A: [m0,
     * m1], B: [m2]}; the listener draws one table row per group.
     */
    HashMap<String, List<PackageViewDataModel>> modelsByPurchaseItem = new HashMap<String, List<PackageViewDataModel>>();
    /**
     * Receives the formatted validTill date; all three fields get the same text, and a later set
     * overwrites an earlier one.
     */
    private PackageDataHeader dataHeader;
    /**
     * URL chosen by the second click flow; its deferred callbacks read it from this field when
     * they fill the bundle.
     */
    String selectedUrl;
    /**
     * Public static value matching the request code that the click flows pass as a literal when
     * starting SubscriptionWebView.
     */
    public static int requestCode = 1100;
    /**
     * Managed by showProgress and hideProgress; showProgress may replace it with a newly shown
     * dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Purchase item id of the last tapped package; the click handler's locals of the same name
     * shadow it, hence the PackageView.this qualifier where it is set.
     */
    String purchaseItemId;
    /**
     * Index from the last tapped view's tag; the second flow's OK handler reads sets through it
     * because it runs after onClick has returned.
     */
    int selectedIndex;
    /**
     * Network state sampled on each tap for the Wi-Fi check.
     */
    NetworkInfo activeNetworkInfo;

    /**
     * <p>
     * Init internals
     * </p>
     */

    public PackageView(Context context, String serviceID, BaseCardData cardData) {
        super(context);
        mServiceId = serviceID;
        mCardData = cardData;
        mContext = context;
        // Both engines keep the context given here; a later setContext changes mContext but
        // neither recreates nor updates these engines.
        mEngine = new AptvEngineImpl(mContext);
        subscriptionEngine = new AptvSubscriptionImpl(mContext);

    }

    /**
     * For each set it counts pack entries by SERVICE_TYPE_ID, derives a header label, fills three
     * PriceInfo slots, appends the model to mPackageModels and to its purchaseItemId group, and
     * formats validTill into dataHeader. PackageViewDetailsListener calls it on a worker thread
     * and reads the results afterwards on the UI thread. dataHeader is recreated on every call,
     * while mPackageModels and modelsByPurchaseItem keep what earlier calls added.
     */
    public void setDataToTable(List<SubscriptionSet> subscriptionInfo) {
        dataHeader = new PackageDataHeader();

        for (SubscriptionSet subsecriptionSet : subscriptionInfo) {
            // Pack entries for this set's purchase item as key-value maps; a null result leaves
            // both counters at zero.
            List<HashMap<String, String>> packList = mEngine.getPackDetails(subsecriptionSet.purchaseItemId);
            int liveTVCount = 0;
            int videoCount = 0;
            if (packList != null) {
                for (int i = 0; i < packList.size(); i++) {
                    // SERVICE_TYPE_ID "4" counts as a video and "1" as live TV, compared ignoring
                    // case; a missing key or any other value is not counted.
                    if (packList.get(i).get("SERVICE_TYPE_ID") != null && ((String) packList.get(i).get("SERVICE_TYPE_ID")).equalsIgnoreCase("4")) {
                        videoCount++;
                    } else if (packList.get(i).get("SERVICE_TYPE_ID") != null && ((String) packList.get(i).get("SERVICE_TYPE_ID")).equalsIgnoreCase("1")) {
                        liveTVCount++;
                    }
                }
            }
            PackageViewDataModel packViewModel = new PackageViewDataModel();
            packViewModel.header = subsecriptionSet.displayName;

            // A non-empty description is prefixed with the total entry count, otherwise the label
            // is built from the counters. E.g. description "Channels" with 5 entries gives "5
            // Channels"; a null description with 3 live TV and 2 video entries gives "3 <live TV
            // text> 2 <videos text> ", trailing space included.
            String headerLabel = subsecriptionSet.description;

            if (headerLabel != null && headerLabel.length() > 0) {
	            headerLabel = packList.size() + " " + headerLabel;
            } else {
                // A null description becomes "" so the counter texts can be appended; with both
                // counters at zero the label stays empty.
                if (headerLabel == null) {
                    headerLabel = "";
                }
	            if (liveTVCount > 0 ) {
                    // One operator type takes its live TV text from a separate string resource
                    // and, below, prefixes the video part with "and ".
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                        headerLabel += String.valueOf(liveTVCount) + " " + mContext.getResources().getString(R.string.subscription_type_livetv_voda) + " ";
                    } else {
                        headerLabel += String.valueOf(liveTVCount) + " " + mContext.getResources().getString(R.string.subscription_type_livetv) + " ";
                    }
	            }
	            if (videoCount > 0) {
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                        headerLabel += "and " + String.valueOf(videoCount) + " " + mContext.getResources().getString(R.string.subscription_type_videos) + " ";
                    } else {
                        headerLabel += String.valueOf(videoCount) + " " + mContext.getResources().getString(R.string.subscription_type_videos) + " ";
                    }
	            }
            }
            // For this operator type the raw description becomes the label, and the label built
            // above is not used.
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
                packViewModel.headerLabel = subsecriptionSet.description;
            } else {
                packViewModel.headerLabel = headerLabel;
            }
            // Each slot carries the set's price with a fixed label, but PackageViewDetailsListener
            // replaces all three slots with new PriceInfo objects before testing priceTag and
            // priceLabel, so these values do not reach those tests.
            packViewModel.priceInfoArray[0] = packViewModel.new PriceInfo();
            packViewModel.priceInfoArray[1] = packViewModel.new PriceInfo();
            packViewModel.priceInfoArray[2] = packViewModel.new PriceInfo();
            new StringBuilder().append("priceInfoArray[0].priceTag:")
                    .append(subsecriptionSet.price);
            packViewModel.priceInfoArray[0].priceTag = subsecriptionSet.price;
            packViewModel.priceInfoArray[0].priceLabel = "Best Seller";
            new StringBuilder().append("priceInfoArray[1].priceTag:")
                    .append(subsecriptionSet.price);
            packViewModel.priceInfoArray[1].priceTag = subsecriptionSet.price;
            packViewModel.priceInfoArray[1].priceLabel = "Best Value";
            new StringBuilder().append("priceInfoArray[2].priceTag:")
                    .append(subsecriptionSet.price);
            packViewModel.priceInfoArray[2].priceTag = subsecriptionSet.price;
            packViewModel.priceInfoArray[2].priceLabel = "GOod Deal";
            mPackageModels.add(packViewModel);
            
            // The first set with an id starts a new one-model list in the map; later sets with
            // that id are appended to it, keeping arrival order.
            String purchaseItemID = subsecriptionSet.purchaseItemId;

            if (null != modelsByPurchaseItem) {
                List<PackageViewDataModel> param = new ArrayList<>();
                
                if (!modelsByPurchaseItem.containsKey(purchaseItemID)) {
                    param.add(packViewModel);
                    modelsByPurchaseItem.put(purchaseItemID, param);
                } else if (modelsByPurchaseItem.containsKey(purchaseItemID)) {
                    param = modelsByPurchaseItem.get(purchaseItemID);
                    param.add(packViewModel);
                    modelsByPurchaseItem.put(purchaseItemID, param);
                }
            }

            // validTill is read as epoch milliseconds and formatted in the default time zone, e.g.
            // "0" gives "01/01/1970" under UTC; text that is not a whole number makes
            // Long.parseLong throw NumberFormatException, ending this method.
            String validTill = subsecriptionSet.validTill;
            if (null != validTill) {
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = new Date(Long.parseLong(validTill));
                dataHeader.validtill_Daily = dateFormat.format(date);
                dataHeader.validtill_Weakly = dateFormat.format(date);
                dataHeader.validtill_Monthly = dateFormat.format(date);
            }
        }
        // Keeps the caller's list object itself, not a copy; the click handler later resolves tag
        // indexes against this same list.
        this.mSubscriptionSets = subscriptionInfo;
        mItemCount = mSubscriptionSets.size();

        new StringBuilder().append("mDataList.size():").append(mItemCount);
    }

    /**
     * Replaces the context and creates the inflater PackageViewDetailsListener needs for rows; the
     * engines built in the constructor keep the old context.
     */
    public void setContext(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mInflater.toString();
    }

    /**
     * Handles a tap on a package slot. The slot's tag gives the index into mSubscriptionSets, and
     * the operator type picks one of three flows: a dialog leading to OTPVerificationActivity, a
     * dialog that chooses between the web flow and OTP by the stored number, or a gateway URL
     * opened in SubscriptionWebView.
     */
    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs for every tap, including one the Wi-Fi check then rejects.
            UiUtils.handleClick(v);

            // For these two operator types a tap is refused while the active network is a
            // connected Wi-Fi link: a one-button notice appears, its confirm handler does nothing,
            // and no purchase starts.
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA ||
            		AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    AlertDialogUtil.showDialog(getContext(), null, "Please turn off WIFI and use mobile Data for subscriptiion.", "Ok", new AlertDialogUtil$ButtonDialogListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }
            }

            // PackageViewDetailsListener stored this tag under R.string.tag_view_package as a
            // boxed int; the cast unboxes it, so a view without that tag fails here.
            final int index = (int) v.getTag(R.string.tag_view_package);
            // Saved for handlers that run after onClick returns.
            selectedIndex = index;

            // First flow: the selection goes to shared preferences, and the OK button reads it
            // back from there to fill the OTPVerificationActivity extras.
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
                SharedPrefUtils.putString(mContext, "purchaseItemId", mSubscriptionSets.get(index).purchaseItemId);
                SharedPrefUtils.putString(mContext, "purchaseDataId", mSubscriptionSets.get(index).purchaseDataId);
                SharedPrefUtils.putString(mContext, "displayString", mSubscriptionSets.get(index).displayName);
                SharedPrefUtils.putString(mContext, "purchaseDataPrice", mSubscriptionSets.get(index).price);

                // Not cancelable, so it closes only through its buttons; setButton2 is the
                // negative CANCEL and setButton the positive OK.
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Please Select Your Option...");
                alertDialog.setMessage("If you are new user, please subscribe...");
                alertDialog.setCancelable(false);
                alertDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent launchActic;
                        launchActic = new Intent(getContext(), OTPVerificationActivity.class);
                        launchActic.putExtra("promotionflag", "false");
                        launchActic.putExtra("packname", SharedPrefUtils.getString(mContext, "displayString"));
                        launchActic.putExtra("pricepoint", SharedPrefUtils.getString(mContext, "purchaseDataPrice"));
                        // The "numbertocheck" preference is read here but not written anywhere in
                        // this class.
                        launchActic.putExtra("pmsisdnflag", SharedPrefUtils.getString(mContext, "numbertocheck"));
                        launchActic.putExtra("pitemflag", SharedPrefUtils.getString(mContext, "purchaseItemId"));
                        launchActic.putExtra("pdataflag", SharedPrefUtils.getString(mContext, "purchaseDataId"));
                        getContext().startActivity(launchActic);
                    }
                });
                alertDialog.show();

            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                // Second flow: the same preference writes and dialog as the first flow, but OK
                // first compares the stored number with the session msisdn.
                SharedPrefUtils.putString(mContext, "purchaseItemId", mSubscriptionSets.get(index).purchaseItemId);
                SharedPrefUtils.putString(mContext, "purchaseDataId", mSubscriptionSets.get(index).purchaseDataId);
                SharedPrefUtils.putString(mContext, "displayString", mSubscriptionSets.get(index).displayName);
                SharedPrefUtils.putString(mContext, "purchaseDataPrice", mSubscriptionSets.get(index).price);

                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Please Select Your Option...");
                alertDialog.setMessage("If you are new user, please subscribe...");
                alertDialog.setCancelable(false);
                alertDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent launchActic;
                        // If the stored "numbertocheck" text contains the session msisdn, the web
                        // flow runs with a URL built from the otprequest_ip resource and the
                        // stored item and data ids; otherwise OTPVerificationActivity opens with
                        // the same extras as the first flow.
                        if (SharedPrefUtils.getString(mContext, "numbertocheck").contains(sessionData.getInstance().msisdn)) {
                            String url = "http://" + mContext.getString(R.string.otprequest_ip) + "/HE1/MsisdnIdentificationAndSubscription?pitem=" + SharedPrefUtils.getString(mContext, "purchaseItemId") + "&pdata=" + SharedPrefUtils.getString(mContext, "purchaseDataId") + "&mode=APP_CLIENT";
                            // Kept in the field because the deferred network callbacks below read
                            // the URL from selectedUrl.
                            selectedUrl = url;
                            launchActic = new Intent(mContext, SubscriptionWebView.class);
                            // Read through selectedIndex, set at tap time, since this handler runs
                            // later.
                            String purchaseItemId = mSubscriptionSets.get(selectedIndex).purchaseItemId;
                            String purchaseItemName = mSubscriptionSets.get(selectedIndex).displayName;
                            String purchaseDataId = mSubscriptionSets.get(selectedIndex).purchaseDataId;
                            mSubscriptionSets.get(selectedIndex);
                            String subscriptionTypeFlag = mSubscriptionSets.get(selectedIndex).subscriptionType;

                            // Final so the anonymous callbacks can fill it; it is filled only when
                            // a launch actually happens.
                            final Bundle bundle = new Bundle();
                            ManageWifiConnection manageWifiConnection = new ManageWifiConnection(mContext);
                            PackageView.this.purchaseItemId = mSubscriptionSets.get(selectedIndex).purchaseItemId;


                            // Without a network the user sees a notice whose OK opens the wireless
                            // settings screen for result with code 2014, carrying the URL and item
                            // id.
                            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                AlertDialogUtil.showDialog(mContext, null, PackageView.this.getResources().getString(R.string.switchonmobiledata), "OK", new AlertDialogUtil$ButtonDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        hideProgress();
                                        Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                        bundle.putString("SERVICE_ID_NAME", selectedUrl);
                                        bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                        mIntent.putExtras(bundle);
                                        ((Activity) mContext).startActivityForResult(mIntent, 2014);
                                    }
                                });
                            } else {
                                // With a network the web view opens for result at once with the
                                // URL, item id and name, subscription type and data id.
                                if (NetworkUtil.isNetworkAvailable(mContext)) {
                                    hideProgress();
                                    bundle.putString("SERVICE_ID_NAME", url);
                                    bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                    bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                    bundle.putString("PURCHASEITEM_ID_NAME", purchaseItemName);
                                    bundle.putString("SUBSCRIPTION_TYPE", subscriptionTypeFlag);
                                    bundle.putString("PURCHASEDATA_ID", purchaseDataId);
                                    launchActic.putExtras(bundle);
                                    ((Activity) mContext).startActivityForResult(launchActic, 1100);
                                } else if (!NetworkUtil.isMobileDataEnabled(mContext)) {
                                    AlertDialogUtil.showDialog(mContext, null, PackageView.this.getResources().getString(R.string.switchonmobiledata), "OK", new AlertDialogUtil$ButtonDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            hideProgress();
                                            Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                            bundle.putString("SERVICE_ID_NAME", selectedUrl);
                                            bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                            mIntent.putExtras(bundle);
                                            ((Activity) mContext).startActivityForResult(mIntent, 2014);
                                        }
                                    });
                                } else {
                                    // Progress stays up until ManageWifiConnection reports a
                                    // change; with a network then available the extras are filled
                                    // and the web view starts 2300 ms later, otherwise the
                                    // settings notice appears.
                                    showProgress();
                                    manageWifiConnection.manageConnection(new OnNetworkStateListener() {
                                        @Override
                                        public void onNetworkStateChanged() {
                                            if (NetworkUtil.isNetworkAvailable(mContext)) {
                                                bundle.putString("SERVICE_ID_NAME", selectedUrl);
                                                bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                                bundle.putString("PURCHASEITEM_ID_NAME", purchaseItemName);
                                                bundle.putString("SUBSCRIPTION_TYPE", subscriptionTypeFlag);
                                                bundle.putString("PURCHASEDATA_ID", purchaseDataId);
                                                new StringBuilder().append("URL is:").append(selectedUrl);
                                                launchActic.putExtras(bundle);
                                                // new Handler() binds to the looper of the thread
                                                // running this callback, so the delayed launch runs
                                                // on that thread.
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress();
                                                        ((Activity) mContext).startActivityForResult(launchActic, 1100);
                                                    }
                                                }, 2300);
                                            } else {
                                                AlertDialogUtil.showDialog(mContext, null, PackageView.this.getResources().getString(R.string.switchonmobiledata), "OK", new AlertDialogUtil$ButtonDialogListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        hideProgress();
                                                        Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                                        bundle.putString("SERVICE_ID_NAME", selectedUrl);
                                                        bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                                        mIntent.putExtras(bundle);
                                                        ((Activity) mContext).startActivityForResult(mIntent, 2014);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            launchActic = new Intent(getContext(), OTPVerificationActivity.class);
                            launchActic.putExtra("promotionflag", "false");
                            launchActic.putExtra("packname", SharedPrefUtils.getString(mContext, "displayString"));
                            launchActic.putExtra("pricepoint", SharedPrefUtils.getString(mContext, "purchaseDataPrice"));
                            launchActic.putExtra("pmsisdnflag", SharedPrefUtils.getString(mContext, "numbertocheck"));
                            launchActic.putExtra("pitemflag", SharedPrefUtils.getString(mContext, "purchaseItemId"));
                            launchActic.putExtra("pdataflag", SharedPrefUtils.getString(mContext, "purchaseDataId"));
                            getContext().startActivity(launchActic);
                        }
                    }
                });
                alertDialog.show();
            } else {
                // Third flow, for every other operator type: a gateway URL is built per type and
                // opened in SubscriptionWebView, behind the same network checks as the second
                // flow.
                final Intent launchActic = new Intent(mContext, SubscriptionWebView.class);

                // Stays null for operator types no branch below matches; the web view then gets a
                // null SERVICE_ID_NAME.
                String url = null;

                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA) {
                    // Each URL starts from the subscription_ip string resource and carries the
                    // chosen set's purchaseItemId and purchaseDataId with mode=APP_CLIENT; some
                    // branches add the session msisdn.
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/WAPGW/WapConsentSubAction.action?globalPurchaseItem=" + mSubscriptionSets.get(index).purchaseItemId + "&purchaseDataId=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT&&serviceId=" + PackageView.this.mServiceId;
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.BSNL) {
                    // desc is the display name with every space removed, e.g. "Gold Pack" becomes
                    // "GoldPack".
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/CCG/BSNLCCG.action?msisdn=" + sessionData.getInstance().msisdn + "&pitem=" + mSubscriptionSets.get(index).purchaseItemId + "&pdata=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT&desc=" + mSubscriptionSets.get(index).displayName.replaceAll(" ","") + "&op=OP4";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                    // An XML ServiceRequest holding the msisdn, item and data ids and a True
                    // consent answer, appended below as the serviceRequest query value.
                    String serviceReq = "serviceRequest=<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceRequest requestID=\"1\"><UserID type=\"1\">" + sessionData.getInstance().msisdn + "</UserID><DeviceID type=\"1\"></DeviceID><PurchaseItem globalIDRef=\"" + mSubscriptionSets.get(index).purchaseItemId + "\"><PurchaseDataReference idRef=\"" + mSubscriptionSets.get(index).purchaseDataId + "\"></PurchaseDataReference><UserConsentAnswer id=\"0\">True</UserConsentAnswer></PurchaseItem></ServiceRequest>";
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/CGI/SubscriptionRequest.action?" + serviceReq + "&mode=APP_CLIENT";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/consentreturn/ServiceRequest?msisdn=" + sessionData.getInstance().msisdn + "&pitem=" + mSubscriptionSets.get(index).purchaseItemId + "&pdata=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT&desc=" + mSubscriptionSets.get(index).displayName.replaceAll(" ","") + "&op=OP4";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/OoredooConsentGateway/CGRequest?purchaseItemID=" + mSubscriptionSets.get(index).purchaseItemId + "&purchaseDataID=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/DuConsentGateway/CGRequest?purchaseItemID=" + mSubscriptionSets.get(index).purchaseItemId + "&purchaseDataID=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/TATA_CCG/CCGRedirect?pitem=" + mSubscriptionSets.get(index).purchaseItemId + "&pdata=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/TIGO_CCG/CCGRedirect?pitem=" + mSubscriptionSets.get(index).purchaseItemId + "&pdata=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/ChargingConsent/ConsentAction.action?msisdn=" + sessionData.getInstance().msisdn + "&pitem=" + mSubscriptionSets.get(index).purchaseItemId + "&pdata=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/ET_CHARGING/ChargingServlet?msisdn=" + sessionData.getInstance().msisdn + "&purchaseItemID=" + mSubscriptionSets.get(index).purchaseItemId + "&purchaseDataID=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT&requestType=1";
                } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
                    url = "http://" + mContext.getString(R.string.subscription_ip) + "/CG/consent?msisdn=" + sessionData.getInstance().msisdn + "&pitem=" + mSubscriptionSets.get(index).purchaseItemId + "&pdata=" + mSubscriptionSets.get(index).purchaseDataId + "&mode=APP_CLIENT";
                }

                String purchaseItemId = mSubscriptionSets.get(index).purchaseItemId;
                String purchaseItemName = mSubscriptionSets.get(index).displayName;
                String purchaseDataId = mSubscriptionSets.get(index).purchaseDataId;
                // Optional confirmation text; when present and the operator type is one of those
                // tested below, the launch goes through confirmAndStart.
                String confirm = mSubscriptionSets.get(index).confirmMessage;
                String subscriptionTypeFlag = mSubscriptionSets.get(index).subscriptionType;

                final Bundle bundle = new Bundle();
                ManageWifiConnection manageWifiConnection = new ManageWifiConnection(mContext);
                // Records the tapped item on the view; the local purchaseItemId shadows the field.
                PackageView.this.purchaseItemId = mSubscriptionSets.get(index).purchaseItemId;

                // url is assigned in several branches, so it is not effectively final and
                // anonymous classes cannot capture it; this copy can.
                final String finalUrl = url;
                // No network: a notice whose OK opens the wireless settings screen for result with
                // code 2014, passing the URL and item id.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    AlertDialogUtil.showDialog(mContext, null, PackageView.this.getResources().getString(R.string.switchonmobiledata), "OK", new AlertDialogUtil$ButtonDialogListener() {
                        @Override
                        public void onConfirm() {
                            hideProgress();
                            Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            bundle.putString("SERVICE_ID_NAME", finalUrl);
                            bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                            mIntent.putExtras(bundle);
                            ((Activity) mContext).startActivityForResult(mIntent, 2014);
                        }
                    });
                } else {
                    if (NetworkUtil.isNetworkAvailable(mContext)) {
                        hideProgress();
                        bundle.putString("SERVICE_ID_NAME", url);
                        bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                        bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                        bundle.putString("PURCHASEITEM_ID_NAME", purchaseItemName);
                        bundle.putString("SUBSCRIPTION_TYPE", subscriptionTypeFlag);
                        bundle.putString("PURCHASEDATA_ID", purchaseDataId);
                        launchActic.putExtras(bundle);

                        // && binds tighter than ||, so the web view starts directly when the
                        // operator type is none of the four listed or confirm is null; e.g. a
                        // listed type with confirm "Proceed?" goes through confirmAndStart.
                        if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.OOREDOO
                                && AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MOBITEL
                                && AppApplication.operatorType != AppApplication.OPERATOR_TYPES.TIGO
                                && AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MYPLEXQATAR
                                || confirm == null) {
                            ((Activity) mContext).startActivityForResult(launchActic, 1100);
                        } else {
                            confirmAndStart(confirm, launchActic);
                        }

                    } else if (!NetworkUtil.isMobileDataEnabled(mContext)) {
                        AlertDialogUtil.showDialog(mContext, null, PackageView.this.getResources().getString(R.string.switchonmobiledata), "OK", new AlertDialogUtil$ButtonDialogListener() {
                            @Override
                            public void onConfirm() {
                                hideProgress();
                                Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                bundle.putString("SERVICE_ID_NAME", finalUrl);
                                bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                mIntent.putExtras(bundle);
                                ((Activity) mContext).startActivityForResult(mIntent, 2014);
                            }
                        });
                    } else {
                        // Progress stays up until ManageWifiConnection's callback; on a usable
                        // network the extras are filled and the launch is posted 2300 ms later,
                        // otherwise the settings notice is shown.
                        showProgress();
                        manageWifiConnection.manageConnection(new OnNetworkStateListener() {
                            @Override
                            public void onNetworkStateChanged() {
                                if (NetworkUtil.isNetworkAvailable(mContext)) {
                                    bundle.putString("SERVICE_ID_NAME", finalUrl);
                                    bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                    bundle.putString("PURCHASEITEM_ID_NAME", purchaseItemName);
                                    bundle.putString("SUBSCRIPTION_TYPE", subscriptionTypeFlag);
                                    bundle.putString("PURCHASEDATA_ID", purchaseDataId);
                                    new StringBuilder().append("URL is:").append(finalUrl);
                                    launchActic.putExtras(bundle);
                                    // Posted on the looper of the callback's thread; progress is
                                    // hidden just before the launch.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            // This check lists three operator types, so
                                            // confirmAndStart is reached here only for them and
                                            // only with a non-null confirm; every other type
                                            // starts at once.
                                            if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.OOREDOO
                                                    && AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MOBITEL
                                                    && AppApplication.operatorType != AppApplication.OPERATOR_TYPES.TIGO) {
                                                ((Activity) mContext).startActivityForResult(launchActic, 1100);
                                            } else if (confirm != null) {
                                                confirmAndStart(confirm, launchActic);
                                            } else {
                                                ((Activity) mContext).startActivityForResult(launchActic, 1100);
                                            }

                                        }
                                    }, 2300);
                                } else {
                                    AlertDialogUtil.showDialog(mContext, null, PackageView.this.getResources().getString(R.string.switchonmobiledata), "OK", new AlertDialogUtil$ButtonDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            hideProgress();
                                            Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                            bundle.putString("SERVICE_ID_NAME", finalUrl);
                                            bundle.putString("PURCHASEITEM_ID", purchaseItemId);
                                            mIntent.putExtras(bundle);
                                            ((Activity) mContext).startActivityForResult(mIntent, 2014);

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Shows confirm and starts the web view with request code 1100 once the user agrees. One
     * operator type gets a single ok button; every other type gets cancel and ok, where cancel
     * only clears purchasePending and launches nothing.
     */
    public final void confirmAndStart(String confirm, final Intent launchActic) {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
            AlertDialogUtil.showButtonDialog(mContext, confirm, "ok", new AlertDialogUtil$ButtonDialogListener() {
                @Override
                public void onConfirm() {
                    ((Activity) mContext).startActivityForResult(launchActic, 1100);
                }
            });
        } else {
            AlertDialogUtil.showNoticeDialog(mContext, null, confirm, "cancel", "ok", new AlertDialogUtil$NoticeDialogListener() {
                @Override
                public void onPositive() {
                    ((Activity) mContext).startActivityForResult(launchActic, 1100);
                }

                @Override
                public void onNegative() {
                    purchasePending = false;
                }
            });
        }
    }

    /**
     * Creates a dialog if none exists and marks it non-cancelable, but displays one only when
     * mContext is a MainActivity. In that case ProgressDialog.show builds and shows a new
     * indeterminate, cancelable dialog that replaces the field, so the non-cancelable setting of
     * the earlier object does not apply to the dialog on screen.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setCancelable(false);

        if (mContext instanceof MainActivity) {
            progressDialog = ProgressDialog.show(mContext,
                    "",
                    mContext.getResources().getString(R.string.pleasewaitpackageview),
                    true, true);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only an existing, showing dialog; any Throwable from that is caught and ignored,
     * so this method never throws and can run when no progress is up.
     */
    final void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }


}
