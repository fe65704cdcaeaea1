/*
 * Starts a search for a target fragment from a URL, asking for a required item count and saying
 * whether it is a load-more call.
 */
package app.ixnevel.com.glo.framework.iface;

import app.ixnevel.com.glo.view.fragment.BaseFragment;

/**
 * Interface for Search fragment
 *
 **/
public interface SearchPostListener {
    void doSearch(BaseFragment fragmentType, String url, int requiredDataCount,
                  boolean isLoadMore);
}
