/*
 * Represents one message and opens the matching detail screen for it. toActivity uses fastjson to
 * parse the JSON in extra into the nested Type holder. It then switches on Type's type code,
 * builds an order or trip bean that carries only the id, and starts the matching activity.
 * message_type is not used for this; only extra decides the target.
 */
package com.evvatec.lrtravel.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.activity.order.CharterOrderDetailActivity;
import com.evvatec.lrtravel.activity.order.TravelOrderDetailActivity;
import com.evvatec.lrtravel.activity.route.RouteDetailActivity;
import com.evvatec.lrtravel.activity.user.WalletActivity;
import com.evvatec.lrtravel.activity.user.WalletBalanceActivity;
import com.evvatec.lrtravel.bean.order.CarpoolOrderBean;
import com.evvatec.lrtravel.bean.order.CharterOrderBean;
import com.evvatec.lrtravel.bean.order.TravelOrderBean;

/**
 * 消息实体类
 */

public class MsgBean {

    /**
     * message_id	int
     * 消息ID
     * message_type	int
     * 消息类型
     * user_id	int
     * 用户ID
     * message_title	string
     * 消息标题
     * message_time	int
     * 消息时间戳
     * time_str	string
     * 时间描述
     * unread	int
     * 0-已读,1-未读
     * extra	string
     * 其他信息,json格式
     */

    private int message_id,message_type,user_id,message_time,unread;
    /**
     * extra holds JSON that only toActivity reads. time_str is display text kept apart from the
     * int message_time.
     */
    private String message_title,extra,time_str;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public int getMessage_time() {
        return message_time;
    }

    public void setMessage_time(int message_time) {
        this.message_time = message_time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    /**
     * 根据extra中的消息类型跳转到对应页面
     */
    public void toActivity(Context context) {
        // fastjson fills Type through its setters. Keys missing from extra leave id and type at 0,
        // and type 0 matches no case, so nothing opens.
        Type type = JSON.parseObject(extra, Type.class);

        // The private field can be read directly because Type is nested in this class.
        switch (type.type) {
            case 1:
                TripBean bean = new TripBean();
                // Each id becomes a String by concatenation, so id 42 becomes "42".
                bean.setTrip_apply_id("" + type.getId());
                RouteDetailActivity.start(context, bean);
                break;
            // Codes 7–9 open the car-pool detail for a sub-order, passing mode 1 and a sub-order
            // id. Codes 2–6, 35, 42 and 43 further down pass mode 0 and a main order id instead.
            case 7:
            case 8:
            case 9:
                CarpoolOrderBean bean3 = new CarpoolOrderBean();
                bean3.setSub_order_id("" + type.id);
                CarpoolOrderDetailActivity.start(context, bean3,1);//子订单详情
                break;
            // Codes 12 and 13 open a travel order detail keyed by order id.
            case 12:
            case 13:
                TravelOrderBean bean4 = new TravelOrderBean();
                bean4.setOrder_id("" + type.id);
                TravelOrderDetailActivity.start(context, bean4);
                break;
            // Codes 10, 11 and 34 open a charter order detail keyed by order id.
            case 10:
            case 11:
            case 34:
                CharterOrderBean bean5 = new CharterOrderBean();
                bean5.setOrder_id("" + type.id);
                CharterOrderDetailActivity.start(context, bean5);
                break;
            // Codes 14–16 open the wallet balance screen and codes 36–37 open the wallet screen.
            // Neither branch uses the id.
            case 14:
            case 15:
            case 16:
                WalletBalanceActivity.startActivity(context);
                break;
            case 36:
            case 37:
                WalletActivity.startActivity(context);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 35:
            case 42:
            case 43:
                CarpoolOrderBean bean6 = new CarpoolOrderBean();
                bean6.setOrder_id("" + type.id);
                CarpoolOrderDetailActivity.start(context, bean6,0);//订单详情
                break;
            // Any other code does nothing. A new code needs its own case here before it can open a
            // screen.
            default:
                break;
        }
    }

    /**
     * Holds the parsed extra JSON: id names the order or trip, and type picks the screen in
     * toActivity.
     */
    public static class Type {
        private int id;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
