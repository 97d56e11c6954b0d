/*
 * Fragment describing one purchase option: price and currency, subscription type and period,
 * billing type, and the purchase item it references.
 */
package com.ellavik.android.engine.data.bo;

public class PurchaseDataFragment extends BaseFragment {

	public int purchaseDataId;
	public String purchaseDataIdName;
	public String version;
	public String description;
	public int subscriptionType;
	public String currency;
	/**
	 * A float, so a price may not be held exactly; 0.1, for example, is stored as a close
	 * approximation.
	 */
	public float monetaryPrice;
	public String subscriptionPeriod;
	public String purchaseItemReferenceId;
	public int touType;
	public int touId;
	public String touUserConsentRequired;
	public int touCountry;
	public String touLanguage;
	public String touTermsOfUseText;
	public String pcOperator;
	public String pcInApp;
	public String pcThirdParty;
	public String pcThirdPartyDesc;
	public String billingType;
}
