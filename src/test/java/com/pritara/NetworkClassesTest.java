package com.pritara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pritara.NetworkClasses.NetworkConnectivityCheck;
import com.pritara.NetworkClasses.NetworkUtills;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkClassesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void connect(Integer type) {
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void statusFollowsTheActiveNetwork() {
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(NetworkUtills.WIFI, NetworkUtills.getConnectionStatus(context));
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetworkUtills.MOBILE, NetworkUtills.getConnectionStatus(context));
        connect(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(NetworkUtills.NOT_CONNECTED, NetworkUtills.getConnectionStatus(context));
        connect(null);
        assertEquals(NetworkUtills.NOT_CONNECTED, NetworkUtills.getConnectionStatus(context));
    }

    @Test
    public void checkFollowsBroadcastsWhileRegistered() {
        NetworkConnectivityCheck check = new NetworkConnectivityCheck(context);
        check.register(context);
        broadcast(ConnectivityManager.TYPE_MOBILE);
        assertTrue(check.getConnectionResult());
        broadcast(null);
        assertFalse(check.getConnectionResult());

        check.unregister(context);
        broadcast(ConnectivityManager.TYPE_WIFI);
        assertFalse(check.getConnectionResult());
    }

    private void broadcast(Integer type) {
        connect(type);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
