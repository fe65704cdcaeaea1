package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of the comments on a feed activity: {"results": {"comments": [...], "total": "N"}}.
 */
public class CommentsVO implements IValueObject {

    private Result results;

    public Result getResults() {
        return results;
    }

    /**
     * Holds a comment page (comments, total) or, as the answer to a new comment, the posted comment
     * and the activity it changed (result). ParseResponse sets the activity itself.
     */
    public static class Result implements IValueObject, Serializable {

        private CommentsList[] comments;
        private String total;
        private Results result;

        public CommentsList[] getComments() {
            return comments;
        }

        public String getTotal() {
            return total;
        }

        public Results getResult() {
            return result;
        }

        /**
         * One comment. addedLocally and postUnsuccessful are screen state: the comment was posted
         * from this device, or posting it failed.
         */
        public static class CommentsList implements Serializable {

            private String id;
            private String body;
            private User user;
            private Created_at created_at;
            private boolean addedLocally;
            private boolean postUnsuccessful;

            public String getBody() {
                return body;
            }

            public User getUser() {
                return user;
            }

            public Created_at getCreated_at() {
                return created_at;
            }

            public boolean isAddedLocally() {
                return addedLocally;
            }

            public void setAddedLocally(boolean addedLocally) {
                this.addedLocally = addedLocally;
            }

            public boolean isPostUnsuccessful() {
                return postUnsuccessful;
            }

            public void setPostUnsuccessful(boolean postUnsuccessful) {
                this.postUnsuccessful = postUnsuccessful;
            }

            /**
             * Two comments are the same when they carry the same server id, so a page fetched
             * again matches the comments already shown. A comment without an id equals only
             * itself.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                return o instanceof CommentsList && id != null && id.equals(((CommentsList) o).id);
            }

            @Override
            public int hashCode() {
                return id != null ? id.hashCode() : 0;
            }

            public static class User implements Serializable {

                private String id;
                private String login;
                private String first_name;
                private String last_name;
                private String profile_avatar;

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

                public String getProfile_avatar() {
                    return profile_avatar;
                }
            }

            /**
             * When the comment was made: display text and unix seconds as text.
             */
            public static class Created_at implements Serializable {

                private String time_since;
                private String unix_time;

                public String getTime_since() {
                    return time_since;
                }

                public String getUnix_time() {
                    return unix_time;
                }
            }
        }

        public static class Results implements Serializable {

            private CommentsList comment;
            private UserFeedVO.Results.Activities activity;

            public CommentsList getComment() {
                return comment;
            }

            public UserFeedVO.Results.Activities getActivity() {
                return activity;
            }

            public void setActivity(UserFeedVO.Results.Activities activity) {
                this.activity = activity;
            }
        }
    }
}
