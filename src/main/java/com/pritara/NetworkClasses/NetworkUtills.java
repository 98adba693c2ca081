/*
 * Maps the active network reported by ConnectivityManager to one of three codes: WIFI, MOBILE or
 * NOT_CONNECTED.
 */
package com.pritara.NetworkClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtills {

    public static final int MOBILE = 2;
    public static final int WIFI = 1;
    public static final int NOT_CONNECTED = 0;

    public static int getConnectionStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network yields NOT_CONNECTED here. A non-null network of any other type,
        // such as ethernet, falls to the final return and also yields NOT_CONNECTED.
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return MOBILE;
            }
        } else {
            return NOT_CONNECTED;
        }
        return NOT_CONNECTED;
    }
}
