package app.ixnevel.com.glo.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.iface.IResponseListener;

/**
 * Base of every screen. Creating the view runs the hooks in this order: initializeLayoutId (before
 * inflation), inflation, initializeAttributes, initializeViews and loadContent. As the response
 * listener handed to the controllers, it dismisses the shared progress dialog and passes each
 * result on to updateViewsOnSuccess or updateViewsOnFailure while the screen is attached.
 */
public abstract class BaseFragment extends Fragment implements IResponseListener {

    private View mFragmentView;

    /**
     * Returns the id of the layout to inflate. Runs before the view exists.
     */
    protected abstract int initializeLayoutId();

    /**
     * Reads arguments and sets fields; the layout is inflated already.
     */
    protected abstract void initializeAttributes();

    /**
     * Finds and sets up the views.
     */
    protected abstract void initializeViews(Bundle savedInstanceState);

    /**
     * Starts loading the screen's data.
     */
    protected abstract void loadContent();

    /**
     * Says whether the screen handled Back itself.
     */
    public abstract boolean onBackPress();

    /**
     * Shows a controller's result.
     */
    protected abstract void updateViewsOnSuccess(Object response);

    /**
     * Shows a controller's failure.
     */
    protected abstract void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = initializeLayoutId();
        mFragmentView = inflater.inflate(layoutId, container, false);
        initializeAttributes();
        initializeViews(savedInstanceState);
        loadContent();
        return mFragmentView;
    }

    /**
     * Returns the inflated root view of this screen.
     */
    public View getFragmentView() {
        return mFragmentView;
    }

    @Override
    public void updateViewOnSuccess(Object response) {
        CommonUtils.dismissDialog(getActivity());
        if (isAdded()) {
            updateViewsOnSuccess(response);
        }
    }

    @Override
    public void updateViewOnFailure(app.ixnevel.com.glo.Error.Error error) {
        CommonUtils.dismissDialog(getActivity());
        if (isAdded()) {
            updateViewsOnFailure(error);
        }
    }
}
