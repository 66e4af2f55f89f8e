/*
 * Saves a refreshed instance-ID token locally and registers it with a remote server, tracking the
 * outcome as token_status in the "MyPref" preferences. onTokenRefresh opens those preferences and
 * keeps their editor in a field. It then hands the token to storeRegIdInPref, which writes it
 * under "regId" in the config.SHARED_PREF file, and to sendRegistrationToServer. That method
 * writes the server's verdict through the same editor field, so it relies on onTokenRefresh having
 * run first on this instance.
 */
package com.welvovio.naatain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        this.prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only a non-empty token sets token_status to 1 and is kept under "token"; the second copy
        // and the upload below happen regardless.
        if (!refreshedToken.equals("")) {
            this.editor.putInt("token_status", 1);
            this.editor.putString("token", refreshedToken);
            this.editor.commit();
        }
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    public void sendRegistrationToServer(String refreshedToken) {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().add("token", refreshedToken).add("get", "0").build();
        Request request = new Request.Builder().url("http://www.naatain-server.example/android_application/Naats/get_id.php").post(formBody).build();
        try {
            // execute blocks the calling thread until the reply arrives or the call fails.
            Response response = client.newCall(request).execute();
            Log.w("responseurl", "" + response.toString());
            // The body can only be read once
            String result = response.body().string();
            // Replies "1" and "2" both set status 2 and "0" sets 1; any other reply leaves the
            // value written by onTokenRefresh.
            if (result.equals("1")) {
                this.editor.putInt("token_status", 2);
                this.editor.commit();
            } else if (result.equals("0")) {
                this.editor.putInt("token_status", 1);
                this.editor.commit();
            } else if (result.equals("2")) {
                this.editor.putInt("token_status", 2);
                this.editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(config.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }
}
