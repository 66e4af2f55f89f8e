/*
 * Shows a paged, searchable list of the latest naat entries, fetched as JSON pages through the
 * shared Volley queue. onCreateView binds the list to latest_bayan_adapter and checks
 * connectivity. If online it starts the first GetBayanat fetch; if not, it shows a tappable
 * offline message that retries. Each response appends entries to arraylist and to the static title
 * and URL lists, advances loaded_record and total_record, and hands arraylist to the adapter.
 * Scrolling to the bottom fetches the next page only while no fetch is pending, the search box is
 * empty and more records remain; typing in the search box filters the adapter instead.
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
import android.widget.AbsListView;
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

public class latest_bayan_tab extends Fragment {
	ListView lv;
	ArrayAdapter<String> array_adapter;
	latest_bayan_adapter adapter;
	private String jsonResponse;
	EditText editsearch;
	Boolean connection_status = false;
	Boolean internet_status = false;
	ArrayList<Integer> id = new ArrayList<Integer>();
	public static ArrayList<String> bayan_title = new ArrayList<String>();
	public static ArrayList<String> bayan_url = new ArrayList<String>();
	/**
	 * total_record is the server's total as reported in the last parsed item, and loaded_record
	 * counts the items received so far; both drive paging, and loaded_record is sent as the start
	 * index.
	 */
	int total_record = 0;
	int loaded_record = 0;
	/**
	 * True from onPreExecute until a Volley listener answers, so scrolling cannot queue a second
	 * fetch for the same start index.
	 */
	Boolean loading_status = false;
	ArrayList<latest_bayan> arraylist = new ArrayList<latest_bayan>();
	/**
	 * Running counter handed to each latest_bayan as its first constructor argument; it keeps
	 * growing across pages.
	 */
	int bayan_index=0;
	
	LinearLayout internet_msg;
	check_internet ci;
	ProgressDialog pDialog;
	InterstitialAd interstitial;
	AdRequest adRequest  ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retaining the instance keeps arraylist, the counters and loading_status across
		// configuration changes, while the view and its widgets are rebuilt here.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.latest_bayan_tab, container, false);
		internet_msg = (LinearLayout) view.findViewById(R.id.internet_msg);
		lv = (ListView) view.findViewById(R.id.listview);
		
		adapter = new latest_bayan_adapter(getActivity(), arraylist);

		editsearch = (EditText) view.findViewById(R.id.editText);

		lv.setAdapter(array_adapter);
		
		// Ad
		interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(config.interstitial_id);
		requestNewInterstitial();
		
		ci = new check_internet(getActivity());
		connection_status = ci.isConnectingToInternet();
		// Without a connection no fetch starts, the search box is hidden and the offline message
		// is shown instead.
		if (connection_status) {
			internet_msg.setVisibility(View.GONE);
			editsearch.setVisibility(View.VISIBLE);
			new GetBayanat().execute();
		}
		else
		{
			internet_msg.setVisibility(View.VISIBLE);
			editsearch.setVisibility(View.GONE);
		}
		// Tapping the offline message rechecks connectivity and, if it is back, starts a fetch
		// from the current loaded_record.
		internet_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connection_status = ci.isConnectingToInternet();
				if (connection_status) {
					internet_msg.setVisibility(View.GONE);
					editsearch.setVisibility(View.VISIBLE);
					new GetBayanat().execute();
				}
				else
				{
					internet_msg.setVisibility(View.VISIBLE);
					editsearch.setVisibility(View.GONE);
				}
			}
		});
		
		
		// The list is bound to the filterable adapter here, and it shows a copy of arraylist.
		lv.setAdapter(adapter);
		editsearch.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
	                int arg3) {
	        }

	        @Override
	        public void beforeTextChanged(CharSequence arg0, int arg1,
	                int arg2, int arg3) {
	        }

	        @Override
	        public void afterTextChanged(Editable arg0) {
	            // The query is lowercased with the default locale before
	            // latest_bayan_adapter.filter receives it.
	            String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
	            adapter.filter(text);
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
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0) {
					// Example: after one page of 10 items reporting total_naat 25, loaded_record
					// is 10 and total_record is 25, so reaching the end queues a fetch with start
					// index 10; once loaded_record reaches 25, no more fetches are made.
					if(!loading_status && loaded_record!=total_record && editsearch.getText().length()==0)
					{
						new GetBayanat().execute();
					}
				}
			}
		});
		return view;
	}

	/**
	 * doInBackground only queues a Volley request. onPostExecute runs once the request is queued,
	 * not when the response arrives, so loading_status is cleared by the listeners.
	 */
	private class GetBayanat extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			loading_status = true;
			// The dialog cannot be cancelled by the user and is dismissed in onPostExecute.
			pDialog = new ProgressDialog(latest_bayan_tab.this.getActivity());
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Loading Latest Naatain");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			
			// The start index is loaded_record as read when the request is built, so the next page
			// follows the items already received.
			String url="http://www.app-backend.example/android_application/Naats/data.php?get=0&startindex="+loaded_record;
			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					// Volley delivers this callback on the main thread, and clearing the flag here
					// re-enables scroll paging.
					loading_status = false;
					Log.d(TAG, response.toString());
					try {
						// Parsing json array response
						// loop through each json object
						jsonResponse = "";
						for (int i = 0; i < response.length(); i++) {
							JSONObject bayan = (JSONObject) response.get(i);
							// Each item's title and URL also go into the static lists, which are
							// appended to on every page and are not cleared in this class.
							bayan_title.add(bayan.getString("naat_title"));
							bayan_url.add(bayan.getString("naat_url"));
							final latest_bayan wp = new latest_bayan(bayan_index++, bayan.getInt("status"), bayan.getString("naat_title"), bayan.getString("naat_url"));
							arraylist.add(wp);
							// total_naat is read from every item, so the last one wins; an empty
							// page changes neither counter.
							total_record = bayan.getInt("total_naat");
							loaded_record++;
						}
						// updateAdapter receives the whole accumulated arraylist, not just the new
						// page.
						adapter.updateAdapter(arraylist);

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
					// On a network error loaded_record is unchanged, so the next bottom-of-list
					// scroll asks for the same start index again.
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
	
	private void requestNewInterstitial() {
	    // The request marks the emulator as a test device and starts loading the interstitial.
	    adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();
	    interstitial.loadAd(adRequest);
	  }
	
	
}
