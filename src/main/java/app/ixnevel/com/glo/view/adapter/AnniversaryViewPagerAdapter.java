/*
 * A ViewPager adapter that builds one anniversary fragment per tab index. It gives each fragment a
 * "current_tab" argument naming its tab and the shared NoNetworkAnniversaryCallback.
 * FragmentStatePagerAdapter calls getItem whenever it needs a page, and the page count is fixed by
 * the constructor.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.framework.iface.NoNetworkAnniversaryCallback;
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.BirthdayAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.ServiceAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.WeddingAnniversaryFragment;

public class AnniversaryViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * mPosition holds the last index passed to getItem, which can be a neighbouring page the pager
     * builds ahead of time rather than the visible one.
     */
    int mNumOfTabs,mPosition;
    NoNetworkAnniversaryCallback mCallback;

    /**
     * NumOfTabs is returned as given by getCount; indexes 0 to 2 map to separate fragments, and
     * any higher index falls to the default case.
     */
    public AnniversaryViewPagerAdapter(NoNetworkAnniversaryCallback callback,FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        mCallback=callback;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment launchFragment = null;
        mPosition=position;
        switch (position)
        {
            case 0:
                launchFragment=new BirthdayAnniversaryFragment();
                Bundle birthdaysBundle = new Bundle();
                // The callback is passed by a method call, not through the Bundle; the arguments
                // carry only the tab value.
                birthdaysBundle.putSerializable("current_tab",FragmentOnScreen.BIRTHDAYS);
                ((BirthdayAnniversaryFragment)launchFragment).initializeCallbackInstance(mCallback);
                launchFragment.setArguments(birthdaysBundle);

                break;

            case 1:
                launchFragment = new WeddingAnniversaryFragment();
                Bundle weddingBundle = new Bundle();
                weddingBundle.putSerializable("current_tab",FragmentOnScreen.WEDDING_ANNIVERSARIES);
                ((WeddingAnniversaryFragment)launchFragment).initializeCallbackInstance(mCallback);
                launchFragment.setArguments(weddingBundle);

                break;

            case 2:
                launchFragment = new ServiceAnniversaryFragment();
                Bundle serviceBundle = new Bundle();
                ((ServiceAnniversaryFragment)launchFragment).initializeCallbackInstance(mCallback);
                serviceBundle.putSerializable("current_tab",FragmentOnScreen.SERVICE_ANNIVERSARIES);
                launchFragment.setArguments(serviceBundle);
                break;

            // Any index outside 0 to 2 gets a wedding fragment, so a count above three repeats the
            // wedding page.
            default:
                launchFragment = new WeddingAnniversaryFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("current_tab",FragmentOnScreen.WEDDING_ANNIVERSARIES);
                ((WeddingAnniversaryFragment)launchFragment).initializeCallbackInstance(mCallback);
                launchFragment.setArguments(bundle);
                break;
        }
        return launchFragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
