package app.ixnevel.com.glo.view.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.view.fragment.FragmentFactory;

/**
 * Base of HomeActivity and MainActivity: sets the drawer layout, installs its toolbar as the
 * support action bar, fills the drawer header from the logged-in user's preferences and then lets
 * the subclass attach its screen in initContent(). Drawer items go to the subclass's
 * onNavigationItemSelected, except Logout, which this class handles. Responses to the count and
 * logout requests made here arrive in the subclass's IResponseListener methods.
 */
public abstract class BaseActivityWithNavigationDrawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, IResponseListener {

    /**
     * The screen currently attached. It starts null, so the first attachHomeFragment attaches.
     */
    protected FragmentOnScreen mFragmentOnScreen;
    protected NavigationView mNavigationView;
    protected DrawerLayout mDrawerLayout;
    private ImageView mDrawerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_with_nav_drawer);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_header);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.getMenu().getItem(0).setChecked(true);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.nav_logout) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, BaseActivityWithNavigationDrawer.this);
                    ControllerFactory.getLoginController(BaseActivityWithNavigationDrawer.this).doLogout();
                    return false;
                }
                return BaseActivityWithNavigationDrawer.this.onNavigationItemSelected(item);
            }
        });

        View header = mNavigationView.getHeaderView(0);
        mDrawerImage = (ImageView) header.findViewById(R.id.nav_user_image);
        ((TextView) header.findViewById(R.id.nav_user_name)).setText(PrefHelper.getInstance().getValue("user_displayname"));
        ((TextView) header.findViewById(R.id.nav_user_title)).setText(PrefHelper.getInstance().getValue("user_designation"));
        updateDrawerImage();
        updateCount();

        initContent();
        ControllerFactory.getNotificationsController(this).getNotificationsCount();
    }

    /**
     * Attaches the subclass's first screen. Called once from onCreate, after the layout and the
     * support action bar are set.
     */
    public abstract void initContent();

    /**
     * Attaches the home feed; HomeActivity overrides this with its on-screen guard.
     *
     * @param bundle        arguments for the fragment, or null
     * @param backInclusive passed on to FragmentFactory
     */
    public void attachHomeFragment(Bundle bundle, boolean backInclusive) {
        FragmentFactory.attachHomeFragment(this, bundle, backInclusive);
    }

    /**
     * Reloads the drawer header picture from the stored "user_profile_pic" URL.
     */
    public void updateDrawerImage() {
        LoadImageHelper.getInstance().loadImage(PrefHelper.getInstance().getValue("user_profile_pic"), mDrawerImage, 0, 0);
    }

    /**
     * Shows the stored notification total in the title of the drawer's Notifications item, e.g.
     * "Notifications (3)"; no count is shown while none is known.
     */
    public void updateCount() {
        String count = GloApp.getAppInstance().getNotificationsCount();
        MenuItem item = mNavigationView.getMenu().findItem(R.id.nav_notificaction);
        item.setTitle(TextUtils.isEmpty(count) ? ConstantValues.NOTIFICATIONS : ConstantValues.NOTIFICATIONS + " (" + count + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_activity_with_nav_drawer, menu);
        return true;
    }

    /**
     * The home button opens the drawer; other items go on to the fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
