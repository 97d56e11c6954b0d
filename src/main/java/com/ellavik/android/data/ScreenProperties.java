/*
 * Carries the user's current screen choices: a price category, languages, bandwidth, highlighted
 * and selected service details, a subscribed-filter flag and an ad flag string. It is a
 * Serializable bean whose fields have package access and are exposed through public getter and
 * setter pairs. These do no checks and derive no values. Strings start null, the language list
 * starts empty and the flag starts false.
 */
package com.ellavik.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen Properties is used to check for subscribed channel, users
 * choice to filter the channel based on the bandwidth required
 */
public class ScreenProperties implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 5950884408777542284L;
    String selectedPriceCategory;
    /**
     * The getter returns this same list, not a copy, so callers that add to it change this object.
     * The setter stores the reference it is given, and a null replaces the empty default.
     */
    List<String> selectedLanguages = new ArrayList<String>();
    String selectedBandwidth;
    String highlightedServiceId;
    String selectedServiceId;
    String selectedserviceTypeId;
    String selectedServiceName;
    boolean subscribedChecked = false;
    /**
     * Kept as a String rather than a boolean, so null or whatever text is stored passes through
     * unchanged.
     */
    String isAdEnabledRocmm;

    public String getSelectedserviceTypeId() {
        return selectedserviceTypeId;
    }

    public void setSelectedserviceTypeId(String selectedserviceTypeId) {
        this.selectedserviceTypeId = selectedserviceTypeId;
    }

    public String getSelectedPriceCategory() {
        return selectedPriceCategory;
    }

    public void setSelectedPriceCategory(String selectedPriceCategory) {
        this.selectedPriceCategory = selectedPriceCategory;
    }

    public String getSelectedServiceName() {
        return selectedServiceName;
    }

    public void setSelectedServiceName(String selectedServiceName) {
        this.selectedServiceName = selectedServiceName;
    }

    public String getSelectedServiceId() {
        return selectedServiceId;
    }

    public void setSelectedServiceId(String selectedServiceId) {
        this.selectedServiceId = selectedServiceId;
    }

    public String getSelectedBandwidth() {
        return selectedBandwidth;
    }

    public void setSelectedBandwidth(String selectedBandwidth) {
        this.selectedBandwidth = selectedBandwidth;
    }

    public String getHighlightedServiceId() {
        return highlightedServiceId;
    }

    public void setHighlightedServiceId(String highlightedServiceId) {
        this.highlightedServiceId = highlightedServiceId;
    }

    public List<String> getSelectedLanguages() {
        return selectedLanguages;
    }

    public void setSelectedLanguages(List<String> selectedLanguages) {
        this.selectedLanguages = selectedLanguages;
    }


    public boolean isSubscribedChecked() {
        return subscribedChecked;
    }

    public void setSubscribedChecked(boolean subscribedChecked) {
        this.subscribedChecked = subscribedChecked;
    }

    public String getIsAdEnabledRocmm() {
        return isAdEnabledRocmm;
    }

    public void setIsAdEnabledRocmm( String enabledRocmm ) {
        isAdEnabledRocmm = enabledRocmm;
    }

}
