package app.ixnevel.com.glo.framework.iface;

import app.ixnevel.com.glo.view.fragment.BaseFragment;

/**
 * Hands back the fragment that should receive search callbacks
 *
 **/
public interface SearchPostCallbackListener {
    /**
     * Takes the fragment as a parameter and returns nothing, despite the get prefix.
     */
    void getCallback(BaseFragment fragment);
}
