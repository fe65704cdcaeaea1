package app.ixnevel.com.glo.view.model.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for this process, the latest copy of each user whose follow state changed, keyed by user
 * id, so that lists opened later show the user as now followed or unfollowed.
 */
public class FollowUserModels {

    private static FollowUserModels sInstance;

    private final Map<String, UserInfoVO.UserInfo> mUserModels = new HashMap<>();

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static synchronized FollowUserModels getInstance() {
        if (sInstance == null) {
            sInstance = new FollowUserModels();
        }
        return sInstance;
    }

    /**
     * Returns the kept copy of the user with the given id, or null when there is none.
     */
    public UserInfoVO.UserInfo getUserModel(String id) {
        return mUserModels.get(id);
    }

    /**
     * Keeps the given user under its own id, replacing any earlier copy.
     */
    public void setUserModel(UserInfoVO.UserInfo userModel) {
        mUserModels.put(userModel.getId(), userModel);
    }

    /**
     * Forgets every kept user.
     */
    public void clear() {
        mUserModels.clear();
    }
}
