/*
 * Lists the MBOs waiting for the signed-in user's review, parsed from the response by key. Each
 * MBONotification carries its id, type, status, period and time, plus a User holding only first
 * and last names.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The MBOs waiting for the signed-in user's review: {"mbo_notifications": [...]}.
 */
public class MBOVO implements IValueObject {

    /**
     * Null, not an empty array, when the response lacks this key.
     */
    private MBONotification[] mbo_notifications;

    public MBONotification[] getMbo_notifications() {
        return mbo_notifications;
    }

    /**
     * One MBO waiting for review; timestamp is in unix seconds.
     */
    public static class MBONotification implements Serializable {

        private int id;
        private String object_type;
        private String status;
        private String financial_year;
        private String quarter;
        /**
         * Seconds, not milliseconds; a missing key leaves 0.
         */
        private long timestamp;
        private User user;

        public int getId() {
            return id;
        }

        public String getObject_type() {
            return object_type;
        }

        public String getStatus() {
            return status;
        }

        public String getFinancial_year() {
            return financial_year;
        }

        public String getQuarter() {
            return quarter;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public User getUser() {
            return user;
        }

        /**
         * Only the two names are kept; this type holds no id or avatar for the person.
         */
        public static class User implements Serializable {

            private String first_name;
            private String last_name;

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }
        }
    }
}
