/*
 * Reads a driver's detail screen while logged out, then the screens reached from it: all reviews,
 * the price breakdown and the driver's calendar. Collecting the driver is tried twice. Logged out,
 * it only starts registration. After a login mid-test, it toggles the server's collect record on
 * and off. The calendar part depends on today's date: the rest day sits ten days ahead and may
 * fall in the next month.
 */
package com.evvatec.lrtravel.charter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.*;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.bean.*;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;

import static org.junit.Assert.*;

/** A driver's profile, reviews, price breakdown, calendar, and collecting the driver. */
public class DriverProfileTest extends CharterTestBase {

    @Test
    public void profileReviewsPricesCalendarAndCollect() throws Exception {
        DriverActivity drivers = open(new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class));
        RecyclerView list = drivers.findViewById(R.id.rv_driver_list);
        waitUntil(() -> data(list).size() == 6);
        row(list, 0).performClick();
        DriverDetailActivity detail = open(next(drivers));
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        // The detail screen lists one review while the count label reports all three.
        waitUntil(() -> data(comments).size() == 1);
        assertEquals("姓名：张建国", text(detail, R.id.tv_name));
        assertEquals("¥580.00/天", text(detail, R.id.tv_price));
        assertEquals("司机评价 （3）", text(detail, R.id.tv_comment_count));
        assertEquals(3, data(detail.findViewById(R.id.rv_car)).size());
        assertEquals(2, data(detail.findViewById(R.id.rv_insurance)).size());
        TagFlowLayout labels = detail.findViewById(R.id.tf_label);
        assertEquals(View.VISIBLE, labels.getVisibility());
        assertEquals(3, labels.getChildCount());
        View first = row(comments, 0);
        assertEquals("山野旅人", text(first, R.id.tv_name));
        assertEquals("张建国：谢谢认可，欢迎再来杭州！", text(first, R.id.tv_reply));
        // The first review's nested list holds two items.
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rv)).getAdapter().getItemCount());

        // Collecting needs a login.
        detail.findViewById(R.id.im_collect).performClick();
        // No login yet, so collecting only starts the registration screen.
        assertEquals(RegisterActivity.class.getName(), next(detail).getComponent().getClassName());

        detail.findViewById(R.id.tv_all).performClick();
        DriverCommentActivity all = open(next(detail));
        RecyclerView rv = all.findViewById(R.id.rv);
        waitUntil(() -> data(rv).size() == 3);
        List<EvaluateBean> reviews = data(rv);
        assertEquals("海边的风", reviews.get(1).getUsername());
        // A review with no reply hides its reply line instead of showing it empty.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_reply).getVisibility());
        assertEquals("张建国：谢谢认可，欢迎再来杭州！", text(row(rv, 0), R.id.tv_reply));

        detail.findViewById(R.id.tv_price_des).performClick();
        PriceDesActivity prices = open(next(detail));
        waitUntil(() -> text(prices, R.id.tv_total_in).length() > 0);
        assertEquals("¥400.00", text(prices, R.id.tv_province_in));
        assertEquals("¥580.00", text(prices, R.id.tv_total_in)); // 400 + 50 wear + 50 service + 80 board
        // Outside the province the total is 100 more than inside, 680 against 580.
        assertEquals("¥680.00", text(prices, R.id.tv_total_out));
        assertEquals("客人提前支付司机食宿费用，由司机自行安排食宿，食宿费用（元/天）¥80.00", text(prices, R.id.tv_food));
        assertEquals("备注：节假日每天加收20%", text(prices, R.id.tv_mark));

        detail.findViewById(R.id.ll_driver_date).performClick();
        DateSettingActivity calendar = open(next(detail));
        Calendar rest = inDays(10);
        // When today + 10 lands in the next month, the calendar must be paged forward before the
        // cell can be found.
        if (rest.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.findViewById(R.id.tv_next).performClick();
        }
        RecyclerView days = calendar.findViewById(R.id.rv);
        waitUntil(() -> restDays(days) == 1);
        assertEquals(rest.get(Calendar.YEAR) + "年" + (rest.get(Calendar.MONTH) + 1) + "月", text(calendar, R.id.tv_month));
        int cell = 0;
        List<DateBean> cells = data(days);
        // Cells with a null calendar are padding; the loop skips them until the day of month
        // matches the rest day.
        while (cells.get(cell).getCalendar() == null
                || cells.get(cell).getCalendar().get(Calendar.DAY_OF_MONTH) != rest.get(Calendar.DAY_OF_MONTH)) cell++;
        View restCell = row(days, cell);
        assertEquals(rest.get(Calendar.DAY_OF_MONTH) + "", text(restCell, R.id.tv_day));
        assertEquals(View.VISIBLE, restCell.findViewById(R.id.tv_rest).getVisibility());

        // Logging in while the detail screen stays open makes the next collect tap reach the
        // server instead of registration.
        String userId = login("13900006001").getUser_id();
        detail.findViewById(R.id.im_collect).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        assertTrue(collected(userId));
        detail.findViewById(R.id.im_collect).performClick();
        waitUntil(() -> "已取消收藏".equals(toast()));
        assertTrue(!collected(userId));
    }

    /**
     * Counts the rest days in the month currently shown.
     */
    private static int restDays(RecyclerView days) {
        int n = 0;
        for (Object d : data(days)) if (((DateBean) d).isRest()) n++;
        return n;
    }

    /**
     * Looks for a driver collect record for this user with target_id "1", under the store's lock
     * because the server thread writes to it.
     */
    private static boolean collected(String userId) {
        synchronized (server().store()) {
            return !server().store().where("collect", c -> "driver".equals(Store.s(c, "target"))
                    && userId.equals(Store.s(c, "user_id")) && "1".equals(Store.s(c, "target_id"))).isEmpty();
        }
    }
}
