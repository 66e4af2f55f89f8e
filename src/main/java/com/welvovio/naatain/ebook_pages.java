/*
 * Lists the pages of one ebook, fetched from a web service, and opens ebook_page at the tapped
 * page, sometimes after an interstitial ad. The ebook id and title arrive as intent extras. Page
 * labels and image paths go into two public static lists filled in parallel, which ebook_page
 * reads directly, so index i in each matches list row i. Loading starts only when check_internet
 * reports a connection; otherwise a message is shown and tapping it retries.
 */
package com.welvovio.naatain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class ebook_pages extends Activity {
    ArrayAdapter<String> arrayAdapter;

    /**
     * Shared with ebook_page by reference: page_no holds the row labels and page_img the image
     * paths, added in pairs.
     */
    public static  ArrayList<String> page_no=new ArrayList<String>();
    public static  ArrayList<String> page_img=new ArrayList<String>();
    int current_ebook_id;
    String current_title;
    ProgressDialog pDialog;
    private String jsonResponse;
    check_internet ci;
    Boolean connection_status=false;
    LinearLayout internet_msg;
    ListView lv;
    InterstitialAd interstitial;
    AdRequest adRequest;
    AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_pages);

        TextView tv=(TextView)findViewById(R.id.boo_title);


        Intent i=getIntent();
        // Defaults to 0 when no id was passed; it goes straight into the request URL.
        current_ebook_id=i.getIntExtra("ebook_id",0);
        current_title=i.getStringExtra("ebook_title");

       tv.setText(current_title);
       internet_msg=(LinearLayout)findViewById(R.id.internet_msg);

        lv=(ListView)findViewById(R.id.listview);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(config.interstitial_id);

        adView = (AdView) this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        request_new_add();

        // The adapter wraps page_no itself, so filling that list and calling notifyDataSetChanged
        // updates the rows. The pages of an earlier ebook are dropped first, so they are never
        // listed under this one, offline or when its request fails.
        page_no.clear();
        page_img.clear();
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item,R.id.textView,page_no);
        lv.setAdapter(arrayAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Requests a new ad only when none is pending; if one is ready the page opens
                // after it is closed, otherwise it opens right away.
                if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                    request_new_add();
                }
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            request_new_add();
                            Bundle bundle = new Bundle();
                            // The row position is the page index, valid in ebook_page because rows
                            // and image paths are filled at the same indexes.
                            bundle.putInt("page_no",position);
                            Intent in = new Intent(ebook_pages.this, ebook_page.class);
                            in.putExtras(bundle);
                            startActivity(in);

                        }
                    });

                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_no",position);
                    Intent in = new Intent(ebook_pages.this, ebook_page.class);
                    in.putExtras(bundle);
                    startActivity(in);
                }

            }


        });



        ci=new check_internet(this);
        connection_status=ci.isConnectingToInternet();
        if(connection_status){
            internet_msg.setVisibility(View.GONE);
            new load_ebook_pages().execute();
        }
        else{
            internet_msg.setVisibility(View.VISIBLE);
        }
        // Tapping the message checks the connection again and starts a new load if it is back;
        // because onResponse clears the lists before filling them, a repeated load replaces the
        // rows rather than doubling them.
        internet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connection_status=ci.isConnectingToInternet();
                if(connection_status){
                    internet_msg.setVisibility(View.GONE);
                    new load_ebook_pages().execute();
                }
                else{
                    internet_msg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void request_new_add(){
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
    }



    /**
     * The background step only queues a Volley request and returns, so this task ends before the
     * data arrives; the lists are filled later in the Volley callback, not in onPostExecute.
     */
    private class load_ebook_pages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();





        }
        @Override
        protected Void doInBackground(Void... arg0) {

            String url="http://api.example/android_application/ebooks/ebook.php?get=1&ebook_id="+current_ebook_id;

            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            try {
                                jsonResponse = "";
                                // drop pages of a previously loaded ebook
                                page_no.clear();
                                page_img.clear();
                                // one list entry and image path per page
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject bayan = (JSONObject) response.get(i);
                                    // Each object needs page_no and img strings; a page_no of "5"
                                    // becomes the row "~~ Page # 5".
                                    page_no.add("~~ Page # "+ bayan.getString("page_no"));
                                    page_img.add(bayan.getString("img"));

                                }
                                // Runs only if the whole array parsed; a JSONException partway
                                // leaves the pages read so far in the lists but skips this
                                // refresh.
                                arrayAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the lists keep whatever they held before this request, and only
                    // this toast tells the user.
                    Toast.makeText(ebook_pages.this, "Something Wrong. Please Try Again", Toast.LENGTH_SHORT).show();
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
