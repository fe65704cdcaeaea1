/*
 * Holds the parsed list of a user's current projects. Each project carries its id, its name and
 * its allocation share. A nested record says when the allocation began and how long it has lasted.
 * No class here has a setter, so every value is read through getters only.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A user's current projects: {"projects": [...]}.
 */
public class ProjectVO implements IValueObject {

    /**
     * Has no initial value, so it stays null until filled and is not an empty array; check it
     * before looping.
     */
    private Projects[] projects;

    public Projects[] getProjects() {
        return projects;
    }

    /**
     * One project; allocation_percentage is a decimal number as text.
     */
    public static class Projects implements Serializable {

        private String id;
        private String name;
        private String allocation_percentage;
        private OnTeamSince on_team_since;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAllocation_percentage() {
            return allocation_percentage;
        }

        /**
         * The getter name differs from the field, but it returns on_team_since.
         */
        public OnTeamSince getmOnTeamSince() {
            return on_team_since;
        }

        public static class OnTeamSince implements Serializable {

            private String allocation_start_date;
            private String duration;

            public String getAllocation_start_date() {
                return allocation_start_date;
            }

            public String getDuration() {
                return duration;
            }
        }
    }
}
