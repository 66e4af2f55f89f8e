/*
 * Lists the naats stored on the device, as returned by SongsManager.getPlayList, in a tab fragment
 * and opens media_player when a row is tapped. setUserVisibleHint rebuilds the list and the static
 * bayan_title and bayan_url lists each time the tab becomes visible, and onCreateView calls it
 * when the tab is already visible at creation. A tap may show a loaded interstitial first; the
 * player then receives type 3, status 0 and the tapped position, which also indexes the static
 * lists because both follow the playlist order.
 */
package com.welvovio.naatain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class offline_bayan_tab extends Fragment {
    ListView lv;
    ArrayAdapter<String> array_adapter;
    Boolean connection_status=false;
    LinearLayout internet_msg;
    check_internet ci;
    Boolean internet_status=false;
    ArrayList<Integer> id=new ArrayList<Integer>();

    ListAdapter adapter;
    EditText editsearch;
    InterstitialAd interstitial;
    AdRequest adRequest;
    /**
     * Rebuilt in playlist order whenever the tab becomes visible, so index i holds the title and
     * file path of list row i.
     */
    public static ArrayList<String> bayan_title=new ArrayList<String>();
    public static ArrayList<String> bayan_url=new ArrayList<String>();
    private String jsonResponse;
    ProgressDialog pDialog;
    int total_record=0;
    int loaded_record=0;
	int total_lec;
    Boolean loading_status=false;
    ArrayList<audio_bayan> arraylist = new ArrayList<audio_bayan>();
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Keeps this fragment instance, and with it its fields, across configuration changes of
        // the host activity.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.offline_bayan_tab, container, false);

        lv=(ListView)view.findViewById(R.id.listview);
        interstitial=new InterstitialAd(getActivity());
        interstitial.setAdUnitId(config.interstitial_id);
        // Starts loading an ad at creation so one may be ready by the first tap.
        request_new_add();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // If no ad is loaded or loading, a load starts so that later taps have an ad to
                // show.
                if(!interstitial.isLoading() && !interstitial.isLoaded())
                {
                    request_new_add();
                }
                if(interstitial.isLoaded())
                {
                    interstitial.show();
                    // The player starts only after the ad is dismissed, and onAdClosed also
                    // requests the next ad.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            request_new_add();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",3);
                            bundle.putInt("status", 0);
                            // The position needs no mapping: the SimpleAdapter has no filter, so a
                            // row's position equals its index in the static lists.
                            bundle.putInt("currentindex", position);
                            Intent in = new Intent(getActivity(), media_player.class);
                            in.putExtras(bundle);
                            startActivity(in);
                        }
                    });
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",3);
                    bundle.putInt("status", 0);
                    bundle.putInt("currentindex", position);
                    Intent in = new Intent(getActivity(), media_player.class);
                    in.putExtras(bundle);
                    startActivity(in);
                }
            }
        });
        // The pager may mark the tab visible before its view is built: the list is built now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list is rebuilt each time the tab becomes visible, so files downloaded meanwhile
        // appear. The static lists are cleared first so their indexes stay aligned with list
        // positions. Before the view exists there is no list yet; onCreateView comes back here.
        if (isVisibleToUser && lv != null) {
            // action to be done when fragment is visible to user.
            bayan_title.clear();
            bayan_url.clear();
            ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
            SongsManager plm = new SongsManager();
            // Each playlist entry is a map with songTitle and songPath keys; songTitle is the text
            // shown in the row.
            this.songsList = plm.getPlayList();
			total_lec=songsList.size();
            // An empty playlist still gets an empty adapter below, which replaces any rows shown
            // before, along with the download message.
            if(songsList.size()==0)
            {
                Toast.makeText(getActivity(),"Please Download Naats From Media Player Download Option So you can listen Naat offline without internet. Thank You", Toast.LENGTH_LONG).show();
            }
            for (int i = 0; i < songsList.size(); i++) {
                HashMap<String, String> song = songsList.get(i);
                songsListData.add(song);
                bayan_title.add(songsList.get(i).get("songTitle"));
                bayan_url.add(songsList.get(i).get("songPath"));
            }
            // Maps each entry's songTitle to the textView of list_item.
            adapter = new SimpleAdapter(getActivity(), songsListData, R.layout.list_item, new String[]{"songTitle"}, new int[]{R.id.textView});
            lv.setAdapter(adapter);
        }
    }
    public void request_new_add()
    {
        // Builds a request that names the emulator as a test device and loads it into the
        // fragment's interstitial; it is called at creation, on a tap with no ad, and after each
        // ad is closed.
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
    }
}
