/*
 * Shows a person's profile as labelled rows of contact and employment details, hiding each row
 * whose value is empty, and lets the viewer call, e-mail or save that person as a contact. The
 * profile model comes from MainActivity or the fragment arguments. loadContent then either renders
 * it directly or asks the profile controller for fresh data, whose result lands in
 * updateViewsOnSuccess or updateViewsOnFailure. A successful load may also refresh stored
 * preferences, add a recent-search row and hand the model back to MainActivity. The mIsDataLoaded
 * flag decides whether becoming visible triggers another load, while a network change always
 * reloads.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PermissionUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.iface.InProperProfileDataCallback;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_User_DB_VO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

/**
 * Serves as the object handed to ControllerFactory.getProfileController, as the click handler for
 * the phone and mail texts, and as the NetworkCallback whose onNetworkChanged reruns loadContent.
 */
public class MyProfileFragment extends BaseFragment implements IResponseListener, View.OnClickListener, NetworkCallback {

    RalewayRegularTextView  mtxtCellNumber, mtxtMail;
    RalewayRegularTextView mtxtSkypeValue;
    /**
     * Holds the last successful response; updateViewsOnSuccess takes mUserModel from it.
     */
    UserInfoVO mUserInfoResponse;
    RalewayRegularTextView mtxtDOJValue, mtxtTotalExperienceValue, mtxtBandValue, mtxtGradeValue,
            mtxtOrganizationValue, mtxtBusinessGroupValue, mtxtLocationValue, mtxtBirthdayValue, mtxtAnniversaryValue,
            mtxtFacebookValue, mtxtLinkedInValue, mtxtUserTitleValue, mtxtSeatNoValue, mtxtLandline;
    /**
     * Each value view has a matching row layout. setupView sets the text when the value is present
     * and otherwise hides the row, and no code here makes a hidden row visible again.
     */
    LinearLayout mMailLayout, mCellNumberLayout, mLandLineLayout, mtxtDOJLayout, mtxtTotalExperienceLayout,
            mtxtBandLayout, mtxtGradeLayout, mtxtOrganizationLayout, mtxtBusinessGroupLayout,
            mtxtLocationLayout, mtxtBirthdayLayout, mtxtAnniversaryLayout, mtxtFacebookLayout,
            mtxtLinkedInLayout, mtxtUserTitleLayout, mtxtSeatNoLayout, mtxtSkypeLayout;

    /**
     * Optional host callback. Every use is null-checked, so the fragment still works without one,
     * just with no swipe toggling or toolbar refresh.
     */
    private InProperProfileDataCallback mInProperDataCallbacks;

    /**
     * Full name that setupView builds from first and last name joined by a space. It stays null
     * until setupView runs, and addUsertoContacts sends it as the contact name only when it is
     * non-empty.
     */
    private String displayName = null;

    /**
     * The person being shown. If it is null when loading starts, a fetch is needed; after a
     * successful fetch it is replaced by the fetched user.
     */
    private UserInfoVO.UserInfo mUserModel;

    /**
     * mIsDataLoaded becomes true once a profile is rendered and false after a failure;
     * setUserVisibleHint reloads only while it is false. When mIsManager is true,
     * updateViewsOnSuccess stores the fetched model back into MainActivity.
     */
    private boolean mIsDataLoaded,mIsManager;
    /**
     * Read from the arguments only when MainActivity supplied no model. It selects the loadContent
     * branch that builds the request from the user_login and user_id arguments.
     */
    private boolean isUserComingFromFeed = false;
    /**
     * Marks a profile opened from search. Such profiles are written to the recent-search table
     * after each successful fetch, and ones already stored there are refetched instead of shown
     * from the passed model.
     */
    private boolean isComingFromSearch = false;

    /**
     * Must be set before loading finishes for swipe and toolbar updates to reach the host;
     * callbacks fired before it is set are skipped by the null checks.
     */
    public void setmInProperDataCallbacks(InProperProfileDataCallback mInProperDataCallbacks) {
        this.mInProperDataCallbacks = mInProperDataCallbacks;
    }

