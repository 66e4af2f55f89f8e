/*
 * Adapts a list of naat objects to a ListView, shows each title in list_item, and narrows the rows
 * by title with filter. The constructor and updateAdapter fill both the shown list and the
 * snapshot; filter rebuilds the shown list from the snapshot; getView and the click handler read
 * positions from the shown list. A row tap may first show an interstitial ad and then opens
 * media_player with the tapped item's id, while request_new_add keeps an ad loading for later
 * taps.
 */
package com.welvovio.naatain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Backs a filterable list of naats. naat_khuwan_naatain_list is the list being shown, a copy of
 * the caller's list. arraylist is a private snapshot that filter rebuilds from.
 */
public class naat_khuwan_naatain_adapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<naat_khuwan_naatain_object> naat_khuwan_naatain_list = null;
    private ArrayList<naat_khuwan_naatain_object> arraylist;
    InterstitialAd interstitial;
    AdRequest adRequest;

    public naat_khuwan_naatain_adapter(Context context,
                                    List<naat_khuwan_naatain_object> get_naat_khuwan_naatain_list) {
        mContext = context;
        // Both lists are the adapter's own copies, so later changes to the caller's list reach the
        // adapter only through updateAdapter.
        this.naat_khuwan_naatain_list = new ArrayList<naat_khuwan_naatain_object>(get_naat_khuwan_naatain_list);
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<naat_khuwan_naatain_object>();
        this.arraylist.addAll(get_naat_khuwan_naatain_list);
        interstitial=new InterstitialAd(mContext);
        interstitial.setAdUnitId(config.interstitial_id);
        // Starts loading the first interstitial at construction, so an ad may be ready by the
        // first tap.
        request_new_add();
    }

    public void updateAdapter(List<naat_khuwan_naatain_object> get_naat_khuwan_naatain_list)
    {
        // Both the snapshot and the shown list are replaced, so any active filter is dropped and
        // the full new list is shown until filter runs again.
        this.arraylist.clear();
        this.naat_khuwan_naatain_list = new ArrayList<naat_khuwan_naatain_object>(get_naat_khuwan_naatain_list);
        this.arraylist.addAll(get_naat_khuwan_naatain_list);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView title;
    }

    @Override
    public int getCount() {
        return naat_khuwan_naatain_list.size();
    }

    @Override
    public naat_khuwan_naatain_object getItem(int position) {
        return naat_khuwan_naatain_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag; only fresh rows are inflated and
        // looked up.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item, null);
            // Locate the TextView in list_item.xml
            holder.title = (TextView) view.findViewById(R.id.textView);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.title.setText(naat_khuwan_naatain_list.get(position).gettitle());
        // A new listener is set on every bind because the view may be recycled for another
        // position; the captured position is read against the shown list when the tap is handled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ad loaded or loading, a load starts here so that a later tap has an ad
                // to show.
                if(!interstitial.isLoading() && !interstitial.isLoaded())
                {
                    request_new_add();
                }
                if(interstitial.isLoaded())
                {
                    interstitial.show();
                    // The player opens only after the ad is closed, and onAdClosed also starts the
                    // next ad load.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            request_new_add();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",2);
                            bundle.putInt("status", 1);
                            // The item's id is sent rather than the position, so after filtering,
                            // the row at position 0 still sends the id of the naat it shows, for
                            // example 7.
                            bundle.putInt("currentindex", naat_khuwan_naatain_list.get(position).getId());
                            Intent in = new Intent(mContext, media_player.class);
                            in.putExtras(bundle);
                            mContext.startActivity(in);
                        }
                    });
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",2);
                    bundle.putInt("status", 1);
                    bundle.putInt("currentindex", naat_khuwan_naatain_list.get(position).getId());
                    Intent in = new Intent(mContext, media_player.class);
                    in.putExtras(bundle);
                    mContext.startActivity(in);
                }
            }
        });
        return view;
    }

    // Filters the list by title
    public void filter(String charText) {
        // Example: the query "NAAT" becomes "naat" and keeps a row titled "Meri Naat", because its
        // lowercased title contains "naat".
        charText = charText.toLowerCase(Locale.getDefault());
        // This clears and refills the shown copy; the caller's list keeps every row. An empty
        // query restores every row from the snapshot.
        naat_khuwan_naatain_list.clear();
        if (charText.length() == 0) {
            naat_khuwan_naatain_list.addAll(arraylist);
        } else {
            for (naat_khuwan_naatain_object wp : arraylist) {
                if (wp.gettitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    naat_khuwan_naatain_list.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    public void request_new_add()
    {
        // Called at construction, on a tap when no ad is loaded or loading, and after each ad is
        // closed.
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
    }
}
