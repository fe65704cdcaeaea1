package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * Skill names suggested for typed text: an error message, or {"results": {"skills": [...]}}. Also
 * built on the device from the recent searches.
 */
public class SearchSkillSuggestionVO implements IValueObject {

    private String error;
    private Results results;

    public String getError() {
        return error;
    }

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    /**
     * Holds the suggested skills, or the one skill picked on the device (skill).
     */
    public static class Results implements Serializable {

        private Skills[] skills;
        private Skills skill;

        public Skills[] getSkills() {
            return skills;
        }

        public void setSkills(Skills[] skills) {
            this.skills = skills;
        }

        public Skills getSkill() {
            return skill;
        }

        public void setSkill(Skills skill) {
            this.skill = skill;
        }

        public static class Skills implements Serializable {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Two skills are the same when they have the same name, so a skill from the recent
             * searches matches one picked again.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                return o instanceof Skills && name != null && name.equals(((Skills) o).name);
            }

            @Override
            public int hashCode() {
                return name != null ? name.hashCode() : 0;
            }
        }
    }
}
