package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to liking a feed activity: the activity as it now stands, which ParseResponse builds
 * and sets.
 */
public class PostLikeVO implements IValueObject {

    private UserFeedVO.Results.Activities activity;

    public UserFeedVO.Results.Activities getActivity() {
        return activity;
    }

    public void setActivity(UserFeedVO.Results.Activities activity) {
        this.activity = activity;
    }
}
