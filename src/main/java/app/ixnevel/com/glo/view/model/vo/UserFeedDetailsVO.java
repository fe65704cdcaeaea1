/*
 * Describes what one feed activity shows: a post, a community or a comment, when it happened, and
 * the counts and flags for likes and comments. The counts, can_like, has_liked and the community
 * have setters, so they can be changed after parsing, while the other top-level values only have
 * getters. Every nested class is Serializable too, so a whole activity can be written out with
 * Java serialization. The transient video thumbnail is the one exception and does not survive it.
 */
package app.ixnevel.com.glo.view.model.vo;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The details of a feed activity: its post, community or comment, when it happened, and its like
 * and comment counts and rights.
 */
public class UserFeedDetailsVO implements Serializable {

    /**
     * Each of these three object fields starts null, so a caller must check the one it reads.
     */
    private Post post;
    /**
     * Reuses the community type from MyCommunityVO, so a change there changes the shape of this
     * field.
     */
    private MyCommunityVO.Results.Communities community;
    private Comment comment;
    private Created_at created_at;
    /**
     * The counts are primitive ints that start at 0. The setters overwrite them with no range
     * check, so a caller must work out the new value itself, e.g. 4 likes plus one gives
     * setLikes_count(5).
     */
    private int comments_count;
    private int likes_count;
    /**
     * The flags start false. has_liked and can_like have setters; can_comment has none.
     */
    private boolean can_comment;
    private boolean can_like;
    private boolean has_liked;

    public Post getPost() {
        return post;
    }

    public MyCommunityVO.Results.Communities getCommunity() {
        return community;
    }

    public void setCommunity(MyCommunityVO.Results.Communities community) {
        this.community = community;
    }

    public Comment getComment() {
        return comment;
    }

    public Created_at getCreated_at() {
        return created_at;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isCan_comment() {
        return can_comment;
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

    /**
     * The post of an activity. Its title_data is not mapped here: it is an array or a text, and
     * ParseResponse turns it into titleDataFeed or, for a community post, into communityPost.
     */
    public static class Post implements Serializable {

        private String type;
        private String title;
        private String body;
        private int views_count;
        private Attachments[] attachments;
        private Target_user target_user;
        /**
         * Null until setTitleDataFeed is called. Its elements are typed only as Object, so a
         * reader must check the class of each element before using it.
         */
        private Object[] titleDataFeed;
        /**
         * Reuses the post type from CommunityPostsVO. Besides views_count, this field and
         * titleDataFeed are the only Post fields with setters.
         */
        private CommunityPostsVO.Results.Posts communityPost;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public int getViews_count() {
            return views_count;
        }

        public void setViews_count(int views_count) {
            this.views_count = views_count;
        }

        public Attachments[] getAttachments() {
            return attachments;
        }

        public Target_user getTarget_user() {
            return target_user;
        }

        public Object[] getTitleDataFeed() {
            return titleDataFeed;
        }

        public void setTitleDataFeed(Object[] titleDataFeed) {
            this.titleDataFeed = titleDataFeed;
        }

        public CommunityPostsVO.Results.Posts getCommunityPost() {
            return communityPost;
        }

        public void setCommunityPost(CommunityPostsVO.Results.Posts communityPost) {
            this.communityPost = communityPost;
        }

        /**
         * A file of a post. videoThumbnail is made on the device and is neither sent nor
         * serialized.
         */
        public static class Attachments implements Serializable {

            private String content_type;
            private String url;
            private String thumbnail;
            /**
             * Because it is transient, it is null again after the activity is deserialized, so the
             * thumbnail has to be made anew each time.
             */
            private transient Bitmap videoThumbnail;

            public String getContent_type() {
                return content_type;
            }

            public String getUrl() {
                return url;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public Bitmap getVideoThumbnail() {
                return videoThumbnail;
            }

            public void setVideoThumbnail(Bitmap videoThumbnail) {
                this.videoThumbnail = videoThumbnail;
            }
        }

        /**
         * The person a birthday or anniversary post is about.
         */
        public static class Target_user implements Serializable {

            /**
             * Keeps only the person's login, names and small avatar; there is no id to match the
             * person against other users.
             */
            private String login;
            private String first_name;
            private String last_name;
            private String small_avatar;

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
        }
    }

    /**
     * The comment a "Comment on a Post" activity shows.
     */
    public static class Comment implements Serializable {

        private String body;
        /**
         * The comment's author; User has setters for its names and avatar, so those values can be
         * filled in after parsing.
         */
        private User user;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public User getUser() {
            return user;
        }

        public static class User implements Serializable {

            private String first_name;
            private String last_name;
            private String profile_avatar;

            public String getFirst_name() {
                return first_name;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public String getProfile_avatar() {
                return profile_avatar;
            }

            public void setProfile_avatar(String profile_avatar) {
                this.profile_avatar = profile_avatar;
            }
        }
    }

    /**
     * When the activity happened: display text and unix seconds as text.
     */
    public static class Created_at implements Serializable {

        private String time_since;
        /**
         * Kept as text, so parse it before comparing: as strings "99" sorts after "100".
         */
        private String unix_time;

        public String getTime_since() {
            return time_since;
        }

        public String getUnix_time() {
            return unix_time;
        }
    }
}
