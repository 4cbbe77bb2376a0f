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
import com.midaria.interfaces.FragmentLifecycle;

/**
 * Student history: tabs for all, generic and custom questions. A page loads through
 * FragmentLifecycle.onResumeFragment() each time it is shown, so the first page is loaded
 * once the pager has laid it out, and every other page when it is selected.
 */
public class FrgHistory extends Fragment {

    View view;
    ViewPager viewPager;
    TabLayout tabLayout;
    HistoryPagerAdapter adapter;
    /**
     * The page last resumed in this view, so the same page is not loaded twice in a row.
     */
    int shownPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_history, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        shownPosition = -1;

        adapter = new HistoryPagerAdapter(getChildFragmentManager());
        // All three pages are kept, so a selected page always has its view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Runs after the first layout, when the pages exist.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                showPage(viewPager.getCurrentItem());
            }
        });
        return view;
    }

    void showPage(int position) {
        if (position == shownPosition || !isAdded()) {
            return;
        }
        Fragment page = adapter.getPage(position);
        if (page == null || page.getView() == null) {
            return;
        }
        Fragment previous = adapter.getPage(shownPosition);
        if (previous != null) {
            ((FragmentLifecycle) previous).onPauseFragment();
        }
        shownPosition = position;
        ((FragmentLifecycle) page).onResumeFragment();
    }

    class HistoryPagerAdapter extends FragmentPagerAdapter {
        Fragment[] pages = new Fragment[3];

        HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FrgAllHistory();
                case 1:
                    return new FrgGenericHistory();
                default:
                    return new FrgCustomHistory();
            }
        }

        /**
         * Keeps the instance actually shown, which is an existing one when the view is re-created.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        Fragment getPage(int position) {
            return position >= 0 && position < pages.length ? pages[position] : null;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_all_history);
                case 1:
                    return getString(R.string.tab_generic_history);
                default:
                    return getString(R.string.tab_custom_history);
            }
        }
    }
}
