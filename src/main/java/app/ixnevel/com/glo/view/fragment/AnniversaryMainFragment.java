/*
 * Hosts a three-tab screen, whose tabs, in order, map to birthdays, wedding anniversaries and
 * service anniversaries. The tabs and a ViewPager are kept in step in both directions: swiping
 * selects the matching tab, and selecting a tab moves the pager and sends the screen name. The
 * fragment replaces the toolbar and the options menu, where search opens MainActivity. When the
 * network returns, the page adapter is told its data changed so the pages are rebuilt.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.iface.NoNetworkAnniversaryCallback;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.AnniversaryViewPagerAdapter;

public class AnniversaryMainFragment extends BaseFragment implements NoNetworkAnniversaryCallback {

    private TabLayout tabLayout;
    private AnniversaryViewPagerAdapter adapter;

    @Override
    protected void initializeAttributes() {
        setupToolbarLayout();
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        // Tab order must match the page count of 3 passed to the adapter and the positions handled
        // in setGA.
        tabLayout = (TabLayout) getFragmentView().findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.anniversary_tab0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.anniversary_tab1)));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.anniversary_tab2));
        initialiseViewPager();
    }

    private void initialiseViewPager() {
        final ViewPager viewPager = (ViewPager) getFragmentView().findViewById(R.id.tabanim_viewpager);
        adapter = new AnniversaryViewPagerAdapter(this,
                getFragmentManager(), 3);
        viewPager.setAdapter(adapter);
        // This listener makes a page swipe select the matching tab, which in turn calls
        // onTabSelected below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The screen name is recorded before the page changes, so CURRENT_FRAGMENT already
                // names the new tab when the page is shown.
                setGA(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a tab position to a FragmentOnScreen value and then sends the screen name. A position
     * outside 0 to 2 keeps the previous value but still sends it.
     */
    private void setGA(int pos) {
        if (pos == 0) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.BIRTHDAYS;
        } else if (pos == 1) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.WEDDING_ANNIVERSARIES;
        } else if (pos == 2) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.SERVICE_ANNIVERSARIES;
        }
        CommonUtils.sendScreenName(getActivity());
    }

    @Override
    protected void loadContent() {
    }

    @Override
    protected int initializeLayoutId() {
        // Enabling the options menu here makes the framework call onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        return R.layout.fragment_anniversary_main;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the activity or an earlier fragment added, so only this
        // menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                // Opens search inside MainActivity, passing the SEARCH screen key and a bundle
                // with isCommunity set to false.
                Intent searchActivity = new Intent(getActivity(), MainActivity.class);
                searchActivity.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                Bundle b = new Bundle();
                b.putBoolean("isCommunity", false);
                searchActivity.putExtra("data", b);
                startActivity(searchActivity);
                break;
            default:
                break;
        }
        // Every item, including search, still goes through the superclass, and its return value is
        // what this method reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error object) {
        // error code 2: socket timeout
        if ((object.getErrorCode() == Error.ERR_NETWORK_TIMEOUT)) {
            CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
        }
    }

    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) getFragmentView().findViewById(R.id.toolbar_title);
        // The title is shown in a custom TextView, and the action bar's own title is set to null
        // below so it doesn't appear a second time.
        toolbarTitle.setText("Anniversaries");
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        // Both casts require the host activity to be a HomeActivity.
        ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_header);
            actionBar.setTitle(null);
        }
    }

    @Override
    public void onNetworkAvailable() {
        // The adapter is created in initialiseViewPager, so this relies on the views having been
        // set up before the network callback arrives.
        adapter.notifyDataSetChanged();
    }
}
