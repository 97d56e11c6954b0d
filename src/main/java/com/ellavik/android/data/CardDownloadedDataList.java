package com.ellavik.android.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * CardDownloadedDataList -
 * Used to hold the download card information
 */
public class CardDownloadedDataList implements Serializable{
    /**
     * Keyed by string; putting an existing key replaces its earlier download data.
     */
    public HashMap<String, CardDownloadData> mDownloadedList = new HashMap<String, CardDownloadData>();
    private static final long serialVersionUID = 7402056199262714763L;
}
