/*
 * Four callbacks a feed-details screen calls on its host: show likes, load more comments, toggle
 * the fixed view, and open a profile by id.
 */
package app.ixnevel.com.glo.framework.iface;

public interface IFeedDetailsListener {
    void attachLikesDetailFragment();
    void loadMoreComments();
    void attachFixedView(boolean data);
    void loadUserProfileScreen(int id);
}
