/*
 * Builds a two-page tabbed screen. onCreateView inflates the layout, finds the pager and the tab
 * strip, and gives the pager an adapter built on the child fragment manager. It then links the tab
 * strip to the pager, so the tab labels come from the adapter's page titles. The adapter maps
 * position 0 to the history page and every other position to the points page.
 */
package com.midaria.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midaria.R;

/**
 * Teacher history: tabs for the answered questions and the points earned. Both pages load
 * themselves when created.
 */
public class FrgTeachTabHistory extends Fragment {

    /**
     * The root view, pager and tab strip are kept as fields and are assigned only in onCreateView.
     */
    View view;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_history, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The pages are nested inside this fragment, so the child fragment manager is used.
        // Setting the adapter first lets setupWithViewPager create one tab per page from getCount
        // and getPageTitle.
        viewPager.setAdapter(new TeachHistoryPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * This is an inner, non-static class, so getPageTitle can call the enclosing fragment's
     * getString.
     */
    class TeachHistoryPagerAdapter extends FragmentPagerAdapter {

        TeachHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 falls through to the points page, so with a count of 2 the
            // pages are history, then points.
            if (position == 0) {
                return new FrgTeachHistory();
            }
            return new FrgTeachPointsEarned();
        }

        @Override
        public int getCount() {
            // This must match the number of distinct pages that getItem and getPageTitle handle. A
            // count of 3 would show the points page twice.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem, so tab 0 gets the history label
            // and tab 1 the points label.
            if (position == 0) {
                return getString(R.string.tab_teach_history);
            }
            return getString(R.string.tab_points_earned);
        }
    }
}
