/*
 * Backs a list of latest_bayan items: each row shows the title, a blinking flag when status is 1,
 * and opens media_player for that item on tap, sometimes after an interstitial ad. The adapter
 * keeps two copies of the caller's list, the rows on screen and the full set that filter()
 * searches, and updateAdapter replaces both. One animation and one interstitial are shared by all
 * rows.
 */
package com.welvovio.naatain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class latest_bayan_adapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * The displayed list is a copy of the caller's list, so filter() clears and refills the copy
     * and the caller's list keeps every entry for the pages still to come.
     */
    private List<latest_bayan> latest_bayan_list = null;
    /**
     * Full unfiltered entries; filter() rebuilds the shown list from these.
     */
    private ArrayList<latest_bayan> arraylist;
    Animation anim;

    InterstitialAd interstitial;
    AdRequest adRequest;

    public class ViewHolder {
        TextView title;
        TextView today_latest;

    }

    public latest_bayan_adapter(Context context,
                                List<latest_bayan> get_latest_bayan_list) {
        mContext = context;
        this.latest_bayan_list = new ArrayList<latest_bayan>(get_latest_bayan_list);
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<latest_bayan>();
        this.arraylist.addAll(get_latest_bayan_list);
        // Fades the flag from transparent to opaque and back without end, each way taking 1000 ms,
        // so it blinks.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(config.interstitial_id);
        request_new_add();
    }
    public void updateAdapter(List<latest_bayan> get_latest_bayan_list) {
        arraylist.clear();
        this.latest_bayan_list = new ArrayList<latest_bayan>(get_latest_bayan_list);
        // Replacing both lists drops any active filter, so every entry shows until filter() is
        // called again.
        arraylist.addAll(get_latest_bayan_list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return latest_bayan_list.size();
    }

    @Override
    public latest_bayan getItem(int position) {
        return latest_bayan_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not the item's getId().
        return position;
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.latest_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.textView);
            holder.today_latest=(TextView) view.findViewById(R.id.today_latest);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.title.setText(latest_bayan_list.get(position).gettitle());
        // Rows are recycled, so the else branch must stop the animation and hide the flag, or a
        // row reused for a status-0 item would keep blinking.
        if (latest_bayan_list.get(position).getstatus() == 1) {
            holder.today_latest.setVisibility(View.VISIBLE);
            holder.today_latest.startAnimation(anim);
        }
        else{
            holder.today_latest.clearAnimation();
            holder.today_latest.setVisibility(View.GONE);
        }
        // Listen for ListView Item Click

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!interstitial.isLoading()&&!interstitial.isLoaded()) {
                    request_new_add();
                }
                if(interstitial.isLoaded()){
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            request_new_add();
                            Bundle bundle = new Bundle();
                            // media_player receives type 1, status 1 and the item's id, not its
                            // row position, as currentindex.
                            bundle.putInt("type", 1);
                            bundle.putInt("status", 1);
                            bundle.putInt("currentindex",latest_bayan_list.get(position).getId());
                            Intent in = new Intent(mContext, media_player.class);
                            in.putExtras(bundle);
                            mContext.startActivity(in);
                        }
                    });

                }
                else
                {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putInt("status", 1);
                        bundle.putInt("currentindex",latest_bayan_list.get(position).getId());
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
        // charText must not be null. Matching is a case-insensitive substring test, so "spe" keeps
        // a title like "Eid Special"; an empty string restores every entry.
        charText = charText.toLowerCase(Locale.getDefault());
        latest_bayan_list.clear();
        if (charText.length() == 0) {
            latest_bayan_list.addAll(arraylist);
        } else {
            for (latest_bayan wp : arraylist) {
                if (wp.gettitle().toLowerCase(Locale.getDefault()).contains(
                        charText)) {
                    latest_bayan_list.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void request_new_add(){
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
    }

}
