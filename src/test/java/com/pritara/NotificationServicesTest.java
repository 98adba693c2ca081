package com.pritara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pritara.Activities.AfterNotificationActivity;
import com.pritara.NotificationServices.MyFirebaseInstanceIdService;
import com.pritara.NotificationServices.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

public class NotificationServicesTest extends AppTest {

    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    private Notification receive(String image, String title) {
        service.onMessageReceived(new RemoteMessage(Map.of("image", image, "message", "5 new groups"),
                title, "Tap to see them"));
        return notifications.getNotification(1);
    }

    @Test
    public void messageWithAnImageShowsTheDownloadedPicture() {
        Notification n = receive("http://appbackend.example/Whatsapp/icon.png", "New groups");
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(64, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("New groups", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to see them", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("5 new groups", n.extras.getString(Notification.EXTRA_INFO_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
        assertArrayEquals(new long[] {100, 600}, n.vibrate);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AfterNotificationActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void messageWithoutAnImageIsPlainAndReplacesTheLast() {
        receive("http://appbackend.example/Whatsapp/icon.png", "New groups");
        Notification n = receive("", "More groups");
        assertEquals(1, notifications.size());
        assertEquals("More groups", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("5 new groups", n.extras.getString(Notification.EXTRA_INFO_TEXT));
        assertArrayEquals(new long[] {100, 600}, n.vibrate);
        assertEquals(AfterNotificationActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageTakesTitleAndBodyFromItsData() {
        service.onMessageReceived(new RemoteMessage(
                Map.of("title", "New groups", "body", "Tap to see them", "message", "5 new groups"), null, null));
        Notification n = notifications.getNotification(1);
        assertEquals("New groups", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to see them", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("5 new groups", n.extras.getString(Notification.EXTRA_INFO_TEXT));
    }

    @Test
    public void tokenRefreshKeepsTheCurrentToken() {
        MyFirebaseInstanceIdService ids = Robolectric.setupService(MyFirebaseInstanceIdService.class);
        ids.onTokenRefresh();
        assertFalse(ids.recent_token.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ids.recent_token);
    }
}
