/*
 * Receives instance ID token refreshes and stores the new token in recent_token on this service
 * instance; only the fact of a refresh is logged, never the token itself.
 */
package com.pritara.NotificationServices;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public String recent_token = "";

    @Override
    public void onTokenRefresh() {

        Log.v("mye","TOKEN REFRESHED");

        // Get updated InstanceID token.
        recent_token = FirebaseInstanceId.getInstance().getToken();

        Log.v("mye","RECENT TOKEN RECEIVED");

    }

}
