/*
 * Holds the users who liked a post, parsed from the response by key. Result carries either the
 * array for a page or a single user, and each Users keeps its id and profile fields as text.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The users who liked a post: {"results": {"users": [...]}}.
 */
public class LikesVO implements IValueObject {

    private Result results;

    public Result getResults() {
        return results;
    }

    /**
     * Holds the likers of a page (users) or one liker built on the device (user).
     */
    public static class Result implements Serializable {

        /**
         * Null when the response has no users key, as in a Result that holds one user, so check it
         * before looping.
         */
        private Users[] users;
        private Users user;

        public Users[] getUsers() {
            return users;
        }

        public Users getUser() {
            return user;
        }

        public static class Users implements Serializable {

            /**
             * Ids are text here, so compare them with equals, not ==.
             */
            private String id;
            private String login;
            private String ecode;
            private String first_name;
            private String last_name;
            private String title;
            private String location;
            private String profile_avatar;

            public String getId() {
                return id;
            }

            public String getLogin() {
                return login;
            }

            public String getEcode() {
                return ecode;
            }

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getTitle() {
                return title;
            }

            public String getLocation() {
                return location;
            }

            public String getProfile_avatar() {
                return profile_avatar;
            }
        }
    }
}
