package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * A page of today's service or wedding anniversaries: {"results": {"colleagues": {...}}}.
 */
public class AnniversaryVO implements IValueObject {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results implements Serializable {

        private ColleaguesUsersVO colleagues;

        public ColleaguesUsersVO getColleagues() {
            return colleagues;
        }
    }
}
