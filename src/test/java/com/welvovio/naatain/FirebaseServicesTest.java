/*
 * Checks two push paths under Robolectric. A data message handed to MyFirebaseMessagingService
 * must post a notification whose text is msg_title and whose tap opens media_player on that
 * message's title and url. A token refresh must keep the current instance token in two preference
 * files and register it with BackendServer. BackendServer.start() points the JVM's HTTP proxy at
 * one server per JVM, so the service's request and the test's own OkHttp request reach the same
 * token set.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import backend.BackendServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    @Test
    public void aPushMessageNotifiesAndItsTapPlaysTheNaat() throws Exception {
        // Gives every data source 60000 ms of length and no preparation delay, so the shadow
        // player can prepare and start whatever url the message names.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Map<String, String> data = new HashMap<>();
        data.put("msg_title", "A new naat is out");
        data.put("title", "Rehmat Ki Barsaat");
        data.put("url", "http://media.naatain-server.example/files/latest-10.mp3");
        // The service is built through Robolectric so it has a context; onMessageReceived is then
        // called directly, which is how the messaging service is driven here.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is read again after the second message, so the check at 56 holds only if that
        // slot then holds the second message's notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A new naat is out", shadowOf(notification).getContentText().toString());
        // The saved intent inside the notification's PendingIntent is launched as a tap would
        // launch it; assertPlays waits for playback and checks the title and data source.
        media_player player = Robolectric.buildActivity(media_player.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        MediaPlayerTest.assertPlays(player, "Rehmat Ki Barsaat", data.get("url"));

        // the next message's notification opens its own naat
        Map<String, String> next = new HashMap<>(data);
        next.put("title", "Noor Wala Aaya Hai");
        service.onMessageReceived(new RemoteMessage(next));
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("Noor Wala Aaya Hai", tap.getStringExtra("title"));
    }

    @Test
    public void aRefreshedTokenIsKeptAndSentToTheBackend() throws Exception {
        // Returns at once if an earlier test in this JVM already started the server, so tokens
        // stored before stay held.
        BackendServer.start();
        // The FirebaseInstanceId stub makes one random token per process, so this is the same
        // value that onTokenRefresh reads.
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        assertEquals(token, prefs.getString("token", null));
        assertEquals(2, prefs.getInt("token_status", 0));
        // The same token must also be kept under regId in config.SHARED_PREF.
        assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences(config.SHARED_PREF, 0).getString("regId", null));

        // the backend now holds it, and a second refresh keeps the status
        Request again = new Request.Builder().url("http://www.naatain-server.example/android_application/Naats/get_id.php")
                .post(new FormBody.Builder().add("token", token).add("get", "0").build()).build();
        // BackendServer answers get_id.php with get=0 by "0" for no token, "1" when it adds the
        // token now and "2" when its set already held it, so "2" proves that the refresh
        // registered this token.
        assertEquals("2", new OkHttpClient().newCall(again).execute().body().string());
        // A new service instance refreshes a second time, and token_status must stay 2.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(2, prefs.getInt("token_status", 0));
    }
}
