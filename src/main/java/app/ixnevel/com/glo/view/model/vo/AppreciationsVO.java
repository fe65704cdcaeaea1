/*
 * Mirrors the JSON of an appreciations page: results holds the appreciations array and total. Each
 * entry has its writer, its text and a created_at time. Fields are named after the JSON keys and
 * have only getters, so they are filled when the response is parsed, not by app code.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of the appreciations a user received, with their total as text.
 */
public class AppreciationsVO implements IValueObject {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results implements Serializable {

        private Appreciations[] appreciations;
        /**
         * The total is kept as text, and callers that need a number must parse it.
         */
        private String total;

        public Appreciations[] getAppreciations() {
            return appreciations;
        }

        public String getTotal() {
            return total;
        }

        /**
         * One appreciation: who wrote it, its text and when.
         */
        public static class Appreciations implements Serializable {

            private UserInfoVO.UserInfo user;
            private String body;
            /**
             * Named like the JSON key. Only the display text time_since is kept from it.
             */
            private CreatedAt created_at;

            public UserInfoVO.UserInfo getUser() {
                return user;
            }

            public String getBody() {
                return body;
            }

            public CreatedAt getCreatedAt() {
                return created_at;
            }

            public static class CreatedAt implements Serializable {

                private String time_since;

                public String getTime_since() {
                    return time_since;
                }
            }
        }
    }
}
