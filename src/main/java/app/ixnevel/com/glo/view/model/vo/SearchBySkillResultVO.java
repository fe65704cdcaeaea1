/*
 * Holds the outcome of a skill search, either an error text or a result. The result holds the
 * matching users and a total given as text. Unlike the name search result, it has no setters.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * People found by skill: an error message, or {"results": {"users": [...], "total": "N"}}.
 */
public class SearchBySkillResultVO implements IValueObject {

    private String error;
    private Result results;

    public String getError() {
        return error;
    }

    public Result getResults() {
        return results;
    }

    public static class Result implements Serializable {

        private List<UserInfoVO.UserInfo> users;
        private String total;

        public List<UserInfoVO.UserInfo> getUsers() {
            return users;
        }

        public String getTotal() {
            return total;
        }
    }
}
