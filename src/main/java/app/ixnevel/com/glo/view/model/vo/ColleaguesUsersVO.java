package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The colleagues of a birthday or anniversary page and their total (a number as text).
 */
public class ColleaguesUsersVO implements Serializable {

    private Users[] user;
    private String total;

    public Users[] getUser() {
        return user;
    }

    public String getTotal() {
        return total;
    }

    /**
     * One colleague with the wish activity about them. message and comment_visible are screen
     * state: the wish being typed and whether its box is open.
     */
    public static class Users implements Serializable {

        private String id;
        private String login;
        private String first_name;
        private String last_name;
        private String small_avatar;
        private UserFeedVO.Results.Activities activity;
        private String message;
        private boolean comment_visible;

        public String getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getSmall_avatar() {
            return small_avatar;
        }

        public UserFeedVO.Results.Activities getActivity() {
            return activity;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isComment_visible() {
            return comment_visible;
        }

        public void setComment_visible(boolean comment_visible) {
            this.comment_visible = comment_visible;
        }
    }
}
