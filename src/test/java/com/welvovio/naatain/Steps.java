package com.welvovio.naatain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests do as a user would: start the app on the stand-in backend, swipe, tap, wait. */
final class Steps {
    private Steps() {
    }

    static MainActivity startApp() throws Exception {
        return launch().get();
    }

    /** Starts the app and keeps its controller, which turns the device with recreate(). */
    static ActivityController<MainActivity> launch() throws Exception {
        BackendServer.start();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Turns the device once the tab's list shows rows, and returns the list of the rebuilt tab after
     * its fetch.
     */
    static ListView turnTheDevice(ActivityController<MainActivity> launched, int position, Class<? extends Fragment> tab, int rows) {
        waitForRows(swipeTo(launched.get(), position, tab).getView().findViewById(R.id.listview), rows);
        launched.recreate();
        ListView list = swipeTo(launched.get(), position, tab).getView().findViewById(R.id.listview);
        settle();
        return list;
    }

    /**
     * On a slow network, reaches the end of the list twice while its next page is on its way: the
     * app's requests wait until the returned queue is started again.
     */
    static RequestQueue reachTheEndTwiceOnASlowNetwork(ListView list) throws Exception {
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(AppController.getInstance());
        requests.stop();
        for (int i = 0; i < 2; i++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            settle();
        }
        return requests;
    }

    /** Runs the main looper, frames included, until done holds; fails after about ten seconds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets what is under way finish: a short, bounded run of the main looper. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Swipes tab by tab up to position and returns that tab's fragment. */
    static <T extends Fragment> T swipeTo(MainActivity app, int position, Class<T> type) {
        ViewPager pager = app.findViewById(R.id.pager);
        while (pager.getCurrentItem() < position) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The row view that the list's adapter makes for position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Starts the activity that from asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("not started: " + type.getSimpleName(), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
