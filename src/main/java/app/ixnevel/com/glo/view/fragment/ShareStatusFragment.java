/*
 * Lets the user write a status and, in photo mode, pick an image, then posts it through
 * PostStatusController. The mode is read from the fragment arguments in initializeAttributes and
 * is then used by initializeViews and postStatus. A photo is picked through the system chooser,
 * and its Uri comes back in onActivityResult, where it is kept for the post. A success answer sets
 * the activity result and closes the activity, while a failure only shows a toast and leaves the
 * text and photo in place for another try.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PermissionUtils;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.ro.PostStatusRO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;

/**
 * Shares a status text (SHARE_STATUS) or a photo with an optional text (PHOTOS) through
 * PostStatusController. On success it returns result code 10, on which HomeFragment refreshes the
 * feed, and closes.
 */
public class ShareStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to know the answer is the picked photo.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * initializeViews reads this to show or hide the preview, so it must already be set by then.
     */
    private boolean mIsPhoto;
    private RalewayRegularEditText mStatusText;
    private ImageView mPhotoPreview;
    /**
     * Stays null until a photo is picked. postStatus refuses a photo post while it is null.
     */
    private Uri mPhotoUri;

    @Override
    protected int initializeLayoutId() {
        // Turning the options menu on makes onCreateOptionsMenu run, which clears the menu.
        setHasOptionsMenu(true);
        return R.layout.fragment_share_status;
    }

    @Override
    protected void initializeAttributes() {
        // Only the PHOTOS value turns photo mode on, and any other value or a missing key gives a
        // text post. getArguments() must not be null here.
        mIsPhoto = getArguments().getSerializable("launch_fragment_key") == FragmentOnScreen.PHOTOS;
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((TextView) getFragmentView().findViewById(R.id.toolbar_title))
                .setText(mIsPhoto ? ConstantValues.SHARE_PHOTO_TITLE : ConstantValues.SHARE_STATUS_TITLE);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mStatusText = (RalewayRegularEditText) getFragmentView().findViewById(R.id.share_status_ET);
        // setFilters replaces any input filters set on the field before, leaving only the emoji
        // filter.
        mStatusText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        mPhotoPreview = (ImageView) getFragmentView().findViewById(R.id.share_photo_IV);
        mPhotoPreview.setVisibility(mIsPhoto ? View.VISIBLE : View.GONE);
        mPhotoPreview.setOnClickListener(this);
        getFragmentView().findViewById(R.id.share_status_btn).setOnClickListener(this);
    }

    @Override
    protected void loadContent() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No search on this screen.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_photo_IV) {
            // Runtime permissions apply from API 23, so API 22 and below open the gallery straight
            // away. On newer versions, a false result from PermissionUtils shows a toast instead.
            if (Build.VERSION.SDK_INT <= 22 || PermissionUtils.readGalleryPermission(getActivity())) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chosen image comes back to onActivityResult under PICK_PHOTO.
                startActivityForResult(Intent.createChooser(intent, "Select photo"), PICK_PHOTO);
            } else {
                CommonUtils.showToast("This permission is for accessing image from gallery.", Toast.LENGTH_LONG);
            }
        } else {
            postStatus();
        }
    }

    /**
     * A photo post needs a picked photo and may have empty text; a text post needs some text.
     */
    private void postStatus() {
        // Trimming makes text of only spaces count as blank.
        String status = mStatusText.getText().toString().trim();
        if (mIsPhoto) {
            if (mPhotoUri == null) {
                CommonUtils.showToast("Please select a photo", Toast.LENGTH_SHORT);
                return;
            }
            // The content resolver may not know the type, and then image/jpeg is sent.
            String mimeType = getActivity().getContentResolver().getType(mPhotoUri);
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            // The Uri is turned into a file path for the upload, and the status text may be empty
            // here.
            ControllerFactory.getPostStatusController(this).postStatusWithImage(
                    CommonUtils.getPath(getActivity(), mPhotoUri), mimeType != null ? mimeType : "image/jpeg", status);
        } else if (TextUtils.isEmpty(status)) {
            CommonUtils.showToast("Status can't be blank", Toast.LENGTH_SHORT);
        } else {
            PostStatusRO statusRO = new PostStatusRO();
            statusRO.setStatus(status);
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            ControllerFactory.getPostStatusController(this).postStatus(statusRO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without data keeps any photo picked before.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            mPhotoUri = data.getData();
            mPhotoPreview.setImageURI(mPhotoUri);
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        if (object instanceof LogoutResponseVO) {
            // The caller receives STATUS_UPDATED_SUCCESSFULLY with an empty intent.
            getActivity().setResult(ConstantValues.STATUS_UPDATED_SUCCESSFULLY, new Intent());
            getActivity().finish();
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // No state is reset on failure, so pressing share again resends the same text and photo.
        if (error.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
        } else if (error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getString(R.string.timeout_error), Toast.LENGTH_SHORT);
        } else {
            CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);
        }
    }
}
