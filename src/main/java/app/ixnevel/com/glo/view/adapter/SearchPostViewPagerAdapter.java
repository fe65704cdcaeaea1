/*
 * Supplies the two pages of a tab pager for searching posts: position 0 is a fragment searching
 * within one community, and position 1 is a fragment searching across all communities. Each new
 * fragment is handed to the callback listener before it is returned. The page count is fixed by
 * the constructor's tab count. updateObject stores a posts value and asks the pager to refresh.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;

import app.ixnevel.com.glo.framework.iface.SearchPostCallbackListener;
import app.ixnevel.com.glo.view.fragment.SearchPostInACommunity;
import app.ixnevel.com.glo.view.fragment.SearchPostInAllCommunity;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;

public class SearchPostViewPagerAdapter extends FragmentStatePagerAdapter {

	int mNumOfTabs;
	private CommunityPostsVO mCommunityPostsVO;
	private SearchPostCallbackListener mSearchPostCallbackListener;
	public SearchPostViewPagerAdapter(final FragmentManager fm, final int NumOfTabs,final SearchPostCallbackListener searchPostCallbackListener) {
		super(fm);
		mNumOfTabs = NumOfTabs;
		mSearchPostCallbackListener=searchPostCallbackListener;
	}

	@Override
	public Fragment getItem(final int position) {

		// Any position other than 0 or 1 is logged and gets a fresh in-community fragment that is
		// not passed to the listener.
		switch (position) {
			case 0:
				final SearchPostInACommunity searchPostInACommunityFragment = new SearchPostInACommunity();
				mSearchPostCallbackListener.getCallback(searchPostInACommunityFragment);
				return searchPostInACommunityFragment;
			case 1:
				final SearchPostInAllCommunity searchPostInAllCommunityFragment = new SearchPostInAllCommunity();
				mSearchPostCallbackListener.getCallback(searchPostInAllCommunityFragment);
				return searchPostInAllCommunityFragment;
			default:
				Log.e("home", "log return");
				return new SearchPostInACommunity();
		}
	}

	/**
	 * notifyDataSetChanged makes the pager re-check its pages; getItem is only called again for
	 * pages it has to recreate.
	 */
	public void updateObject(CommunityPostsVO communityPostsVO){
		mCommunityPostsVO = communityPostsVO;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}
}
