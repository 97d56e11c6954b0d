package com.ellavik.android.util;

/**
 * Neither call returns data: results arrive only through the supplied listener.
 */
public interface IVideoUtil {

    /**
     * Fetch the VOD data of all categories
     */
    void fetchVodData(String councilId, VideoOnDemandUtil.VODDatafetchListener listener);

    /**
     * Fetch the videos based on a specific fetch query
     *
     * @param councilId     - Council id for which videos are needed
     * @param categoryQuery - Search query for fetching specific videos
     * @param listener      - VODDatafetchListener listener
     */
    void fetchVodDataWithParam(String councilId, String categoryQuery, VideoOnDemandUtil.VODDatafetchListener listener);
}
