/*
 * Shows each subscribed package as a row with a name, description and unsubscribe button, and
 * turns a button click into the unsubscribe route that fits the app's operator type. The adapter
 * keeps its own list in items; PackagesActivity fills it and calls notifyDataSetChanged, and
 * getCount and getView read only items. Rows are inflated once, their child views cached in a
 * ViewHolder kept as the row's tag, with one click listener per inflated row. Each bind stores the
 * current position on the button, so the shared listener looks up the package shown in that row at
 * click time.
 */
package com.ellavik.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$UnsubcriptionListener;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.model.PackagesInfo;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;

/**
 * Both getCount and getView read items rather than the list handed to the superclass, so a package
 * must be put into items to be shown.
 */
class PackagesActivity$MyCustomAdapter extends ArrayAdapter<PackagesInfo> {

    @SuppressWarnings("rawtypes")
	public PackagesActivity$MyCustomAdapter(PackagesActivity activity, Context context, ArrayList packages) {
    	// getView inflates its own layout, so the resource id passed on here is not what rows are
    	// built from.
    	super(context, 1, packages);
         this.activity = activity;
         this.context = context;
         // Copies the caller's packages into a fresh list, so later changes to the caller's list
         // are not seen; PackagesActivity therefore writes to adapter.items directly. With the
         // empty list onCreate passes, items starts empty.
         items = new ArrayList<PackagesInfo>();
         items.addAll(packages);
     }

     /**
      * The application context from PackagesActivity, used for the layout inflater and for
      * AptvSubscriptionImpl; dialogs and activity starts go through activity instead.
      */
     Context context;
     /**
      * Rows to show, in order: position n in the list is row n. PackagesActivity adds to it after
      * loading and clears and refills it after an unsubscribe.
      */
     ArrayList<PackagesInfo> items;

     @Override
     public int getCount() {
     	// The row count comes from items, so the list shows exactly what PackagesActivity put
     	// there; with an empty list no row is drawn.
     	return items.size();
     }
     
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         // Fetched first; its name and description are written at the end of the method, for new
         // and recycled rows alike.
         PackagesInfo packagesInfo = items.get(position);
         ViewHolder holder = null;
         
         final int index = position;
         String pos = String.valueOf(index);
         
