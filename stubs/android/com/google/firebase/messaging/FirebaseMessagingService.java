// Stand-in for Firebase Cloud Messaging's service: Firebase's server can't be had here, so the
// host (or a test) starts the service and hands it a RemoteMessage, as Firebase would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
