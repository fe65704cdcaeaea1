package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of a community's members, with their total as text.
 */
public class CommunityMembersVO implements IValueObject {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results implements Serializable {

        private UserInfoVO.UserInfo[] users;
        private String total;

        public UserInfoVO.UserInfo[] getUsers() {
            return users;
        }

        public String getTotal() {
            return total;
        }
    }
}
