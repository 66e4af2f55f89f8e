package com.welvovio.naatain;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Maps tab positions to fragments. A new fragment instance is built on each getItem call.
 */
public class page_adapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public page_adapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 to 8 return a fragment, so NumOfTabs must be at most 9; any other
        // position gets null.
        switch (position) {
        //for latest update tab
        case 0:
            return new latest_bayan_tab();

        //for naat khuwan tab
        case 1:
            return new audio_bayan_tab();

        //for offline naat khuwan
        case 2:
            return new offline_bayan_tab();
        //for books tab
        case 3:
            return new books_tab();

        //for Masnoon Duain Tab
        case 4:
            return new masnoon_duain();

        //for Daily Ahadees Tab
        case 5:
            return new daily_ahadees();

        //for Quotes Tab
        case 6:
            return new quotes();

        //for group chat tab
        case 7:
            return new group_chat();

        //for more apps tab
        case 8:
            return new more_apps();

        default:
            return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
