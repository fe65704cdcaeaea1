package app.ixnevel.com.glo.view.model.ro;

/**
 * A page request for a user's direct reports. The user is named by login, or by id when the login
 * is null.
 */
public class DirectReporteeRO implements IRequestObject {

    private String mId;
    private String mUserName;
    private int mPageNo;
    private int mPerPage;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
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
