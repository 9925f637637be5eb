package com.evvatec.lrtravel.bean;

import android.content.Context;
import com.evvatec.lrtravel.activity.WebActivity;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveDetailActivity;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;

/**
 * A banner. banner_type says what banner_url holds: "1" a web link, "2" a self-drive travel id, "3"
 * and "7" an article id, "4" a trip id, "5" a carpool id, "6" a driver id.
 */
public class BannerBean {

    private String banner_img;
    private String banner_type;
    private String banner_url;
    private String remark;

    /**
     * Opens the screen the banner points to. An unknown type does nothing, and so does an id that
     * is not a number where one is needed.
     */
    public void toActivity(Context context) {
        // A null type returns here because switching on a null String throws NullPointerException.
        if (banner_type == null) {
            return;
        }
        // Only NumberFormatException is caught. Integer.parseInt also throws it for a null
        // banner_url, so cases "3", "7" and "6" then do nothing.
        try {
            switch (banner_type) {
                case "1":
                    WebActivity.StartActivity(context, banner_url, "");
                    break;
                case "2":
                    // Only travel_id is set, so the detail screen gets nothing else from the
                    // banner.
                    SelfDriveBean selfDriveBean = new SelfDriveBean();
                    selfDriveBean.setTravel_id(banner_url);
                    SelfDriveDetailActivity.startActivity(context, selfDriveBean);
                    break;
                case "3":
                // Types "3" and "7" both open an article by its numeric id.
                case "7":
                    ArticleInfoActivity.start(context, Integer.parseInt(banner_url));
                    break;
                case "4":
                    LineDetailActivity20.start(context, banner_url, "3");
                    break;
                case "5":
                    CarPoolDetailActivity.start(context, banner_url);
                    break;
                case "6":
                    // driver_id is an int, so banner_url must parse. A non-number skips opening
                    // the screen.
                    DriverBean driverBean = new DriverBean();
                    driverBean.setDriver_id(Integer.parseInt(banner_url));
                    DriverDetailActivity.start(context, driverBean, false);
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
