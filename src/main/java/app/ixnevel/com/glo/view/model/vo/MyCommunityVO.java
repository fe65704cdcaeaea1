/*
 * Holds either a page of the user's communities or one community's details, parsed from the
 * response by key. Results is itself an IValueObject. Each Communities carries counts and
 * membership and permission flags, and those with setters can be changed on the device without a
 * new response. Communities compare by id, so copies that return from an Intent or the
 * recent-search table match the ones in a list.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of a user's communities: {"results": {"communities": [...], "total": n}}.
 */
public class MyCommunityVO implements IValueObject {

    private Results results;

    public Results getResults() {
        return results;
    }

    /**
     * Holds a page of communities (communities, total) or, as the answer to a details request, one
     * community (community).
     */
    public static class Results implements IValueObject, Serializable {

        private Communities[] communities;
        /**
         * An int here, unlike the text totals of other pages, so a missing key reads as 0.
         */
        private int total;
        /**
         * Null on a page response, while communities is null on a details response, so read the
         * field that matches the request.
         */
        private Communities community;

        public Communities[] getCommunities() {
            return communities;
        }

        public int getTotal() {
            return total;
        }

        public Communities getCommunity() {
            return community;
        }

        /**
         * One community and what the signed-in user may do in it.
         */
        public static class Communities implements Serializable {

            private int id;
            private String name;
            private String description;
            private String community_logo_url;
            private String community_category;
            /**
             * The three counts are ints that default to 0, and their setters change them without a
             * new response.
             */
            private int members_count;
            private int posts_count;
            private int unviewed_posts_count;
            private boolean is_featured;
            /**
             * Membership and permission flags default to false when their key is absent, so a
             * community missing them reads as not joined and not joinable.
             */
            private boolean is_member;
            private boolean can_join;
            private boolean can_leave;
            private boolean can_invite;
            private boolean can_create_posts;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getCommunity_logo_url() {
                return community_logo_url;
            }

            public String getCommunity_category() {
                return community_category;
            }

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

            public int getUnviewed_posts_count() {
                return unviewed_posts_count;
            }

            public void setUnviewed_posts_count(int unviewed_posts_count) {
                this.unviewed_posts_count = unviewed_posts_count;
            }

            public boolean is_featured() {
                return is_featured;
            }

            public boolean is_member() {
                return is_member;
            }

            public void setIs_member(boolean is_member) {
                this.is_member = is_member;
            }

            public boolean isCan_join() {
                return can_join;
            }

            public void setCan_join(boolean can_join) {
                this.can_join = can_join;
            }

            public boolean isCan_leave() {
                return can_leave;
            }

            public void setCan_leave(boolean can_leave) {
                this.can_leave = can_leave;
            }

            public void setCan_invite(boolean can_invite) {
                this.can_invite = can_invite;
            }

            public boolean isCan_create_posts() {
                return can_create_posts;
            }

            public void setCan_create_posts(boolean can_create_posts) {
                this.can_create_posts = can_create_posts;
            }

            /**
             * Two communities are the same when they have the same id, so a community that went
             * through an Intent or the recent-search table is found in a list.
             */
            @Override
            public boolean equals(Object o) {
                // The same rule as for posts: the same reference, or another Communities with an
                // equal int id. A null argument gives false, and communities that lack an id all
                // share 0 and so compare equal.
                return this == o || o instanceof Communities && id == ((Communities) o).id;
            }

            @Override
            public int hashCode() {
                // The id is the hash, consistent with equals, so sets and map keys built from
                // different copies find each other.
                return id;
            }
        }
    }
}
