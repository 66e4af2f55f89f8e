/*
 * Shows a list of other apps by image and opens each one's store page on tap. When online, entries
 * come from a JSON request through the shared Volley queue. Each successful non-empty response
 * replaces both the in-memory pid and img lists and a copy cached in default shared preferences
 * under the size, pid_i and img_i keys. When offline at creation, the list is rebuilt from that
 * cache instead. pid and img are parallel lists, so row N in the list gives the app id at pid N.
 */
package com.welvovio.naatain;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class more_apps extends Fragment {
	ListView lv;
	custom_adapter array_adapter;
	private String jsonResponse;
	Boolean connection_status = false;
	ArrayList<String> pid = new ArrayList<String>();
	/**
	 * custom_adapter is built on img, so notifying it after img changes redraws the rows.
	 */
	ArrayList<String> img = new ArrayList<String>();
	check_internet ci;
	String url;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.more_apps, container, false);
		lv = (ListView) view.findViewById(R.id.listview);
		
		array_adapter = new custom_adapter(getActivity(),
				img);
		lv.setAdapter(array_adapter);
		// config.app_package_id is sent as the id parameter of the request.
		url = "http://www.app-backend.example/android_application/check_app/check.php?action=check_custom&id="+config.app_package_id;
		ci = new check_internet(getActivity());
		connection_status = ci.isConnectingToInternet();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Connectivity is rechecked on each tap, and an offline tap only shows a toast.
				ci = new check_internet(getActivity());
				connection_status = ci.isConnectingToInternet();
				if(connection_status)
				{
					// Try the Play Store app first, then fall back to the web page
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    // The market scheme opens a store app if one is installed. If startActivity
				    // finds no handler, the same intent is retried with the web URL, and a second
				    // failure is ignored.
				    intent.setData(Uri.parse("market://details?id="+pid.get(position)));
				           if (!MyStartActivity(intent)) {
				               intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+pid.get(position)));
				               if (!MyStartActivity(intent)) {

				               }
				           }
				}else
				{
					Toast.makeText(getActivity(), "Please Connect Internet and Try Again", Toast.LENGTH_SHORT).show();
				}
			}
		});
		if(connection_status)
		{
		new get_custom().execute();
		}else
		{
			// Offline: show the list cached in preferences
			SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// A missing size key yields 0, so with no cache the list stays empty; a missing pid_
			// or img_ key yields null for that row.
			int size = mSharedPreference1.getInt("size",0);
			for(int i=0;i<size;i++)
			{
				pid.add(mSharedPreference1.getString("pid_" + i, null));
				img.add(mSharedPreference1.getString("img_" + i, null));
			}
			array_adapter.notifyDataSetChanged();
		}
		
		return view;
	}

	/**
	 * Returns false instead of throwing when no activity handles the intent, which lets the caller
	 * try another URI.
	 */
	private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }
	private class get_custom extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			final SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
			final SharedPreferences.Editor mEdit1 = mSharedPreference1.edit();
			JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					Log.d(TAG, response.toString());
					try {
						jsonResponse = "";
						// An empty response keeps the current list and cache; only a non-empty one
						// wipes them first.
						if(response.length()>0)
						{
							// Clear the previous list and cache before storing the new list
							pid.clear();
							img.clear();
							mEdit1.putInt("size", 0);
							// Removes the cached keys for indexes 0 to 49, clearing any earlier
							// list of up to 50 entries.
							for(int k=0;k<50;k++)
							{
								mEdit1.remove("pid_"+k);
								mEdit1.remove("img_"+k);
								
							}
						}
						for (int i = 0; i < response.length(); i++) {
							// size is written on every pass with the same value, the response
							// length.
							mEdit1.putInt("size", response.length());
							JSONObject person = (JSONObject) response.get(i);
							pid.add(person.getString("url"));
							img.add(person.getString("img"));
							mEdit1.remove("pid_"+i);
							mEdit1.putString("pid_" + i, person.getString("url"));
							mEdit1.remove("img_"+i);
							mEdit1.putString("img_" + i, person.getString("img"));
						}
						 // commit writes the removals and the new entries together. If parsing
						 // throws before this point, none of the staged edits are committed, while
						 // the in-memory lists already hold the partial data.
						 mEdit1.commit();
						array_adapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				// Network errors are ignored, so the list keeps what it had; after an online start
				// that is an empty list.
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});

			AppController.getInstance().addToRequestQueue(req);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}
}
