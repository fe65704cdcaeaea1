package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * Comments on a community post. A page comes as {"results": {"comments": [...], "total": "N"}};
 * the answer to a new comment as {"result": {"comment": {...}, "activity": {...}}}, whose activity
 * ParseResponse sets itself.
 */
public class CommunityPostDetailCommentsVo implements IValueObject {

    private Result result;
    private Result results;

    public Result getResult() {
        return result;
    }

    public Result getResults() {
        return results;
    }

    public static class Result implements Serializable {

        private CommentsList comment;
        private UserFeedVO.Results.Activities activity;
        private CommentsList[] comments;
        private String total;

        public CommentsList getComment() {
            return comment;
        }

        public UserFeedVO.Results.Activities getActivity() {
            return activity;
        }

        public void setActivity(UserFeedVO.Results.Activities activity) {
            this.activity = activity;
        }

        public CommentsList[] getComments() {
            return comments;
        }

        public String getTotal() {
            return total;
        }

        /**
         * One comment. isAddedLocally and postUnsuccessful are screen state: the comment was posted
         * from this device, or posting it failed.
         */
        public static class CommentsList implements Serializable {

            private String id;
            private String body;
            private User user;
            private Created_at created_at;
            private boolean isAddedLocally;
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
                return isAddedLocally;
            }

            public void setIsAddedLocally(boolean isAddedLocally) {
                this.isAddedLocally = isAddedLocally;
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
    }
}
