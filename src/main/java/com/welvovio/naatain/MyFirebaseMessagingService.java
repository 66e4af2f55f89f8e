/*
 * Turns each incoming data message into a notification that opens media_player on the message's
 * audio, and broadcasts the same intent locally. onMessageReceived reads the data keys
 * "msg_title", "title" and "url" and passes them to showNotification as body, title and url.
 */
package com.welvovio.naatain;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("msg_title");
        showNotification(title, remoteMessage.getData().get("title"), remoteMessage.getData().get("url"));
    }

    private void showNotification(String body, String title, String url) {
        Intent i = new Intent(this, media_player.class);
        i.putExtra("title", title);
        i.putExtra("url", url);
        // Type 0, status 1 and index 0 are fixed and sent the same for every message.
        i.putExtra("type", 0);
        i.putExtra("status", 1);
        i.putExtra("currentindex", 0);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, each message overwrites the extras of the
        // pending intent held by earlier notifications; FLAG_ONE_SHOT allows it a single use.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setAutoCancel(true).setContentTitle("Maulana Tariq Jameel Bayanat").setContentText(body).setSmallIcon(R.drawable.app_img).setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is reused, so each message replaces the previous notification instead
        // of adding one.
        manager.notify(0, builder.build());
    }
}
