/*
 * Adds detail-page fields to SelfDriveBean: child price, price notes, a route title and content, a
 * guide-notice title and content, and guide image paths. It adds no logic of its own. The image
 * list is kept and returned by reference.
 */
package com.evvatec.lrtravel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自驾线路详情
 */

public class SelfDriveDetailBean extends SelfDriveBean implements Serializable {
    /**
     * children_price:"60",
     * price_explain:"价格不含机票等",
     * route_title:"路线",
     * route_content:"路线具体介绍",
     * lead_title:"注意事项",
     * lead_content:"导游注意事项介绍"
     *  "lead_img":[
     "/uploads/2017/01/1489827840.jpg",
     "/uploads/2017/01/1619836033.jpg"
     ],
     */


    private String children_price;
    /**
     * The text blocks come in title/content pairs: route_title goes with route_content, and
     * lead_title goes with lead_content.
     */
    private String price_explain;
    private String route_title;
    private String route_content;
    private String lead_title;
    private String lead_content;
    /**
     * The sample entries above are server-relative paths under /uploads.
     */
    private ArrayList<String> lead_img;

    /**
     * Returns the stored list itself, so a caller that edits it changes this bean.
     */
    public ArrayList<String> getLead_img() {
        return lead_img;
    }

    public void setLead_img(ArrayList<String> lead_img) {
        this.lead_img = lead_img;
    }

    /**
     * The value is text such as "60" and must be parsed before any arithmetic.
     */
    public String getChildren_price() {
        return children_price;
    }

    public void setChildren_price(String children_price) {
        this.children_price = children_price;
    }

    public String getPrice_explain() {
        return price_explain;
    }

    public void setPrice_explain(String price_explain) {
        this.price_explain = price_explain;
    }

    public String getRoute_title() {
        return route_title;
    }

    public void setRoute_title(String route_title) {
        this.route_title = route_title;
    }

    public String getRoute_content() {
        return route_content;
    }

    public void setRoute_content(String route_content) {
        this.route_content = route_content;
    }

    public String getLead_title() {
        return lead_title;
    }

    public void setLead_title(String lead_title) {
        this.lead_title = lead_title;
    }

    public String getLead_content() {
        return lead_content;
    }

    public void setLead_content(String lead_content) {
        this.lead_content = lead_content;
    }
}
