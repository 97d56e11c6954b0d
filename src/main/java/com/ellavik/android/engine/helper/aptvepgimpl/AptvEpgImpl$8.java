/*
 * Fetches the current now-playing programmes on its own thread, groups them by channel, stores the
 * result in sessionData and tells one listener on the main thread. run skips the request when no
 * nowPlayingUrl is set or the pending value reads "0". Otherwise it turns the server time into a
 * datetime string, requests nowPlayingUrl with progCount=4, and parses the stream into fragments.
 * CONTENT fragments become lists keyed by upper-cased service id, which are passed to
 * setNowPlayingData. Callbacks are posted only while owner.running is true: success goes to the
 * OnNowPlayingFetchListener if one is set, otherwise to the AptvNowPlayingFetchListener, and
 * failure goes only to the former.
 */
package com.ellavik.android.engine.helper.aptvepgimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvNowPlayingFetchListener;
import com.ellavik.android.engine.aidl.OnNowPlayingFetchListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

class AptvEpgImpl$8 extends java.lang.Thread
{
    /**
     * Supplies the context for the engine and parser, and the running flag that gates callbacks.
     */
    final AptvEpgImpl owner;
    /**
     * startNowPlaying sets exactly one of these two listeners and leaves the other null.
     */
    final OnNowPlayingFetchListener listener;
    final AptvNowPlayingFetchListener fetchListener;

    AptvEpgImpl$8(AptvEpgImpl owner, OnNowPlayingFetchListener listener, AptvNowPlayingFetchListener fetchListener)
    {
        super();
        this.owner = owner;
        this.listener = listener;
        this.fetchListener = fetchListener;
    }

