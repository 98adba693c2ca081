/*
 * Tracks whether a network is connected by listening for connectivity-change broadcasts and
 * storing the result in internetAvailable, which getConnectionResult returns. The flag changes
 * only after register has attached the receiver to a context, and unregister must be called on
 * that same context. Until the first broadcast arrives, the flag stays false.
 */
package com.pritara.NetworkClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkConnectivityCheck {

    public boolean internetAvailable = false;


    public NetworkConnectivityCheck(Context c){

    }

    public boolean getConnectionResult(){
        return internetAvailable;
    }


    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both mobile and wifi count as available, while NOT_CONNECTED clears the flag.
            int status = NetworkUtills.getConnectionStatus(context);
            if (status == NetworkUtills.NOT_CONNECTED) {
                internetAvailable =  false;
                // No network available
            } else if (status == NetworkUtills.MOBILE) {
                internetAvailable =  true;
                // Connected over mobile.
            } else if (status == NetworkUtills.WIFI) {
                internetAvailable =  true;
                // Connected over wifi.
            }


        }
    };

    public void register(Context c) {
        c.registerReceiver(networkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context c) {
        c.unregisterReceiver(networkChangeReceiver);
    }
}
