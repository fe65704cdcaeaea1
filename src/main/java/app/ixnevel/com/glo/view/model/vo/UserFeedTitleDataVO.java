/*
 * Carries title data for a feed entry: a user's details, a community reused from MyCommunityVO,
 * and a comment-on-post record, each in its own field and each possibly null. UserTitleData and
 * CommunityTitleData are inner classes tied to an enclosing instance, while CommentOnPost is
 * static. The two factory getters build fresh, empty UserTitleData and CommentOnPost objects
 * without storing them, so a caller fills one in and then passes it to the matching setter. Only
 * getFirst_name changes what it returns.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

public class UserFeedTitleDataVO implements Serializable {

    private UserTitleData userTitleData;
    private MyCommunityVO.Results.Communities communityTitleData;
    private CommentOnPost mCommentOnPost;

    public CommentOnPost getmCommentOnPost() {
        return mCommentOnPost;
    }

    public void setmCommentOnPost(CommentOnPost mCommentOnPost) {
        this.mCommentOnPost = mCommentOnPost;
    }

    public void setUserTitleData(UserTitleData userTitleData) {
        this.userTitleData = userTitleData;
    }

    public void setCommunityTitleData(MyCommunityVO.Results.Communities communityTitleData) {
        this.communityTitleData = communityTitleData;
    }

    public UserTitleData getUserTitleData() {
        return userTitleData;
    }

    /**
     * Creates a new, empty UserTitleData with this object as its enclosing instance, which is how
     * outside code gets one without writing outer.new. The result is not stored, so
     * getUserTitleData keeps returning the old value until setUserTitleData is called.
     */
    public UserTitleData getUserTitleDataObject() {
        return new UserTitleData();
    }

    /**
     * Returns a new, empty CommentOnPost on each call; being static it has no link to this object,
     * and it is not stored until passed to setmCommentOnPost.
     */
    public CommentOnPost getCommentOnPostObject() {
        return new CommentOnPost();
    }

    public MyCommunityVO.Results.Communities getCommunityTitleData() {
        return communityTitleData;
    }

    /**
     * Non-static, so each instance holds a hidden reference to its enclosing UserFeedTitleDataVO,
     * and Java serialization of a UserTitleData on its own also writes that enclosing object.
     */
    public class UserTitleData implements Serializable {
        private String id;
        private String profile_avatar;
        private String small_avatar;
        private String first_name;
        private String login;
        private String tiny_avatar;
        private String object_type;
        private String last_name;

        public String getObject_type() {
            return object_type;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public String getTiny_avatar() {
            return tiny_avatar;
        }

        public void setTiny_avatar(String tiny_avatar) {
            this.tiny_avatar = tiny_avatar;
        }

        public String getProfile_avatar() {
            return profile_avatar;
        }

        public void setProfile_avatar(String profile_avatar) {
            this.profile_avatar = profile_avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        /**
         * Null, or text that reads "null" in any letter case once trimmed, comes back as "". For
         * example, null and " NULL " both return "", while " Ann " returns " Ann " unchanged,
         * because the trim only feeds the comparison. last_name gets no such handling and can come
         * back null.
         */
        public String getFirst_name() {
            if (first_name == null) {
                return "";
            } else if (first_name.trim().equalsIgnoreCase("null")) {
                return "";
            } else {
                return first_name;
            }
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

        public String getSmall_avatar() {
            return small_avatar;
        }

        public void setSmall_avatar(String small_avatar) {
            this.small_avatar = small_avatar;
        }
    }

    /**
     * Also non-static, so creating one needs an enclosing instance; its int fields read 0 and its
     * boolean fields read false when never set.
     */
    public class CommunityTitleData {

        private String community_logo_url;
        private String community_category;
        private String community_access_type;
        private int id;
        private boolean is_featured;
        private boolean is_moderated;
        private String name;
        private String object_type;
        private String description;
        private String home_url;
        private boolean can_leave;
        private int members_count;
        private int posts_count;
        private boolean can_create_posts;
        private boolean can_join;
        private boolean can_invite;

        public int getMembers_count() {
            return members_count;
        }

        public void setMembers_count(int members_count) {
            this.members_count = members_count;
        }

        public int getPosts_count() {
            return posts_count;
        }

        public void setPosts_count(int posts_count) {
            this.posts_count = posts_count;
        }

        public boolean isCan_create_posts() {
            return can_create_posts;
        }

        public void setCan_create_posts(boolean can_create_posts) {
            this.can_create_posts = can_create_posts;
        }

        public boolean isCan_join() {
            return can_join;
        }

        public void setCan_join(boolean can_join) {
            this.can_join = can_join;
        }

        public boolean isCan_invite() {
            return can_invite;
        }

        public void setCan_invite(boolean can_invite) {
            this.can_invite = can_invite;
        }

        public boolean isCan_leave() {
            return can_leave;
        }

        public void setCan_leave(boolean can_leave) {
            this.can_leave = can_leave;
        }

        public String getObject_type() {
            return object_type;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public String getCommunity_logo_url() {
            return community_logo_url;
        }

        public void setCommunity_logo_url(String community_logo_url) {
            this.community_logo_url = community_logo_url;
        }

        public String getCommunity_category() {
            return community_category;
        }

        public void setCommunity_category(String community_category) {
            this.community_category = community_category;
        }

        public String getCommunity_access_type() {
            return community_access_type;
        }

        public void setCommunity_access_type(String community_access_type) {
            this.community_access_type = community_access_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getHome_url() {
            return home_url;
        }

        public void setHome_url(String home_url) {
            this.home_url = home_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Unlike the other boolean getters here, these two are named exactly as their fields, with
         * no added is prefix, so callers use is_featured() and is_moderated().
         */
        public boolean is_featured() {
            return is_featured;
        }

        public void setIs_featured(boolean is_featured) {
            this.is_featured = is_featured;
        }

        public boolean is_moderated() {
            return is_moderated;
        }

        public void setIs_moderated(boolean is_moderated) {
            this.is_moderated = is_moderated;
        }
    }

    /**
     * Static nested, so it can be created without an enclosing instance; its Param's activity_id
     * is a primitive int that reads 0 when never set.
     */
    public static class CommentOnPost implements Serializable {

        private String text_2;
        /**
         * Null until set, so getParam().getActivity_id() on an object from getCommentOnPostObject
         * throws NullPointerException unless a Param is set first.
         */
        private Param param;

        public String getText_2() {
            return text_2;
        }

        public void setText_2(String text_2) {
            this.text_2 = text_2;
        }

        public Param getParam() {
            return param;
        }

        public void setParam(Param param) {
            this.param = param;
        }

        public static class Param implements Serializable {

            private int activity_id;

            public int getActivity_id() {
                return activity_id;
            }

            public void setActivity_id(int activity_id) {
                this.activity_id = activity_id;
            }
        }
    }
}
