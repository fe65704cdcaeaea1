package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to joining or leaving a community: a success or error message, or the "Joined
 * Community" activity that ParseResponse completes.
 */
public class CommunityActivityVO implements IValueObject {

    private String success;
    private String error;
    private UserFeedVO.Results.Activities activity;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public UserFeedVO.Results.Activities getActivity() {
        return activity;
    }
}
