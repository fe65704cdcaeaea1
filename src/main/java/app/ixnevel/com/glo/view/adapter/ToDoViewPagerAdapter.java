/*
 * Supplies the To Do tabs to a ViewPager. Position 0 builds an MBOFragment and position 1 a
 * RecruitmentFragment, and each gets a "current_tab" argument holding a FragmentOnScreen value.
 * FragmentStatePagerAdapter calls getItem only when it needs a page that has no saved fragment,
 * and each call here makes a new fragment.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.framework.iface.NoNetworkAnniversaryCallback;
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.MBOFragment;
import app.ixnevel.com.glo.view.fragment.RecruitmentFragment;

public class ToDoViewPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs, mPosition;
    NoNetworkAnniversaryCallback mCallback;

    /**
     * numberOfTabs sets getCount directly, and any position from 2 upward goes to the default
     * branch and gets another MBOFragment.
     */
    public ToDoViewPagerAdapter(NoNetworkAnniversaryCallback callback, FragmentManager fm, int numberOfTabs) {

        super(fm);
        this.mNumOfTabs = numberOfTabs;

        this.mCallback = callback;

    }

    @Override
    public Fragment getItem(int position) {

        // Records the position most recently requested, which is the last page built and not
        // necessarily the page on screen.
        mPosition = position;
        BaseFragment baseFragment;

        switch (position) {
            case 0:
                // MBO tab
                MBOFragment mboFragment = new MBOFragment();
                baseFragment = mboFragment;
                Bundle mboBundle = new Bundle();
                // Arguments go in through setArguments so the fragment can still read its tab
                // after it is recreated from saved state.
                mboBundle.putSerializable("current_tab", FragmentOnScreen.MBO);
                mboFragment.setArguments(mboBundle);
                break;
            case 1:
                // Recruitment tab
                RecruitmentFragment recruitmentFragment = new RecruitmentFragment();
                baseFragment = recruitmentFragment;

                Bundle bundle = new Bundle();
                bundle.putSerializable("current_tab", FragmentOnScreen.WEDDING_ANNIVERSARIES);
                recruitmentFragment.setArguments(bundle);
                break;

            default:
                MBOFragment mboFragmentDefault = new MBOFragment();
                Bundle mboBundle1 = new Bundle();
                mboBundle1.putSerializable("current_tab", FragmentOnScreen.MBO);
                mboFragmentDefault.setArguments(mboBundle1);
                baseFragment = mboFragmentDefault;
                break;
        }
        return baseFragment;

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