         // A null convertView means there is no row to recycle: inflate, cache the child views and
         // wire the button once. A recycled row keeps its holder and listener, and only its texts
         // and tag are rebound below.
         if(convertView == null){
             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Inflated with a null parent, so the row is not attached here; the list view
             // attaches the returned view itself.
             convertView = inflater.inflate(R.layout.list_item_package, null);
             holder = new ViewHolder();
             holder.nameText = (TextView) convertView.findViewById(R.id.pack_name);
             holder.descText = (TextView) convertView.findViewById(R.id.pack_desc);
             holder.unsubscribeButton = (Button) convertView.findViewById(R.id.unsub_button);
             
             // For one operator type the row's three views are hidden at inflation; since every
             // row for that operator passes through this branch, recycled rows stay hidden as
             // well.
             if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.TIGO){
            	 holder.nameText.setVisibility(View.GONE);
            	 holder.descText.setVisibility(View.GONE);
            	 holder.unsubscribeButton.setVisibility(View.GONE);
             }
             // Created once per inflated row and kept when the row is recycled for another
             // position, so it must not capture position; it reads the position back from the
             // button tag.
             holder.unsubscribeButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                 	// The tag is set on every bind below. Example: a row first bound to position 0
                 	// and later recycled for position 3 carries tag 3, so items.get(3) is the
                 	// package acted on.
                 	int index = (Integer) view.getTag();
                 	// Each operator check below is a separate if on the same operatorType field;
                 	// when none matches, the click does nothing. This first branch confirms, then
                 	// opens a web page instead of calling the subscription service.
                 	if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.BSNL){
                 		// Captured as final so the dialog callback, which runs later, still uses
                 		// the package that was clicked.
                 		final PackagesInfo info = items.get(index);
                 		// The action is wired to onNegative and onPositive is left empty, so only
                 		// that callback of the notice dialog does anything.
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

    						@Override
    						public void onNegative() {
    							Intent intent = new Intent(activity, WebViewActivity.class);
    		        			// The page address is built from the R.string.sgduip string, the
    		        			// package's pitemidname, purchaseDataIdName and serviceId, and the
    		        			// msisdn held in sessionData.
    		        			intent.putExtra("url",
    		       	                    "http://" + activity.getString(R.string.sgduip) + "/BSNLUnsubscription/Unsubscription?pitem="+
    		       	                    		info.pitemidname+"&pdata="+info.purchaseDataIdName+
    		       	                    		"&serviceId="+info.serviceId+"&msisdn="+sessionData.getInstance().msisdn);
    		        			activity.startActivity(intent);
    							
    						}

							@Override
							public void onPositive() {
							}
                     	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA){
                 		// Same confirm step, but the choice goes to the subscription service
                 		// instead of a web page.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						// Shown before the asynchronous request starts;
                 						// PackagesActivity makes it non-cancelable, and
                 						// handleUnsubscriptionResult hides it once the result
                 						// arrives.
                 						activity.showProcessingDialog();
                 						// A new AptvSubscriptionImpl per click, given the
                 						// application context and only the package's pitemidname;
                 						// serviceId and purchase data are not sent on this route.
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								// All outcome handling, including hiding the
                 								// processing dialog and refreshing the list, is left
                 								// to handleUnsubscriptionResult.
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});

                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE){
                 		// Another operator type on the same service route: processing dialog,
                 		// unsubscribe by pitemidname, result handed to the activity.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL){
                 		// Same service route for another operator type; the dialog title, message
                 		// and button labels are fixed strings, not resources.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO){
                 		// The captured info is read inside onNegative, so the package acted on is
                 		// the one clicked even if items is rebuilt while the dialog is open.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU){
                 		// Same service route again; the listener runs whenever
                 		// AptvSubscriptionImpl reports, and the activity decides what to show.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR){
                 		// Same service route for another operator type, keyed only by the
                 		// package's pitemidname.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL){
                 		// Same service route; nothing in this adapter changes until
                 		// handleUnsubscriptionResult refreshes adapter.items.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result); 
                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK){
                 		// Same service route for another operator type.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result); 
                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO){
                 		// Same service route for another operator type.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						 
										new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result);

                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT){
                 		
						// This branch only shows instructions: no request is sent, no processing
						// dialog is shown and the list is not refreshed.
						PackagesInfo packDetails = items.get(index);
                 		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                 		alertDialog.setTitle("Please Send the SMS to Unsubscribe.");
                 		alertDialog.setMessage("To Unsubscribe .\nDaily Pack SMS CPLD to 1111 \nWeekly Pack SMS CPLW to 1111 \nMonthly Pack SMS CPLM to 1111");
                 		
                 		// Not cancelable, so the OK button, which just dismisses, is the only way
                 		// to close it.
                 		alertDialog.setCancelable(false);
                 		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                 			public void onClick(DialogInterface dialog, int which) {
                 				dialog.dismiss();
                 			}
                 	 
                 		});
                 		 
                 		alertDialog.show();
                 		
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA){
                 		// Like the first branch this opens WebViewActivity after confirmation, but
                 		// with a different page path, an empty pdata value and an added mode
                 		// value.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

    						@Override
    						public void onNegative() {
    							Intent intent = new Intent(activity, WebViewActivity.class);
    		        			// Built from the same R.string.sgduip string, with pitemidname,
    		        			// serviceId and the session msisdn.
    		        			intent.putExtra("url",
    		       	                    "http://" + activity.getString(R.string.sgduip) + "/ChargingConsent/ConsentDeActivation.action?pitem="+
    		       	                    		info.pitemidname+"&pdata="+""+
    		       	                    		"&serviceId="+info.serviceId+"&msisdn="+sessionData.getInstance().msisdn+"&mode=APP_CLIENT");
    		        			activity.startActivity(intent);
    							
    						}

							@Override
							public void onPositive() {
							}
                     	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
                 		// Same service route as the other processing-dialog branches; a failure
                 		// status for this operator type gets its own message in
                 		// handleUnsubscriptionResult.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result); 
                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN){
                 		// Same service route for another operator type.
                 		final PackagesInfo info = items.get(index);
                 		AlertDialogUtil.showNoticeDialog(activity, "Unsubscribe", 
                 				"Do You want to Unsubscribe?", "Yes", "No", new AlertDialogUtil$NoticeDialogListener(){

                 					@Override
                 					public void onNegative() {
                 						activity.showProcessingDialog();
                 						new AptvSubscriptionImpl(context).unsubscribe(info.pitemidname, new AptvSubscriptionListener$UnsubcriptionListener() {
                 							
                 							@Override
                 							public void onUnsubscribed(
                 									AptvUnsubscriptionEnquiryResult result) {
                 								activity.handleUnsubscriptionResult(result); 
                 							}
                 						});
                 					}
                     	
									@Override
									public void onPositive() {
									}
                         	});
                 	}
                 }
             });
             // Stores the holder on the row so a recycled row can skip the findViewById lookups.
             convertView.setTag(holder);
         }else{
             // Recycled row: the holder cached at inflation is reused together with its already
             // attached listener.
             holder = (ViewHolder) convertView.getTag();
         }

         // Must be set on every bind, new or recycled, so the shared click listener reads this
         // row's current position.
         holder.unsubscribeButton.setTag(position);
         holder.nameText.setText(packagesInfo.itemname);
         // The description comes from purchaseDataDesc, which PackagesActivity fills from the
         // PURCHASE_DATA lookup.
         holder.descText.setText(packagesInfo.purchaseDataDesc);
         
         return convertView;
     }

     /**
      * Caches the three child views looked up once at inflation; kept as the row view's tag.
      */
     private class ViewHolder{
         TextView nameText;
         Button unsubscribeButton;
         TextView descText;
     }

     /**
      * The owning activity: target of the dialogs, startActivity, showProcessingDialog and
      * handleUnsubscriptionResult.
      */
     final PackagesActivity activity;
     
   }
