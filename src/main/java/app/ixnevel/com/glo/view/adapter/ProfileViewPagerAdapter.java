/*
 * Supplies the fragments for a profile ViewPager whose page count comes from the constructor.
 * Position 1 gets a TeamFragment with the user bundle set as its arguments. Positions 0 and 2
 * create MyProfileFragment and RecognitionFragment, as does any other position, which gets
 * MyProfileFragment. These fragments do not get arguments here; each is instead handed, with the
 * bundle and mCallback, to mInProperProfileDataFragmentCallback.sendCallBack.
 * FragmentStatePagerAdapter calls getItem whenever a page needs a new fragment, so sendCallBack
 * runs again each time such a page is recreated.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;

import app.ixnevel.com.glo.framework.iface.InProperProfileDataCallback;
import app.ixnevel.com.glo.framework.iface.InProperProfileDataFragmentCallback;
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.MyProfileFragment;
import app.ixnevel.com.glo.view.fragment.RecognitionFragment;
import app.ixnevel.com.glo.view.fragment.TeamFragment;

public class ProfileViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned by getCount. With more than three tabs, every extra page falls to the default case
     * and shows another MyProfileFragment.
     */
    int mNumOfTabs;
    InProperProfileDataFragmentCallback mInProperProfileDataFragmentCallback;

    InProperProfileDataCallback mCallback;
    Bundle mUserFeedBundle;

    public ProfileViewPagerAdapter(InProperProfileDataCallback inProperProfileDataCallback,InProperProfileDataFragmentCallback inProperProfileDataFragmentCallback, FragmentManager fm, int NumOfTabs, Bundle userFeedBundle) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mInProperProfileDataFragmentCallback =inProperProfileDataFragmentCallback;
        this.mCallback = inProperProfileDataCallback;
        this.mUserFeedBundle = userFeedBundle;

    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment launchFragment;
        switch (position) {

            case 0: {
                MyProfileFragment profileFragment = new MyProfileFragment();
                launchFragment = profileFragment;
                mInProperProfileDataFragmentCallback.sendCallBack(mUserFeedBundle, profileFragment, mCallback);
                break;
            }
            case 1:
                launchFragment = new TeamFragment();
                // The same Bundle instance is set as arguments on every TeamFragment created.
                launchFragment.setArguments(mUserFeedBundle);
                break;
            case 2: {
                RecognitionFragment recognitionFragment = new RecognitionFragment();
                mInProperProfileDataFragmentCallback.sendCallBack(mUserFeedBundle, recognitionFragment, mCallback);
                launchFragment = recognitionFragment;
                break;
            }
            default: {
                // Logged each time a position beyond 2 is created, before it falls back to the
                // profile page.
                Log.e("home", "log return");

                MyProfileFragment profileFragmentOther = new MyProfileFragment();
                mInProperProfileDataFragmentCallback.sendCallBack(mUserFeedBundle, profileFragmentOther, mCallback);
                launchFragment = profileFragmentOther;
            }

        }
        return launchFragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
