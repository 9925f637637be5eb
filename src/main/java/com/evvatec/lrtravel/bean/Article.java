/*
 * Holds one page of article summaries as a list of DataBean items, each carrying what a feed row
 * needs: id, like value, title, author avatar and username, and image. The article body is not
 * here; it lives in ArticleInfo.DataBean.
 */
package com.evvatec.lrtravel.bean;

import java.util.List;

/**
 * Page of the article feed (list, search and my articles).
 */
public class Article {

    /**
     * Stays null until setData is called, so a caller can see null as well as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances exist without an Article; each one is a single feed item.
     */
    public static class DataBean {

        /**
         * An int id, the form ArticleInfoActivity.start takes.
         */
        private int article_id;
        private int article_like;
        private String article_title;
        private String avatar;
        private String image;
        private String username;

        public int getArticle_id() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }

        public int getArticle_like() {
            return article_like;
        }

        public void setArticle_like(int article_like) {
            this.article_like = article_like;
        }

        public String getArticle_title() {
            return article_title;
        }

        public void setArticle_title(String article_title) {
            this.article_title = article_title;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
