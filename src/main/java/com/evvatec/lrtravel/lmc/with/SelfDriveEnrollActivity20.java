package com.evvatec.lrtravel.lmc.with;

import android.content.Context;

import com.evvatec.lrtravel.activity.home.SelfDriveEnrollActivity;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.melsavo.mylibrary.system.date.DateFormatUtil;

/**
 * Enrolment in a group tour on the chosen date: hands on to the self-drive enrolment
 * (SelfDriveEnrollActivity) with the tour as a SelfDriveBean; dates "yyyy-MM-dd", the bean's in seconds.
 */
public class SelfDriveEnrollActivity20 {

    public static void start(Context context, String travel_id, String adult_price, String children_price,
                             String start_time, String end_time) {
        // The tour is passed on as a SelfDriveBean, so the existing self-drive enrolment screen
        // handles it.
        SelfDriveBean bean = new SelfDriveBean();
        bean.setTravel_id(travel_id);
        bean.setAdult_price(adult_price);
        // parseServerTime gives milliseconds, and dividing by 1000 gives the seconds the bean
        // holds.
        bean.setStart_time(String.valueOf(DateFormatUtil.parseServerTime(start_time, "yyyy-MM-dd") / 1000));
        bean.setEnd_time(String.valueOf(DateFormatUtil.parseServerTime(end_time, "yyyy-MM-dd") / 1000));
        SelfDriveEnrollActivity.startActivity(context, bean);
    }
}
