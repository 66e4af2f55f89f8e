/*
 * Shows one dua image at a time from the URL list in masnoon_duain.dua_url, starting at the index
 * passed as the dua_index extra. Next and previous buttons step through the list. load_image hands
 * each URL to Universal Image Loader, and a progress bar takes the image's place while it loads. A
 * banner ad loads at start, and an interstitial is tried on some presses. Both buttons share
 * add_count, so presses of either count toward the same ad.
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

public class dua extends Activity {

    /**
     * Index into page_path of the image on screen; the buttons move it only within 0 to size minus
     * 1.
     */
    int current_pageno;
    ArrayList<String> page_path = new ArrayList<String>();
    TouchImageView imageview;
    Button next;
    Button previous;
    Boolean loading_status;
    ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;
    DisplayImageOptions options;
    ProgressBar pb;
    TextView activity_title;
    /**
     * Press counter shared by both buttons; an ad is tried on the press that finds it at 3, after
     * which it restarts at 0.
     */
    int add_count=1;
    AdView adView;
    InterstitialAd interstitial;
    AdRequest adRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dua);
        //taking index of dua from which it is called
        current_pageno = getIntent().getIntExtra("dua_index", 0);

        activity_title = (TextView) findViewById(R.id.activity_title);

        //clearing existing dua array
        page_path.clear();

        interstitial = new InterstitialAd(this);


// Set the ad unit ID for the interstitial ad
        interstitial.setAdUnitId(config.interstitial_id);

        adView = (AdView) findViewById(R.id.adView);
        // Banner request that marks the emulator as a test device; request_new_add later replaces
        // this field with a new request.
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        adView.loadAd(adRequest);

        // Starts loading the interstitial now, so it may be ready by the third press.
        request_new_add();


        // Assigns the list object from masnoon_duain itself, so page_path and dua_url are the same
        // list.
        page_path = masnoon_duain.dua_url;


        imageview = (TouchImageView) findViewById(R.id.img);
        next = (Button) findViewById(R.id.next);
        previous = (Button) findViewById(R.id.previous);

        pb = (ProgressBar) findViewById(R.id.pb);

        // Defaults for the global loader: scale each image to the view exactly and fade it in over
        // 300 ms.
        defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                dua.this).defaultDisplayImageOptions(defaultOptions).build();
        // Configures the ImageLoader singleton with this activity as context and the defaults
        // above, before any display call.
        ImageLoader.getInstance().init(config);

        // Get singleton instance of ImageLoader
        imageLoader = ImageLoader.getInstance();

        // Use if you want to cache image after loading
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();

        //load initial index dua
        load_image(current_pageno);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // add_count starts at 1, so presses 1 and 2 raise it to 3, and press 3 tries the
                // ad and resets it to 0. After that, every fourth press tries it (3, 7, 11).
                if (add_count==3)
                {

                        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                            request_new_add();
                        }

                        if (interstitial.isLoaded()) {
                            interstitial.show();
                            // When an ad is shown, the page moves only once the ad is closed, and
                            // the counter resets there as well.
                            interstitial.setAdListener(new AdListener() {
                                public void onAdClosed() {

                                    request_new_add();
                                    add_count=0;
                                    if (current_pageno < page_path.size() - 1) {
                                        current_pageno = current_pageno + 1;
                                        load_image(current_pageno);
                                    }
                                }

                            });


                        } else {
                            // No ad is ready, so the counter resets and the page moves at once;
                            // the cycle restarts without waiting for an ad.
                            add_count=0;
                            if (current_pageno < page_path.size() - 1) {
                                current_pageno = current_pageno + 1;
                                load_image(current_pageno);
                            }
                        }
                }
                else
                {
                    add_count=add_count+1;
                    // On the last page no image loads, but the press still counts toward the ad.
                    if (current_pageno < page_path.size() - 1) {
                        current_pageno = current_pageno + 1;
                        load_image(current_pageno);
                    }
                }
            }
        });

        // Listen for previous button
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (add_count==3)
                {

                    if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                        request_new_add();
                    }

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {

                                request_new_add();
                                add_count=0;

                                // On the first page the index stays at 0 and no image loads.
                                if (current_pageno > 0) {
                                    current_pageno = current_pageno - 1;
                                    load_image(current_pageno);
                                }

                            }

                        });


                    } else {
                        add_count=0;
                        if (current_pageno > 0) {
                            current_pageno = current_pageno - 1;
                            load_image(current_pageno);
                        }
                    }
                }
                else
                {
                    add_count=add_count+1;
                    if (current_pageno > 0) {
                        current_pageno = current_pageno - 1;
                        load_image(current_pageno);
                    }
                }
            }
        });
    }

    //fumction to load image
    public void load_image(int index) {
        // displayImage works asynchronously; the listener swaps the progress bar and the image
        // view as loading starts and ends.
        imageLoader.displayImage(page_path.get(index), imageview, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pb.setVisibility(View.VISIBLE);
                        // The image stays hidden until a load completes, so after a failed or
                        // cancelled load only the progress bar goes away.
                        imageview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        pb.setVisibility(View.GONE);
                        imageview.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        pb.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds a request that marks the emulator as a test device and loads it into the
     * interstitial. It is called at start, on an ad press when no ad is loading or loaded, and
     * after an ad closes.
     */
    public void request_new_add()
    {
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
    }


}
