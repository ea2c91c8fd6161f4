package com.brarato.service.entity.response;

import java.util.List;

/**
 * Paged list reply: the rows of one page and the page number they belong to.
 */
public class CommonResponse<T> {
    private List<T> data;
    private int pageNum;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
