/*
 * Holds one news item as text fields plus a collected marker. It implements Serializable so the
 * item can be written out as a whole. Every value, the id included, is kept as a String, and
 * getIsCollect turns the marker into a boolean.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;

/**
 * A news item; news_img is one comma-separated string of image paths.
 */
public class NewBean implements Serializable {

    private String news_id;
    private String news_title;
    private String news_content;
    /**
     * news_img stays one string, and splitting it on commas is left to the caller.
     */
    private String news_img;
    private String created_time;
    /**
     * "1" when the user has collected the item.
     */
    private String is_collect;

    /**
     * equals is called on the literal, so a null is_collect yields false instead of throwing. Any
     * other value, such as "0" or "true", also yields false.
     */
    public boolean getIsCollect() {
        return "1".equals(is_collect);
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public String getNews_img() {
        return news_img;
    }

    public void setNews_img(String news_img) {
        this.news_img = news_img;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
}
