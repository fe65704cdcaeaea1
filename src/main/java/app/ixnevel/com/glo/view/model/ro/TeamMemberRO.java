package app.ixnevel.com.glo.view.model.ro;

/**
 * A request for a project's details or a page of its team members.
 */
public class TeamMemberRO implements IRequestObject {

    private String mProjectId;
    private int mPageNo;
    private int mPerPage;

    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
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
