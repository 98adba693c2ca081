/*
 * Turns each incoming cloud message into a single system notification that opens
 * AfterNotificationActivity when tapped. The title and body come from the notification payload
 * when one is present and from the data map otherwise, while "image" and "message" always come
 * from the data map. When an image URL is given, the notification uses a big-picture style at
 * maximum priority; otherwise a plain notification is built. Every message posts with notification
 * id 1, so a newer one replaces the one on screen.
 */
package com.pritara.NotificationServices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritara.Activities.AfterNotificationActivity;
import com.pritara.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both fields are reassigned for each incoming message.
     */
    Intent i;
    Bitmap bmp;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        String imageUri = remoteMessage.getData().get("image");
        Log.v("mye","image"+imageUri);

        // A data-only message has no notification payload (getNotification() is null); its title
        // and body then come from its data.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
        Log.v("mye","title"+title);

        String body = notification != null ? notification.getBody() : remoteMessage.getData().get("body");
        Log.v("mye","body"+body);

        String message = remoteMessage.getData().get("message");
        Log.v("mye","message"+message);

        // Runs before the URL is checked, so a missing URL also goes through getBitmapfromUrl,
        // which catches the resulting exception and returns null. The download blocks this
        // callback until it finishes.
        bmp = getBitmapfromUrl(imageUri);


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            i = new Intent(getApplicationContext(), AfterNotificationActivity.class);
            // SINGLE_TOP reuses AfterNotificationActivity when it is already at the top of the
            // stack instead of creating another one.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Uses request code 0 and no flags; the intent carries no extras, so every
            // notification opens the activity the same way.
            PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);


            NotificationCompat.Builder nb = new NotificationCompat.Builder(this);

            nb.setContentTitle(title);

            // An empty or missing URL chooses the plain layout. Any other value chooses the
            // big-picture branch, even when the download failed and bmp is null.
            if(imageUri == null || imageUri.equals("")){

                nb.setSmallIcon(R.drawable.logo);

                nb.setContentText(body);
                nb.setContentInfo(message);
                nb.setAutoCancel(true);
                nb.setSound(soundUri);
                // Vibration pattern: wait 100 ms, then vibrate for 600 ms.
                nb.setVibrate(new long[] { 100, 600 });
                nb.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo));
                nb.setContentIntent(pi);

            }else {

                nb.setLargeIcon(bmp);
                nb.setPriority(NotificationCompat.PRIORITY_MAX);
                nb.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bmp)
                                .setBigContentTitle(title)
                                .setSummaryText(body)
                );

                nb.setSmallIcon(R.drawable.logo);

                nb.setContentText(body);
                nb.setContentInfo(message);
                nb.setAutoCancel(true);
                nb.setSound(soundUri);
                nb.setVibrate(new long[] { 100, 600 });
                nb.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo));
                nb.setContentIntent(pi);


            }


            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            nm.notify(1, nb.build());


    }

    /**
     * Opens an HTTP connection, decodes the stream into a Bitmap and returns it. Any exception,
     * including one from a null or malformed URL or an unreachable host, is logged and yields
     * null. decodeStream also returns null when the bytes are not an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

        } catch (Exception e) {

            Log.v("mye", "getBitmapFromUrl :: ERROR = " + e.toString());
            return bitmap;

        }
        return bitmap;
    }
}
