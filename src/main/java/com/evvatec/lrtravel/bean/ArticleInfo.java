/*
 * Wraps a single article, not a list, in data; its DataBean holds the author's avatar and username
 * and the article body.
 */
package com.evvatec.lrtravel.bean;

/**
 * One article with its author; article_content is HTML.
 */
public class ArticleInfo {

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String avatar;
        private String username;
        private String article_content;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * The HTML needs rendering, for example in a WebView, rather than being set as plain text.
         */
        public String getArticle_content() {
            return article_content;
        }

        public void setArticle_content(String article_content) {
            this.article_content = article_content;
        }
    }
}
