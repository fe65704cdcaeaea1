/*
 * Keeps one process-wide list of feed activities and merges every feed-related response into it
 * before the screen sees it. Screens get a user feed or community controller through the two
 * getters, which register them as the receiver. Both controllers report back here, where
 * MyAsyncTask runs the merge on a serial background executor and then forwards the untouched
 * response on the main thread. Feed pages go through setUserFeed, while likes, comments and new
 * community activities go through updateActivity. Failures are forwarded without a merge.
 */
package app.ixnevel.com.glo.common.utils;

import android.os.AsyncTask;

import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.UserFeedController;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.PostLikeVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFeedData implements IResponseListener {

    private static UserFeedData mInstance;
    /**
     * Both controllers are static and created once with this singleton as listener, and they share
     * the single receiver below.
     */
    private static UserFeedController mUserFeedController;
    private static CommunityController mCommunityController;
    /**
     * Replaced by each controller getter, so responses reach the screen that asked last.
     */
    private IResponseListener feedNetworkResponseListener;
    private int mThresholdUpdate = 30;

    private ArrayList<UserFeedVO.Results.Activities> mUserFeedData = new ArrayList<>();
    /**
     * Only stored and read through isReload and setReload; nothing here acts on it.
     */
    private boolean reload =false;

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public static synchronized UserFeedData getInstance() {

        if (mInstance == null) {
            mInstance = new UserFeedData();
        }
        return mInstance;
    }

    /**
     * Only responses with no success field are treated as feed pages. The merge follows
     * CommunityPostData.setUserPost, comparing the first activity's details time. Example: held
     * [t50, t40] and page [t60, t50] with remaining count 0 give 60 not below 50, so the shared
     * t50 is removed and the page goes in front, giving [t60, t50, t40]. With a nonzero remaining
     * count, the list becomes just the page.
     */
    public synchronized void setUserFeed(UserFeedVO object) {
        if (object.getSuccess() == null) {
        	List<UserFeedVO.Results.Activities> tempList = new ArrayList<UserFeedVO.Results.Activities>(Arrays.asList(object.getResults().getActivities()));
            List<UserFeedVO.Results.Activities> commonList = new ArrayList<UserFeedVO.Results.Activities>(mUserFeedData);
            // remove(Object) drops only the first null entry, so at most one null is cleared per
            // call.
            if (mUserFeedData.contains(null)) {
                mUserFeedData.remove(null);
            }
                if (mUserFeedData.size() > 0) {
                    if (tempList.size() > 0) {
                        // older page: append only activities not already present
                        if (Integer.parseInt(tempList.get(0).getDetails().getCreated_at().getUnix_time()) < Integer.parseInt(mUserFeedData.get(0).getDetails().getCreated_at().getUnix_time())) {
                            commonList.retainAll(tempList);
                            tempList.removeAll(commonList);
                            mUserFeedData.addAll(tempList);
                        } else {
                            if (object.getResults().getRemaining_feed_count() == 0) {
                                commonList.retainAll(tempList);
                                mUserFeedData.removeAll(commonList);
                                mUserFeedData.addAll(0,tempList);

                            } else {
                                mUserFeedData.clear();
                                mUserFeedData.addAll(tempList);
                            }

                        }

                    }
                } else {
                    mUserFeedData.addAll(tempList);
                }
        }

    }



    /**
     * Folds a single-activity response into the list. Likes replace the held activity in place,
     * while comment and new-activity responses move it to the front, so the most recently touched
     * activity shows first. Example: held [A, B, C] and a comment on C give [C, A, B].
     */
    public synchronized void updateActivity(IValueObject object) {
        if (mUserFeedData.contains(null)) {
            mUserFeedData.remove(null);
        }



        if (object instanceof PostLikeVO) {
            UserFeedVO.Results.Activities activity = ((PostLikeVO) object).getActivity();
            // Matched by equals; a like for an activity that is not held is ignored.
            if (mUserFeedData.contains(activity)) {
                mUserFeedData.set(mUserFeedData.indexOf(activity), activity);

            }
        } else if (object instanceof CommentsVO.Result) {
            UserFeedVO.Results.Activities activity = ((CommentsVO.Result)object).getResult().getActivity();
            if (mUserFeedData.contains(activity)){
            		mUserFeedData.remove(activity);  
            }
            else{
            	// An activity not already held is flagged as added locally before being put first.
            	activity.setAddedLocally(true);
            }
           mUserFeedData.add(0,activity);
           

        }
        else if (object instanceof CommunityPostDetailCommentsVo) {
            UserFeedVO.Results.Activities activity = ((CommunityPostDetailCommentsVo)object).getResult().getActivity();
            if (mUserFeedData.contains(activity)){
                mUserFeedData.remove(activity);
            }
            else{
                activity.setAddedLocally(true);
            }
            mUserFeedData.add(0,activity);


        }
        
        else if (object instanceof CommunityActivityVO){
        	UserFeedVO.Results.Activities activity = ((CommunityActivityVO)object).getActivity();
        	if (mUserFeedData.contains(activity)){
        		mUserFeedData.remove(activity);  
        	}
        	else{
        		activity.setAddedLocally(true);
        	}
           mUserFeedData.add(0,activity);    
        }

    }

    public UserFeedController getUserFeedController(IResponseListener responseListener) {
        feedNetworkResponseListener = responseListener;
        if(mUserFeedController == null)
        {
            mUserFeedController = ControllerFactory.getUserFeedController(this);
        }
        return mUserFeedController;
    }
    
    public CommunityController getCommunityController(IResponseListener responseListener) {
        feedNetworkResponseListener = responseListener;
        if(mCommunityController == null)
        {
            mCommunityController = ControllerFactory.getCommunityController(this);
        }
        return mCommunityController;
    }

    public ArrayList<UserFeedVO.Results.Activities> getUserFeed() {
        return mUserFeedData;
    }

    /**
     * Stores the given list itself, not a copy, so later merges also change the caller's list.
     */
    public void setCachedActivities(ArrayList<UserFeedVO.Results.Activities> arrayList){
        mUserFeedData = arrayList;
    }

    public void clearUserFeedData(){
        mUserFeedData.clear();
    }



    @Override
    public void updateViewOnSuccess(Object restResponse) {
        MyAsyncTask task = new MyAsyncTask();
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, restResponse);
    }

    @Override
    public void updateViewOnFailure(app.ixnevel.com.glo.Error.Error restError) {
        feedNetworkResponseListener.updateViewOnFailure(restError);
    }

    class MyAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                if (params[0] instanceof UserFeedVO) {
                    setUserFeed((UserFeedVO) params[0]);

                } else if(params[0] instanceof CommunityActivityVO) {
                    // A community activity is merged only when it carries no success or error
                    // field and does have an activity; otherwise it is still forwarded unchanged.
                    if((((CommunityActivityVO) params[0]).getSuccess() ==null)&&((CommunityActivityVO) params[0]).getError()==null&&((CommunityActivityVO)params[0]).getActivity()!=null){
                        updateActivity((IValueObject) params[0]);
                    }
                }
                else {
                    updateActivity((IValueObject) params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even if the merge threw, so the screen is still notified.
            return params[0];
        }

        @Override
        protected void onPostExecute(Object o) {
            feedNetworkResponseListener.updateViewOnSuccess(o);
        }
    }


}
