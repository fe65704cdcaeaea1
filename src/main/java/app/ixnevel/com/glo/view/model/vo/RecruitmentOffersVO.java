/*
 * Holds one recruitment offer together with the vacancy notification it belongs to, as plain state
 * with getters and setters and no logic of its own. The outer object pairs one Offer with one
 * notification of the type nested in RecruitmentVO. Offer carries text, flags and identifiers,
 * plus a nested CTCOffered amount, and reuses the hiring-manager and proposed-for types nested in
 * that notification. Nothing is validated or derived, so every getter returns exactly what was
 * last set, or the field's default.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * Both fields start as null and stay null until their setters are called, because no constructor
 * fills them.
 */
public class RecruitmentOffersVO implements IValueObject {

    private Offer offer;
    /**
     * Typed as the notification nested in RecruitmentVO rather than the local Vacancy class, so
     * callers read vacancy details through that type.
     */
    private RecruitmentVO.RecruitmentNotification vacancy;

    public RecruitmentVO.RecruitmentNotification getVacancy() {
        return vacancy;
    }

    public void setVacancy(RecruitmentVO.RecruitmentNotification vacancy) {
        this.vacancy = vacancy;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public static class Vacancy implements Serializable {

    }

    /**
     * Serializable, so for Java serialization of an Offer to succeed, every non-null object it
     * holds must also be serializable; that covers the two RecruitmentVO nested types as well as
     * CTCOffered.
     */
    public static class Offer implements Serializable {

        private String reason;
        /**
         * Kept as a separate string beside timestamp, and neither value is derived from the other
         * here, so code that changes one must change the other to keep them in step.
         */
        private String timestamp_in_words;
        private String message;
        private String title;
        private String vacancy_type;
        private RecruitmentVO.RecruitmentNotification.HiringManager hiring_manager;
        private CTCOffered ctc_offered;
        private String object_type;
        /**
         * The two permission flags are independent primitives that default to false, so an Offer
         * built without setting them reports that it can be neither approved nor rejected.
         */
        private boolean can_approve;
        private boolean can_reject;
        private String timestamp;
        /**
         * Identifiers are held as strings, not numbers, so comparisons must use equals rather than
         * ==.
         */
        private String vacancy_id;
        private String id;
        private String irc_number;
        /**
         * Status is free text; no set of allowed values is enforced here.
         */
        private String status;
        private String candidate_name;
        private String business_group;

        /**
         * Each accessor copies its field name with the underscore kept, so proposed_for is reached
         * through getProposed_for; renaming a field without its accessors breaks that pairing.
         */
        private RecruitmentVO.RecruitmentNotification.ProposedFor proposed_for;

        public RecruitmentVO.RecruitmentNotification.ProposedFor getProposed_for() {
            return proposed_for;
        }

        public void setProposed_for(RecruitmentVO.RecruitmentNotification.ProposedFor proposed_for) {
            this.proposed_for = proposed_for;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getTimestamp_in_words() {
            return timestamp_in_words;
        }

        public void setTimestamp_in_words(String timestamp_in_words) {
            this.timestamp_in_words = timestamp_in_words;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVacancy_type() {
            return vacancy_type;
        }

        public void setVacancy_type(String vacancy_type) {
            this.vacancy_type = vacancy_type;
        }

        public RecruitmentVO.RecruitmentNotification.HiringManager getHiring_manager() {
            return hiring_manager;
        }

        public void setHiring_manager(RecruitmentVO.RecruitmentNotification.HiringManager hiring_manager) {
            this.hiring_manager = hiring_manager;
        }

        public CTCOffered getCtc_offered() {
            return ctc_offered;
        }

        public void setCtc_offered(CTCOffered ctc_offered) {
            this.ctc_offered = ctc_offered;
        }

        public String getObject_type() {
            return object_type;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        /**
         * Boolean accessors use the is prefix while all others use get, and both forms keep the
         * underscored field name.
         */
        public boolean isCan_approve() {
            return can_approve;
        }

        public void setCan_approve(boolean can_approve) {
            this.can_approve = can_approve;
        }

        public boolean isCan_reject() {
            return can_reject;
        }

        public void setCan_reject(boolean can_reject) {
            this.can_reject = can_reject;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getVacancy_id() {
            return vacancy_id;
        }

        public void setVacancy_id(String vacancy_id) {
            this.vacancy_id = vacancy_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIrc_number() {
            return irc_number;
        }

        public void setIrc_number(String irc_number) {
            this.irc_number = irc_number;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCandidate_name() {
            return candidate_name;
        }

        public void setCandidate_name(String candidate_name) {
            this.candidate_name = candidate_name;
        }

        public String getBusiness_group() {
            return business_group;
        }

        public void setBusiness_group(String business_group) {
            this.business_group = business_group;
        }

        /**
         * The amount is split into a currency string and a value string, and the value is never
         * parsed, so a caller needing arithmetic must convert it and handle text that is not a
         * number.
         */
        public static class CTCOffered implements Serializable {

            private String currency;
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }
        }
    }
}
