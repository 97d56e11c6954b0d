/*
 * Static helpers and process-wide mutable state for the app's UI and network layer.
 * getResponseMessage maps server response codes to string resources, and sortWithFavourites
 * reorders card maps using the favourites held in the sessionData map. On confirmation,
 * showExitDialog restores Wi-Fi and saves settings through saveBandwidthAndLanguage and
 * saveScreenProperties. It then clears a cache folder with deleteDirectory, shuts the engine down
 * and finishes the activity. buildUrl and buildUrlWithType assemble request URLs from sessionData
 * fields and append a signature computed over the URL plus the client key.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.data.CacheSerialization;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;
import com.myplexetisalat.aptv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Common {

    /**
     * Tab labels and info keys are public non-final strings, so a write anywhere changes them for
     * every later reader.
     */
    public static String packagesTab = "Packages";
    public static String myAccountTab = "MyAccount";
    public static String settingsTab = "Settings";
    public static String languageTab = "Language";
    public static String videoQualityTab = "Video Quality";
    public static String notificationsTab = "Notifications";
    public static String helpTab = "Help";
    public static String contactUsTab = "Contact Us";
    public static String aboutUsTab = "About Us";
    public static String indicatorsTab = "Indicators";
    public static String apnSettingsTab = "APN Settings";
    public static String faqsTab = "FAQs";
    public static String contactDetailsTab = "Contact Details";
    public static String feedbackTab = "Feedback";
    public static String promoCodeTab = "Promocode";
    public static String networkStrengthKey = "NetworkStrength";
    public static String networkStrengthLevelKey = "NetworkStrengthLevel";
    public static String downloadSpeedKey = "DownloadSpeed";
    public static String batteryStrengthKey = "BatteryStrength";
    public static String ipAddressKey = "IPAddress";
    public static String defaultAccessPointKey = "DefaultAccessPoint";
    /**
     * Within this class these two are written only through setScreenState and setStatusState.
     */
    public static int screenState = 0;
    public static int statusState = 0;
    /**
     * Fixed targets for serialized settings: saveObjectPath receives screen properties,
     * object1Path language settings and object2Path bandwidth settings; each write replaces the
     * file's previous contents.
     */
    public static String saveObjectPath = "/sdcard/airtelaptv_save_object.bin";
    public static String object1Path = "/sdcard/airtelaptv_object1.bin";
    public static String object2Path = "/sdcard/airtelaptv_object2.bin";
    public static String object3Path = "/sdcard/airtelaptv_object3.bin";
    public static String imageExtension = "jpg";
    public static String allLanguagesLabel = "All Languages";
    public static int screenDensity = 160;
    public static Boolean wifiWasEnabled = false;
    public static String currentSessionId = null;
    public static boolean isOnline = true;
    public static boolean isLoggedIn = false;
    public static String lastUrl = null;
    public static String lastToken = null;
    public static String lastSignature = null;
    public static int networkType = 0;
    public static int signalLevel = 0;
    public static int mobileCountryCodeState = -1;
    public static boolean roamingState = false;
    public static long lastSaveTime = 0;
    public static long lastLoadTime = 0;

    /**
     * This method returns the error response message relevant to each
     * response code
     *
     * @param activity
     * @param responseCode
     * @return responseMessage
     */
    public static String getResponseMessage(Context activity, int responseCode) {
        // This fallback survives only for a null context, since every non-null path overwrites it
        // with a resource string.
        String response = "Sorry, we were not able to process your request. Please try after some time";
        if (activity == null){
            response = "Sorry, we were not able to process your request. Please try after some time";
        } else if (responseCode == -1) {
            response = activity.getString(R.string.RequestResponseMsgUn0);
        } else if (responseCode == 0) {
            response = activity.getString(R.string.RequestResponseMsg0);
        } else if (responseCode == 1) {
            response = activity.getString(R.string.RequestResponseMsg1);
        } else if (responseCode == 2) {
            response = activity.getString(R.string.RequestResponseMsg2);
        } else if (responseCode == 3) {
            response = activity.getString(R.string.RequestResponseMsg3);
        } else if (responseCode == 11) {
            response = activity.getString(R.string.RequestResponseMsg11);
        } else if (responseCode == 128) {
            response = activity.getString(R.string.RequestResponseMsg128);
        } else if (responseCode == 129) {
            response = activity.getString(R.string.RequestResponseMsg129);
        } else if (responseCode == 133) {
            response = activity.getString(R.string.RequestResponseMsg133);
        } else if (responseCode == 134) {
            response = activity.getString(R.string.RequestResponseMsg134);
        } else if (responseCode == 135) {
            response = activity.getString(R.string.RequestResponseMsg135);
        } else if (responseCode == 136) {
            response = activity.getString(R.string.RequestResponseMsg136);
        } else if (responseCode == 137) {
            response = activity.getString(R.string.RequestResponseMsg137);
        } else if (responseCode == 150) {
            response = activity.getString(R.string.RequestResponseMsg150);
        } else if (responseCode == 151) {
            response = activity.getString(R.string.RequestResponseMsg151);
        } else if (responseCode == 152) {
            response = activity.getString(R.string.RequestResponseMsg152);
        } else if (responseCode == 153) {
            response = activity.getString(R.string.RequestResponseMsg153);
        } else if (responseCode == 155) {
            response = activity.getString(R.string.RequestResponseMsg155);
        } else if (responseCode == 201) {
            response = activity.getString(R.string.RequestResponseMsg201);
        } else if (responseCode == 202) {
            response = activity.getString(R.string.RequestResponseMsg202);
        } else if (responseCode == 203) {
            response = activity.getString(R.string.RequestResponseMsg203);
        } else if (responseCode == 204) {
            response = activity.getString(R.string.RequestResponseMsg204);
        } else if (responseCode == 205) {
            response = activity.getString(R.string.RequestResponseMsg205);
        } else if (responseCode == 206) {
            response = activity.getString(R.string.RequestResponseMsg206);
        } else if (responseCode == 207) {
            response = activity.getString(R.string.RequestResponseMsg207);
        } else if (responseCode == 208) {
            response = activity.getString(R.string.RequestResponseMsg208);
        } else if (responseCode == 209) {
            response = activity.getString(R.string.RequestResponseMsg209);
        } else if (responseCode == 210) {
            response = activity.getString(R.string.RequestResponseMsg210);
        } else if (responseCode == 9) {
            response = activity.getString(R.string.RequestResponseMsg009);
        } else {
            // Any code not listed, for example 154 or 4, gets the same message as code 202.
            response = activity.getString(R.string.RequestResponseMsg202);
        }
        return response;
    }

    /**
     *  This function takes a cards list , merges all the favourites at top and rest below them
     * @param cardList list of card items
     * @return sorted list where favourites appear at top and rest below
     */
    public static List<HashMap<String, String>> sortWithFavourites(List<HashMap<String, String>> cardList) {
        String genre;
        String favouriteFlag;
        String service;
        List<HashMap<String, String>> nonfavouriteList = new ArrayList<HashMap<String, String>>();
        List<HashMap<String, String>> favList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> favinformation;
        // Favourites are keyed by SERVICE_ID_NAME with the value "1"; with no "favouritelist"
        // entry in the session, no card is a favourite and the result is just the regular cards.
        HashMap<String, String> favourites = (HashMap<String, String>) sessionData.getInstance().sessionMap.get("favouritelist");
        // Records services already copied into the favourites section, so a service listed under
        // several genres yields only one favourite entry.
        HashMap<String, String> addedServices = new HashMap<String, String>();
        // One counter numbers both sections in the order items are met, so indices are not
        // sequential within either section. For cards A (favourite, genre Movies) then B (not
        // favourite): A gets 0, its favourite copy 1 and B 2, and the result is A-copy(1), A(0),
        // B(2).
        int itemIndex = 0;
        for (HashMap<String, String> item : cardList) {
            genre = item.get("GENRE");
            service = item.get("SERVICE_ID_NAME");
            favouriteFlag = null;
            if (favourites != null) {
                favouriteFlag = favourites.get(service);
            }
            // COUNT is written into the caller's own maps, so the input list is changed as a side
            // effect: "1" for favourites, "0" otherwise.
            item.put("COUNT", "0");
            if (favouriteFlag != null && favouriteFlag.equalsIgnoreCase("1")) {
                item.put("COUNT", "1");
            }
            // Cards with a null genre, or a genre already "My Favourites", are left out of the
            // regular section; a favourite among them can still appear through its copy.
            if (genre != null && !genre.equalsIgnoreCase("My Favourites")) {
                item.put("ItemIndex", String.valueOf(itemIndex));
                itemIndex++;
                nonfavouriteList.add(item);
            }
            if (favouriteFlag != null && favouriteFlag.equalsIgnoreCase("1")) {
                // A copy is used so the regular card keeps its real genre and ItemIndex, while the
                // copy is relabelled "My Favourites" and keeps the original genre in actualgenre.
                favinformation = new HashMap<String, String>();
                favinformation.putAll(item);
                String actualgenre = "";
                favinformation.put("GENRE", "My Favourites");
                actualgenre = genre;
                if (actualgenre != null && !actualgenre.equalsIgnoreCase("My Favourites")) {
                    favinformation.put("actualgenre", actualgenre);
                }
                // Only the first card of each service is copied; later duplicates do not consume
                // an index.
                if (addedServices.get(service) == null){
                    addedServices.put(service, "1");
                    favinformation.put("ItemIndex", String.valueOf(itemIndex));
                    itemIndex++;
                    favList.add(favinformation);
                }
            }
        }
        // Favourites come first, then regular cards, each in encounter order.
        List<HashMap<String, String>> sorted = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> item : favList) {
            sorted.add(item);
        }
        for (HashMap<String, String> item : nonfavouriteList) {
            sorted.add(item);
        }
        return sorted;
    }

    /**
     * Shows a dialog asking whether to close the app
     */
    public static void showExitDialog(final Context context) {

        // Built from alert_dialog_layout; the right button confirms the exit and the left one
        // cancels.
        final CustomDialog dialog = new CustomDialog(
                context);
        dialog.setContentView(R.layout.alert_dialog_layout);

        Button yesBtn = (Button) dialog
                .findViewById(R.id.dialog_right_btn);
        Button noBtn = (Button) dialog
                .findViewById(R.id.dialog_left_btn);
        yesBtn.setText("Yes");
        noBtn.setText("No");
        TextView dialogTitle = (TextView) dialog
                .findViewById(R.id.dialog_title);
        TextView dialogMsg = (TextView) dialog.findViewById(R.id.dialog_msg);

        dialogTitle.setText("Close");
        dialogMsg.setText("Are you sure you want to close app?");

        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Restores Wi-Fi only when the session recorded it as enabled and the device
                    // is not on Wi-Fi or WiMAX (network type 2); any failure is printed and the
                    // exit continues.
                    if (sessionData.getInstance().sessionMap
                            .get("isWifiEnabled") != null
                            && (Boolean) sessionData.getInstance().sessionMap
                            .get("isWifiEnabled")) {
                        if (Common.getNetworkType(context) != 2) {
                            WifiManager wifiManager = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);
                            wifiManager.setWifiEnabled(true);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Settings are written before the engine shuts down and the activity finishes. The
                // cache-folder removal has its own try, so a failure there does not stop the exit.
                try {
                    saveBandwidthAndLanguage();
                    saveScreenProperties();
                    try {
                        File dir = new File(context.getFilesDir()
                                + "/LazyLoading/IPL");
                        if (dir.exists()) {
                            deleteDirectory(dir);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finish() needs context to be an Activity. If it is not, the exception is
                    // caught after the dialog has already been dismissed, and the app stays open.
                    dialog.dismiss();
                    AptvEngineUtils.shutdown();
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel only dismisses; nothing is saved or changed.
        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void setScreenState(int screenstate) {

        screenState = screenstate;
    }

    public static void setStatusState(int statusBit) {
        statusState = statusBit;
    }

    /**
     * save the language settings , bandwidth settings
     */
    public static void saveBandwidthAndLanguage() {
        // Both writes share one try block, so an exception while writing the bandwidth file also
        // skips the language file. Each map is written only when present in the session map,
        // looked up under the keys exactly as spelled here.
        try {
            HashMap<String, String> bandwidthSettingToSave = (HashMap<String, String>) sessionData.getInstance().sessionMap
                    .get("bandwidthstatus");
            if (bandwidthSettingToSave != null) {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                        new FileOutputStream(new File(object2Path)));
                // Write object out to disk
                objectOutputStream.writeObject(bandwidthSettingToSave);
                objectOutputStream.flush();
                objectOutputStream.close();
            }

            HashMap<String, String> languageSettingsToSave = (HashMap<String, String>) sessionData.getInstance().sessionMap
                    .get("settinglangauge");

            if (languageSettingsToSave != null) {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                        new FileOutputStream(new File(object1Path)));
                // Write object out to disk
                objectOutputStream.writeObject(languageSettingsToSave);
                objectOutputStream.flush();
                objectOutputStream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * save the screen properties
     */
    public static void saveScreenProperties() {
        // Wraps the map in a CacheSerialization, so the file holds that object rather than the
        // bare map; without a "screenproperties" entry no file is written and any existing file
        // stays.
        HashMap<String, String> screenPropertiesToSave = (HashMap<String, String>) sessionData.getInstance().sessionMap
                .get("screenproperties");
        if (screenPropertiesToSave != null) {
            CacheSerialization cs = new CacheSerialization();
            cs.setScreenProperties(screenPropertiesToSave);
            // Saving the screen properties
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                        new FileOutputStream(new File(saveObjectPath)));
                // Write object out to disk
                objectOutputStream.writeObject(cs);
                objectOutputStream.flush();
                objectOutputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Get the currently connected network type wifi , mobile or none when not
     * connected
     *
     * @return networkType as the status of connection 0 - Not Connected to any
     * network 1 - Mobile Internet 2 - WiFi
     */
    public static int getNetworkType(Context context) {
        // Any failure, such as a null context or a missing service, is reported as 0, the same as
        // no connection.
        int networkType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                // Wi-Fi and WiMAX both count as Wi-Fi (2), and any other connected type counts as
                // mobile (1).
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || activeNetInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                    networkType = 2;
                } else {
                    networkType = 1;
                }
            } else {
                networkType = 0;
            }

        } catch (Exception e) {
            networkType = 0;
        }
        return networkType;
    }

    /**
     * Delete the directory
     *
     * @param directory to delete     by recursion
     */
    public static void deleteDirectory(File directory) {

        // A path that is not a directory, including a plain file, is left untouched. Contents are
        // removed depth first, since File.delete only removes empty directories; failed deletions
        // go unnoticed because the return values are not checked.
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(directory, children[i]);
                if (child.isDirectory()) {
                    deleteDirectory(child);
                    child.delete();
                } else {
                    child.delete();
                }
            }
            directory.delete();
        }
    }


    /**
     * Build Secure Url
     *
     * @return output url format
     */
    public static String buildUrl(String scr, String sn, Context contextt,
                                  String pi, String pd, String nid) {
        // Appends "?" or "&" depending on whether the source already has a query, so "a?x=1"
        // becomes "a?x=1&sn=..." and "a" becomes "a?sn=...".
        String fullURL = new String();
        fullURL = scr.contains("?") ? (scr + "&") : (scr + "?");
        fullURL += "sn=" + sn;
        fullURL += "&stamp=" + AptvEngineUtils.getCurrentTime();
        fullURL += "&msd=" + sessionData.getInstance().msisdn;
        fullURL += "&m=" + AptvEngineUtils.formatParam(sessionData.getInstance().deviceModel, 10);
        fullURL += "&v=" + AptvEngineUtils.formatParam(sessionData.getInstance().appVersion, 5);
        fullURL += "&bw=" + AptvEngineUtils.getNetworkType(contextt);
        fullURL += "&os=" + AptvEngineUtils.formatParam(sessionData.getInstance().platform, 5);
        fullURL += "&op=" + AptvEngineUtils.formatParam(sessionData.getInstance().operatorName, 15);
        // A null pi or pd still emits the parameter with an empty value; otherwise pi is cut to 14
        // and pd to 16 characters.
        fullURL += pi != null ? "&pi=" + truncate(pi, 14) : "&pi=";
        fullURL += pd != null ? "&pd=" + truncate(pd, 16) : "&pd=";
        fullURL += "&mcc=" + AptvEngineUtils.formatParam(sessionData.getInstance().mcc, 4);
        fullURL += "&mnc=" + AptvEngineUtils.formatParam(sessionData.getInstance().mnc, 4);
        fullURL += "&sid=" + sessionData.getInstance().sessionKey;
        fullURL += "&osv=" + sessionData.getInstance().osVersion;
        // A null nid is sent as 0.
        fullURL += nid == null ? "&nid=0" : ("&nid=" + nid);
        // The client key stays out of the returned URL and serves only as input to the signature.
        String token = "&key=" + sessionData.getInstance().clientKey;
        // Removing spaces
        fullURL = fullURL.replaceAll(" ", "");
        if (sessionData.getInstance().debugEnabled) {
            new StringBuilder("generating value for = ").append(fullURL).append(
                    token);
        }
        // sign is computed over the url followed by the key
        String sign = AptvEngineUtils.signUrl(fullURL + token);
        sessionData.getInstance();
        // If signing yields null, the URL is returned without a sign parameter.
        if (sign != null) {
            fullURL += "&sign=" + sign;
        }
        sessionData.getInstance();
        return fullURL;
    }

    /**
     * Build Secure Url
     *
     * @return output url format
     */
    public static String buildUrlWithType(String scr, String sn, int st,
                                          String cn, Context contextt, String nid) {
        // Builds the same signed URL as buildUrl, with st and cn inserted after sn and with pi and
        // pd always empty. A null cn or sn is written as the text "null" by string concatenation.
        String fullURL = new String();
        fullURL = scr.contains("?") ? (scr + "&") : (scr + "?");
        fullURL += "sn=" + sn;
        fullURL += "&st=" + st;
        fullURL += "&cn=" + cn;
        fullURL += "&stamp=" + AptvEngineUtils.getCurrentTime();
        fullURL += "&msd=" + sessionData.getInstance().msisdn;
        fullURL += "&m=" + AptvEngineUtils.formatParam(sessionData.getInstance().deviceModel, 10);
        fullURL += "&v=" + AptvEngineUtils.formatParam(sessionData.getInstance().appVersion, 5);
        fullURL += "&bw=" + AptvEngineUtils.getNetworkType(contextt);
        fullURL += "&os=" + AptvEngineUtils.formatParam(sessionData.getInstance().platform, 5);
        fullURL += "&op=" + AptvEngineUtils.formatParam(sessionData.getInstance().operatorName, 15);
        fullURL += "&pi=";
        fullURL += "&pd=";
        fullURL += "&mcc=" + AptvEngineUtils.formatParam(sessionData.getInstance().mcc, 4);
        fullURL += "&mnc=" + AptvEngineUtils.formatParam(sessionData.getInstance().mnc, 4);
        fullURL += "&sid=" + sessionData.getInstance().sessionKey;
        fullURL += "&osv=" + sessionData.getInstance().osVersion;
        fullURL += nid == null ? "&nid=0" : ("&nid=" + nid);
        String token = "&key=" + sessionData.getInstance().clientKey;
        // Removing spaces
        fullURL = fullURL.replaceAll(" ", "");
        if (sessionData.getInstance().debugEnabled) {
            new StringBuilder("generating value for = ").append(fullURL).append(
                    token);
        }
        // sign is computed over the url followed by the key
        String sign = AptvEngineUtils.signUrl(fullURL + token);
        sessionData.getInstance();
        if (sign != null) {
            fullURL += "&sign=" + sign;
        }
        sessionData.getInstance();
        return fullURL;
    }

    /**
     * truncate the string to the given size
     *
     * @param str  original string
     * @param size to which string has to be truncated
     * @return string truncated to given length
     */
    private static String truncate(String str, int size) {
        // A 20-character pd with size 16 keeps its first 16 characters, and strings at or below
        // the size come back unchanged. A null str makes length() throw, which is caught and
        // returns null. A negative size makes substring throw, which returns str whole.
        int lenght = size;
        String truncatedUrl = new String();
        try {
            if (str.length() > lenght) {
                truncatedUrl = str.substring(0, lenght);
            } else {
                truncatedUrl = str;
            }
        } catch (Exception ex) {
            truncatedUrl = str;
        }
        return truncatedUrl;
    }
}
