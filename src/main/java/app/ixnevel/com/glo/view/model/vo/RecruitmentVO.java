/*
 * Carries the recruitment items waiting for the signed-in user. Each item is a flat record of text
 * fields plus two nested records: the hiring manager and what the item is proposed for. The
 * approve and reject flags sit on each item, so every item says for itself which actions it
 * allows. None of these classes has a setter.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The recruitment items (offers and vacancies) waiting for the signed-in user:
 * {"recruitment_notifications": [...]}.
 */
public class RecruitmentVO implements IValueObject {

    /**
     * Has no initial value, so it is null until filled; callers must check it before looping over
     * the items.
     */
    private RecruitmentNotification[] recruitment_notifications;

    public RecruitmentNotification[] getRecruitment_notifications() {
        return recruitment_notifications;
    }

    /**
     * One offer or vacancy; timestamp is unix seconds as text.
     */
    public static class RecruitmentNotification implements Serializable {

        private String id;
        /**
         * Tells which kind of object the item is; ProposedFor has its own object_type for the
         * thing the item is proposed for.
         */
        private String object_type;
        private String irc_number;
        private String title;
        private String type;
        private String message;
        private String reason;
        private String status;
        private String business_group;
        private String hr_location;
        /**
         * Kept as text, so a caller must parse it and multiply by 1000 to get Java milliseconds,
         * e.g. "60" gives 60000.
         */
        private String timestamp;
        private String timestamp_in_words;
        /**
         * Both flags are primitive and start false, unlike the text and object fields, which start
         * null.
         */
        private boolean can_approve;
        private boolean can_reject;
        private HiringManager hiring_manager;
        private ProposedFor proposed_for;

        public String getId() {
            return id;
        }

        public String getObject_type() {
            return object_type;
        }

        public String getIrc_number() {
            return irc_number;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getReason() {
            return reason;
        }

        public String getStatus() {
            return status;
        }

        public String getBusiness_group() {
            return business_group;
        }

        public String getHr_location() {
            return hr_location;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getTimestamp_in_words() {
            return timestamp_in_words;
        }

        public boolean isCan_approve() {
            return can_approve;
        }

        public boolean isCan_reject() {
            return can_reject;
        }

        public HiringManager getHiring_manager() {
            return hiring_manager;
        }

        public ProposedFor getProposed_for() {
            return proposed_for;
        }

        /**
         * Only the manager's id and names are kept, so a full name must be joined from first_name
         * and last_name by the caller.
         */
        public static class HiringManager implements Serializable {

            private String id;
            private String first_name;
            private String last_name;

            public String getId() {
                return id;
            }

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }
        }

        /**
         * What the item is proposed for: its kind, name and location.
         */
        public static class ProposedFor implements Serializable {

            private String object_type;
            private String name;
            private String location;

            public String getObject_type() {
                return object_type;
            }

            public String getName() {
                return name;
            }

            public String getLocation() {
                return location;
            }
        }
    }
}
