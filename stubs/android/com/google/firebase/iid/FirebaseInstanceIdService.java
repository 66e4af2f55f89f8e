// Stand-in for Firebase's instance id service: Firebase's server can't be had here, so the host
// (or a test) starts the service and calls onTokenRefresh, as Firebase would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
