/*
 * Takes the fetched subscription sets for one PackageView and turns them into table rows. For a
 * non-empty list it runs setDataToTable on a new worker thread, then posts to the UI thread, where
 * it inflates one package_table_row per purchase-item group and fills its three duration slots
 * from consecutive sets. Each clickable slot is tagged with its set index and wired to
 * PackageView.itemClickListener, and the loading row is hidden at the end. For a null or empty
 * list it shows the no-packs text and posts a SubscriptionDetailsFetchEvent with a null list
 * instead.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellavik.android.data.PackageViewDataModel;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.SubscriptionDetailsFetchEvent;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.SubscriptionDetailsUtil$OnSubscriptionDetailsFetchListener;
import com.myplexetisalat.aptv.R;
import com.platform.data.SubscriptionSet;

import java.util.List;
import java.util.Random;

/**
 * Callback bound to one PackageView; it reads and writes that view's package-private fields
 * directly.
 */
class PackageViewDetailsListener implements SubscriptionDetailsUtil$OnSubscriptionDetailsFetchListener {
	final PackageView packageView;

	PackageViewDetailsListener(PackageView packageView) {
		this.packageView = packageView;
	}

	@Override
	public void onSubscriptionDetailsFetched(final List<SubscriptionSet> list) {

		if (null != list && !list.isEmpty()) {
			// setDataToTable runs off the UI thread; only the view work after it is posted back
			// with runOnUiThread, because views must be touched on the UI thread.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					packageView.setDataToTable(list);
					// If the view's context is not an Activity nothing is posted, so no rows are
					// added and the loading row stays visible.
					if (packageView.mContext != null && packageView.mContext instanceof Activity) {
						((Activity) packageView.mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								int packViewModelIndex;
								TableRow tr;
								int j;
								new StringBuilder()
										.append(packageView.mItemCount);
								// Shared by every label color in this pass, so each rebuild gives
								// the non-fixed labels new random colors.
								Random rand = new Random();
								int row = 0;
								// row advances in the for header and once per model in the inner
								// loop, while col runs once per group. Trace with set ids A, A, B,
								// groups {A: [m0, m1], B: [m2]}: at row 0, col 0 takes group A,
								// fills from sets 0 and 1 and leaves row at 2; col 1 takes group B
								// from set 2 and leaves row at 3; the header's ++ makes it 4 and
								// the walk ends with two rows. Pairing holds when sets sharing an
								// id sit next to each other.
								for (row = 0; row < packageView.mItemCount; row++) {
									for (int col = 0; col < packageView.modelsByPurchaseItem
											.size(); col++) {
										// Inflated without a parent, so the XML root's layout
										// params are not applied; the row is added to table only
										// after all of its group's models are written.
										tr = (TableRow) packageView.mInflater
												.inflate(
														R.layout.package_table_row,
														null);
										// Looked up by the purchaseItemId of the set at the
										// current row; its size says how many consecutive sets
										// this row takes.
										List<PackageViewDataModel> list = packageView.modelsByPurchaseItem
												.get(packageView.mSubscriptionSets
														.get(row).purchaseItemId);
										for (j = 0; j < list.size(); j++) {
											// Model and set share this index because
											// setDataToTable appends one model per set in the same
											// order.
											packViewModelIndex = row;

											PackageViewDataModel packViewModel = packageView.mPackageModels
													.get(packViewModelIndex);
											// The three slot containers of the row; each gets a
											// tag and click listener only when a set's duration
											// matches it.
											LinearLayout ll_view_package_1 = (LinearLayout) tr
													.findViewById(R.id.linearLayout1);
											LinearLayout ll_view_package_2 = (LinearLayout) tr
													.findViewById(R.id.linearLayout2);
											LinearLayout ll_view_package_3=(LinearLayout)tr
													.findViewById(R.id.linearLayout3);

												((TextView) tr
														.findViewById(R.id.textview_leftheader_bold))
														.setText(packViewModel.header);

												((TextView) tr
														.findViewById(R.id.textview_leftheader_detail))
														.setText(packViewModel.headerLabel);

											// New PriceInfo objects replace the slots
											// setDataToTable filled, so the tests below see the
											// defaults of a fresh PriceInfo.
											packViewModel.priceInfoArray[0] = packViewModel.new PriceInfo();

											packViewModel.priceInfoArray[1] = packViewModel.new PriceInfo();

											packViewModel.priceInfoArray[2] = packViewModel.new PriceInfo();
											// The set's duration picks the slot, compared ignoring
											// case: "P1D" the first, "P7D" the second, "P1M" the
											// third; a set with another duration fills no slot,
											// though the header texts above were still written.
											if (packageView.mSubscriptionSets
													.get(packViewModelIndex).duration
													.equalsIgnoreCase("P1D")) {
												// != compares String references, not text, so this
												// is false only when priceTag is the very same
												// object as the "" literal.
												if (packViewModel.priceInfoArray[0].priceTag != "") {

													tr.findViewById(
															R.id.linearLayout1)
															.setVisibility(View.VISIBLE);
													// The slot is made visible and given the
													// subscription_button background.
													tr.findViewById(
													R.id.linearLayout1)
												.setBackgroundDrawable(packageView.getResources().getDrawable(R.drawable.subscription_button));

													if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " fils");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " AED");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText("QAR "+ packageView.mSubscriptionSets.get(packViewModelIndex).price);
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " LKR");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " tsh");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " RM");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " AED");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " QAR");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
														((TextView) tr.findViewById(R.id.textview_price_1)).setText(packageView.mSubscriptionSets.get(packViewModelIndex).price + " Bz");
													} else if (AppApplication.operatorType
															== AppApplication.OPERATOR_TYPES.MOBILINK) {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText("PKR "
																		+ packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + "/-");
													} else {
														((TextView) tr
																.findViewById(R.id.textview_price_1))
																.setText("\u20b9 "
																		+ packageView.mSubscriptionSets
																		.get(packViewModelIndex)
																		.price + "/-");
													}
													// The tag is the set index, boxed to Integer;
													// itemClickListener casts it back to pick the set
													// from mSubscriptionSets.
													ll_view_package_1.setTag(
															R.string.tag_view_package,
															packViewModelIndex);
													ll_view_package_1
															.setOnClickListener(packageView.itemClickListener);
												}
												// The label is set to GONE and then still given
												// text, a color and FontUtil's font, so it stays
												// hidden while configured.
												if (packViewModel.priceInfoArray[0].priceLabel != "") {
													tr.findViewById(
															R.id.button_label_1)
															.setVisibility(
																	View.GONE);
													((TextView) tr
															.findViewById(R.id.button_label_1))
															.setText("Good Deal");
													int color;
													// One operator type gets a fixed opaque color; every
													// other type gets an opaque color with random red,
													// green and blue, each from 0 to 255.
													if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
														color = Color.argb(255, 110, 44, 104);
													} else {
														color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
													}
													((TextView) tr
															.findViewById(R.id.button_label_1))
															.setBackgroundColor(color);
													FontUtil.applyMuseoSans1(((TextView) tr
															.findViewById(R.id.button_label_1)));
												}
											}

											// Second slot, same steps as the first, for sets whose
											// duration is "P7D".
											if (packageView.mSubscriptionSets
													.get(packViewModelIndex).duration
													.equalsIgnoreCase("P7D")) {
												if (packViewModel.priceInfoArray[1].priceTag != "") {

													tr.findViewById(
															R.id.linearLayout2)
															.setVisibility(View.VISIBLE);
													tr.findViewById(
															R.id.linearLayout2)
														.setBackgroundDrawable(packageView.getResources().getDrawable(R.drawable.subscription_button));


													// Same price formats as the first slot.
													if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " fils");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " AED");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText("QAR "+ packageView.mSubscriptionSets.get(packViewModelIndex).price);
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " LKR");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " tsh");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " RM");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " AED");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " QAR");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText(packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + " OMR");
													} else if (AppApplication.operatorType
															== AppApplication.OPERATOR_TYPES.MOBILINK) {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText("PKR "
																		+ packageView.mSubscriptionSets
																		.get(packViewModelIndex).price + "/-");
													} else {
														((TextView) tr
																.findViewById(R.id.textview_price_2))
																.setText("\u20b9 "
																		+ packageView.mSubscriptionSets
																		.get(packViewModelIndex)
																		.price + "/-");
													}
													// Same set-index tag and click listener as the first
													// slot.
													ll_view_package_2
															.setTag(R.string.tag_view_package,
																	packViewModelIndex);
													ll_view_package_2
															.setOnClickListener(packageView.itemClickListener);
												}
												// Same hidden label setup as the first slot, with
												// its own text and fixed color.
												if (packViewModel.priceInfoArray[1].priceLabel != "") {
													tr.findViewById(
															R.id.button_label_2)
															.setVisibility(
																	View.GONE);
													((TextView) tr
															.findViewById(R.id.button_label_2))
															.setText("Go for it");
													int color;
													if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
														color = Color.argb(255, 135, 136, 0);
													} else {
														color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
													}
													((TextView) tr
													.findViewById(R.id.button_label_2))
													.setBackgroundColor(color);
													FontUtil.applyMuseoSans1(((TextView) tr
															.findViewById(R.id.button_label_2)));
												}
											}
											// Third slot, same steps again, for sets whose
											// duration is "P1M".
											if (packageView.mSubscriptionSets
													.get(packViewModelIndex).duration
													.equalsIgnoreCase("P1M")) {
												if (packViewModel.priceInfoArray[2].priceTag != "") {

													tr.findViewById(
															R.id.linearLayout3)
															.setVisibility(View.VISIBLE);
													tr.findViewById(
															R.id.linearLayout3)
													.setBackgroundDrawable(packageView
															.getResources()
															.getDrawable(
																	R.drawable.subscription_button));


													// Same price formats as the other slots.
													if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " fils");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " AED");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText("QAR "+ packageView.mSubscriptionSets.get(packViewModelIndex).price);
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " LKR");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " tsh");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " RM");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " AED");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " QAR");
													} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText(packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + " OMR");
													} else if (AppApplication.operatorType
															== AppApplication.OPERATOR_TYPES.MOBILINK) {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText("PKR "
																		+ packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex).price + "/-");
													} else {
														((TextView) tr
																.findViewById(R.id.textview_price_3))
																.setText("\u20b9 "
																		+ packageView.mSubscriptionSets
																		.get(
																				packViewModelIndex)
																		.price + "/-");
													}
													// Same set-index tag and click listener as the other
													// slots.
													ll_view_package_3
															.setTag(R.string.tag_view_package,
																	packViewModelIndex);
													ll_view_package_3
															.setOnClickListener(packageView.itemClickListener);
												}

												// Same hidden label setup, with its own text and
												// fixed color.
												if (packViewModel.priceInfoArray[2].priceLabel != "") {
													tr.findViewById(
															R.id.button_label_3)
															.setVisibility(
																	View.GONE);
													((TextView) tr
													.findViewById(R.id.button_label_3))
													.setText("Best Value");
													int color;
													if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
														color = Color.argb(255, 212, 118, 0);
													} else {
														color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
													}
													((TextView) tr
													.findViewById(R.id.button_label_3))
													.setBackgroundColor(color);
													FontUtil.applyMuseoSans1(((TextView) tr
													.findViewById(R.id.button_label_3)));
												}
											}
											// each model of the group takes the next subscription set
											row++;
										}
										// One row per group; table starts null in PackageView, so
										// it must be assigned before this runs.
										packageView.table.addView(tr);
									}
								}
							
								// Hidden only after every row is added; loadingRow must also be
								// set on the view by then.
								packageView.loadingRow.setVisibility(View.GONE);

							
							}
						});
					}
				}
			});
			// The method returns right after starting the thread, before setDataToTable has run.
			t.start();

		} else {
			// Null or empty list: the loading text view inside table shows the no-packs string,
			// and an event with the card's serviceID and a null list goes out on the bus; unlike
			// the other branch this runs on the caller's thread.
			sessionData.getInstance();
			((TextView) packageView.table.findViewById(R.id.loading)).setText(packageView.mContext.getResources().getString(R.string.subscription_nopacks_text));
			BusProvider.getInstance().post(new SubscriptionDetailsFetchEvent(packageView.mCardData.serviceID, null));
		}
	}
}
