/*
 * Holds one page of an article's comments as DataBean items, each just the comment text and the
 * commenter's username, beside the separate count field.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of an article's comments; count is the total number of comments, not the size of this page.
 */
public class ArticleComment {

    /**
     * Read this, not data.size(), for the total, since data covers only the current page.
     */
    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One comment, carrying only its text and the author's name, with no id or time.
     */
    public static class DataBean {

        private String evaluation_content;
        private String username;

        public String getEvaluation_content() {
            return evaluation_content;
        }

        public void setEvaluation_content(String evaluation_content) {
            this.evaluation_content = evaluation_content;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
