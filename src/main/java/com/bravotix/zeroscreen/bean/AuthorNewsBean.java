package com.bravotix.zeroscreen.bean;

import java.util.List;

/**
 * Reply of the feeds server's author feed request: a page of the author's news and the total.
 */
public class AuthorNewsBean {
    private int status;
    private AuthorDataBean data;

    public int getStatus() {
        return status;
    }

    public AuthorDataBean getData() {
        return data;
    }

    public static class AuthorDataBean {
        private int total;
        private List<ArticlesNewBean> list;

        public int getTotal() {
            return total;
        }

        public List<ArticlesNewBean> getList() {
            return list;
        }
    }
}
