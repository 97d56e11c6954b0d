package com.ellavik.android.util;

/**
 * Neither call returns data: results arrive only through the supplied listener.
 */
public interface IVideoUtil {

    /**
     * Fetch the VOD data of all categories
     */
    void fetchVodData(String cardDataId, VideoOnDemandUtil.VODDatafetchListener listener);

    /**
     * Fetch the videos based on a specific fetch query
     *
     * @param cardDataId    - Id of the card whose videos are needed
     * @param serviceId     - Service of the card
     * @param listener      - VODDatafetchListener listener
     */
    void fetchVodDataWithParam(String cardDataId, String serviceId, VideoOnDemandUtil.VODDatafetchListener listener);
}
