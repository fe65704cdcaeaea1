/*
 * Wraps a community search response as an error string plus a Result that holds the matched
 * communities, using the type nested in MyCommunityVO, and a total. No logic runs here, so callers
 * must check error and results themselves; either may be null.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;
import java.util.List;

public class SearchCommunityResultVO implements IValueObject {

    private String error;

    private Result results;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Result getResults() {
        return results;
    }

    public void setResults(Result results) {
        this.results = results;
    }

    public static class Result implements Serializable {

        private List<MyCommunityVO.Results.Communities> communities;
        /**
         * Total is a string, so it may not match communities.size() and must be parsed before any
         * arithmetic.
         */
        private String total;

        public List<MyCommunityVO.Results.Communities> getCommunities() {
            return communities;
        }

        public void setCommunities(List<MyCommunityVO.Results.Communities> communities) {
            this.communities = communities;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
