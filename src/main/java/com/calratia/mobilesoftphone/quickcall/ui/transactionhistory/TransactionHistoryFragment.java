/*
 * Hosts a ViewPager of transaction-history pages and a SegmentedButton strip that mirrors it. The
 * button titles come from the same string array that the pager adapter uses for its page count, so
 * there is one button per page. Clicking a button moves the pager to that index, and any page
 * selection, whether by swipe or by click, pushes the matching button, which keeps the two in
 * step. indexTab, when not -1, pre-pushes a button as the view is built.
 */
package com.calratia.mobilesoftphone.quickcall.ui.transactionhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SegmentedButton;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

public class TransactionHistoryFragment  extends TabPageFragment {

    /**
     * -1 means no button is pre-pushed when the view is created.
     */
    private int indexTab = -1;
    ViewPager viewPager;

    // Tab controller
    private SegmentedButton tabController;

    private String[] tabTitles;

    public TransactionHistoryFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        TransactionHistoryPagerAdapter pagerAdapter =
                new TransactionHistoryPagerAdapter(getChildFragmentManager(), getActivity(), this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        // This is the same array the pager adapter counts, so button indices line up with page
        // positions.
        tabTitles = getActivity().getResources().getStringArray(R.array.tab_trasaction_history);

        // Add titles to tab controller
        tabController = (SegmentedButton) rootView.findViewById(R.id.SegmentedButtonContactFilter);
        tabController._addButtons(tabTitles);
        // The preset only affects the buttons; the pager itself still starts at its first page.
        if (indexTab != -1) {
            tabController.setPushedButtonIndex(indexTab);
        }

        // Tab controller listener
        tabController.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                // The button index is used directly as the page position.
                viewPager.setCurrentItem(index);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the pushed button matching the page when the user swipes instead of
                // clicking.
                tabController.setPushedButtonIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    public String getTitle(){
        // Relies on getContext, which returns null while the fragment is not attached.
        return getContext().getResources().getString(R.string.title_trasaction_history);
    }
}
