/*
 * Holds a team-member listing as one Results object with a total and an array of user entries
 * reused from UserInfoVO, with no logic of its own.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

public class TeamMembersVO implements IValueObject {
    private Results results;

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public static class Results implements Serializable {
        private String total;
        /**
         * The getter hands back the same array reference that was set, so changes made through it
         * show up in this object.
         */
        private UserInfoVO.UserInfo[] users;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public UserInfoVO.UserInfo[] getUsers() {
            return users;
        }

        public void setUsers(UserInfoVO.UserInfo[] users) {
            this.users = users;
        }
    }
}
