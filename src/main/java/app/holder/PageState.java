/*
 * Mutable holder for paging details: a page's size, index, total, title and address. Nothing ties
 * the fields together, so the index is not kept within the total, and numbers start at zero and
 * strings at null until set.
 */
package app.holder;

public class PageState {
    private  int pageSize;
    private  String pageTitle;
    private  int pageIndex;
    private  int pageTotal;
    private  String pageUrl;


    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
