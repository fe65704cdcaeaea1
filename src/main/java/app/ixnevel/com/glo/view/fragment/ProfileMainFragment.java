package app.ixnevel.com.glo.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.CropOption;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PermissionUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.ProfileController;
import app.ixnevel.com.glo.framework.iface.InProperCallBackListener;
import app.ixnevel.com.glo.framework.iface.InProperProfileDataCallback;
import app.ixnevel.com.glo.framework.iface.InProperProfileDataFragmentCallback;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.ImageCarouselViewActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CropOptionAdapter;
import app.ixnevel.com.glo.view.adapter.ProfileViewPagerAdapter;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.FollowUserModels;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;
import app.ixnevel.com.glo.view.model.vo.UserFollowVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;
import app.ixnevel.com.glo.view.views.CustomViewPager;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :
 * This Fragment class is responsible for showing the user details in which user can the profile pic
 * details, tabs (my profile, teams and recognition) and the image chooser.
 *
 */
public class ProfileMainFragment extends BaseFragment implements View.OnClickListener,
        InProperProfileDataCallback, NetworkCallback, InProperProfileDataFragmentCallback {


    /**
     * this lists contains the data of the profile data, tabs, choose image.
     */
    private RalewayBoldTextView mUserDisplayName;
    private RalewayRegularTextView mDesignation;
    private RalewayRegularTextView mEmpId;
    private CircularImageView mUserProfilePic;
    private RalewayRegularTextView mAppreciationsCount;
    private RalewayRegularTextView mNoOfFollowings;
    private RelativeLayout mFollowingsRL;
    private RelativeLayout mFollowersRL;
    private RelativeLayout mAppreciationRl;

    private RalewayRegularTextView mNoOfFollowers;
    private ImageView mImgChooser;
    private ImageView mFollowUser;
    private RalewayRegularTextView mSwitchUserText;
    private LinearLayout mCommentLayout;
    private InProperCallBackListener mCallBackListener;

    private boolean isGalleryImage;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * request codes for picking, capturing and cropping the profile image
     */
    private final int PICK_FROM_FILE = 105;
    private final int CAMERA_CAPTURE = 101;
    private final int CROP_PIC = 204;
    private UserInfoVO.UserInfo mUserModel;
    private boolean isUserComingFromFeed = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ProfileMainFragment() {

    }

    /**
     * uri for the image selected either from gallery or camera.
     */
    private Uri picUri;
    private UserInfoVO.UserInfo userInfo;

    @Override
    protected void initializeAttributes() {
        if (getActivity() instanceof MainActivity) {
            mUserModel = ((MainActivity) getActivity()).getUserModel();
        }
        // Falls back to the fragment arguments only when MainActivity supplied no model. In that
        // case getArguments() must be non-null. Under HomeActivity mUserModel stays null, and the
        // screen shows the signed-in user from preferences.
        if (getActivity() instanceof MainActivity && mUserModel == null) {
            isUserComingFromFeed = getArguments().getBoolean("isComingFromUserFeed");
            mUserModel = (UserInfoVO.UserInfo) getArguments().getSerializable("USER_MODEL");
        }
        // This must run after mUserModel is resolved, because loadToolbarDataModel reads it to
        // decide between own and other profile.
        setupToolbarLayout();
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        tabLayout = (TabLayout) getFragmentView().findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.profile_tab1)));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.profile_tab2));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.profile_tab3));

        mCommentLayout = (LinearLayout) getActivity().findViewById(R.id.commentWrapper);

        viewPager = (CustomViewPager) getFragmentView().findViewById(R.id.tabanim_viewpager);
        // Paging is decided from the network state at view creation. Later changes go through
        // enableDisableSwiping.
        if (CommonUtils.isNetworkAvailable()) {
            viewPager.setPagingEnabled(true);
            enableDisableTabLayout(true);
        } else {
            viewPager.setPagingEnabled(false);
            enableDisableTabLayout(false);
        }

        // This fragment is passed twice, once for each callback role, and the adapter gets the tab
        // count of three added above.
        final ProfileViewPagerAdapter adapter = new ProfileViewPagerAdapter(this, this, getFragmentManager(), tabLayout.getTabCount(), getArguments());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The analytics screen name is set before the page changes, so it matches the
                // newly selected tab.
                setGA(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());

                   /*
                     * This code is to show and hide comment section only under recognition tab. Also checking
                     * of post should not me of current use profile.
                     */
                if (tab.getPosition() == 2) {
                    // The comment box appears only on the recognition tab, and only when the shown
                    // profile belongs to another employee. Employee codes are compared
                    // case-insensitively. When mUserModel is null, the screen is the signed-in
                    // user's own profile, so the box is hidden.
                    if (mUserModel != null && !PrefHelper.getInstance().getValue("emp_id").
                            equalsIgnoreCase(mUserModel.getEcode())) {
                        mCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mCommentLayout.setVisibility(View.GONE);
                    }
                } else {
                    mCommentLayout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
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
     * <ul>
     * <li><b>@param :</b> clicking the tab position for current tab screen</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b> This code is to set GA name screen for tab selected.
     * </p>
     *              </ul>
     */
    private void setGA(int position) {
        if (position == 0) {
            // Position 0 is my profile, 1 is teams and 2 is recognition. Any other position keeps
            // the previous screen name but still sends it.
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.MY_PROFILE;

        } else if (position == 1) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.TEAMS;
        } else if (position == 2) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.RECOGNITION;
        }
        CommonUtils.sendScreenName(getActivity());
    }

    /**
     * <ul>
     * <li><b>@param :</b> the activity passed to the page. </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b> This code is to initialize the InproperCallbackListener
     * activity .
     * </p>
     * <p>
     * <b>Note:</b> Call shouldn't go more if the activity not implements the mCallbackListener
     * Activity.
     *              </ul>
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        try {
            // A host that does not implement InProperCallBackListener fails at attach time with a
            // clearer message.
            mCallBackListener = (InProperCallBackListener) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement InProperCallBackListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Own profile opened directly rather than from a feed: the picture is reloaded from
        // preferences in case an upload changed it.
        if (mUserModel == null && !isUserComingFromFeed) {
            LoadImageHelper.getInstance().loadImage(PrefHelper.getInstance().getValue("user_profile_pic"), mUserProfilePic, 0, 0);
        }
        // Own profile, shown either by a null model or a matching employee code. The followings
        // count is re-read on every resume because follow and unfollow update it in preferences.
        if (mUserModel == null || PrefHelper.getInstance().getValue("emp_id").
                equalsIgnoreCase(mUserModel.getEcode())) {
            mNoOfFollowings.setText(PrefHelper.getInstance().getValue("followings"));
        }
    }

    @Override
    protected void loadContent() {

    }


    /**
     * <ul>
     * <li><b>@param :</b> the menu id local Menu according to the xml file passed. </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b> The navigation inflater will load the screen according
     * to the layout for the current fragment.
     * </p>
     *              </ul>
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so items from the activity or earlier fragments are
        // not duplicated.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem mSearch = menu.findItem(R.id.action_search);
    }


    /**
     * <ul>
     * <li><b>@param :</b> the menu item id for the option menu item id</li>
     * <li><b>@return :</b> the result of the super call. </li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b> This code handles the click for all option menu item.
     * </p>
     * <p>
     * <b>Note:</b> The search item launches the search screen.
     * </ul>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem_) {
        switch (menuItem_.getItemId()) {
            case R.id.action_search:
                Intent searchActivity = new Intent(getActivity(), MainActivity.class);
                // Search opens in a new MainActivity with the community flag off.
                searchActivity.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                searchActivity.putExtra("data", bundle);
                startActivity(searchActivity);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem_);
    }


    /**
     * <ul>
     * <li><b>@return :</b> the set the fragment layout id for the fragment </li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b> This code enables the options menu and returns the layout id
     * for this fragment.
     * </p>
     *              </ul>
     */
    @Override
    protected int initializeLayoutId() {
        // The options menu is enabled here so the menu callbacks of this fragment are invoked.
        setHasOptionsMenu(true);
        return R.layout.profile_main;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }


    /**
     * <ul>
     * <li><b>@param :</b> the response objects for the api responses</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b> This code handles the data responses from the API and
     * update the current fragmentdata.
     * </p>
     *              </ul>
     */
    @Override
    protected void updateViewsOnSuccess(Object mObject) {
        if (mObject instanceof UserInfoVO) {
            PrefHelper mInstance = PrefHelper.getInstance();
            mInstance.saveProfilePicUrl(((UserInfoVO) mObject).getUser().getOriginal_avatar());
            LoadImageHelper.getInstance().loadImage(((UserInfoVO) mObject).getUser().getOriginal_avatar(), mUserProfilePic, 0, 0);
            if (getActivity() instanceof MainActivity) {
                // Under MainActivity the model is updated so the new avatar survives a reload of
                // the header. This requires mUserModel to be non-null there.
                mUserModel.setOriginal_avatar(((UserInfoVO) mObject).getUser().getOriginal_avatar());
            } else if (getActivity() instanceof HomeActivity) {
                PrefHelper.getInstance().saveProfilePicUrl(((UserInfoVO) mObject).getUser().getOriginal_avatar());
            }
            // The drawer image is refreshed in both host activities after a successful upload.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateDrawerImage();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).updateDrawerImage();
            }
        } else if (mObject instanceof LoginResponseVO) {
            LoginResponseVO success = (LoginResponseVO) mObject;
            String mAppToken = success.getApp_token();
            PrefHelper mInstance = PrefHelper.getInstance();
            // All preferences are cleared before the new user's values are written, so no field of
            // the previous user survives the switch. The new token is saved right after the clear.
            mInstance.removePreferences();
            mInstance.saveAppToken(mAppToken);
            if (success.getUserInfo().getLogin() != null) {
                mInstance.saveUserName(success.getUserInfo().getLogin());
            } else {
                mInstance.saveUserName(success.getUserInfo().getId());
            }
            String firstName = "";
            if (success.getUserInfo().getFirst_name() != null) {
                firstName = success.getUserInfo().getFirst_name();
            }
            // A missing last name becomes an empty string, so the first name "Ann" with no last
            // name is stored as "Ann " with a trailing space.
            mInstance.saveUserDisplayName(firstName + " " + ((success.getUserInfo().getLast_name() != null) ? success.getUserInfo().getLast_name() : ""));
            mInstance.saveEmpId(success.getUserInfo().getEcode());
            mInstance.saveAppreciationsCount(success.getUserInfo().getAppreciations_count());
            mInstance.saveNoOfFollowers(success.getUserInfo().getFollowers_count());
            mInstance.saveNoOfFollowings(success.getUserInfo().getFollowings_count());
            mInstance.saveProfilePicUrl(success.getUserInfo().getOriginal_avatar());
            mInstance.saveUserDesignation(success.getUserInfo().getTitle());
            PrefHelper.getInstance().saveUserInfo(new Gson().toJson(((LoginResponseVO) mObject).getUserInfo()));
            // Only this branch dismisses the progress dialog here, after every preference has been
            // written.
            CommonUtils.dismissDialog(getActivity());
            CommonUtils.showToast("Successfully switched", Toast.LENGTH_SHORT);
        } else if (mObject instanceof UserFollowVO) {
            CommonUtils.showToast(getResources().getString(R.string.follow_user), Toast.LENGTH_LONG);
            mFollowUser.setImageResource(R.drawable.ic_unfollow);
            mUserModel.setFollowing(true);
            FollowUserModels.getInstance().setUserModel(mUserModel);
            ((MainActivity) getActivity()).setUserModel(mUserModel);
            // The stored followings count is kept as text, so it must parse as an integer. For
            // example "12" is saved back as "13" after a follow succeeds.
            PrefHelper.getInstance().saveNoOfFollowings(Integer.toString(Integer.parseInt(PrefHelper.getInstance().getValue("followings")) + 1));

        } else if (mObject instanceof LogoutResponseVO) {
            CommonUtils.showToast(getResources().getString(R.string.unfollow_user), Toast.LENGTH_LONG);
            mFollowUser.setImageResource(R.drawable.ic_follow_new);
            mUserModel.setFollowing(false);
            FollowUserModels.getInstance().setUserModel(mUserModel);
            // Mirror of the follow case: "13" becomes "12". The text must still parse as an
            // integer, and nothing here stops the count from going below zero.
            PrefHelper.getInstance().saveNoOfFollowings(Integer.toString(Integer.parseInt(PrefHelper.getInstance().getValue("followings")) - 1));

        }
    }

    /**
     * <ul>
     * <li><b>@param :</b> the error objects for the api responses</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code handles the error responses from the API and
     * shows the proper error toast for each error objects.
     * </p>
     * <p>
     * <b>Note:</b>If the error code of 1 then it will detect the network error.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error mError) {

        // Code 1 shows the network snackbar and code 2 a timeout toast. Any other non-null error
        // is only logged. The generic failure toast below is shown in every case, including a null
        // error.
        if (mError != null && mError.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), mError.getErrorClass());
        } else if (mError != null && mError.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
        } else if (mError != null) {
            Logger.error("ProfileMainFragment", "No Image found" + mError.getErrorCode() + "**" + mError.getErrorMsg());
        }
        CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);


    }

    /**
     * <ul>
     * <li><b>@param :</b> </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code handles the Toolbar of the current use the current screen.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        mUserProfilePic = (CircularImageView) getFragmentView().findViewById(R.id.circleViewUserImage);
        mUserDisplayName = (RalewayBoldTextView) getFragmentView().findViewById(R.id.tvUserName);
        mDesignation = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvUserTitle);
        mEmpId = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvUserID);
        mFollowingsRL = (RelativeLayout) getFragmentView().findViewById(R.id.followings_RL);
        mFollowersRL = (RelativeLayout) getFragmentView().findViewById(R.id.followers_RL);
        mAppreciationsCount = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvAppreciation);
        mNoOfFollowings = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvNoOfFollowings);
        mNoOfFollowers = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvNoOfFollowers);
        mImgChooser = (ImageView) getFragmentView().findViewById(R.id.img_chooser);
        mFollowUser = (ImageView) getFragmentView().findViewById(R.id.follow_user);
        mSwitchUserText = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvUserSwitch);

        mAppreciationRl = (RelativeLayout) getFragmentView().findViewById(R.id.appreciation_RL);
        Config mConfig = AppConfig.getInstance().getConfigData();
        // A missing or empty isProduction value counts as non-production, so the switch-user link
        // is shown. The click listener is attached only in that case.
        if (!TextUtils.isEmpty(mConfig.getIsProduction()) && mConfig.getIsProduction().equalsIgnoreCase("true")) {
            mSwitchUserText.setVisibility(View.GONE);
        } else {
            mSwitchUserText.setVisibility(View.VISIBLE);
            mSwitchUserText.setOnClickListener(this);
        }
        mFollowUser.setOnClickListener(this);
        mFollowingsRL.setOnClickListener(this);
        mFollowersRL.setOnClickListener(this);
        mImgChooser.setOnClickListener(this);
        mAppreciationRl.setOnClickListener(this);
        loadToolbarDataModel();


        ActionBar actionbar;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);
            actionbar = ((MainActivity) getActivity()).getSupportActionBar();
            mUserProfilePic.setOnClickListener(this);
            actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_header);
        } else {
            ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
            actionbar = ((HomeActivity) getActivity()).getSupportActionBar();
            actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_header);
            mUserProfilePic.setOnClickListener(this);

        }
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setIcon(null);
            actionbar.setTitle(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_user:
                CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                ProfileController mProfileController = ControllerFactory.getProfileController(this);
                UserInfoRO mUserRequest = new UserInfoRO();
                // This requires a non-null mUserModel; the follow button is made visible only for
                // another user's profile.
                mUserRequest.setUserName(mUserModel.getLogin());
                mUserRequest.setId(mUserModel.getId());
                // The current follow state picks the request. updateViewsOnSuccess treats a
                // UserFollowVO as a follow result and a LogoutResponseVO as an unfollow result.
                if (mUserModel.getFollowing()) {
                    mProfileController.doUnfollowUser(mUserRequest);
                } else {
                    mProfileController.doFollowUser(mUserRequest);
                }
                break;

            case R.id.img_chooser:
                final CharSequence[] mSelectedItems = {"Open Camera", "Open Gallery"};
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setItems(mSelectedItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        switch (pos) {
                            case 0:
                                // On API 23 and above the camera path also requires the gallery
                                // read permission. If it is not granted, only a toast is shown and
                                // nothing is launched.
                                if (Build.VERSION.SDK_INT > 22) {
                                    if (PermissionUtils.readGalleryPermission(getActivity())) {
                                        // The flag is set before launching, so doCrop later knows
                                        // whether picUri is a content URI from the gallery or the
                                        // camera's file URI.
                                        isGalleryImage = false;
                                        openCamera();
                                    } else {
                                        CommonUtils.showToast("This permission is for accessing image from gallery and camera.", Toast.LENGTH_LONG);

                                    }
                                } else {
                                    isGalleryImage = false;
                                    openCamera();
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT > 22) {
                                    if (PermissionUtils.readGalleryPermission(getActivity())) {
                                        isGalleryImage = true;
                                        openGallery();
                                    } else {
                                        CommonUtils.showToast("This permission is for accessing image from gallery.", Toast.LENGTH_LONG);

                                    }
                                } else {
                                    isGalleryImage = true;
                                    openGallery();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                mBuilder.show();
                break;
            case R.id.tvUserSwitch:
                switchUser();
                break;
            case R.id.circleViewUserImage:
                // The carousel gets one URL: the original avatar, else the small one. If the model
                // has neither, the list is empty. The own profile uses the stored picture URL.
                Intent mIntent = new Intent(getActivity(), ImageCarouselViewActivity.class);
                ArrayList<String> imageUrlList = new ArrayList<>();
                if (mUserModel != null) {
                    if (mUserModel.getOriginal_avatar() != null) {
                        imageUrlList.add(mUserModel.getOriginal_avatar());
                    } else if (mUserModel.getSmall_avatar() != null) {
                        imageUrlList.add(mUserModel.getSmall_avatar());
                    }
                } else {
                    imageUrlList.add(PrefHelper.getInstance().getValue("user_profile_pic"));
                }
                mIntent.putStringArrayListExtra("imageList", imageUrlList);
                mIntent.putExtra("selectedPosition", 0);
                startActivity(mIntent);
                break;
            case R.id.appreciation_RL:
                // The appreciations row jumps to the recognition tab at index 2.
                viewPager.setCurrentItem(2);
                break;
            case R.id.followings_RL:
                // The count text must parse as an integer. A count of zero or less opens no list.
                if (Integer.parseInt(mNoOfFollowings.getText().toString()) > 0) {
                    launchFollowingsScreen();
                }
                break;
            case R.id.followers_RL:
                if (Integer.parseInt(mNoOfFollowers.getText().toString()) > 0) {
                    launchFollowersScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * <ul>
     * <li><b>@param :</b> </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code will launch the Followers Screen.
     * </p>
     * <p>
     * <b>Note:</b>The screen will show the followers of the shown user if any, else of the
     * current user.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    private void launchFollowersScreen() {
        Intent followersActivity = new Intent(getActivity(), MainActivity.class);
        followersActivity.putExtra("launch_fragment_key", FragmentOnScreen.FOLLOWERS);
        // userInfo is parsed from the stored JSON on each launch but is used only when no model is
        // shown.
        userInfo = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"), UserInfoVO.UserInfo.class);
        if (mUserModel != null) {
            followersActivity.putExtra("user_login", mUserModel.getLogin());
        } else {
            followersActivity.putExtra("user_login", userInfo.getLogin());
        }
        startActivity(followersActivity);
    }

    /**
     * <ul>
     * <li><b>@param :</b> </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code will launch the Followings Screen.
     * </p>
     * <p>
     * <b>Note:</b>The screen will show the followings of the shown user if any, else of the
     * current user.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    private void launchFollowingsScreen() {
        Intent followingsActivity = new Intent(getActivity(), MainActivity.class);
        followingsActivity.putExtra("launch_fragment_key", FragmentOnScreen.FOLLOWINGS);
        userInfo = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"), UserInfoVO.UserInfo.class);
        if (mUserModel != null) {
            followingsActivity.putExtra("user_login", mUserModel.getLogin());
        } else {
            followingsActivity.putExtra("user_login", userInfo.getLogin());
        }
        startActivity(followingsActivity);
    }

    /**
     * <ul>
     * <li><b>@param :</b> </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code call the web API service to switch to the
     * shown user.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    public void switchUser() {
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        ProfileController mProfileController = ControllerFactory.getProfileController(this);
        UserInfoRO mUserRequest = new UserInfoRO();
        // Switches to the shown user, so mUserModel must be non-null. The link calling this is
        // shown only for another user's profile.
        mUserRequest.setUserName(mUserModel.getLogin());
        mUserRequest.setId(mUserModel.getId());
        mProfileController.doSwitchUser(mUserRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including a cancelled camera, gallery or crop, are
        // ignored. For camera captures picUri was already set in openCamera before launching.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CAPTURE:
                    doCrop();
                    break;
                case PICK_FROM_FILE:
                    // A gallery pick replaces picUri with the returned content URI. doCrop then
                    // turns it into a file URI because isGalleryImage is true.
                    picUri = data.getData();
                    doCrop();
                    break;
                case CROP_PIC:
                    Bundle extras = data.getExtras();
                    Uri selectedImageUri = data.getData();

                    if (selectedImageUri == null) {
                        // When the crop app returns no URI, the cropped bitmap is read from the
                        // "data" extra, which is requested with return-data. It is then stored in
                        // the media store to get a URI.
                        Bitmap thePic = extras.getParcelable("data");
                        selectedImageUri = getImageUri(thePic);
                    }
                    String strImagePath = null;

                    if (selectedImageUri.toString().toString().contains("file://")) {
                        strImagePath = selectedImageUri.toString().replace("file://", "");
                    } else {
                        strImagePath = CommonUtils.getPath(getActivity(), selectedImageUri);
                    }
                    uploadImage(strImagePath);
                    break;

            }
        }
    }

    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap into the media store with the title "Title" and returns
        // the new item's content URI as a string. That string is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * <ul>
     * <li><b>@param :</b> the path of the image selected from the either gallery or camera with the image crop.</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code handles th data selected from the the image either
     * from the camera or gallery.
     * </p>
     * <p>
     * <b>Note:</b>This call the upload image service to update the images for the user data in
     * the API.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    private void uploadImage(String strImagePath) {
        ProfileController mController = ControllerFactory.getProfileController(this);
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // The MIME type is guessed from the file name extension and can be null for an unknown
        // extension.
        String type = fileNameMap.getContentTypeFor(strImagePath);
        mController.uploadProfilePic(strImagePath, type);
    }

    private void loadToolbarDataModel() {
        // Hidden first, then re-shown below only for another user's profile outside production.
        mSwitchUserText.setVisibility(View.GONE);
        if (mUserModel == null && !isUserComingFromFeed) {
            LoadImageHelper.getInstance().loadImage(PrefHelper.getInstance().getValue("user_profile_pic"), mUserProfilePic, 0, 0);
            mUserDisplayName.setText(PrefHelper.getInstance().getValue("user_displayname"));
            mDesignation.setText(PrefHelper.getInstance().getValue("user_designation"));
            mEmpId.setText(PrefHelper.getInstance().getValue("emp_id"));
            mAppreciationsCount.setText(PrefHelper.getInstance().getValue("appreciation_count"));
            mNoOfFollowers.setText(PrefHelper.getInstance().getValue("followers"));
            mNoOfFollowings.setText(PrefHelper.getInstance().getValue("followings"));
        } else if (mUserModel != null || !isUserComingFromFeed) {
            if (!PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mUserModel.getEcode())) {
                mImgChooser.setVisibility(View.GONE);
                mFollowUser.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(AppConfig.getInstance().getConfigData().getIsProduction()) || !AppConfig.getInstance().getConfigData().getIsProduction().equalsIgnoreCase("true")) {
                    mSwitchUserText.setVisibility(View.VISIBLE);
                }
            } else {
                mImgChooser.setVisibility(View.VISIBLE);
                mFollowUser.setVisibility(View.GONE);
                mSwitchUserText.setVisibility(View.GONE);
            }
            if (mUserModel.getOriginal_avatar() != null) {
                LoadImageHelper.getInstance().loadImage(mUserModel.getOriginal_avatar(), mUserProfilePic, 0, 0);
            } else {
                LoadImageHelper.getInstance().loadImage(mUserModel.getSmall_avatar(), mUserProfilePic, 0, 0);
            }
            // For the signed-in user the header always comes from preferences, not from the model,
            // so locally updated counts are shown.
            if (PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mUserModel.getEcode())) {
                mSwitchUserText.setVisibility(View.GONE);
                mUserDisplayName.setText(PrefHelper.getInstance().getValue("user_displayname"));
                mDesignation.setText(PrefHelper.getInstance().getValue("user_designation"));
                mEmpId.setText(PrefHelper.getInstance().getValue("emp_id"));
                mAppreciationsCount.setText(PrefHelper.getInstance().getValue("appreciation_count"));
                mNoOfFollowers.setText(PrefHelper.getInstance().getValue("followers"));
                mNoOfFollowings.setText(PrefHelper.getInstance().getValue("followings"));

            } else {
                if (TextUtils.isEmpty(AppConfig.getInstance().getConfigData().getIsProduction()) || !AppConfig.getInstance().getConfigData().getIsProduction().equalsIgnoreCase("true")) {
                    mSwitchUserText.setVisibility(View.VISIBLE);
                }
                String firstName = "";
                if (mUserModel.getFirst_name() != null) {
                    firstName = mUserModel.getFirst_name();
                }
                String lastName = "";
                if (mUserModel.getLast_name() != null) {
                    lastName = mUserModel.getLast_name();
                }
                mUserDisplayName.setText(firstName + " " + lastName);
                mDesignation.setText(mUserModel.getTitle());
                mEmpId.setText(mUserModel.getEcode());
                mAppreciationsCount.setText(mUserModel.getAppreciations_count());
                mNoOfFollowers.setText(mUserModel.getFollowers_count());
                mNoOfFollowings.setText(mUserModel.getFollowings_count());
            }
            if (mUserModel.getFollowing()) {
                mFollowUser.setImageResource(R.drawable.ic_unfollow);
            } else {
                mFollowUser.setImageResource(R.drawable.ic_follow_new);
            }
        }
    }

    /**
     * <ul>
     * <li><b>@param : Doesn't need any parameters.</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code crops the image when the camera opened and image
     * select from the gallery.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    private void doCrop() {
        final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
        int size = 0;
        List<ResolveInfo> list = null;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        if (getActivity().getPackageManager() != null) {
            list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        }
        if (list != null) {
            size = list.size();
        }
        // No activity answers the crop action, so the picked image is dropped after this toast and
        // nothing is uploaded.
        if (size == 0) {
            Toast.makeText(getActivity(), "Can not find image crop app", Toast.LENGTH_SHORT).show();
        } else {
            // Gallery results are converted to a file URI through CommonUtils.getPath before being
            // handed to the crop activity.
            if (isGalleryImage) {
                String path = CommonUtils.getPath(getActivity(), picUri);
                picUri = Uri.fromFile(new File(path));
            }

            intent.setData(picUri);
            // Requests a 100 by 100 output at a 1:1 aspect ratio, returned inline as data.
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true);
            // With exactly one crop activity it is started directly with an explicit component.
            // With several, the user picks one from a dialog.
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, CROP_PIC);
            } else {
                for (ResolveInfo res : list) {
                    final CropOption co = new CropOption();
                    co.title = getActivity().getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    co.icon = getActivity().getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    co.appIntent = new Intent(intent);
                    co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(co);
                }
                CropOptionAdapter adapter = new CropOptionAdapter(getActivity(), cropOptions);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Choose Crop App");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        startActivityForResult(cropOptions.get(item).appIntent, CROP_PIC);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * <ul>
     * <li><b>@param : Doesn't need any parameters.</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code opens the camera for the application.
     * </p>
     * <p>
     * <b>Note:</b>A missing camera activity is caught and only logged.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes to a new file in external storage named with the current time in
        // milliseconds, for example tmp_avatar_123456.jpg. The same URI is kept in picUri for the
        // crop step.
        picUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CAMERA_CAPTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * <ul>
     * <li><b>@param : Doesn't need any parameters.</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code opens the gallery for the application.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select file to upload "), PICK_FROM_FILE);
    }


    /**
     * <ul>
     * <li><b>@param : Doesn't need any parameters.</li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code handle the toolbar and reload the toolbar for the application.
     * </p>
     * <p>
     * </p>
     * </ul>
     */
    @Override
    public void changeToolbar() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateDrawerImage();
        } else if (getActivity() != null) {
            // Any host that is not HomeActivity is treated as MainActivity, and its current model
            // replaces mUserModel before the header is rebuilt.
            mUserModel = ((MainActivity) getActivity()).getUserModel();
            ((MainActivity) getActivity()).updateDrawerImage();
        }

        loadToolbarDataModel();
    }

    @Override
    public void changeToolbar(String appreciationsCount) {
        mAppreciationsCount.setText(appreciationsCount);
    }

    /**
     * <ul>
     * <li><b>@param :</b> whether swiping between the tabs should be enabled. </li>
     * <li><b>@return : Doesn't return any values.</li>
     * </ul  > <ul>
     * <p>
     * <b>Currently Used in Application:</b>This code enables paging and tab clicks only when requested
     * and the network is available; otherwise it disables them and goes back to the first tab.
     * </p>
     * <p>
     * </p>
     * </ul>
     */

    @Override
    public void enableDisableSwiping(boolean enable) {
        // Paging and tab taps are enabled only when both requested and online. Otherwise they are
        // disabled and the pager returns to the first tab.
        if (enable && CommonUtils.isNetworkAvailable()) {
            if (viewPager != null) {
                viewPager.setPagingEnabled(true);
            }
            enableDisableTabLayout(true);

        } else {
            if (viewPager != null) {
                viewPager.setPagingEnabled(false);
            }
            enableDisableTabLayout(false);
            viewPager.setCurrentItem(0);
        }
    }

    private void enableDisableTabLayout(final boolean enable) {
        if (tabLayout != null) {
            // This relies on the first child of the TabLayout being a LinearLayout whose children
            // are the individual tab views.
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the touch so the tab never sees the tap;
                        // returning false lets it through. Each call replaces the listener, so the
                        // latest enable or disable request wins.
                        return enable ? false : true;
                    }
                });
            }

        }
    }

    @Override
    public void onNetworkChanged(String classname) {
        Logger.verbose("net change", "net change");
        // loadContent is empty, so a network change is only logged.
        loadContent();
    }

    @Override
    public void sendCallBack(Bundle mUserFeedBundle, MyProfileFragment fragment, InProperProfileDataCallback mCallback) {
        // Both overloads forward the tab fragment and its callback to the host activity unchanged.
        mCallBackListener.onFragmentChangeListener(mUserFeedBundle, fragment, mCallback);
    }

    @Override
    public void sendCallBack(Bundle mUserFeedBundle, RecognitionFragment fragment, InProperProfileDataCallback mCallback) {
        mCallBackListener.onFragmentChangeListener(mUserFeedBundle, fragment, mCallback);
    }
}
