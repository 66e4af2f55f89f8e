/*
 * Robolectric tests of the books, duain and more apps tabs, reached through MainActivity's pager.
 * They follow a book to a page and zoom and drag it. They page the duain list and step through a
 * dua's images. They open an app's store page. Each list is checked after the activity is
 * recreated and again with the network switched off through the ConnectivityManager shadow.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BooksDuainAndAppsTest {

    /**
     * An image counts as loaded once it has a drawable and is visible.
     */
    static void waitForImage(ImageView image) {
        Steps.waitFor(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
    }

    /** Two fingers on the view, from span apart to span * 2 apart. */
    static void pinch(View view, float span) {
        long down = SystemClock.uptimeMillis();
        // The fingers sit on a horizontal line through the view's centre and move apart
        // symmetrically.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1, so the two fingers have distinct ids.
        ids[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            // half grows from span/2 to span over ten steps: with span 200 the fingers start 200
            // apart and end 400 apart, a twofold spread.
            float half = span * (1 + step / 10f) / 2;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - half;
            at[0].y = y;
            at[1].x = x + half;
            at[1].y = y;
            if (step == 0) {
                // The gesture opens with a one-finger ACTION_DOWN, using only the first of the two
                // pointer entries.
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // At step 0 the second finger joins with ACTION_POINTER_DOWN, its index 1 shifted into
            // the action; later steps are moves 20 ms apart.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void booksOpenTheirPagesAndAPageIsReadAndZoomed() throws Exception {
        ActivityController<MainActivity> launched = Steps.launch();
        // turning the device builds the tab anew, and its fetch lists each book once
        ListView books = Steps.turnTheDevice(launched, 3, books_tab.class, 2);
        // Exactly two books, so rows fetched twice would show.
        assertEquals(2, books.getAdapter().getCount());
        MainActivity app = launched.get();
        View row = Steps.row(books, 1);
        assertEquals("Fazail-e-Durood", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        waitForImage(row.findViewById(R.id.img));
        // performClick on the row, not performItemClick on the list, since ebook_custom_adapter
        // sets its listener on each row view.
        row.performClick();

        ebook_pages pages = Steps.next(app, ebook_pages.class);
        // The pages screen shows the title the row put in its intent.
        assertEquals("Fazail-e-Durood", ((TextView) pages.findViewById(R.id.boo_title)).getText().toString());
        ListView list = pages.findViewById(R.id.listview);
        Steps.waitForRows(list, 3);
        list.performItemClick(Steps.row(list, 1), 1, 1);

        ebook_page page = Steps.next(pages, ebook_page.class);
        TextView title = page.findViewById(R.id.activity_title);
        // Row 1 is zero-based and the page number one-based, so the page reads 2.
        assertEquals("Islamic E-book ~~ Page # 2", title.getText().toString());
        TouchImageView image = page.findViewById(R.id.img);
        waitForImage(image);
        page.findViewById(R.id.next).performClick();
        page.findViewById(R.id.next).performClick();
        // Two steps from page 2 stop at 3, the last of the three listed pages.
        assertEquals("Islamic E-book ~~ Page # 3", title.getText().toString());
        page.findViewById(R.id.previous).performClick();
        assertEquals("Islamic E-book ~~ Page # 2", title.getText().toString());
        waitForImage(image);

        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        pinch(image, 200);
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        // A span that doubles asks for roughly twice the scale, well above the 1.5 bound; before
        // is the fitted matrix, which the first scale copies.
        assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.5f);
        // a drag moves the zoomed page
        long now = SystemClock.uptimeMillis();
        // The down at x 50 records last_x, so moving to 80 pans by 30 px; the pan happens because
        // the image is zoomed and no scale gesture is under way.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 80, 50, 0));
        float[] dragged = new float[9];
        image.getImageMatrix().getValues(dragged);
        assertEquals(after[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01);

        // offline, another book lists none of the pages of the last one
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes check_internet report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Steps.row(books, 0).performClick();
        ebook_pages other = Steps.next(app, ebook_pages.class);
        assertEquals(View.VISIBLE, other.findViewById(R.id.internet_msg).getVisibility());
        // No rows: the offline pages screen of another book keeps none of the last book's pages.
        assertEquals(0, ((ListView) other.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void duainArePagedAndOneOpensOnItsImage() throws Exception {
        ActivityController<MainActivity> launched = Steps.launch();
        MainActivity app = launched.get();
        ListView list = Steps.swipeTo(app, 4, masnoon_duain.class).getView().findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        // on a slow network the end, reached again, asks for the next page once
        Steps.reachTheEndTwiceOnASlowNetwork(list).start();
        Steps.waitForRows(list, 12);
        Steps.settle();
        assertEquals(12, list.getAdapter().getCount());
        // Index 11 is the twelfth dua, from the second page.
        assertEquals("Dua Wearing New Clothes", list.getAdapter().getItem(11));

        list.performItemClick(Steps.row(list, 10), 10, 10);
        dua viewer = Steps.next(app, dua.class);
        waitForImage(viewer.findViewById(R.id.img));
        // Row 10 opens the eleventh dua, so the viewer's current address ends in dua-11.
        assertEquals("http://media.naatain-server.example/files/dua-11.png", viewer.page_path.get(viewer.current_pageno));
        viewer.findViewById(R.id.next).performClick();
        viewer.findViewById(R.id.next).performClick();
        // Two steps from 10 end at 11, so the viewer stops at its last index.
        assertEquals(11, viewer.current_pageno);
        viewer.findViewById(R.id.previous).performClick();
        assertEquals(10, viewer.current_pageno);

        // turning the device builds the tab anew from the first dua
        launched.recreate();
        ListView turned = Steps.swipeTo(launched.get(), 4, masnoon_duain.class).getView().findViewById(R.id.listview);
        Steps.waitForRows(turned, 10);
        // The rebuilt tab lists from the first dua again.
        assertEquals("Dua Before Eating", turned.getAdapter().getItem(0));
    }

    @Test
    public void moreAppsOpenTheirStorePageAndOfflineShowTheCachedList() throws Exception {
        ActivityController<MainActivity> launched = Steps.launch();
        // turning the device builds the tab anew, and its fetch lists each app once
        ListView list = Steps.turnTheDevice(launched, 8, more_apps.class, 3);
        assertEquals(3, list.getAdapter().getCount());
        MainActivity app = launched.get();
        waitForImage(Steps.row(list, 0).findViewById(R.id.img));

        // no store app: the https page opens instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welvovio.quran"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        list.performItemClick(Steps.row(list, 0), 0, 0);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        list.performItemClick(Steps.row(list, 1), 1, 1);
        assertEquals(Uri.parse("market://details?id=com.welvovio.qibla"), shadowOf(app).getNextStartedActivity().getData());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A fresh start with no network still lists the three apps, but a tap shows the connect
        // toast.
        MainActivity offline = Steps.startApp();
        ListView cached = Steps.swipeTo(offline, 8, more_apps.class).getView().findViewById(R.id.listview);
        assertEquals(3, cached.getAdapter().getCount());
        cached.performItemClick(Steps.row(cached, 2), 2, 2);
        assertEquals("Please Connect Internet and Try Again", ShadowToast.getTextOfLatestToast());
        // Row 2 still has its item after the failed tap.
        assertNotNull(cached.getAdapter().getItem(2));
    }
}
