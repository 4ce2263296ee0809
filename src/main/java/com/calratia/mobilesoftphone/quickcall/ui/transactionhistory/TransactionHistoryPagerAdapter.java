/*
 * Supplies history pages to the ViewPager. The page count and titles come from the tab history
 * string array, and each position gets a new page fragment whose page value is 10*(position+1). As
 * a FragmentStatePagerAdapter it may destroy pages and call getItem again when a position is
 * revisited.
 */
package com.calratia.mobilesoftphone.quickcall.ui.transactionhistory;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calratia.mobilesoftphone.quickcall.R;

public class TransactionHistoryPagerAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it null.
     */
    TransactionHistoryFragment histFragm;

    public TransactionHistoryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.tab_trasaction_history);
    }

    public TransactionHistoryPagerAdapter(FragmentManager fm, Context context, TransactionHistoryFragment thf) {
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.tab_trasaction_history);
        histFragm = thf;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 give 10, 20 and 30, all positive, so every page makes a request.
        return TransactionHistoryPageFragment.newInstance(10*(position+1));
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
    @Override
    public CharSequence getPageTitle(int position){
        // A position past the array length throws ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }
}
