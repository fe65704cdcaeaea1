/*
 * Models a user profile with contact details, organisation, four avatar fields, social links,
 * follow state and a nested manager summary. The counts are kept as text, and the dates and
 * experience as small wrapper objects. Setters exist for a subset of fields: id, login, ecode, the
 * names, displayname, designation, title, location, the avatars, following and isManager. Two
 * UserInfo objects are equal when their non-null ids match. This lets lists and sets of users find
 * or drop a duplicate whatever their other fields hold.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A user's profile: {"user": {...}}.
 */
public class UserInfoVO implements IValueObject {

    /**
     * Null until filled; there is no setter, so a UserInfoVO is only read.
     */
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    /**
     * One user. The counts are numbers as text. isManager is set on the device for a profile built
     * from a manager summary.
     */
    public static class UserInfo implements Serializable {

        /**
         * The only field that equals and hashCode look at. A user with a null id equals no object
         * but itself.
         */
        private String id;
        private String login;
        private String ecode;
        private String first_name;
        private String last_name;
        private String displayname;
        private String designation;
        private String title;
        private String email;
        private String mobile;
        private String extension;
        private String band;
        private String grade;
        private String room_number;
        private String organization;
        private String business_group;
        private String location;
        private String skype;
        private String facebook;
        private String linkedin;
        private String original_avatar;
        private String profile_avatar;
        private String small_avatar;
        private String tiny_avatar;
        /**
         * These counts are text, so a caller must parse them, e.g. Integer.parseInt("12") gives
         * 12, and must handle a null or non-numeric value.
         */
        private String appreciations_count;
        private String followers_count;
        private String followings_count;
        /**
         * setFollowing changes it after parsing. Its getter is getFollowing rather than
         * isFollowing.
         */
        private boolean following;
        private DateValue joining_date;
        private DateValue birthday;
        private DateValue wedding_anniversary;
        private Experience experience;
        private Manager manager;
        /**
         * Starts false. isManager() returns it and setIsManager sets it.
         */
        private boolean isManager;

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

        public String getEcode() {
            return ecode;
        }

        public void setEcode(String ecode) {
            this.ecode = ecode;
        }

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

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getExtension() {
            return extension;
        }

        public String getBand() {
            return band;
        }

        public String getGrade() {
            return grade;
        }

        public String getRoom_number() {
            return room_number;
        }

        public String getOrganization() {
            return organization;
        }

        public String getBusiness_group() {
            return business_group;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getSkype() {
            return skype;
        }

        public String getFacebook() {
            return facebook;
        }

        public String getLinkedin() {
            return linkedin;
        }

        public String getOriginal_avatar() {
            return original_avatar;
        }

        public void setOriginal_avatar(String original_avatar) {
            this.original_avatar = original_avatar;
        }

        public void setProfile_avatar(String profile_avatar) {
            this.profile_avatar = profile_avatar;
        }

        public String getSmall_avatar() {
            return small_avatar;
        }

        public void setSmall_avatar(String small_avatar) {
            this.small_avatar = small_avatar;
        }

        public void setTiny_avatar(String tiny_avatar) {
            this.tiny_avatar = tiny_avatar;
        }

        public String getAppreciations_count() {
            return appreciations_count;
        }

        public String getFollowers_count() {
            return followers_count;
        }

        public String getFollowings_count() {
            return followings_count;
        }

        public boolean getFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public DateValue getJoining_date() {
            return joining_date;
        }

        public DateValue getBirthday() {
            return birthday;
        }

        public DateValue getWedding_anniversary() {
            return wedding_anniversary;
        }

        /**
         * Returns the experience field despite the m in its name; it is null when unset.
         */
        public Experience getmExperience() {
            return experience;
        }

        /**
         * Returns the manager field despite the m in its name.
         */
        public Manager getmManager() {
            return manager;
        }

        public boolean isManager() {
            return isManager;
        }

        public void setIsManager(boolean isManager) {
            this.isManager = isManager;
        }

        /**
         * Two users are the same when they have the same id, so a user from a search answer is
         * found among the recent searches.
         */
        @Override
        public boolean equals(Object o) {
            // The same object is equal to itself even when its id is null, which keeps equals
            // reflexive for users without ids.
            if (this == o) {
                return true;
            }
            // Compares by id only, so two copies of the same user with different names or counts
            // are equal. Ids compare as text, so "7" and "07" differ.
            return o instanceof UserInfo && id != null && id.equals(((UserInfo) o).id);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal ids give equal hashes. Every null-id user hashes to 0, which
            // is allowed because such users never equal one another.
            return id != null ? id.hashCode() : 0;
        }

        /**
         * A date shown as text, e.g. {"value": "12 Mar 2015"}.
         */
        public static class DateValue implements Serializable {

            /**
             * Holds the date only as text, with no parsed form, so comparing two dates needs
             * parsing in the caller.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }

        /**
         * Years and months of experience, as text.
         */
        public static class Experience implements Serializable {

            /**
             * Both parts are text. For example, year "3" and month "5" together give 3*12+5 = 41
             * months once parsed.
             */
            private String year;
            private String month;

            public String getYear() {
                return year;
            }

            public String getMonth() {
                return month;
            }
        }

        /**
         * A summary of the user's manager.
         */
        public static class Manager implements Serializable {

            /**
             * Mirrors the identity and name fields of UserInfo but does not override equals, so
             * two summaries of the same manager compare by reference.
             */
            private String id;
            private String login;
            private String ecode;
            private String first_name;
            private String last_name;
            /**
             * The summary has getters for displayname and designation; UserInfo only has setters
             * for them.
             */
            private String displayname;
            private String designation;
            private String title;
            private String location;
            private String profile_avatar;
            private String small_avatar;
            private String tiny_avatar;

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

            public String getDisplayname() {
                return displayname;
            }

            public String getDesignation() {
                return designation;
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

            /**
             * These getter names are camel case, unlike getSmall_avatar in UserInfo, but they
             * still read small_avatar and tiny_avatar.
             */
            public String getSmallAvatar() {
                return small_avatar;
            }

            public String getTinyAvatar() {
                return tiny_avatar;
            }
        }
    }
}
