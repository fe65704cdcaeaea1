package app.ixnevel.com.glo.view.model.ro;

/**
 * A page request for a search: the typed keyword, the page number and the page size.
 */
public class SearchRO implements IRequestObject {

    private String mSearchKeyword;
    private int mPageNo;
    private int mPerPage;

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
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
