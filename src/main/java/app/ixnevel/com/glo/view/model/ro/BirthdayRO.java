package app.ixnevel.com.glo.view.model.ro;

/**
 * A page request for birthdays or anniversaries, or a wish (comment) on one birthday or
 * anniversary activity.
 */
public class BirthdayRO implements IRequestObject {

    private String mActivityId;
    private String mComment;
    private int mPageNo;
    private int mPerPage;

    public String getActivityId() {
        return mActivityId;
    }

    public void setActivityId(String activityId) {
        mActivityId = activityId;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    public int getPer_page() {
        return mPerPage;
    }

    public void setPer_page(int perPage) {
        mPerPage = perPage;
    }
}
