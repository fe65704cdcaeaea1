/*
 * Holds the signed-in user's pending notification counts, parsed from the response by key. It has
 * an overall total plus one Count each for mbo and recruitment, with every number kept as text.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The signed-in user's pending notification counts, all numbers as text: {"notifications":
 * {"total", "mbo": {"total"}, "recruitment": {"total"}}}.
 */
public class NotificationsCountVO implements IValueObject {

    private Notifications notifications;

    public Notifications getNotifications() {
        return notifications;
    }

    public static class Notifications implements Serializable {

        private String total;
        private Count mbo;
        private Count recruitment;

        public String getTotal() {
            return total;
        }

        public Count getMbo() {
            return mbo;
        }

        public Count getRecruitment() {
            return recruitment;
        }

        /**
         * Both categories use this type. getMbo or getRecruitment returns null when that key is
         * absent, so check before reading total.
         */
        public static class Count implements Serializable {

            private String total;

            public String getTotal() {
                return total;
            }
        }
    }
}
