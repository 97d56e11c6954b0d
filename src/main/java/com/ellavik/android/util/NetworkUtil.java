/*
 * Static helpers that query and change the device's network state. The read methods take the
 * active network from ConnectivityManager and treat a missing manager or network as false, or as
 * the 2G default. Mobile data is read and switched through reflection on hidden framework members,
 * and each failure there is reported as false rather than thrown. showDataConnectionAlert ties a
 * notice dialog to enableWifi and enableMobileData through DataConnectionDialogListener.
 */
package com.ellavik.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.myplexetisalat.aptv.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkUtil {


    public static boolean isWifiConnected(Context context) {
        boolean retval = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            retval = false;
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                retval = false;
            } else {
                // Decided by network type alone; it does not check whether the Wi-Fi network is
                // connected.
                retval = info.getType() == ConnectivityManager.TYPE_WIFI;
            }

        }
        return retval;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean retval = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            retval = false;
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                retval = false;
            } else {
                // Uses isAvailable, which can be true while the network is not yet connected.
                retval = info.isAvailable();
            }
        }
        return retval;
    }

    public static boolean isMobileDataEnabled(Context context) {

        boolean mobileDataEnabled = false; // Assume disabled
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The runtime class is looked up so getDeclaredMethod searches the concrete class; it
            // does not search superclasses, so a method declared only higher up is not found and
            // the result stays false.
            final Class cmClass = Class.forName(cm.getClass().getName());
            final Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Throwable e) {
            // Heavy marshaling of reflection has thrown an exception. Mobile data
            // state indeterminate.
        }

        return mobileDataEnabled;
    }

    public static void showDataConnectionAlert(Context activity) {
        // The listener maps the dialog's positive choice to enableWifi and its negative choice to
        // enableMobileData; their boolean results are discarded.
        AlertDialogUtil.showNoticeDialog(activity, null,
                activity.getString(R.string.alert_dataconnection_disable), activity
                        .getString(R.string.alert_dataconnection_cancel), activity
                        .getString(R.string.alert_dataconnection_viewsetttings),
                new DataConnectionDialogListener(activity));
    }

    public static boolean enableWifi(Context context) {
        boolean result = false;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            // true means only that no exception was thrown; the boolean returned by setWifiEnabled
            // is ignored.
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public static boolean enableMobileData(Context context) {
        boolean result = false;
        try {
            final ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final Class conmanClass = Class.forName(conman.getClass().getName());
            // Reads the manager's private mService field, then calls setMobileDataEnabled(true) on
            // that object; a missing field or method, denied access or an exception in the call
            // all lead to false.
            final Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField
                    .get(conman);
            final Class iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, true);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static NetworkUtil$Connectivity getNetworkType(Context context) {
        // 2G is the fallback: it is returned for no active network, for types other than Wi-Fi and
        // mobile, and for mobile subtypes 0 to 2.
        NetworkUtil$Connectivity netType = NetworkUtil$Connectivity.TYPE_2G;
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    netType = NetworkUtil$Connectivity.TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Subtypes above 2 start as 3G, then the inner switch narrows: EDGE and GPRS
                    // give 2G and LTE gives 4G. For example UMTS (3) stays 3G, LTE (13) becomes
                    // 4G, and an unknown subtype (0) stays 2G.
                    netType = (networkInfo.getSubtype() > 2) ? NetworkUtil$Connectivity.TYPE_3G : netType;
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            netType = NetworkUtil$Connectivity.TYPE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = NetworkUtil$Connectivity.TYPE_4G;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return netType;
    }
}
