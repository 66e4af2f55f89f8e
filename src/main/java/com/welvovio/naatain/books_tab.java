/*
 * Shows a list of ebooks fetched from a web endpoint as a JSON array. When the view is built, it
 * asks check_internet whether there is a connection. With a connection it hides the notice view
 * and runs GetEbooks; without one it shows the notice, and each tap on it repeats the same check.
 * GetEbooks queues a Volley request through AppController, and the response listener refills the
 * three list fields given to ebook_custom_adapter, then calls notifyDataSetChanged on it.
 */
package com.welvovio.naatain;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class books_tab extends Fragment{
    ProgressDialog pDialog;
    Boolean connection_status=false;
    ListView lv;
    /**
     * Parallel lists that get one entry each per JSON element in the same loop, so position i in
     * each holds the id, title and image of one book.
     */
    ArrayList<Integer> book_id=new ArrayList<Integer>();
    ArrayList<String> book_title=new ArrayList<String>();
    ArrayList<String> book_img=new ArrayList<String>();
    ebook_custom_adapter adapter;
    check_internet ci;
    private String jsonResponse;
    LinearLayout internet_msg;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ebook_list, container, false);
        // Keeps this fragment instance and its lists across configuration changes; only the view
        // is rebuilt, so the adapter below is made again over the same list objects.
        setRetainInstance(true);

        internet_msg = (LinearLayout) v.findViewById(R.id.internet_msg);
        lv = (ListView) v.findViewById(R.id.listview);

        // The adapter gets the list fields themselves. The response listener changes those lists
        // in place and then notifies this adapter, so a fetch needs no new adapter.
        adapter=new ebook_custom_adapter(getActivity(),book_id,book_title,book_img);
        //Set the above adapter as the adapter of choice for our list
        lv.setAdapter(adapter);

        ci=new check_internet(getActivity());
        connection_status=ci.isConnectingToInternet();
        if (connection_status)
        {
            internet_msg.setVisibility(View.GONE);
            new GetEbooks().execute();
        }
        else
        {
            internet_msg.setVisibility(View.VISIBLE);
        }

        // Each tap made with a connection starts another fetch, whose response replaces the
        // lists.
        internet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connection_status=ci.isConnectingToInternet();
                if (connection_status)
                {
                    internet_msg.setVisibility(View.GONE);
                    new GetEbooks().execute();
                }
                else
                {
                    internet_msg.setVisibility(View.VISIBLE);

                }
            }
        });

        return v;
    }

    /**
     * onPreExecute runs on the UI thread and opens a dialog the user cannot cancel, and
     * doInBackground only builds and queues the Volley request. Parsing happens later, in the
     * listeners, when Volley delivers the response.
     */
    private class GetEbooks extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Please wait...");
            pDialog.setMessage("Loading Ebooks");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fixed query with no offset, so one fetch returns the whole list, which replaces
            // the current rows.
            String url = "http://www.app-backend.example/android_application/maualan_tariq_jameel/ebook.php?get=0";
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            try {
                                // Parsing json array response
                                // loop through each json object
                                jsonResponse = "";
                                // The response is the whole list: drop what an earlier fetch,
                                // such as one of a view rebuilt on rotation, left.
                                book_id.clear();
                                book_title.clear();
                                book_img.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    // Each element must be an object with an int book_id and
                                    // strings title and img. A missing key or a wrong type throws
                                    // JSONException, which ends the loop with only the books
                                    // parsed so far in the lists and skips notifyDataSetChanged.
                                    JSONObject bayan = (JSONObject) response.get(i);
                                    book_id.add(bayan.getInt("book_id"));
                                    book_title.add(bayan.getString("title"));
                                    book_img.add(bayan.getString("img"));
                                }

                                // notify data changes to list adapater
                                adapter.notifyDataSetChanged();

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
                    // A network or server error only shows this toast; the lists and the notice
                    // view stay as they are.
                    Toast.makeText(getActivity(),
                            "Something Wrong. Please Try Again",
                            Toast.LENGTH_SHORT).show();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
            return null;
        }

        /**
         * Runs as soon as doInBackground has queued the request, so the dialog closes before the
         * response arrives.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }
}
