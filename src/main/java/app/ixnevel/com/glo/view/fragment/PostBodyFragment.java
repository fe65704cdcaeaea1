package app.ixnevel.com.glo.view.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.EditText;
import android.widget.TextView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.view.activities.MainActivity;

/**
 * Full-screen editor for the body of a new community post, prefilled from the "body" argument.
 * MainActivity reads the text through getBodyText() on Back or Up and returns it with result 8.
 */
public class PostBodyFragment extends BaseFragment {

    private EditText mBodyText;

    @Override
    protected int initializeLayoutId() {
        setHasOptionsMenu(true);
        return R.layout.fragment_post_body;
    }

    @Override
    protected void initializeAttributes() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((TextView) getFragmentView().findViewById(R.id.toolbar_title)).setText("Post Body");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mBodyText = (EditText) getFragmentView().findViewById(R.id.post_body_ET);
        // MainActivity passes no arguments at all when it had no "body" extra.
        if (getArguments() != null) {
            mBodyText.setText(getArguments().getString("body"));
        }
    }

    @Override
    protected void loadContent() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No search on this screen.
        menu.clear();
    }

    /**
     * @return the text currently in the editor
     */
    public String getBodyText() {
        return mBodyText.getText().toString();
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
    }
}
