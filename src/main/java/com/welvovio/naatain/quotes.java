/*
 * Shows quotes fetched from a web service one at a time, with buttons to step through them, copy
 * them and share them, and an interstitial ad between steps. When the view is built it checks for
 * a connection. If there is one, it starts GetQuotes, whose Volley reply fills the paired lists
 * quotes_text and quotes_no and shows the first entry through load_quotes. Without a connection,
 * the button row is hidden and a message is shown that checks again when tapped. The next and
 * previous handlers share current_quote_no and add_count, so taps in either direction count toward
 * the same ad.
 */
package com.welvovio.naatain;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class quotes extends Fragment {


    private String jsonResponse;
    Boolean connection_status=false;
    Boolean internet_status=false;
    check_internet ci;

    ArrayList<Integer> id = new ArrayList<Integer>();
    /**
     * Filled together with quotes_no by the reply handler, so index i in both lists refers to the
     * same quote. load_quotes relies on both lists having equal sizes.
     */
    ArrayList<String> quotes_text = new ArrayList<String>();
    ArrayList<Integer> quotes_no = new ArrayList<Integer>();
    /**
     * Index into both lists of the quote on screen. The next and previous handlers keep it between
     * 0 and size minus one.
     */
    int current_quote_no=0;
    LinearLayout internet_msg;
    LinearLayout btns;
    ProgressDialog pDialog;
    int bayan_index=0;
    int ahadees=1;
    /**
     * Tap counter for the ad. It starts at 1, so it goes 1 to 2 on the first tap and 2 to 3 on the
     * second, and the third tap tries an ad. After that it is reset to 0, so an ad is tried on
     * every fourth tap.
     */
    int add_count=1;

    TextView ahadees_no,ahadees_text_tv;
    InterstitialAd interstitial;
    AdRequest adRequest;
    Button next,copy,previous,share;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so the lists, index and
        // counter held in its fields outlive the views rebuilt here.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.islamic_quotes, container, false);

        internet_msg=(LinearLayout)rootView.findViewById(R.id.internet_msg);
        btns=(LinearLayout)rootView.findViewById(R.id.btns);
        next=(Button)rootView.findViewById(R.id.next);

        copy=(Button)rootView.findViewById(R.id.copy);
        share=(Button)rootView.findViewById(R.id.share);
        previous=(Button)rootView.findViewById(R.id.previous);
        ahadees_no=(TextView)rootView.findViewById(R.id.ahadees_no);
        ahadees_text_tv=(TextView)rootView.findViewById(R.id.ahadees_text_tv);

        // One interstitial is created per view, and its first load starts at once, so it may be
        // ready by the time add_count reaches 3.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(config.interstitial_id);
        request_new_add();

        //Check Internet Connection
        ci=new check_internet(getActivity());
        connection_status = ci.isConnectingToInternet();

        // With a connection the list is fetched now. Without one, the button row is hidden and
        // only the message stays tappable.
        if(connection_status){
            internet_msg.setVisibility(View.GONE);
            btns.setVisibility(View.VISIBLE);
            new GetQuotes().execute();
        }
        else{
            internet_msg.setVisibility(View.VISIBLE);
            btns.setVisibility(View.GONE);
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the ad turn, a new load starts only if none is in progress or ready. A ready
                // ad is shown, and the step waits for onAdClosed, which also requests the next ad
                // and resets the counter. If no ad is ready, the counter resets and the step
                // happens at once.
                if(add_count==3){
                    if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                            request_new_add();
                    }
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // The move is deferred to this listener, so the quote changes only after
                        // the ad is dismissed.
                        interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                request_new_add();
                                add_count=0;
                                if(current_quote_no<quotes_no.size()-1) {
                                    current_quote_no++;
                                    load_quotes(current_quote_no);
                                }
                            }
                        });
                    }
                    else{
                        add_count=0;
                        if(current_quote_no<quotes_no.size()-1) {
                            current_quote_no++;
                            load_quotes(current_quote_no);
                        }
                    }
                }
                else {
                    add_count++;
                    // Stops at the last quote: with 10 quotes, index 9 stays put. With an empty
                    // list, size minus one is -1, so nothing loads.
                    if(current_quote_no<quotes_no.size()-1) {
                        current_quote_no++;
                        load_quotes(current_quote_no);
                    }
                }
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the next handler and uses the same shared counter, but steps back and
                // stops at index 0.
                if(add_count==3){
                    if (!interstitial.isLoading() && !interstitial.isLoaded()) {

                        request_new_add();

                    }
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                request_new_add();
                                add_count=0;
                                if(current_quote_no>0) {
                                    current_quote_no--;
                                    load_quotes(current_quote_no);
                                }
                            }
                        });
                    }
                    else{
                        add_count=0;
                        if(current_quote_no>0) {
                            current_quote_no--;
                            load_quotes(current_quote_no);
                        }
                    }
                }
                else {
                    add_count++;
                    if(current_quote_no>0) {
                        current_quote_no--;
                        load_quotes(current_quote_no);
                    }
                }
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the text view holds at the time, followed by a promotion line
                // built from config.app_package_id, and confirms with a short toast.
                clipboard.setText(ahadees_text_tv.getText() + "\n\n For Islamic Quotes Please Download This Application \n https://play.google.com/store/apps/details?id="+config.app_package_id);
                Toast.makeText(getActivity(), "Quote Copied Successfully.", Toast.LENGTH_SHORT).show();
            }

        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same text as copy, as plain text with config.app_name as the subject,
                // through the system chooser.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody=ahadees_text_tv.getText() + "\n\n For Islamic Quotes Please Download This Application \n https://play.google.com/store/apps/details?id="+config.app_package_id;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, config.app_name);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }

        });


        internet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check Internet Again
                connection_status = ci.isConnectingToInternet();
                // A retry tap fetches again, and the reply replaces the lists.
                if(connection_status){
                    internet_msg.setVisibility(View.GONE);
                    btns.setVisibility(View.VISIBLE);
                    new GetQuotes().execute();
                }
                else{
                    internet_msg.setVisibility(View.VISIBLE);
                    btns.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }


    /**
     * Shows the quote at position. The number label comes from quotes_no, which counts from one,
     * so position 0 shows number 1. The text comes from quotes_text. Callers must pass an index
     * that is valid in both lists.
     */
    public void load_quotes(int position){

        ahadees_no.setText(" اقوال زریں نمبر : "+
                quotes_no.get(position).toString());
        ahadees_text_tv.setText(quotes_text.get(position));

    }

    /**
     * Builds a new request that marks the emulator as a test device and starts loading it into the
     * shared interstitial. It is called at creation, on an ad turn with nothing loading or loaded,
     * and after each ad closes.
     */
    public void request_new_add() {
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        interstitial.loadAd(adRequest);
    }


    /**
     * Wraps the fetch: the dialog is shown first, the request is queued in doInBackground, and the
     * dialog is closed in onPostExecute.
     */
    private class GetQuotes extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Please wait...");
            pDialog.setMessage("Loading Islamic Quotes");
            // Not cancelable, so back presses and outside taps leave it up. It goes away only in
            // onPostExecute.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {



            // The request is only queued here. Its listeners run when the reply arrives, apart
            // from this task's own completion.
            JsonArrayRequest req = new JsonArrayRequest("http://naatain-app.example/android_application/app_content/ahadees.php?get=1",
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            try {
                                jsonResponse = "";
                                // The reply is the whole list: it replaces what an earlier fetch,
                                // such as one of a view rebuilt on rotation, left, and the first
                                // quote is shown again.
                                quotes_text.clear();
                                quotes_no.clear();
                                ahadees=1;
                                current_quote_no=0;
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject bayan = (JSONObject) response
                                            .get(i);


                                    // Each element must be an object with a string under
                                    // aqwal_zareen. A missing key throws, which leaves the entries
                                    // read so far in both lists and skips load_quotes.
                                    quotes_text.add(bayan.getString("aqwal_zareen"));
                                    // Numbers come from ahadees, which starts at 1 for each
                                    // reply. A load of 10 quotes gives 1 to 10.
                                    quotes_no.add(ahadees++);

                                }

                                // An empty reply leaves nothing to show.
                                if (!quotes_text.isEmpty())
                                    load_quotes(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse error shows its message in a long toast.
                                Toast.makeText(getActivity(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error leaves the lists as they were and only shows a
                    // short toast.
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
            // Runs once doInBackground returns, which is right after queueing, so the dialog
            // covers queueing rather than the arrival of the reply.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();


        }

    }

}
