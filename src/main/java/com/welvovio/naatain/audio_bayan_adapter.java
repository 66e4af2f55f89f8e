/*
 * Backs a searchable list of audio_bayan entries whose rows open naat_khuwan_naats for the tapped
 * entry, showing an interstitial first when one is loaded. The adapter keeps two lists.
 * audio_bayan_list is the list object handed in by the caller and is what the view shows, while
 * arraylist is a private full copy. filter rebuilds the shown list from the copy, so it changes
 * the caller's list in place. updateAdapter swaps in a new shown list and refreshes the copy.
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

public class audio_bayan_adapter extends BaseAdapter {
    AdRequest adRequest;
    private ArrayList<audio_bayan> arraylist;
    private List<audio_bayan> audio_bayan_list = null;
    Context mContext;
    LayoutInflater inflater;
    InterstitialAd interstitial;

    public audio_bayan_adapter(Context context, List<audio_bayan> audio_bayan_list) {
        this.mContext = context;
        this.audio_bayan_list = audio_bayan_list;
        this.inflater = LayoutInflater.from(this.mContext);
        this.arraylist = new ArrayList<>();
        // The full copy is taken once here; later edits to the caller's list reach it only through
        // updateAdapter.
        this.arraylist.addAll(audio_bayan_list);
        this.interstitial = new InterstitialAd(this.mContext);
        this.interstitial.setAdUnitId(config.interstitial_id);
        request_new_add();
    }

    public void updateAdapter(List<audio_bayan> get_audio_bayan_list) {
        this.arraylist.clear();
        this.audio_bayan_list = get_audio_bayan_list;
        this.arraylist.addAll(get_audio_bayan_list);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView title;
    }

    @Override
    public int getCount() {
        return this.audio_bayan_list.size();
    }

    @Override
    public audio_bayan getItem(int position) {
        return this.audio_bayan_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a new row caches its TextView in a ViewHolder stored as the tag, and
        // a reused row takes it back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_item, null);
            holder.title = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(this.audio_bayan_list.get(position).gettitle());
        // The listener is set on every bind so that a recycled row opens the entry now at its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                    request_new_add();
                }
                // A loaded ad is shown and the screen opens only once the ad closes; the return
                // keeps the screen from also opening at once. Otherwise the screen opens directly.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            request_new_add();
                            Bundle bundle = new Bundle();
                            // Passes the item's own id, not its row position, as "currentindex".
                            bundle.putInt("currentindex", audio_bayan_list.get(position).getId());
                            Intent in = new Intent(mContext, naat_khuwan_naats.class);
                            in.putExtras(bundle);
                            mContext.startActivity(in);
                        }
                    });
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("currentindex", audio_bayan_list.get(position).getId());
                Intent in = new Intent(mContext, naat_khuwan_naats.class);
                in.putExtras(bundle);
                mContext.startActivity(in);
            }
        });
        return view;
    }

    public void filter(String charText) {
        // Matching is a case-insensitive substring test in the default locale, so "abc" keeps a
        // title such as "XABCY"; an empty query restores every entry from the copy.
        charText = charText.toLowerCase(Locale.getDefault());
        this.audio_bayan_list.clear();
        if (charText.length() == 0) {
            this.audio_bayan_list.addAll(this.arraylist);
        } else {
            for (audio_bayan wp : this.arraylist) {
                if (wp.gettitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.audio_bayan_list.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void request_new_add() {
        this.adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.interstitial.loadAd(this.adRequest);
    }
}
