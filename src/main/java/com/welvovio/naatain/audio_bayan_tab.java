/*
 * Fragment that downloads a JSON array of entries, lists them through audio_bayan_adapter and
 * filters them from a search box. When no connection is found it shows a message instead of the
 * search box, and tapping the message checks again and retries. GetBayanat shows a progress dialog
 * and queues a Volley request. doInBackground returns right after queuing, so onPostExecute closes
 * the dialog while the reply may still be pending, and the list is filled later when onResponse
 * runs. That callback fills arraylist and the shared static nk_name and nk_id lists, then hands
 * arraylist to the adapter.
 */
package com.welvovio.naatain;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class audio_bayan_tab extends Fragment {
    AdRequest adRequest;
    audio_bayan_adapter adapter;
    ArrayAdapter<String> array_adapter;
    check_internet ci;
    EditText editsearch;
    LinearLayout internet_msg;
    InterstitialAd interstitial;
    private String jsonResponse;
    ListView lv;
    ProgressDialog pDialog;
    Boolean loading_status = false;
    int bayan_id = 0;
    ArrayList<audio_bayan> arraylist = new ArrayList<>();
    /**
     * These lists are static, so all instances share them. Every response replaces their contents.
     */
    public static ArrayList<String> nk_name = new ArrayList<>();
    public static ArrayList<Integer> nk_id = new ArrayList<>();
    Boolean connection_status = false;
    Boolean internet_status = false;
    ArrayList<Integer> id = new ArrayList<>();
    int total_record = 0;
    int loaded_record = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained fragment keeps its fields across configuration changes, but this method
        // still runs again and builds new views and a new adapter over the same arraylist.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.audio_bayan_tab, container, false);
        this.internet_msg = (LinearLayout) view.findViewById(R.id.internet_msg);
        this.lv = (ListView) view.findViewById(R.id.listview);
        // The adapter is given arraylist itself, so its filter edits this list and the response
        // code below refills it.
        this.adapter = new audio_bayan_adapter(getActivity(), this.arraylist);
        this.editsearch = (EditText) view.findViewById(R.id.editText);
        this.lv.setAdapter(this.array_adapter);
        this.interstitial = new InterstitialAd(getActivity());
        this.interstitial.setAdUnitId(config.interstitial_id);
        requestNewInterstitial();
        this.ci = new check_internet(getActivity());
        // Connectivity is checked once here; only a connected start triggers the download.
        this.connection_status = this.ci.isConnectingToInternet();
        if (this.connection_status) {
            this.internet_msg.setVisibility(View.GONE);
            this.editsearch.setVisibility(View.VISIBLE);
            new GetBayanat().execute();
        } else {
            this.internet_msg.setVisibility(View.VISIBLE);
            this.editsearch.setVisibility(View.GONE);
        }
        // Retry: a fresh check either starts a new download and shows the search box, or keeps the
        // message visible.
        this.internet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connection_status = ci.isConnectingToInternet();
                if (connection_status) {
                    internet_msg.setVisibility(View.GONE);
                    editsearch.setVisibility(View.VISIBLE);
                    new GetBayanat().execute();
                    return;
                }
                internet_msg.setVisibility(View.VISIBLE);
                editsearch.setVisibility(View.GONE);
            }
        });
        this.lv.setAdapter(this.adapter);
        this.editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased here and again inside filter; an empty box restores the
                // full list.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
        return view;
    }

    private void requestNewInterstitial() {
        this.adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.interstitial.loadAd(this.adRequest);
    }

    private class GetBayanat extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_status = true;
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Please wait...");
            pDialog.setMessage("Loading Naat Khuwan");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "http://www.naatain-server.example/android_application/Naats/data.php?get=2";
            // Volley delivers both callbacks on the main thread, so they can touch views and the
            // adapter directly.
            JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d(TAG, response.toString());
                    try {
                        // The response is the whole list, so it replaces what an earlier load
                        // (a retry, or the fetch of a view rebuilt on rotation) left. bayan_id
                        // numbers items in arrival order from 0, their index in nk_name and nk_id.
                        jsonResponse = "";
                        arraylist.clear();
                        audio_bayan_tab.nk_name.clear();
                        audio_bayan_tab.nk_id.clear();
                        bayan_id = 0;
                        for (int i = 0; i < response.length(); i++) {
                            // Each element must be an object with a string "nk_name" and an
                            // integer "nk_id". A missing or mistyped field throws JSONException,
                            // which leaves the lists filled only up to that element and the
                            // adapter not updated.
                            JSONObject bayan = (JSONObject) response.get(i);
                            audio_bayan_tab.nk_name.add(bayan.getString("nk_name"));
                            audio_bayan_tab.nk_id.add(bayan.getInt("nk_id"));
                            // The entry gets the arrival index as its id, the name, and nk_id read
                            // as a string.
                            audio_bayan wp = new audio_bayan(bayan_id, bayan.getString("nk_name"), bayan.getString("nk_id"));
                            bayan_id++;
                            arraylist.add(wp);
                        }
                        // arraylist is both the adapter's shown list and the argument, so the
                        // adapter's full copy is refreshed from it.
                        adapter.updateAdapter(arraylist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any request failure only shows a toast, and the lists keep their previous
                    // contents.
                    Toast.makeText(getActivity(), "Something Wrong. Please Try Again", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading_status = false;
            // isShowing guards against dismissing a dialog that is no longer shown.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