    @Override
    public void run()
    {
        sessionData.getInstance();
        // no now playing URL configured, nothing to request
        if(sessionData.getInstance().nowPlayingUrl == null)
        {
            sessionData.getInstance();
        }
        else if(sessionData.getInstance().getNowPlayingPending() != null && sessionData.getInstance().getNowPlayingPending().equalsIgnoreCase("0"))
        {
            // A pending value of "0", compared ignoring case, ends the run with no request and no
            // callback; a null value lets the request go ahead.
            sessionData.getInstance();
        }
        else
        {

            try
            {

                // With a server time of 2208988800, the result is 0 ms, the epoch. The fields are
                // then read in the device's default time zone.
                GregorianCalendar calendar = new GregorianCalendar();
                // server time is in seconds since 1900, convert it to milliseconds since 1970
                calendar.setTimeInMillis((AptvEngineUtils.getServerTime() - 2208988800L) * 1000L);

                String croneQueryString = new String();
                // Fields are not zero-padded, so minute 7 appears as ":7". The month is counted
                // from 0, which is why it needs the +1.
                croneQueryString = croneQueryString + calendar.get(Calendar.YEAR);
                croneQueryString = croneQueryString + '-';
                croneQueryString = croneQueryString + (calendar.get(Calendar.MONTH) + 1);
                croneQueryString = croneQueryString + '-';
                croneQueryString = croneQueryString + calendar.get(Calendar.DAY_OF_MONTH);
                croneQueryString = croneQueryString + " ";
                croneQueryString = croneQueryString + calendar.get(Calendar.HOUR_OF_DAY);
                croneQueryString = croneQueryString + ":";
                croneQueryString = croneQueryString + calendar.get(Calendar.MINUTE);
                croneQueryString = croneQueryString + ":";
                croneQueryString = croneQueryString + calendar.get(Calendar.SECOND);

                String datetimeString = croneQueryString;

                croneQueryString = new String();

                // The same three values go into the query string and into the body params; the
                // space between date and time is not encoded here.
                croneQueryString = croneQueryString + "?select=false";
                croneQueryString = croneQueryString + "&datetime=" + datetimeString;
                croneQueryString = croneQueryString + "&progCount=4";

                List<BaseFragment> fragments = null;

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("select", "false");
                params.put("datetime", datetimeString);
                params.put("progCount", "4");

                sessionData.getInstance();
                AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(this.owner.context);
                httpEngine.setBodyParams(params);

                // Every operator uses the session's nowPlayingUrl, on the sgdu host. If
                // operatorName is null, the exception aborts the run and the listener hears of a failure.
                String urlnow = sessionData.getInstance().nowPlayingUrl;

                if(sessionData.getInstance().operatorName.equalsIgnoreCase("ooredoo") || sessionData.getInstance().operatorName.equalsIgnoreCase("du") || sessionData.getInstance().operatorName.equalsIgnoreCase("mobitel"))
                    urlnow =sessionData.getInstance().nowPlayingUrl;

                if(sessionData.getInstance().operatorName.equalsIgnoreCase("myplexmalaysia"))
                    urlnow = sessionData.getInstance().nowPlayingUrl;

                if(sessionData.getInstance().operatorName.equalsIgnoreCase("EtisalatUAE"))
                    urlnow = sessionData.getInstance().nowPlayingUrl;

                if(sessionData.getInstance().operatorName.equalsIgnoreCase("vodafoneqatar"))
                    urlnow = sessionData.getInstance().nowPlayingUrl;

                if(sessionData.getInstance().operatorName.equalsIgnoreCase("Ooredoo_Oman"))
                    urlnow = sessionData.getInstance().nowPlayingUrl;


                // Any failure here or in parsing lands in the catch, which skips
                // setNowPlayingData, so sessionData is not updated by a failed run.
                InputStream inputStream = httpEngine.doRequest(1, urlnow + croneQueryString);
                AptvParserImpl parser = new AptvParserImpl(this.owner.context);
                // A null fragment list is allowed: the map below stays empty and is still stored.
                fragments = parser.parseFragmentsNoListener(inputStream);
                HashMap<String,List<ContentFragment>> hashMapfragments = new HashMap<String, List<ContentFragment>>();
                if(fragments!=null){

                    List<ContentFragment> contentFragmentsList = new ArrayList<ContentFragment>();
                    String channelID=new String();
                    // Consecutive CONTENT fragments with the same serviceIdRef form one list, keyed
                    // by the upper-cased id. If a channel appears again after another channel, its
                    // new list replaces the earlier one.
                    for(int fragmentsCount = 0; fragmentsCount  < fragments.size(); fragmentsCount++)
                    {
                        if(fragments.get(fragmentsCount).fragmentType.equalsIgnoreCase("CONTENT")){
                            ContentFragment contentFragment = (ContentFragment)fragments.get(fragmentsCount);
                            // channelID is seeded only from fragment 0, and only when that
                            // fragment is CONTENT.
                            if(fragmentsCount == 0){
                                channelID = contentFragment.serviceIdRef;
                            }
                            // For services a, a, b in that order, the map ends with key A holding
                            // two fragments and key B holding one.
                            if(channelID.equalsIgnoreCase(contentFragment.serviceIdRef)){
                                contentFragmentsList.add(contentFragment);
                            }else{
                                hashMapfragments.put(channelID.toUpperCase(), contentFragmentsList);
                                contentFragmentsList = new ArrayList<ContentFragment>();
                                channelID = contentFragment.serviceIdRef;
                                contentFragmentsList.add(contentFragment);
                            }
                        }
                        // This check sits outside the CONTENT test, so the last group is flushed
                        // even when the final fragment is of another type.
                        if(fragmentsCount == (fragments.size()-1) && !contentFragmentsList.isEmpty()){
                            hashMapfragments.put(channelID.toUpperCase(), contentFragmentsList);
                        }
                    }

                }
                // Stored even when the map is empty.
                sessionData.getInstance().setNowPlayingData(hashMapfragments);


                // A success callback is posted only if a listener exists and running is still
                // true.
                if ((listener !=null || fetchListener != null) && this.owner.running) {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());

                    final Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The grouped data is not passed to either listener; it is only stored
                            // in sessionData. The first listener gets four nulls, and the second
                            // gets code 0 and null.
                            if (listener != null)
                                listener.nowPlayingFetchSuccess(null, null, null, null);
                            else
                                fetchListener.aptvNowPlayingFetched(0, null);

                        }
                    };
                    mainHandler.post(myRunnable);
                }


            }catch (Exception e){
                e.printStackTrace();
                // Failures reach only an OnNowPlayingFetchListener; a run started with an
                // AptvNowPlayingFetchListener gets no callback on error.
                if (listener != null && this.owner.running)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.nowPlayingFetchFailure();
                        }
                    });
            }

        }
    }
}
