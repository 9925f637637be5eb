/*
 * Rates the driver of finished order 2015: the order is found on the tab at index 4, its detail
 * opens the comment screen, and the comment is submitted once empty and once with stars, text and
 * two photos. The photos come back through a faked pick result holding temp files from
 * JoinCarpoolTest.png. The saved evaluate record and the order's new status are then read from the
 * stub server's store under its lock.
 */
package com.evvatec.lrtravel.carpool;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.activity.order.CommentActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rate the driver of a finished carpool with stars, text and two photos. */
public class RateDriverTest extends CarpoolTestBase {

    @Test
    public void starsTextAndPhotos() throws IOException {
        login("13900000504");
        CarpoolOrderActivity orders = Robolectric.buildActivity(CarpoolOrderActivity.class).setup().get();
        CarpoolOrdersTest.tab(orders, 4);
        waitUntil(() -> tabList(orders, R.id.rv) != null && texts(tabList(orders, R.id.rv)).contains("黄龙溪1日游"));
        // The list is laid out at whatever count it now has, since only the wanted trip's presence
        // is known.
        RecyclerView list = rows(tabList(orders, R.id.rv), tabList(orders, R.id.rv).getAdapter().getItemCount());
        // The row whose trip name matches is clicked; next then takes the detail screen it
        // started.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.tv_travel_name).equals("黄龙溪1日游")) row(list, i).performClick();
        }
        CarpoolOrderDetailActivity detail = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_name).length() > 0);
        detail.findViewById(R.id.bt_commit).performClick();
        CommentActivity comment = next(detail, CommentActivity.class);
        waitUntil(() -> text(comment, R.id.tv_name).length() > 0);
        assertEquals("姓名：张师傅", text(comment, R.id.tv_name));
        assertEquals("车型：别克GL8（7座）", text(comment, R.id.tv_car_type));
        assertEquals("司机标签：驾龄十年", text(comment, R.id.tv_label));

        comment.findViewById(R.id.tv_rent).performClick();
        assertEquals("请输入评论内容", toast());

        RecyclerView photos = rows(comment.findViewById(R.id.rv_photo), 1);
        row(photos, 0).findViewById(R.id.img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(JoinCarpoolTest.png("car").getPath());
        picked.add(JoinCarpoolTest.png("view").getPath());
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureSelector.EXTRA_SELECTED_PATHS, picked));
        // Before the pick the photo list has one row; the two picked paths make it three.
        rows(comment.findViewById(R.id.rv_photo), 3);

        ((RatingBar) comment.findViewById(R.id.rb_star)).setRating(4);
        JoinCarpoolTest.type(comment, R.id.ed_comment, "准时出发，车很干净");
        System.out.println("CommentActivity: " + texts(comment));
        comment.findViewById(R.id.tv_rent).performClick();
        // The screen finishes once the comment is saved, and the success toast follows.
        waitUntil(comment::isFinishing);
        assertEquals("评价成功", toast());

        synchronized (server().store()) {
            JsonObject e = server().store().first("evaluate", "order_id", "2015");
            assertEquals(4, Store.l(e, "score"));
            assertEquals(201, Store.l(e, "driver_id"));
            assertEquals("准时出发，车很干净", Store.s(e, "evaluate_content"));
            // The two image paths are stored joined by commas.
            assertEquals(2, Store.s(e, "evaluate_img").split(",").length);
            assertTrue(Store.s(e, "evaluate_img").startsWith("{host}img/upload/"));
            // Rating the order moves it to status 4.
            assertEquals(4, Store.l(server().store().first("carpool_order", "order_id", "2015"), "status"));
        }
    }
}
