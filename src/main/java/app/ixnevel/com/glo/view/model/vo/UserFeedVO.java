package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of the home feed: {"success"?, "results": {"activities": [...], "remaining_feed_count":
 * n}}. ParseResponse builds the activities itself; the home screen also caches the page with Java
 * serialization.
 */
public class UserFeedVO implements IValueObject, Serializable {

    private String success;
    private Results results;

    public String getSuccess() {
        return success;
    }

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public static class Results implements Serializable {

        private Activities[] activities;
        private int remaining_feed_count;

        public Activities[] getActivities() {
            return activities;
        }

        public void setActivities(Activities[] activities) {
            this.activities = activities;
        }

        public int getRemaining_feed_count() {
            return remaining_feed_count;
        }

        /**
         * One feed activity. Its title_data is not mapped here: ParseResponse turns that mixed
         * array into titleDataFeed (texts and UserFeedTitleDataVO). addedLocally is screen state.
         */
        public static class Activities implements Serializable {

            private int id;
            private String activity_type;
            private ImageData image_data;
            private UserFeedDetailsVO details;
            private Object[] titleDataFeed;
            private boolean addedLocally;

            public int getId() {
                return id;
            }

            public String getActivity_type() {
                return activity_type;
            }

            public void setActivity_type(String activity_type) {
                this.activity_type = activity_type;
            }

            public ImageData getImage_data() {
                return image_data;
            }

            public UserFeedDetailsVO getDetails() {
                return details;
            }

            public Object[] getTitleDataFeed() {
                return titleDataFeed;
            }

            public void setTitleDataFeed(Object[] titleDataFeed) {
                this.titleDataFeed = titleDataFeed;
            }

            public boolean isAddedLocally() {
                return addedLocally;
            }

            public void setAddedLocally(boolean addedLocally) {
                this.addedLocally = addedLocally;
            }

            /**
             * Two activities are the same when they have the same id, so an activity from a like
             * or comment answer is found in the feed.
             */
            @Override
            public boolean equals(Object o) {
                return this == o || o instanceof Activities && id == ((Activities) o).id;
            }

            @Override
            public int hashCode() {
                return id;
            }

            /**
             * The user who did the activity.
             */
            public static class ImageData implements Serializable {

                private User user;

                public User getUser() {
                    return user;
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
            }
        }
    }
}
