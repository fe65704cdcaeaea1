/*
 * Holds a page of community posts, with each field named after its key in the response. Results
 * carries the posts array, the total as text and the remaining count as a number. Each Posts nests
 * its author, community, time and attachments. Posts and every type nested in it implement
 * Serializable, so one post can travel in an Intent. Its equals and hashCode use only the post id,
 * so a copy that comes back can be matched to the post already in a list.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of community posts: {"success"?, "results": {"posts": [...], "total": "N",
 * "remaining_feed_count": n}}.
 */
public class CommunityPostsVO implements IValueObject {

    /**
     * Left null when the response has no success key, so a page that carries only results still
     * parses.
     */
    private String success;
    private Results results;

    public String getSuccess() {
        return success;
    }

    public Results getResults() {
        return results;
    }

    /**
     * Also an IValueObject, so the inner page alone can be passed wherever a parsed response is
     * expected.
     */
    public static class Results implements IValueObject, Serializable {

        private Posts[] posts;
        /**
         * Text, not a number: callers must parse it (for example "25" gives 25), and a missing key
         * leaves null.
         */
        private String total;
        /**
         * A primitive, so a response without this key reads as 0 rather than null.
         */
        private int remaining_feed_count;

        public Posts[] getPosts() {
            return posts;
        }

        public String getTotal() {
            return total;
        }

        public int getRemaining_feed_count() {
            return remaining_feed_count;
        }

        /**
         * One community post. title_data is the title as text here. addedLocally is screen state;
         * the counts and flags are also updated on the device after the user acts.
         */
        public static class Posts implements Serializable {

            /**
             * A primitive int, so a post whose id is absent keeps 0, and equals treats all such
             * posts as one.
             */
            private int id;
            private String title_data;
            private String plain_text_body;
            private String mobile_webview;
            private Author author;
            private Community community;
            private Created_at created_at;
            private Attachments[] attachments;
            /**
             * The counts and flags from here to viewed start as the server sent them; those with
             * setters below can be changed on the device without a new response.
             */
            private int comments_count;
            private int likes_count;
            private int views_count;
            private boolean can_like;
            private boolean has_liked;
            private boolean is_featured;
            private boolean viewed;
            private boolean addedLocally;

            public int getId() {
                return id;
            }

            public String getTitle_data() {
                return title_data;
            }

            public String getPlain_text_body() {
                return plain_text_body;
            }

            public String getMobile_webview() {
                return mobile_webview;
            }

            public Author getAuthor() {
                return author;
            }

            public Community getCommunity() {
                return community;
            }

            public Created_at getCreated_at() {
                return created_at;
            }

            public Attachments[] getAttachments() {
                return attachments;
            }

            public int getComments_count() {
                return comments_count;
            }

            public void setComments_count(int comments_count) {
                this.comments_count = comments_count;
            }

            /**
             * There is no setter, so a changed like count arrives with the whole post in the like
             * answer rather than by editing this copy.
             */
            public int getLikes_count() {
                return likes_count;
            }

            public int getViews_count() {
                return views_count;
            }

            public void setViews_count(int views_count) {
                this.views_count = views_count;
            }

            public boolean isCan_like() {
                return can_like;
            }

            public void setCan_like(boolean can_like) {
                this.can_like = can_like;
            }

            public boolean isHas_liked() {
                return has_liked;
            }

            public void setHas_liked(boolean has_liked) {
                this.has_liked = has_liked;
            }

            public boolean is_featured() {
                return is_featured;
            }

            public boolean isViewed() {
                return viewed;
            }

            public void setViewed(boolean viewed) {
                this.viewed = viewed;
            }

            public boolean isAddedLocally() {
                return addedLocally;
            }

            /**
             * Two posts are the same when they have the same id, so a post parsed again or passed
             * through an Intent is found in the list.
             */
            @Override
            public boolean equals(Object o) {
                // Because && binds tighter than ||, this reads as the same reference, or another
                // Posts with the same id. A null argument fails instanceof and gives false. Two
                // posts with id 42 but different likes_count still compare equal.
                return this == o || o instanceof Posts && id == ((Posts) o).id;
            }

            @Override
            public int hashCode() {
                // Returning the id itself keeps hashCode consistent with equals: equal ids give
                // equal hashes, so HashSet and HashMap lookups find the older copy.
                return id;
            }

            public static class Author implements Serializable {

                private int id;
                private String login;
                private String first_name;
                private String last_name;
                private String displayname;
                private String small_avatar;

                public int getId() {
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

                public String getDisplayname() {
                    return displayname;
                }

                public String getSmall_avatar() {
                    return small_avatar;
                }
            }

            public static class Community implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }
            }

            /**
             * When the post was made: display text and unix seconds as text.
             */
            public static class Created_at implements Serializable {

                private String time_since;
                /**
                 * Unix seconds as text. Parse it and multiply by 1000 for Java's millisecond time,
                 * so "60" becomes 60000 ms.
                 */
                private String unix_time;

                public String getTime_since() {
                    return time_since;
                }

                public String getUnix_time() {
                    return unix_time;
                }
            }

            /**
             * Every attachment field is text and is null when its key is missing.
             */
            public static class Attachments implements Serializable {

                private String content_type;
                private String url;
                private String thumbnail;
                private String file_name;

                public String getContent_type() {
                    return content_type;
                }

                public String getUrl() {
                    return url;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getFile_name() {
                    return file_name;
                }
            }
        }
    }
}
