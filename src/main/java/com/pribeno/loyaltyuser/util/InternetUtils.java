/*
 * Reports whether ConnectivityManager's active network, if there is one, is connected, using the
 * given context to reach the service.
 */
package com.pribeno.loyaltyuser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network right now.
 */
public class InternetUtils {

    public boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network comes back as null, which counts as offline.
        return network != null && network.isConnected();
    }
}
