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
            latest_bayan_tab tab0 = new latest_bayan_tab();
            return tab0;

        //for naat khuwan tab
        case 1:
            audio_bayan_tab tab1 = new audio_bayan_tab();
            return tab1;

        //for offline naat khuwan
        case 2:
            offline_bayan_tab tab2 = new offline_bayan_tab();
            return tab2;
        //for books tab
        case 3:
            books_tab tab3 = new books_tab();
            return tab3;

        //for Masnoon Duain Tab
        case 4:
            masnoon_duain tab4 = new masnoon_duain();
            return tab4;

        //for Daily Ahadees Tab
        case 5:
            daily_ahadees tab5 = new daily_ahadees();
            return tab5;

        //for Quotes Tab
        case 6:
            quotes tab6 = new quotes();
            return tab6;

        //for group chat tab
        case 7:
            group_chat tab7 = new group_chat();
            return tab7;

        //for more apps tab
        case 8:
            more_apps tab8 = new more_apps();
            return tab8;

        default:
            return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
