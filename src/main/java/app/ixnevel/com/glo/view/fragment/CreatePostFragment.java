/*
 * Collects a post in three pieces of fragment state: the title field, the body string returned by
 * a separate editor screen, and a list of picked content Uris shown in a horizontal gallery.
 * Nothing is sent until the send button calls createPost, which turns that state into a
 * CreatePostRO. Setup is split across initializeLayoutId, initializeAttributes and
 * initializeViews, and the controller's reply is handled in updateViewsOnSuccess or
 * updateViewsOnFailure. The body and the attachments both arrive through onActivityResult, so they
 * exist only while this fragment instance holds them.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PermissionUtils;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.ImageGalleryAdapter;
import app.ixnevel.com.glo.view.model.ro.CreatePostRO;
import app.ixnevel.com.glo.view.model.ro.PostStatusRO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a post in the community passed as "community": a title, a body written on the POST_BODY
 * screen (request and result 8) and picked images or videos. On success MainActivity finishes with
 * result 7, on which CommunityDetailFragment refreshes its posts.
 */
public class CreatePostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the system content chooser; onActivityResult uses it to tell a picked file
     * apart from the body editor's reply.
     */
    private static final int PICK_ATTACHMENT = 1;
    /**
     * Read from the "community" argument in initializeAttributes; createPost sends its id, so the
     * fragment cannot send a post without that argument.
     */
    private MyCommunityVO.Results.Communities mCommunity;
    private EditText mTitleText;
    private TextView mBodyView;
    /**
     * Null until the body editor returns text; it is sent as is, so a post whose body was never
     * opened goes out with a null body.
     */
    private String mBody;
    /**
     * The same list object is handed to mGalleryAdapter, so items are appended here and the
     * adapter is only told to redraw; replacing this list would detach it from the gallery.
     */
    private ArrayList<Uri> mAttachments = new ArrayList<>();
    private ImageGalleryAdapter mGalleryAdapter;

    @Override
    protected int initializeLayoutId() {
        // Enables onCreateOptionsMenu, which clears the menu for this screen.
        setHasOptionsMenu(true);
        return R.layout.fragment_create_post;
    }

    @Override
    protected void initializeAttributes() {
        mCommunity = (MyCommunityVO.Results.Communities) getArguments().getSerializable("community");
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((TextView) getFragmentView().findViewById(R.id.toolbar_title)).setText("Create Post");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar_title TextView carries the screen title, so the action bar's own title is
        // cleared to avoid showing two titles.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mTitleText = (EditText) getFragmentView().findViewById(R.id.create_post_title_ET);
        // Stops emoji from being typed into the title.
        mTitleText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        mBodyView = (TextView) getFragmentView().findViewById(R.id.create_post_body_TV);
        mBodyView.setOnClickListener(this);
        getFragmentView().findViewById(R.id.create_post_attach_BTN).setOnClickListener(this);
        getFragmentView().findViewById(R.id.create_post_BTN).setOnClickListener(this);
        RecyclerView attachmentList = (RecyclerView) getFragmentView().findViewById(R.id.create_post_attachments_RV);
        attachmentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter shares mAttachments, so later appends show up after notifyDataSetChanged.
        mGalleryAdapter = new ImageGalleryAdapter(mAttachments, getActivity());
        attachmentList.setAdapter(mGalleryAdapter);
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
        switch (v.getId()) {
            case R.id.create_post_body_TV:
                Intent bodyActivity = new Intent(getActivity(), MainActivity.class);
                bodyActivity.putExtra("launch_fragment_key", FragmentOnScreen.POST_BODY);
                // Passing the current body makes the editor open prefilled; on the first open
                // there is no body, so the extra is left out.
                if (mBody != null) {
                    bodyActivity.putExtra("body", mBody);
                }
                startActivityForResult(bodyActivity, ConstantValues.DETAILS_POST_BODY_REQUEST_CODE);
                break;
            case R.id.create_post_attach_BTN:
                // At API 22 and below the picker opens directly; above that it opens only when
                // PermissionUtils.readGalleryPermission returns true, and otherwise a toast
                // explains the permission.
                if (Build.VERSION.SDK_INT <= 22 || PermissionUtils.readGalleryPermission(getActivity())) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                    startActivityForResult(Intent.createChooser(intent, "Select attachment"), PICK_ATTACHMENT);
                } else {
                    CommonUtils.showToast("This permission is for accessing image from gallery.", Toast.LENGTH_LONG);
                }
                break;
            case R.id.create_post_BTN:
                createPost();
                break;
        }
    }

    /**
     * Sends the post when it has a title. Each picked Uri goes as one attachment with its file
     * path and MIME type.
     */
    private void createPost() {
        // Trimming first makes a title of only spaces count as blank, so it stops here with a
        // toast.
        String title = mTitleText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            CommonUtils.showToast("Title can't be blank", Toast.LENGTH_SHORT);
            return;
        }
        List<PostStatusRO> attachments = new ArrayList<>();
        for (Uri uri : mAttachments) {
            // getType can return null for a Uri with no known type; the attachment then falls back
            // to application/octet-stream.
            String mimeType = getActivity().getContentResolver().getType(uri);
            PostStatusRO attachment = new PostStatusRO();
            attachment.setmContentPath(CommonUtils.getPath(getActivity(), uri));
            attachment.setmMimeType(mimeType != null ? mimeType : "application/octet-stream");
            attachments.add(attachment);
        }
        CreatePostRO createPostRO = new CreatePostRO();
        createPostRO.setTitle(title);
        createPostRO.setPostBody(mBody);
        createPostRO.setAttachments(attachments);
        // The progress dialog opens before the request is handed to the controller.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        // The community id is sent as a string.
        ControllerFactory.getCreatePostController(this).createPost(createPostRO, String.valueOf(mCommunity.getId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The body branch checks only the result code and not the request code.
        if (resultCode == ConstantValues.DETAILS_POST_BODY_RESPONSE_CODE && data != null) {
            mBody = data.getStringExtra("body");
            mBodyView.setText(mBody);
        } else if (requestCode == PICK_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null) {
            mAttachments.add(data.getData());
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        // Only a reply of type LogoutResponseVO leads to onNewPostCreated; any other object is
        // ignored.
        if (object instanceof LogoutResponseVO) {
            ((MainActivity) getActivity()).onNewPostCreated();
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // No-network and timeout errors get their own messages; every other error code shares the
        // generic data-failure text.
        if (error.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
        } else if (error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getString(R.string.timeout_error), Toast.LENGTH_SHORT);
        } else {
            CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);
        }
    }
}
