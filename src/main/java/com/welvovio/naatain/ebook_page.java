/*
 * Shows one ebook page image at a time and steps through the pages with next and previous buttons,
 * sometimes showing an interstitial ad first. The page labels and image paths are not loaded here:
 * the fields are pointed at the static lists that ebook_pages filled, and the starting index comes
 * from the page_no intent extra. load_image is the one place that turns an index into a title and
 * an image, and both buttons keep current_pageno in bounds before calling it.
 */
package com.welvovio.naatain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ebook_page extends Activity {

    ArrayList<String> page_no=new ArrayList<String>();
    ArrayList<String> page_path=new ArrayList<String>();
    TouchImageView imageview;
    /**
     * Index of the page on screen. The buttons keep it between 0 and page_no.size()-1, but the
     * starting value from the intent is not checked.
     */
    int current_pageno;
    DisplayImageOptions options,defaultOptions;
    ImageLoader imageLoader;
    TextView activity_title;
    ProgressBar pb;
    Button next,previous;
    AdRequest adRequest;
    InterstitialAd interstitial;
    AdView adView;
    Boolean loading_status;
    /**
     * Counts taps of both buttons together towards the next ad chance. Starting at 1, the first
     * chance comes on the third tap (1→2, 2→3, then 3). After each chance it drops to 0, so later
     * chances come every fourth tap.
     */
    int add_count=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_page);

        current_pageno=getIntent().getIntExtra("page_no",0);

        activity_title=(TextView)findViewById(R.id.activity_title);

        page_no.clear();
        page_path.clear();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(config.interstitial_id);

        adView = (AdView) this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        request_new_add();




         // These replace the lists cleared above, so both fields now refer to the same list
         // objects as ebook_pages and page through whatever that screen last loaded.
         page_no=ebook_pages.page_no;
         page_path=ebook_pages.page_img;

        imageview=(TouchImageView)findViewById(R.id.img);
        next=(Button)findViewById(R.id.next);
        previous=(Button)findViewById(R.id.previous);
        pb=(ProgressBar)findViewById(R.id.pb);

        defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // From here to the end of onCreate, config names this local and hides the config class
        // used for the ad unit id above, so a later config.interstitial_id in this method would
        // not compile.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
        imageLoader =ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();


        load_image(current_pageno);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an ad chance, if an ad is loaded it is shown and the page advances only when
                // it is closed; otherwise the page advances at once. Either way add_count goes
                // back to 0.
                if(add_count==3)
                {
                    // Asks for a new ad only when none is loading or loaded, so repeated taps
                    // don't stack requests; while one is still loading, the tap takes the else
                    // branch.
                    if (!interstitial.isLoading()&&!interstitial.isLoaded()) {
                        request_new_add();
                    }
                    if(interstitial.isLoaded()){
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                request_new_add();
                                add_count=0;
                                // On the last page the ad still shows and the counter resets, but
                                // the page stays.
                                if(current_pageno<page_no.size()-1) {
                                    current_pageno=current_pageno+1;
                                    load_image(current_pageno);
                                }

                            }
                        });
                    }
                    else {
                        add_count=0;
                        if(current_pageno<page_no.size()-1) {
                            current_pageno=current_pageno+1;
                            load_image(current_pageno);
                        }
                    }

                }
                else{
                    add_count++;
                    if(current_pageno<page_no.size()-1) {
                        current_pageno=current_pageno+1;
                        load_image(current_pageno);
                    }
                }



            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next button but steps back; the shared add_count means mixed next
                // and previous taps still give an ad chance every fourth tap.
                if(add_count==3)
                {
                    if (!interstitial.isLoading()&&!interstitial.isLoaded()) {
                        request_new_add();
                    }
                    if(interstitial.isLoaded()){
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                request_new_add();
                                add_count = 0;
                                if (current_pageno > 0) {
                                    current_pageno = current_pageno - 1;
                                    load_image(current_pageno);
                                }
                            }
                        });
                    }
                    else{
                        add_count=0;
                        if(current_pageno>0) {
                            current_pageno=current_pageno-1;
                            load_image(current_pageno);
                        }
                    }
                }
                else{
                    add_count++;

                    if(current_pageno>0) {
                        current_pageno=current_pageno-1;
                        load_image(current_pageno);
                    }

                }


            }
        });



    }

    public void load_image(int index){
        // Labels already carry the prefix ebook_pages adds, so page 5 reads "Islamic E-book ~~
        // Page # 5".
        activity_title.setText("Islamic E-book "+page_no.get(index));
        // The image is hidden while loading and shown again only on success; on failure or cancel
        // just the progress bar goes away, so the image view stays hidden.
        imageLoader.displayImage(page_path.get(index), imageview, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pb.setVisibility(View.VISIBLE);
                imageview.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                pb.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pb.setVisibility(View.GONE);
                imageview.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pb.setVisibility(View.GONE);
            }
        });

    }

    public void request_new_add(){
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
    }

}
