/*
 * Clickable text span that, depending on its type code, opens either a user's profile or a
 * community's detail screen in MainActivity. Each constructor fills only the fields its action
 * needs: login and id for profiles, or community, list position and a host fragment for
 * communities. Opening a community first clears the shared CommunityPostData list, so the detail
 * screen loads fresh posts.
 */
package app.ixnevel.com.glo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.CommunityActivityDetailFragment;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;

public class GloClickableSpan extends ClickableSpan {
	/**
	 * Compared against the ConstantValues span codes in onClick; any other value makes a click do
	 * nothing.
	 */
	private int type;
	private String mUserLogin, mUserId;
	private Context mContext;
	private MyCommunityVO.Results.Communities mCommunity;
	private HomeFragment mHomeFragment;
	private CommunityActivityDetailFragment mCommunityActivityDetailFragment;
	private int mPosition;


	public GloClickableSpan(Context context, String UserLogin, String UserId, int type){
		super();
		this.type = type;
		mContext = context;
		mUserLogin = UserLogin;
		mUserId = UserId;
	}
	public GloClickableSpan(Context context,  int type){
		super();
		this.type = type;
		mContext = context;

	}
	/**
	 * The host fragment starts the detail screen, so the screen's result comes back to that
	 * fragment.
	 */
	public GloClickableSpan(Context context, int type, MyCommunityVO.Results.Communities community, HomeFragment homeFragment,int mPosition ){
		super();
		this.type = type;
	    mContext = context;
		mCommunity = community;
		mHomeFragment = homeFragment;
		this.mPosition = mPosition;
	}
	public GloClickableSpan(Context context, int type, MyCommunityVO.Results.Communities community, CommunityActivityDetailFragment fragment ,int mPosition){
		super();
		this.type = type;
	    mContext = context;
		mCommunity = community;
		mCommunityActivityDetailFragment = fragment;
		this.mPosition = mPosition;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// Keeps the default link colour from the superclass; only the underline is turned off.
		super.updateDrawState(ds);
		ds.setUnderlineText(false); // set to false to remove underline
	}


	@Override
	public void onClick(View tv) {
		// 9 opens a user profile, 11 opens a community
		switch (type){
		
		case ConstantValues.SPAN_VIEW_USER_PROFILE:
			launchProfileScreen(mUserLogin, mUserId);
			break;
		case ConstantValues.SPAN_VIEW_COMMUNITY:
			launchCommunity(mCommunity);
			break;
		}

	}

	/**
	 * Packs the user into a bundle nested under user_feed_key and asks MainActivity to open the
	 * profile fragment.
	 */
	public void launchProfileScreen( String userLogin, String userId){
        Bundle args = new Bundle();
        args.putBoolean("isComingFromUserFeed", true);
        args.putString("user_login", userLogin);
        args.putString("user_id", userId);
        Intent myProfileActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", args);
        mContext.startActivity(myProfileActivity);
	}
	public void launchCommunity( MyCommunityVO.Results.Communities community){

		// Emptied before launch so that setUserPost takes the detail screen's first page whole
		// instead of merging it with another community's posts.
		CommunityPostData.getInstance().getCommunityPosts().clear();
        Intent communityIntent = new Intent(mContext, MainActivity.class);
        communityIntent.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_DETAIL);
        communityIntent.putExtra("", "HOMEFRAGMENT");
        communityIntent.putExtra("community_key", community);
		communityIntent.putExtra("position", mPosition);
		// Started for result through whichever fragment was given, so the answer returns to it
		// with DETAILS_ACTIVITY_REQUEST_CODE. With neither fragment set, nothing is launched,
		// though the list is already cleared.
		if(mHomeFragment!=null){
			mHomeFragment.startActivityForResult(communityIntent, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
			
		}
		else if(mCommunityActivityDetailFragment!=null){
			mCommunityActivityDetailFragment.startActivityForResult(communityIntent, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
		}
	}
	
}
