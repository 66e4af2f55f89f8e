/*
 * Shows hadith titles loaded page by page from a web endpoint, and opens ahadees_details for a
 * tapped row, passing its position. The rows live in public static lists, so every instance shares
 * them. onCreateView clears those lists and the paging counters, then runs the first GetAhadees if
 * check_internet reports a connection. Each GetAhadees asks for rows starting at offset
 * loaded_record, appends them and records the server's total. The scroll listener starts the next
 * fetch when the last row is visible, and loading_status keeps a second one from starting while
 * one is pending. On some taps an interstitial ad is shown before the details open.
 */
package com.welvovio.naatain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class daily_ahadees extends Fragment{
    ListView lv;
    EditText editsearch;
    /**
     * Parallel rows holding title, full text and running number, appended one entry per JSON
     * element in the same loop; ahadees_title also backs the list adapter.
     */
    public static ArrayList<String> ahadees_title=new ArrayList<String>();
    public static ArrayList<String> ahadees_text=new ArrayList<String>();
    public static ArrayList<Integer> ahadees_no=new ArrayList<Integer>();
    ArrayAdapter<String> array_adapter;
    Boolean connection_status=false;
    check_internet ci;
    ProgressDialog pDialog;
    private String jsonResponse;
    LinearLayout internet_msg;
    Boolean internet_status=false;
    ArrayList<Integer> id=new ArrayList<Integer>();
    /**
     * total_record is the count the server reports in each element. loaded_record is how many rows
     * have been appended and is also the start offset of the next request. Paging stops once the
     * two are equal.
     */
    int total_record=0;
    int loaded_record=0;
    /**
     * True from a GetAhadees onPreExecute until its response or error listener runs; the scroll
     * listener starts no fetch while it is set.
     */
    Boolean loading_status=false;
    ArrayList<latest_bayan> arraylist = new ArrayList<latest_bayan>();
    int bayan_index=0;
    /**
     * Number given to the next appended row, starting at 1, so the numbering continues across
     * pages.
     */
    int ahadees=1;
    /**
     * Tap counter for the interstitial: an ad is tried on the tap that finds it at 2, after which
     * it restarts at 0.
     */
    int add_count=1;
    InterstitialAd interstitial;
    AdRequest adRequest;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.daily_ahadees, container, false);
        setRetainInstance(true);

        internet_msg = (LinearLayout) v.findViewById(R.id.internet_msg);
        lv = (ListView) v.findViewById(R.id.listview);

        // Cleared on each view creation, so a rebuilt view starts from an empty list rather than
        // the previous instance's rows. The paging counters and numbering start again with them.
        ahadees_title.clear();
        ahadees_text.clear();
        ahadees_no.clear();
        total_record=0;
        loaded_record=0;
        ahadees=1;

        interstitial = new InterstitialAd(getActivity());


        // Set the ad unit ID for the interstitial ad
        interstitial.setAdUnitId(config.interstitial_id);

        // Create ad request for interstitial ad
        // Begin loading your interstitial.


        request_new_add();
        lv.setAdapter(array_adapter);

        ci=new check_internet(getActivity());
        connection_status=ci.isConnectingToInternet();
        if (connection_status)
        {
            internet_msg.setVisibility(View.GONE);
            new GetAhadees().execute();
        }
        else
        {
            internet_msg.setVisibility(View.VISIBLE);
        }

        internet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connection_status=ci.isConnectingToInternet();
                if (connection_status)
                {
                    internet_msg.setVisibility(View.GONE);
                    new GetAhadees().execute();
                }
                else
                {
                    internet_msg.setVisibility(View.VISIBLE);

                }
            }
        });

        //setting up arrary dapter to set size of each item of bayan list
        array_adapter = new ArrayAdapter<String>(getActivity(), R.layout.daily_ahadees_list_item, R.id.ahadees, ahadees_title);
        //Set the above adapter as the adapter of choice for our list
        lv.setAdapter(array_adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {


                // add_count starts at 1. The first tap raises it to 2 and opens the row; the
                // second tap tries the ad and resets it to 0. Three more taps bring it back to 2,
                // so the ad is tried on taps 2, 5, 8 and so on.
                if (add_count==2)
                {

                    // Requests a fresh ad only when none is loading or ready, so an ad still in
                    // flight is not restarted.
                    if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                        request_new_add();
                    }

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // When an ad is shown, the details open only once it is closed, and
                        // add_count is reset there as well.
                        interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                request_new_add();
                                add_count=0;
                                Bundle bundle = new Bundle();
                                // page_no is the tapped position, which matches the index into the
                                // static lists because the adapter shows ahadees_title in order.
                                bundle.putInt("page_no", i);
                                Intent in = new Intent(getActivity(), ahadees_details.class);
                                in.putExtras(bundle);
                                startActivity(in);
                            }

                        });


                    } else {
                        // No ad is ready, so the counter resets and the details open at once; the
                        // ad cycle restarts without waiting for one.
                        add_count=0;
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_no", i);
                        Intent in = new Intent(getActivity(), ahadees_details.class);
                        in.putExtras(bundle);
                        startActivity(in);
                    }
                }
                else
                {
                    add_count=add_count+1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_no", i);
                    Intent in = new Intent(getActivity(), ahadees_details.class);
                    in.putExtras(bundle);
                    startActivity(in);
                }
                }
        });

        //detect scroll down for listview and add loaded item to adapter
        lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Index one past the last visible row. With rows 12 to 19 on screen,
                // firstVisibleItem 12 and visibleItemCount 8 give 20, which equals totalItemCount
                // when row 19 is the last row.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Fetch the next page only when the last row is on screen, the list is not empty,
                // no page is on its way, and rows remain. Example:
                // with 10 of 25 loaded, the next request uses start=10.
                if(lastInScreen == totalItemCount && (totalItemCount != 0) && loading_status==false && loaded_record!=total_record)
                {

                    // execute calls onPreExecute on this thread before returning, so
                    // loading_status is already true when the next onScroll call arrives.
                    new GetAhadees().execute();
                }

            }});

        return v;
    }

    /**
     * Builds a request that marks the emulator as a test device and loads it into the current
     * interstitial. It is called on view creation, on an ad tap when no ad is loading or loaded,
     * and after an ad closes.
     */
    public void request_new_add()
    {
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
    }

    private class GetAhadees extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here and cleared by the listeners once the rows (or an error) arrive, not in
            // onPostExecute, which runs as soon as the request is queued.
            loading_status=true;
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Please wait...");
            pDialog.setMessage("Loading Latest Ahadees");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Creating volley request obj
            String url = "http://app-backend.example/android_application/maualan_tariq_jameel/ahadees.php?get=0&start="+loaded_record;

            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Cleared before parsing, so a malformed page still lets the scroll
                            // listener request again.
                            loading_status=false;
                            Log.d(TAG, response.toString());
                            try {
                                // Parsing json array response
                                // loop through each json object
                                jsonResponse = "";
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject bayan = (JSONObject) response.get(i);
                                    ahadees_title.add(bayan.getString("title"));
                                    ahadees_text.add(bayan.getString("ahadees"));

                                    // Overwritten by every element, so the last element's value is
                                    // the one kept. An empty array appends nothing and leaves both
                                    // counters as they were.
                                    total_record=bayan.getInt("total_ahadees");
                                    // One per appended row: a first page of 10 rows from start 0
                                    // leaves loaded_record at 10. Once it equals total_record, the
                                    // scroll listener stops fetching.
                                    loaded_record=loaded_record+1;

                                    // Numbering continues across pages: after 10 rows, the first
                                    // row of the next page gets 11.
                                    ahadees_no.add(ahadees);
                                    ahadees=ahadees+1;
                                }

                                // notify data changes to list adapater
                                array_adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cleared here as well, so scrolling can request a failed page again.
                    loading_status=false;
                    Toast.makeText(getActivity(),
                            "Something Wrong. Please Try Again",
                            Toast.LENGTH_SHORT).show();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }
}
