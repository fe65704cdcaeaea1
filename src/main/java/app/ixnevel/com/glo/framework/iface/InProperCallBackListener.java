package app.ixnevel.com.glo.framework.iface;

import android.os.Bundle;

import app.ixnevel.com.glo.view.fragment.BaseFragment;

/**
 * callbacks to change the ViewPager (swipe) state from the list fragments
 */
public interface InProperCallBackListener {
    /**
     * set the callback listener
     */
    void onFragmentChangeListener(Bundle profileArgument, BaseFragment baseFragment, InProperProfileDataCallback fragmentDataCallback);
}
