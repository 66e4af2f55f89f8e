/*
 * Displays one hadith at a time, with a title, a numbered label and the text, and lets the user
 * step forward and back, copy or share it, while showing a banner ad and periodic interstitials.
 * The content lives in three same-indexed lists owned by daily_ahadees, and load_ahadees reads all
 * three at one index. Next and previous share the add_count counter and the interstitial, so their
 * clicks together decide when an ad appears. A step taken when an ad is shown is carried out only
 * after the ad closes.
 */
package com.welvovio.naatain;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ahadees_details extends Activity {
    AdRequest adRequest;
    AdView adView;
    TextView ahadees_no;
    TextView ahadees_text_tv;
    TextView ahadees_title_tv;
    Button copy;
    int current_ahadees_no;
    InterstitialAd interstitial;
    Boolean loading_status;
    Button next;
    Button previous;
    Button share;
    ArrayList<String> ahadees_title = new ArrayList<>();
    ArrayList<String> ahadees_text = new ArrayList<>();
    ArrayList<Integer> ahadees_no_array = new ArrayList<>();
    int add_count = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahadees_details);
        // The starting index comes from the "page_no" extra, defaulting to 0, and must be a valid
        // index into the lists or load_ahadees below fails.
        this.current_ahadees_no = getIntent().getIntExtra("page_no", 0);
        this.ahadees_title_tv = (TextView) findViewById(R.id.ahadees_title_tv);
        this.ahadees_no = (TextView) findViewById(R.id.ahadees_no);
        this.ahadees_text_tv = (TextView) findViewById(R.id.ahadees_text_tv);
        // These clears empty only the fields' own initial lists; the assignments that follow make
        // the fields refer to daily_ahadees's lists, so nothing is copied and later changes there
        // are seen here.
        this.ahadees_title.clear();
        this.ahadees_text.clear();
        this.ahadees_no_array.clear();
        this.ahadees_title = daily_ahadees.ahadees_title;
        this.ahadees_text = daily_ahadees.ahadees_text;
        this.ahadees_no_array = daily_ahadees.ahadees_no;
        this.next = (Button) findViewById(R.id.next);
        this.copy = (Button) findViewById(R.id.copy);
        this.share = (Button) findViewById(R.id.share);
        this.previous = (Button) findViewById(R.id.previous);
        this.interstitial = new InterstitialAd(this);
        this.interstitial.setAdUnitId(config.interstitial_id);
        this.adView = (AdView) findViewById(R.id.adView);
        // The same kind of request, marked for the emulator test device, loads the banner now and
        // the interstitial through request_new_add.
        this.adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.adView.loadAd(this.adRequest);
        request_new_add();
        load_ahadees(this.current_ahadees_no);
        // An interstitial is shown once add_count reaches 3, then the counter restarts
        this.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: add_count starts at 1, so clicks one and two raise it to 2 and 3, and the
                // third click reaches this branch; after the reset to 0 it takes four clicks to
                // return here.
                if (add_count == 3) {
                    // With no ad loading or loaded, a load starts, but it cannot finish within
                    // this click, so the else branch below moves on without an ad.
                    if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                        request_new_add();
                    }
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // The step is deferred to onAdClosed, so the page changes only after the
                        // user dismisses the ad; the listener is replaced on each show.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                request_new_add();
                                add_count = 0;
                                // At the last item the index stays put, though the click still
                                // counts toward the next ad.
                                if (current_ahadees_no < ahadees_title.size() - 1) {
                                    current_ahadees_no++;
                                    load_ahadees(current_ahadees_no);
                                }
                            }
                        });
                    } else {
                        // When no ad is ready the counter still resets, so the next chance comes
                        // four clicks later.
                        add_count = 0;
                        if (current_ahadees_no < ahadees_title.size() - 1) {
                            current_ahadees_no++;
                            load_ahadees(current_ahadees_no);
                        }
                    }
                } else {
                    add_count++;
                    if (current_ahadees_no < ahadees_title.size() - 1) {
                        current_ahadees_no++;
                        load_ahadees(current_ahadees_no);
                    }
                }
            }
        });
        this.previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors next, with the same counter and ad handling, but steps back and stops at
                // index 0.
                if (add_count == 3) {
                    if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                        request_new_add();
                    }
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                request_new_add();
                                add_count = 0;
                                if (current_ahadees_no > 0) {
                                    current_ahadees_no--;
                                    load_ahadees(current_ahadees_no);
                                }
                            }
                        });
                    } else {
                        add_count = 0;
                        if (current_ahadees_no > 0) {
                            current_ahadees_no--;
                            load_ahadees(current_ahadees_no);
                        }
                    }
                } else {
                    add_count++;
                    if (current_ahadees_no > 0) {
                        current_ahadees_no--;
                        load_ahadees(current_ahadees_no);
                    }
                }
            }
        });
        this.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently on screen, followed by a store link built from
                // config.app_package_id.
                clipboard.setText(ahadees_text_tv.getText() + "\n\n For Ahaddess Please Download This Application \n https://play.google.com/store/apps/details?id=" + config.app_package_id);
                Toast.makeText(ahadees_details.this, "Ahadees Copied Successfully.", Toast.LENGTH_SHORT).show();
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same text as copy through the system chooser, with config.app_name as
                // the subject.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = ahadees_text_tv.getText() + "\n\n For Ahaddess Please Download This Application \n https://play.google.com/store/apps/details?id=" + config.app_package_id;
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, config.app_name);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }

    /**
     * The parameter shadows the field; callers pass the field, and the index must hold in all
     * three lists or get throws IndexOutOfBoundsException.
     */
    public void load_ahadees(int current_ahadees_no) {
        this.ahadees_title_tv.setText(this.ahadees_title.get(current_ahadees_no));
        this.ahadees_no.setText(" \u0627\u062d\u0627\u062f\u06cc\u062b \u0646\u0645\u0628\u0631 : " + this.ahadees_no_array.get(current_ahadees_no).toString());
        this.ahadees_text_tv.setText(this.ahadees_text.get(current_ahadees_no));
    }

    /**
     * Builds a fresh request for each load; it is called at start and after each closed ad so the
     * next interstitial can be ready.
     */
    public void request_new_add() {
        this.adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.interstitial.loadAd(this.adRequest);
    }
}
