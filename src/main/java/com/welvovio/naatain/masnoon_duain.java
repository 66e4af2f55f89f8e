/*
 * Shows a paged list of masnoon dua titles and opens the dua screen for a tapped row, showing an
 * interstitial ad on some taps. onCreateView resets the static dua_title and dua_url lists and
 * binds a plain ArrayAdapter straight to dua_title. It then starts GetMasnoonDuain when online, or
 * shows a tappable offline message that retries. Each response appends titles and image values to
 * the two lists, advances loaded_record and total_record, and notifies the adapter. Scrolling to
 * the bottom queues the next page while no fetch is pending and more records remain.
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

public class masnoon_duain extends Fragment {
	ListView lv;
	ArrayAdapter<String> array_adapter;
	private String jsonResponse;
	Boolean connection_status = false;
	Boolean internet_status = false;
	ArrayList<Integer> id = new ArrayList<Integer>();
	/**
	 * Static, so they outlive this fragment; row N in the list view is entry N in both lists,
	 * because rows are built from dua_title in order.
	 */
	public static ArrayList<String> dua_title = new ArrayList<String>();
	public static ArrayList<String> dua_url = new ArrayList<String>();
	int total_record = 0;
	int loaded_record = 0;
	Boolean loading_status = false;
	ArrayList<latest_bayan> arraylist = new ArrayList<latest_bayan>();
	int bayan_index = 0;
	LinearLayout internet_msg;
	check_internet ci;
	ProgressDialog pDialog;
	InterstitialAd interstitial;
	AdRequest adRequest;
	/**
	 * Counts taps toward the next ad: a tap that finds it at 2 tries to show the interstitial and
	 * resets it to 0.
	 */
	int add_count = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.masnoon_duain, container, false);
		internet_msg = (LinearLayout) view.findViewById(R.id.internet_msg);
		lv = (ListView) view.findViewById(R.id.listview);
		// The shared lists are emptied whenever the view is built, and paging starts again from
		// the first dua.
		dua_title.clear();
		dua_url.clear();
		total_record = 0;
		loaded_record = 0;
		
		// Ad
		interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(config.interstitial_id);
	    request_new_add();
		
		// The adapter holds dua_title itself, so appending to the list and calling
		// notifyDataSetChanged is enough to show new rows.
		array_adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.daily_ahadees_list_item, R.id.ahadees,
				dua_title);
		lv.setAdapter(array_adapter);
		
		ci = new check_internet(getActivity());
		connection_status = ci.isConnectingToInternet();
		if (connection_status) {
			internet_msg.setVisibility(View.GONE);
			new GetMasnoonDuain().execute();
		}
		else
		{
			internet_msg.setVisibility(View.VISIBLE);
		}
		internet_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connection_status = ci.isConnectingToInternet();
				if (connection_status) {
					internet_msg.setVisibility(View.GONE);
					new GetMasnoonDuain().execute();
				}
				else
				{
					internet_msg.setVisibility(View.VISIBLE);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        		// Trace from the initial value of 1: the first tap makes it 2 and opens the dua,
        		// and the second tap tries the ad and resets it to 0. After that, taps go from 0
        		// to 1 and from 1 to 2, and the fifth tap tries again, so after the first attempt
        		// every third tap does.
        		if(add_count==2)
        		{
        		// Starts a load when none is in progress or ready, so a later tap may find one;
        		// this tap still falls to the direct branch below if the ad is not loaded yet.
        		if (!interstitial.isLoading() && !interstitial.isLoaded()){
        			request_new_add();
        	      }
        		if(interstitial.isLoaded())
        		{
        			interstitial.show();
        			// The dua opens only after the ad is closed, using the tapped position
        			// captured as final in the listener.
        			interstitial.setAdListener(new AdListener() {
        			    @Override
        			    public void onAdClosed() {
        			    	// Reload add for next click 
        			        request_new_add();
        			        // The counter restarts at 0 only when the ad closes, so the next ad
        			        // attempt comes three taps later.
        			        add_count=0;
        		    		Bundle bundle= new Bundle();
        		        	bundle.putInt("dua_index", position);
        		            Intent in = new Intent(getActivity(), dua.class);
        		   			in.putExtras(bundle);
        		            startActivity(in);	        			    }
        			});
        		}else
        		{
        			// Ad not loaded: open the dua directly
        			add_count=0;
    		    	Bundle bundle= new Bundle();
    		    	bundle.putInt("dua_index", position);
    		        Intent in = new Intent(getActivity(), dua.class);
    				in.putExtras(bundle);
    		        startActivity(in);
        		}
        		}else
        		{
        		// Below 2, the tap only advances the counter and opens the dua at once, passing
        		// the position as dua_index.
        		add_count++;
        		Bundle bundle= new Bundle();
        		bundle.putInt("dua_index", position);
        		Intent in = new Intent(getActivity(), dua.class);
        		in.putExtras(bundle);
        		startActivity(in);
        		}
        	}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page when the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0) {
					// Paging example: a page of 15 duas reporting total_duain 40 leaves
					// loaded_record at 15, so the next fetch starts at 15; once it reaches 40,
					// scrolling stops fetching.
					if(!loading_status && loaded_record!=total_record)
					{
						new GetMasnoonDuain().execute();
					}
				}
			}
		});
		return view;
	}

	private class GetMasnoonDuain extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			loading_status = true;
			pDialog = new ProgressDialog(masnoon_duain.this.getActivity());
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Loading Masnoon Duain");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The start index is loaded_record at the time the request is built.
			String url="http://www.app-backend.example/android_application/maualan_tariq_jameel/ahadees.php?get=2&startindex="+loaded_record;
			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					// The page is in: scrolling may ask for the next one.
					loading_status = false;
					Log.d(TAG, response.toString());
					try {
						// Parsing json array response
						// loop through each json object
						jsonResponse = "";
						for (int i = 0; i < response.length(); i++) {
							JSONObject bayan = (JSONObject) response.get(i);
							dua_title.add(bayan.getString("dua_title"));
							// dua_url is filled from the dua_img field, so it holds the image
							// value for the same index in dua_title.
							dua_url.add(bayan.getString("dua_img"));
							// total_duain is read from every item, so the last one wins; an empty
							// page leaves both counters as they were.
							total_record = bayan.getInt("total_duain");
							loaded_record++;
						}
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
					// A failed request keeps loaded_record, so the next bottom-of-list scroll asks
					// for the same start index.
					loading_status = false;
					Toast.makeText(getActivity(), "Something Wrong. Please Try Again",
							Toast.LENGTH_SHORT).show();
				}
			});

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
	public void request_new_add()
	{
		// Each call builds a new request with the emulator as a test device and starts a fresh
		// load of the interstitial.
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();
		interstitial.loadAd(adRequest);
	}
}
