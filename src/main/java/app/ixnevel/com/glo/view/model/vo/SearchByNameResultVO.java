package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * People found by name: an error message, or {"results": {"users": [...], "total": "N"}}. Also
 * built on the device from the recent searches.
 */
public class SearchByNameResultVO implements IValueObject {

    private String error;
    private Result results;

    public String getError() {
        return error;
    }

    public Result getResults() {
        return results;
    }

    public void setResults(Result results) {
        this.results = results;
    }

    public static class Result implements Serializable {

        private List<UserInfoVO.UserInfo> users;
        private String total;

        public List<UserInfoVO.UserInfo> getUsers() {
            return users;
        }

        public void setUsers(List<UserInfoVO.UserInfo> users) {
            this.users = users;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
