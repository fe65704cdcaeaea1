/*
 * Holds one MBO fetched for review, parsed from the response by key. Mbo carries the status, the
 * period, the approve and reject flags, and the owner as a UserInfoVO.UserInfo. It also holds an
 * array of Goals, whose fields are all text.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * One MBO (a user's goals for a quarter) to review: {"mbo": {...}}.
 */
public class MBODetailsVO implements IValueObject {

    private Mbo mbo;

    public Mbo getMbo() {
        return mbo;
    }

    /**
     * The MBO; timestamp is in unix seconds.
     */
    public static class Mbo implements Serializable {

        private int id;
        private String status;
        private String message;
        private String financial_year;
        private String quarter;
        /**
         * A long, so values beyond int range still fit. Multiply by 1000 for Java's milliseconds,
         * so 1 becomes 1000; a missing key leaves 0.
         */
        private long timestamp;
        /**
         * Both flags default to false when their key is absent, so a partial response reads as
         * neither action allowed.
         */
        private boolean can_approve;
        private boolean can_reject;
        private UserInfoVO.UserInfo user;
        private Goals[] goals;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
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

        public boolean isCan_approve() {
            return can_approve;
        }

        public boolean isCan_reject() {
            return can_reject;
        }

        public UserInfoVO.UserInfo getUser() {
            return user;
        }

        public Goals[] getGoals() {
            return goals;
        }

        public static class Goals implements Serializable {

            private String id;
            private String title;
            private String measures;
            /**
             * Weightage is text, not a number: summing the goals means parsing each value, and a
             * missing key gives null.
             */
            private String weightage;
            private String evidence;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMeasures() {
                return measures;
            }

            public String getWeightage() {
                return weightage;
            }

            public String getEvidence() {
                return evidence;
            }
        }
    }
}