    @Override
    protected void initializeAttributes() {

        // Runs before any model is read, so a keyboard left open by the previous screen is closed
        // first.
        hideKeyboard();
        // MainActivity's stored model takes priority over anything in the arguments.
        if ((getActivity() instanceof MainActivity)){
            mUserModel = ((MainActivity) getActivity()).getUserModel();
            ((MainActivity) getActivity()).setOnBackPressedListener(null);
        }

        // Fallback: the serialized USER_MODEL argument is used only when the activity had no
        // model, and the feed flag is read under the same condition. Outside MainActivity both
        // stay at their defaults, so loadContent fetches with a null request.
        if (getActivity() instanceof MainActivity && mUserModel == null && getArguments() != null) {
            isUserComingFromFeed = getArguments().getBoolean("isComingFromUserFeed");
            mUserModel = (UserInfoVO.UserInfo) getArguments().getSerializable("USER_MODEL");
        }
        if ((getActivity() instanceof MainActivity) && getArguments()!=null) {
            Bundle mBundle = getArguments();
            // containsKey keeps the default false when the search flag is absent.
            if (mBundle.containsKey("isComingFromSearch")) {
                isComingFromSearch = mBundle.getBoolean("isComingFromSearch");
            }
        }

    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        // Every lookup needs the inflated fragment view. loadContent can call setupView directly,
        // and setupView writes to these fields, so this binding has to happen before loading.
        mtxtLandline = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtLandline);
        mLandLineLayout = (LinearLayout) getFragmentView().findViewById(R.id.landinelayout);
        mtxtCellNumber = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtCellNumber);
        mCellNumberLayout = (LinearLayout) getFragmentView().findViewById(R.id.cellNumberLayout);

        // Only the cell number and mail texts are clickable; onClick routes both by view id.
        mtxtCellNumber.setOnClickListener(this);

        mtxtMail = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtMail);
        mMailLayout = (LinearLayout) getFragmentView().findViewById(R.id.mailLayout);

        mtxtMail.setOnClickListener(this);

        mtxtDOJValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtDOJValue);
        mtxtDOJLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtDOJLayout);
        mtxtTotalExperienceValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtTotalExperienceValue);
        mtxtTotalExperienceLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtTotalExperienceLayout);
        mtxtBandValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtBandValue);
        mtxtBandLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtBandLayout);
        mtxtGradeValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtGradeValue);
        mtxtGradeLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtGradeLayout);
        mtxtOrganizationValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtOrganizationValue);
        mtxtOrganizationLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtOrganizationLayout);
        mtxtBusinessGroupValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtBusinessGroupValue);
        mtxtBusinessGroupLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtBusinessGroupLayout);
        mtxtFacebookValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtFacebookValue);
        mtxtFacebookLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtFacebookLayout);
        mtxtLinkedInValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtLinkedInValue);
        mtxtLinkedInLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtLinkedInLayout);
        mtxtUserTitleValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtUserTitleValue);
        mtxtUserTitleLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtUserTitleLayout);
        mtxtSeatNoValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtRoomNoValue);
        mtxtSeatNoLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtRoomNoLayout);
        mtxtLocationValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtLocationValue);
        mtxtLocationLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtLocationLayout);
        mtxtBirthdayValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtBirthdayValue);
        mtxtBirthdayLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtBirthdayLayout);
        mtxtAnniversaryValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtAnniversaryValue);
        mtxtAnniversaryLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtAnniversaryLayout);
        mtxtSkypeValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtSkypeValue);
        mtxtSkypeLayout = (LinearLayout) getFragmentView().findViewById(R.id.txtSkypeLayout);
    }

    @Override
    protected void loadContent() {

        // Chooses among four paths. Worked case: a model whose getmManager() is null makes the
        // negated test in the third branch true, so it is refetched. A model with a non-null
        // getmManager() and isManager() false falls to the last branch and is shown as passed in.
        if (mUserModel == null && !isUserComingFromFeed) {

            // Nothing is known about the person, so the controller is called with a null request
            // object; the result arrives in updateViewsOnSuccess or updateViewsOnFailure.
            ControllerFactory.getProfileController(this).getProfileInfo(null);
        } else if (mUserModel == null && isUserComingFromFeed) {

            // mIsManager is set only on the paths that send a request. updateViewsOnSuccess uses it
            // to push the fetched model back into MainActivity.
            mIsManager = true;
            // getArguments() is non-null here, because isUserComingFromFeed can only become true
            // inside the block that checked for arguments.
            UserInfoRO userInfoRO = new UserInfoRO();
            userInfoRO.setUserName(getArguments().getString("user_login"));
            userInfoRO.setId(getArguments().getString("user_id"));
            ControllerFactory.getProfileController(this).getProfileInfo(userInfoRO);
        } else if (!(mUserModel.getmManager() != null && !mUserModel.isManager())) {

            mIsManager = true;
            // The request is built from the passed model's login and id, and the response then
            // replaces that model.
            UserInfoRO userInfoRO = new UserInfoRO();

            userInfoRO.setUserName(mUserModel.getLogin());
            userInfoRO.setId(mUserModel.getId());

            ControllerFactory.getProfileController(this).getProfileInfo(userInfoRO);
        } else {
            // This path sends no request unless the person is in the recent-search table, so any
            // snackbar left from an earlier failure is cleared here.
            CommonUtils.dismissSnackBar();
            // A search hit already stored locally is refetched. mIsManager is not set on this
            // path, so the fetched model is not pushed back into MainActivity unless an earlier
            // load set the flag.
            if(isComingFromSearch && checkIfExistInDB()){
                UserInfoRO userInfoRO = new UserInfoRO();

                userInfoRO.setUserName(mUserModel.getLogin());
                userInfoRO.setId(mUserModel.getId());
                ControllerFactory.getProfileController(MyProfileFragment.this).getProfileInfo(userInfoRO);
            }
            else {
                // Renders the passed model directly, following the same steps as the end of
                // updateViewsOnSuccess: mark it loaded, enable swiping, hide both loaders, then
                // fill the rows.
                mIsDataLoaded = true;

                if(mInProperDataCallbacks!=null) {
                    mInProperDataCallbacks.enableDisableSwiping(true);
                }

                // The two progress bars sit in separate loader containers, so each is found
                // through its own container.
                getFragmentView().findViewById(R.id.contact_detail_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
                getFragmentView().findViewById(R.id.more_contact_info_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);

                setupView();
            }
        }
    }
    /**
     * Scans every stored recent-search row and stops at the first whose empId equals the shown
     * person's ecode parsed as an integer. For example, an ecode of "1042" matches a row with
     * empId 1042. Returns false for an empty table and needs mUserModel to be non-null.
     */
    public boolean checkIfExistInDB(){
        List<Recent_Search_User_DB_VO> userModelListDB;
        boolean IsExist = false;

        userModelListDB = new Select().from(Recent_Search_User_DB_VO.class).execute();

        for(int i=0;i<userModelListDB.size();i++){
            Integer emp = userModelListDB.get(i).empId;

            if(emp.equals(Integer.valueOf(mUserModel.getEcode()))){
                IsExist=true;
                break;
            }
        }

        return IsExist;
    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onClick(View view) {

        // Both cases do nothing when no model is loaded, or when the shown ecode equals the stored
        // emp_id ignoring case. So a user cannot call or mail their own profile from here.
        switch (view.getId()){

            case R.id.txtCellNumber:

                if(mUserModel!=null) {
                    if (mUserModel.getEcode() != null && !PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mUserModel.getEcode())) {
                        // Item order matters: the listener maps index 0 to callUser and index 1 to
                        // addUsertoContacts.
                        String[] mSelectedItems = new String[]{"Call", "Add Contacts"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setItems(mSelectedItems, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        callUser();
                                        break;
                                    }

                                    case 1: {
                                        addUsertoContacts();
                                        break;
                                    }
                                }

                            }
                        });
                        builder.show();
                    }
                }
                break;
            case R.id.txtMail:
                if(mUserModel!=null) {
                    if (mUserModel.getEcode() != null && !PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mUserModel.getEcode())) {
                        // The address comes from the displayed text, not the model, so it is
                        // whatever setupView last wrote. A mailto URI with ACTION_SENDTO targets
                        // mail apps, and a missing handler ends in a toast.
                        String recipientEmail = mtxtMail.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + recipientEmail));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.showToast("NO APP TO HANDLE THIS", Toast.LENGTH_LONG);
                        }
                    }
                }
                break;
        }
    }

    private void callUser() {
        // From API 23 runtime permissions apply, so the call goes ahead only when
        // PermissionUtils.callPermission returns true; older versions skip that check.
        if (Build.VERSION.SDK_INT > 22) {
            if (PermissionUtils.callPermission(getActivity())) {
                // Only dashes are stripped before validating and dialing; other characters, such
                // as a leading plus or spaces, stay in the dialed string.
                String phone_no = mtxtCellNumber.getText().toString().replaceAll("-", "");
                if (validateNumber(phone_no)) {
                    callPhoneNumber(phone_no);
                } else {
                    Toast.makeText(getActivity(), "Invalid Number", Toast.LENGTH_SHORT).show();
                }
            } else {
                CommonUtils.showToast("This permission is for using calling functionality.", Toast.LENGTH_LONG);
            }
        } else {
            String phone_no = mtxtCellNumber.getText().toString().replaceAll("-", "");
            if (validateNumber(phone_no)) {
                callPhoneNumber(phone_no);
            } else {
                Toast.makeText(getActivity(), "Invalid Number", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes every non-digit and accepts 7 to 12 remaining digits. Example: "+91-98765-43210"
     * arrives from callUser as "+919876543210", which reduces to 12 digits and passes. "12345" has
     * 5 digits and fails, and any 13-digit number also fails. The caller's string is left
     * unchanged.
     */
    public boolean validateNumber(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("[^\\d]", "");
        return phoneNumber.length() > 6 && phoneNumber.length() < 13;
    }

    private void callPhoneNumber(String phNo) {
        // ACTION_CALL dials at once without a confirmation screen, which is why callUser checks
        // the call permission first on newer versions. Any exception, including a missing handler,
        // becomes a toast.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phNo));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(callIntent);
        } catch (Exception e) {
            CommonUtils.showToast("NO APP TO HANDLE THIS", Toast.LENGTH_LONG);
        }
    }

    private void addUsertoContacts() {
        // INSERT_OR_EDIT with the contact item type lets the contacts app offer a new or existing
        // contact, prefilled with the extras below. Email and phone are copied from the displayed
        // text and added only when non-empty; the email is tagged as a work address.
        Intent intentInsertEdit = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intentInsertEdit.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

        // Email
        if (!TextUtils.isEmpty(mtxtMail.getText())) {
            intentInsertEdit.putExtra(ContactsContract.Intents.Insert.EMAIL, mtxtMail.getText())
                    .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }

        // Phone
        if (!TextUtils.isEmpty(mtxtCellNumber.getText())) {

            intentInsertEdit.putExtra(ContactsContract.Intents.Insert.PHONE, mtxtCellNumber.getText());
        }

        // Work
        intentInsertEdit.putExtra(ContactsContract.Intents.Insert.COMPANY, "Example Company");
        // displayName is null until setupView has filled it; in that case the contact opens
        // without a name.
        if(!TextUtils.isEmpty(displayName)) {
            intentInsertEdit.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
        }
        // The work phone type is added even when no phone number was put above.
        intentInsertEdit.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

        try {
            startActivity(intentInsertEdit);
        }
        catch (Exception e){
            CommonUtils.showToast("NO APP TO HANDLE THIS", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {

        // From here on mUserModel is the server copy, so every later step and setupView read the
        // fetched data.
        mUserInfoResponse = (UserInfoVO) object;
        mUserModel = mUserInfoResponse.getUser();

        // When the fetched user is the signed-in user (ecode equals the stored emp_id, ignoring
        // case), several values are cached in preferences: the follow counts, title, appreciation
        // count and the first and last name joined by a space. The host is then asked to redraw
        // its toolbar.
        if(PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mUserInfoResponse.getUser().getEcode())){

            PrefHelper.getInstance().saveNoOfFollowings(mUserInfoResponse.getUser().getFollowings_count());
            PrefHelper.getInstance().saveNoOfFollowers(mUserInfoResponse.getUser().getFollowers_count());
            PrefHelper.getInstance().saveUserDesignation(mUserInfoResponse.getUser().getTitle());
            PrefHelper.getInstance().saveUserDisplayName(mUserInfoResponse.getUser().getFirst_name()+" "+mUserInfoResponse.getUser().getLast_name());
            PrefHelper.getInstance().saveAppreciationsCount(mUserInfoResponse.getUser().getAppreciations_count());

            if(mInProperDataCallbacks!=null)
                mInProperDataCallbacks.changeToolbar();
        }

        // Each successful fetch from search writes a new recent-search row. The row is keyed by
        // the ecode parsed as an integer, stamped with the current time in milliseconds, and holds
        // the user as Gson JSON; checkIfExistInDB later matches on that empId.
        if(isComingFromSearch){
            Recent_Search_User_DB_VO user_db_object=new Recent_Search_User_DB_VO();
            Gson mGson = new Gson();
            String user_json = mGson.toJson(mUserModel);
            Calendar c = Calendar.getInstance();
            long mseconds=c.getTimeInMillis();

            user_db_object.empId = Integer.valueOf(mUserModel.getEcode());
            user_db_object.time = mseconds;
            user_db_object.user = user_json;
            user_db_object.save();
        }

        /*Saves current user json.*/
        if(getActivity() instanceof HomeActivity) {
            PrefHelper.getInstance().saveUserInfo(new Gson().toJson(mUserModel));

            // The avatar URL is written when none is stored yet or it differs from the stored
            // one.
            if(PrefHelper.getInstance().getValue("user_profile_pic")==null)
                PrefHelper.getInstance().saveProfilePicUrl(mUserModel.getOriginal_avatar());
            else if(!PrefHelper.getInstance().getValue("user_profile_pic").equals(mUserModel.getOriginal_avatar()))
                PrefHelper.getInstance().saveProfilePicUrl(mUserModel.getOriginal_avatar());
        }

        mUserModel.setFollowing(mUserInfoResponse.getUser().getFollowing());

        if(mIsManager) {
            if(getActivity() instanceof MainActivity) {

                ((MainActivity) getActivity()).setUserModel(mUserModel);

                if (mInProperDataCallbacks != null) {
                    mInProperDataCallbacks.changeToolbar();
                }
            }
        }
        // Clears any network snackbar and marks the data loaded, so later visibility changes stop
        // reloading.
        CommonUtils.dismissSnackBar();
        mIsDataLoaded = true;

        if(mInProperDataCallbacks!=null) {
            mInProperDataCallbacks.enableDisableSwiping(true);
        }

        getFragmentView().findViewById(R.id.contact_detail_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
        getFragmentView().findViewById(R.id.more_contact_info_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);

        setupView();
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {

        // Loaders are hidden on failure too, so they do not keep spinning. Setting mIsDataLoaded
        // to false lets the next visible hint retry, and swiping stays disabled until a load
        // succeeds.
        getFragmentView().findViewById(R.id.contact_detail_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
        getFragmentView().findViewById(R.id.more_contact_info_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);

        mIsDataLoaded = false;
        if(mInProperDataCallbacks!=null) {
            mInProperDataCallbacks.enableDisableSwiping(false);
        }

        // A no-network error gets a snackbar that receives this fragment, whose onNetworkChanged
        // reruns loadContent. A timeout gets its own toast, and every other case, including a null
        // error, gets the generic data-failure toast.
        if (error !=null && error.getErrorCode() == Error.ERR_NO_NETWORK){
            CommonUtils.showSnackBar(this, getFragmentView(), getResources().getString(R.string.network_unavailable), error.getErrorClass());
        }

        else if (error != null && error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
        }

        else {
            CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
        }
    }

    /**
     * Fills every row from mUserModel and hides rows whose value is null or empty; it does nothing
     * when mUserModel is null. For date fields, the row shows only when both the wrapper object
     * and its value are present. No branch sets a row back to visible, so a row hidden by an
     * earlier call stays hidden.
     */
    private void setupView() {

        // Stays null when the model has no experience object, which hides the experience row
        // below.
        String experience = null;

        if (mUserModel != null) {

            //Display name
            String firstName="";
            String lastName="";
            if(mUserModel.getFirst_name()!=null)
                firstName=mUserModel.getFirst_name();
            if(mUserModel.getLast_name()!=null)
                lastName=mUserModel.getLast_name();

            // Null names are treated as empty, so a user with only the first name "A" gets "A "
            // with a trailing space.
            displayName=firstName+" "+lastName;

            //set Landline
            if (!TextUtils.isEmpty(mUserModel.getExtension())) {
                mtxtLandline.setText(mUserModel.getExtension());
            } else {
                mLandLineLayout.setVisibility(View.GONE);
            }

            //set Cell number
            if (!TextUtils.isEmpty(mUserModel.getMobile())) {
                mtxtCellNumber.setText(mUserModel.getMobile());
            }
            else{
                mCellNumberLayout.setVisibility(View.GONE);
            }

            //set Mail
            if (!TextUtils.isEmpty(mUserModel.getEmail())) {
                mtxtMail.setText(mUserModel.getEmail());
            }
            else{
                mMailLayout.setVisibility(View.GONE);
            }

            //set DOJ value
            if (mUserModel.getJoining_date() != null && !TextUtils.isEmpty(mUserModel.getJoining_date().getValue())) {
                mtxtDOJValue.setText(mUserModel.getJoining_date().getValue());
            }
            else
            {
                mtxtDOJLayout.setVisibility(View.GONE);
            }

            //Format experience

            if (mUserModel.getmExperience() != null) {
                // The text is built only when the year is non-empty: year "3" with month "4" gives
                // "3 Years 4 Month". An empty year gives an empty string, which hides the row
                // below.
                String expYear="";
                String expMonth="";

                if (!TextUtils.isEmpty(mUserModel.getmExperience().getYear())) {
                    expYear=mUserModel.getmExperience().getYear();
                }
                if (!TextUtils.isEmpty(mUserModel.getmExperience().getMonth())) {
                    expMonth=mUserModel.getmExperience().getMonth();
                }
                experience =  (TextUtils.isEmpty(expYear)?"":expYear+" Years ")+
                        (TextUtils.isEmpty(expYear)?"":expMonth + " Month");

            }
            //total experience
            if (!TextUtils.isEmpty(experience)) {
                mtxtTotalExperienceValue.setText(experience);
            }
            else{
                mtxtTotalExperienceLayout.setVisibility(View.GONE);
            }
            //Band
            if (!TextUtils.isEmpty(mUserModel.getBand())) {
                mtxtBandValue.setText(mUserModel.getBand());
            }
            else{
                mtxtBandLayout.setVisibility(View.GONE);
            }
            //Grade
            if (!TextUtils.isEmpty(mUserModel.getGrade())) {
                mtxtGradeValue.setText(mUserModel.getGrade());
            }
            else{
                mtxtGradeLayout.setVisibility(View.GONE);
            }
            //Seat number
            if (!TextUtils.isEmpty(mUserModel.getRoom_number())) {
                mtxtSeatNoValue.setText(mUserModel.getRoom_number());
            }
            else{
                mtxtSeatNoLayout.setVisibility(View.GONE);
            }
            //Organization
            if (!TextUtils.isEmpty(mUserModel.getOrganization())) {
                mtxtOrganizationValue.setText(mUserModel.getOrganization());
            }
            else{
                mtxtOrganizationLayout.setVisibility(View.GONE);
            }
            //Business Group
            if (!TextUtils.isEmpty(mUserModel.getBusiness_group())) {
                mtxtBusinessGroupValue.setText(mUserModel.getBusiness_group());
            }
            else{
                mtxtBusinessGroupLayout.setVisibility(View.GONE);
            }
            //Location
            if (!TextUtils.isEmpty(mUserModel.getLocation())) {
                mtxtLocationValue.setText(mUserModel.getLocation());
            }
            else{
                mtxtLocationLayout.setVisibility(View.GONE);
            }

            //Birthday date
            if (mUserModel.getBirthday() != null && !TextUtils.isEmpty(mUserModel.getBirthday().getValue())) {
                mtxtBirthdayValue.setText(mUserModel.getBirthday().getValue());
            }
            else{
                mtxtBirthdayLayout.setVisibility(View.GONE);
            }

            //Marriage anniversary date
            if (mUserModel.getWedding_anniversary() != null && !TextUtils.isEmpty(mUserModel.getWedding_anniversary().getValue())) {
                mtxtAnniversaryValue.setText(mUserModel.getWedding_anniversary().getValue());
            }
            else{
                mtxtAnniversaryLayout.setVisibility(View.GONE);
            }

            //Skype Id
            if (!TextUtils.isEmpty(mUserModel.getSkype())) {
                mtxtSkypeValue.setText(mUserModel.getSkype());
            }
            else{
                mtxtSkypeLayout.setVisibility(View.GONE);
            }

            //Facebook
            if (!TextUtils.isEmpty(mUserModel.getFacebook())) {
                mtxtFacebookValue.setText(mUserModel.getFacebook());
            }
            else{
                mtxtFacebookLayout.setVisibility(View.GONE);
            }
            //Linked in
            if (!TextUtils.isEmpty(mUserModel.getLinkedin())) {
                mtxtLinkedInValue.setText(mUserModel.getLinkedin());
            }
            else{
                mtxtLinkedInLayout.setVisibility(View.GONE);
            }
            //Designation
            if (!TextUtils.isEmpty(mUserModel.getTitle())) {
                // Commas are removed from the title, so "Lead, Design" shows as "Lead Design".
                mtxtUserTitleValue.setText(mUserModel.getTitle().replaceAll(",",""));
            }
            else{
                mtxtUserTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetworkChanged(String className) {
        // Reloads on every network change regardless of mIsDataLoaded, choosing its branch the
        // same way as the first load.
        Logger.verbose("net change","net change");
        loadContent();

    }

    /**
     * Needs an attached activity. When nothing has focus, a fresh unattached View stands in, so
     * getWindowToken is never called on null and the hide request is still made.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // Acts only while the fragment is visible, so hints that arrive before that are ignored.
        // On becoming visible inside MainActivity, the back listener is cleared and the keyboard
        // hidden.
        if (this.isVisible())
        {
            if(isVisibleToUser && (getActivity() instanceof MainActivity))
            {
                ((MainActivity) getActivity()).setOnBackPressedListener(null);
                hideKeyboard();
            }
            // Loads only when the fragment is shown and not yet loaded; in every other case,
            // including being hidden, any snackbar is dismissed.
            if (isVisibleToUser && !(mIsDataLoaded)) {

                loadContent();
            }
            else
            {
                CommonUtils.dismissSnackBar();
            }
        }
    }
}
