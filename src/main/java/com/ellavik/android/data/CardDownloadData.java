/*
 * Serializable, JSON-mapped record of one download's progress, where unknown JSON keys are
 * ignored.
 */
package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Card Download data
 * Used to represent download information
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardDownloadData implements Serializable {
    private static final long serialVersionUID = -8475605841159873373L;
    public boolean mCompleted = false;
    /**
     * The id and both byte counts start at -1 until set, and the percentage starts at 0.
     */
    public long mDownloadId = -1;
    public String mDownloadPath;
    public double mDownloadedBytes = -1;
    public double mDownloadTotalSize = -1;
    public int mPercentage;
}
