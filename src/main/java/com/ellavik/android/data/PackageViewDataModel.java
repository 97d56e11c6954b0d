package com.ellavik.android.data;

/**
 * PackageViewDataModel -
 * Used to hold the package information like price details and label
 */
public class PackageViewDataModel {

    public class PriceInfo {
        public String priceTag;
        public String priceLabel;
        public PriceInfo() {
        }
    }

    public String header;
    public String headerLabel;
    public PriceInfo[] priceInfoArray = new PriceInfo[3];

    /**
     * All three slots must already hold PriceInfo objects; the array starts with null entries.
     */
    public void initPrices() {
        for (int i = 0; i< 3; ++i) {
            priceInfoArray[i].priceTag = "";
            priceInfoArray[i].priceLabel = "";
        }
    }

}
