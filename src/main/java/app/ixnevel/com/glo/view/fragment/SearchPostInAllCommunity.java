package app.ixnevel.com.glo.view.fragment;

/**
 * Page 1 of the post search: the same list as SearchPostInACommunity, over every community. A
 * community id of 0 leaves the community out of the search URL, whatever id comes with the call.
 */
public class SearchPostInAllCommunity extends SearchPostInACommunity {

    /**
     * Full search for the keyword in all communities.
     */
    @Override
    public void onSearch(String keyword, int communityId) {
        super.onSearch(keyword, 0);
    }

    /**
     * Suggestions for the keyword from all communities.
     */
    @Override
    public void onSearchSuggestion(String keyword, int communityId) {
        super.onSearchSuggestion(keyword, 0);
    }
}
