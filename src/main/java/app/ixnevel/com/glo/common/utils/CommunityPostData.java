/*
 * Keeps one process-wide, merged list of community posts between the community controller and the
 * screen that shows them. A screen gets the controller through getCommunityController, which also
 * makes that screen the receiver of results. Each success response is first merged into the list
 * on a serial background executor: setUserPost handles post pages and updatePost handles like and
 * comment results. Only after the merge is the response handed to the screen on the main thread,
 * while failures skip the merge and pass straight through. getCommunityPosts returns the live
 * list, so callers see each merge and can clear it.
 */
package app.ixnevel.com.glo.common.utils;

import android.os.AsyncTask;

import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.view.model.vo.CommunityLikeVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityPostData implements IResponseListener{


    /**
     * Lazily created in the synchronized getInstance, so every caller gets the same object.
     */
    private static CommunityPostData mInstance;
    /**
     * Static and created once with this singleton as its listener, so every response from it comes
     * back through updateViewOnSuccess or updateViewOnFailure here.
     */
    private static  CommunityController mCommunityController;
    /**
     * Overwritten by each getCommunityController call, so results go to whichever screen asked
     * last.
     */
    private IResponseListener postNetworkResponseListener;
    private int mThresholdUpdate=30;

    private ArrayList<CommunityPostsVO.Results.Posts> mCommunityPosts = new ArrayList<>();

    public static synchronized CommunityPostData getInstance(){

        if(mInstance == null)
        {
            mInstance = new CommunityPostData();
        }
        return mInstance;
    }


    /**
     * Merges one page by comparing the page's first post time with the held list's first post
     * time. Example: held [t100, t90] and page [t80, t90] give 80 < 100, so this is an older page;
     * the shared t90 is dropped and the list becomes [t100, t90, t80]. A page starting at or after
     * 100 with no remaining feed count replaces its duplicates and goes to the front. With more
     * remaining, the page replaces the whole list. A missing result or an empty page changes
     * nothing.
     */
    public synchronized void setUserPost(CommunityPostsVO object)
    {
        if(object.getResults()!=null && object.getResults().getPosts()!=null)
        {
        	List<CommunityPostsVO.Results.Posts> tempList = new ArrayList<CommunityPostsVO.Results.Posts>(Arrays.asList(object.getResults().getPosts()));
            List<CommunityPostsVO.Results.Posts> commonList = new ArrayList<CommunityPostsVO.Results.Posts>(mCommunityPosts);
            if(mCommunityPosts.size()>0)
            {
                // Times are stored as strings. If parseInt fails, it throws before the list is
                // touched, and the exception is caught in MyAsyncTask.
                if (tempList.size() > 0) {
                    // older page: append only posts not already present
                    if (Integer.parseInt(tempList.get(0).getCreated_at().getUnix_time()) < Integer.parseInt(mCommunityPosts.get(0).getCreated_at().getUnix_time())) {
                        // After this, commonList holds only the held posts that also appear in the
                        // page, matched by equals.
                        commonList.retainAll(tempList);
                        tempList.removeAll(commonList);
                        mCommunityPosts.addAll(tempList);
                    } else {
                        if (object.getResults().getRemaining_feed_count()== 0) {
                            commonList.retainAll(tempList);
                            mCommunityPosts.removeAll(commonList);
                            mCommunityPosts.addAll(0,tempList);
                        } else {
                            mCommunityPosts.clear();
                            mCommunityPosts.addAll(tempList);
                        }

                    }

                }
            }else {
                mCommunityPosts.addAll(tempList);
            }
        }

    }

    /**
     * Swaps the held copy of a liked or commented post for the fresh one from the response, at the
     * same index, so its counts update without the post moving. Posts not held, and other response
     * types, are ignored.
     */
    public synchronized void updatePost(IValueObject object)
    {
        CommunityPostsVO.Results.Posts post = null;

        if(object instanceof CommunityLikeVO){
            post = ((CommunityLikeVO)object).getPost();
        }
        else if(object instanceof CommunityPostDetailCommentsVo)
        {
            post = ((CommunityPostDetailCommentsVo)object).getResult().getActivity().getDetails().getPost().getCommunityPost();
        }

        if(post != null)
        {
            if(mCommunityPosts.contains(post)) {
                mCommunityPosts.set(mCommunityPosts.indexOf(post), post);
            }

        }

    }

    public CommunityController getCommunityController(IResponseListener responseListener){
        postNetworkResponseListener = responseListener;
        if(mCommunityController == null)
        {
            mCommunityController = ControllerFactory.getCommunityController(this);
        }
        return mCommunityController;
    }

    public ArrayList<CommunityPostsVO.Results.Posts> getCommunityPosts()
    {
        return mCommunityPosts;
    }

    @Override
    public void updateViewOnSuccess(Object restResponse) {
        // The serial executor runs merges one at a time in arrival order, so a later page never
        // merges before an earlier one.
        MyAsyncTask task = new MyAsyncTask();
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, restResponse);
    }

    @Override
    public void updateViewOnFailure(app.ixnevel.com.glo.Error.Error restError) {
        postNetworkResponseListener.updateViewOnFailure(restError);
    }

    class MyAsyncTask extends  AsyncTask {

        @Override
        protected  Object doInBackground(Object[] params) {
            try {
                if(params[0] instanceof CommunityPostsVO)
                {
                    setUserPost((CommunityPostsVO) params[0]);
                }
                else
                {
                    // Anything that is not a post page is treated as an update. A response of
                    // another type throws here, is caught, and is still forwarded.
                    updatePost((IValueObject) params[0]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after the merge and passes on the original response, not the
            // list.
            postNetworkResponseListener.updateViewOnSuccess(o);
        }
    }


}
