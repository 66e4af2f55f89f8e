/*
 * Shows the naats of one naat khuwan in a searchable ListView backed by
 * naat_khuwan_naatain_adapter, fetching them from a server page by page with Volley. onCreate
 * reads the chosen naat khuwan from audio_bayan_tab's static lists and starts GetBayanat if the
 * device is online; scrolling to the bottom starts the next page. Each response appends to
 * arraylist and to the static bayan_title and bayan_url lists, then hands arraylist to the
 * adapter. The scroll listener and the response listeners share loading_status, loaded_record and
 * total_record, which decide whether another page may be requested.
 */
package com.welvovio.naatain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class naat_khuwan_naats extends Activity {
ListView lv;
TextView activity_title;
ArrayAdapter<String> array_adapter;
Boolean connection_status=false;
LinearLayout internet_msg;
check_internet ci;
Boolean internet_status=false;
ArrayList<Integer> id=new ArrayList<Integer>();

naat_khuwan_naatain_adapter adapter;
EditText editsearch;
AdView adView;
InterstitialAd interstitial;
AdRequest adRequest;
int current_nk_id;

/**
 * Static, so other classes can read titles and URLs by index; rows are appended in the same order
 * that naat ids are handed out, so an item's id equals its index here.
 */
public static ArrayList<String> bayan_title=new ArrayList<String>();
public static ArrayList<String> bayan_url=new ArrayList<String>();
private String jsonResponse;
ProgressDialog pDialog;
/**
 * total_record holds the server's total_naatain and loaded_record the number of rows parsed so
 * far, which is also sent as startindex; paging stops when the two are equal.
 */
int total_record=0;
int loaded_record=0;
Boolean loading_status=false;
ArrayList<naat_khuwan_naatain_object> arraylist = new ArrayList<naat_khuwan_naatain_object>();
int bayan_index = 0;
@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.naat_khuwan_naats);
	    // The static lists outlive the activity, so they are cleared here to stay aligned with
	    // bayan_index, which starts again at 0 for each instance.
	    bayan_title.clear();
	    bayan_url.clear();
	    this.arraylist.clear();
	    internet_msg=(LinearLayout)findViewById(R.id.internet_msg);
	    lv=(ListView)findViewById(R.id.listview);
	    activity_title=(TextView) findViewById(R.id.activity_title);
        // The adapter shows a copy of arraylist, so rows appended later show up once updateAdapter
        // is called.
        adapter = new naat_khuwan_naatain_adapter(naat_khuwan_naats.this,arraylist);
	    editsearch=(EditText)findViewById(R.id.editText);
        Intent intent_o =getIntent();
        // The currentindex extra, default 0, indexes audio_bayan_tab's nk_id and nk_name lists to
        // get the naat khuwan's server id and title.
        current_nk_id=audio_bayan_tab.nk_id.get(intent_o.getIntExtra("currentindex", 0));
        activity_title.setText(audio_bayan_tab.nk_name.get(intent_o.getIntExtra("currentindex", 0)));
        lv.setAdapter(array_adapter);
        interstitial=new InterstitialAd(this);
        interstitial.setAdUnitId(config.interstitial_id);
        adView=(AdView)findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        requestNewInterstitial();
        ci=new check_internet(naat_khuwan_naats.this);
        connection_status=ci.isConnectingToInternet();
        // Only an online device fetches the first page; offline, the search box is hidden and the
        // message is shown, and tapping the message checks again.
        if(connection_status)
        {
            internet_msg.setVisibility(View.GONE);
            editsearch.setVisibility(View.VISIBLE);
            new GetBayanat().execute();
        }
        else
        {
            internet_msg.setVisibility(View.VISIBLE);
            editsearch.setVisibility(View.GONE);

        }
        internet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connection_status = ci.isConnectingToInternet();
                if (connection_status) {
                    internet_msg.setVisibility(View.GONE);
                    editsearch.setVisibility(View.VISIBLE);
                    new GetBayanat().execute();
                } else {
                    internet_msg.setVisibility(View.VISIBLE);
                    editsearch.setVisibility(View.GONE);

                }
            }
        });

        lv.setAdapter(adapter);
        // Capture Text in EditText
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit reapplies the whole query, and an empty box brings back every loaded
                // row.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
    lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Load the next page when the end of the list is reached and no search is active
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // The guards run in order: an empty list, either before loading or after a
                    // first page with no rows, never pages; a request in flight is not doubled;
                    // paging stops once every row is loaded; an active search blocks paging
                    // because updateAdapter would replace the filtered rows with the full list.
                    if (totalItemCount == 0)return;
                    if(loading_status)return;
                    if(loaded_record==total_record)return;
                    if(editsearch.getText().length()!=0)return;
                    // Example: total_naatain is 25 and 10 rows are loaded, so reaching the bottom
                    // with an empty search requests startindex=10; once loaded_record reaches 25,
                    // scrolling no longer fetches.
                    new GetBayanat().execute();
                }
            }
        });

}

    private void requestNewInterstitial() {
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
    }

    private class GetBayanat extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request is queued so that repeated onScroll calls at the bottom do
            // not start a second fetch.
            loading_status=true;
            // Showing progress dialog
            pDialog = new ProgressDialog(naat_khuwan_naats.this);
            pDialog.setTitle("Please wait...");
            pDialog.setMessage("Loading Naat Khuwan Naatain");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * This only queues the Volley request and returns. The listeners run later on the main
         * thread, independent of onPostExecute, and clear loading_status.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Load the next page of naats from the server
            JsonArrayRequest req = new JsonArrayRequest("http://www.naatain-app.example/android_application/Naats/data.php" + "?get=1&id=" + current_nk_id + "&startindex=" + loaded_record,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Cleared first so that even a response that fails to parse lets a
                            // later scroll try again.
                            loading_status=false;
                            Log.d(TAG, response.toString());
                            try {
                                jsonResponse = "";
                                for (int i = 0; i < response.length(); i++) {
                                    // Each row adds its title and URL to the static lists and a
                                    // naat object whose id is the next bayan_index, which keeps id
                                    // and static index equal.
                                    JSONObject bayan = (JSONObject) response.get(i);
                                    bayan_title.add(bayan.getString("naat_title"));
                                    bayan_url.add(bayan.getString("naat_url"));
                                    //create an object of naat khuwan naatain object and add to array list
                                    naat_khuwan_naatain_object wp = new naat_khuwan_naatain_object(bayan_index++, bayan.getString("naat_title"),bayan.getString("naat_url"));
                                    arraylist.add(wp);
                                    // Every row carries total_naatain, so the last row's value is
                                    // kept; loaded_record grows by one per row and becomes the
                                    // next startindex.
                                    total_record=bayan.getInt("total_naatain");
                                    loaded_record+=1;
                                }
                                // The whole arraylist is passed, so the shown list becomes every
                                // row loaded so far.
                                adapter.updateAdapter(arraylist);
                            } catch (JSONException e) {
                                // Rows parsed before the failing one stay in arraylist and the
                                // static lists and are counted in loaded_record, but the adapter
                                // is not updated for this page.
                                e.printStackTrace();
                                Toast.makeText(naat_khuwan_naats.this,
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the flag lets the next scroll to the bottom retry the same
                    // startindex, since loaded_record has not changed.
                    loading_status=false;
                    Toast.makeText(naat_khuwan_naats.this,"Something Wrong. Please Try Again",Toast.LENGTH_SHORT).show();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog shown in onPreExecute; rows appear later, when onResponse calls
            // updateAdapter.
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

}
