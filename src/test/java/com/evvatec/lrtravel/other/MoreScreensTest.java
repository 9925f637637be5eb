package com.evvatec.lrtravel.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.DriverSearchActivity;
import com.evvatec.lrtravel.activity.main.ServiceFragment;
import com.evvatec.lrtravel.activity.route.MyRoute2Activity;
import com.evvatec.lrtravel.activity.route.RouteActivity;
import com.evvatec.lrtravel.activity.user.BankCardChoiceActivity;
import com.evvatec.lrtravel.activity.user.BankCardDeteleActivity;
import com.evvatec.lrtravel.activity.user.InfoApplyActivity;
import com.evvatec.lrtravel.activity.user.MyCostActivity;
import com.evvatec.lrtravel.lmc.TestActivity;
import com.pritenix.image.clipimage.ImageSimpleBrowseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank card, driver info, costs, test and service screens, MyRoute2Activity, the driver search, the image preview. */
public class MoreScreensTest extends OtherTestBase {

    /** The static screens show their page; the driver form has its fields and loads nothing. */
    @Test
    public void staticScreensOpen() {
        assertTrue(texts(open(BankCardChoiceActivity.class)).contains("选择银行卡"));
        assertTrue(texts(open(MyCostActivity.class)).contains("我的花费"));
        assertTrue(texts(open(TestActivity.class)).contains("测试"));
        InfoApplyActivity apply = open(InfoApplyActivity.class);
        assertTrue(texts(apply).containsAll(Arrays.asList("司机信息", "保存", "提交")));
        FragmentActivity host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceFragment()).commitNow();
        assertTrue(texts(host).contains("服务"));
    }

    /** Cards listed with their full numbers; the default card is refused, another deleted. */
    @Test
    public void bankCardsDelete() {
        login("13800001101");
        BankCardDeteleActivity cards = open(BankCardDeteleActivity.class);
        RecyclerView rv = rows(cards.findViewById(R.id.rv), 2);
        assertEquals(Arrays.asList("6222021101000011101", "6217001101000021102"), column(rv, R.id.tv_card_number));
        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> "不能删除默认银行卡".equals(toastOf(cards)));
        row(rv, 1).findViewById(R.id.tv_delete).performClick();
        rv = rows(rv, 1);
        assertEquals("中国工商银行", text(row(rv, 0), R.id.tv_bank_name));
    }

    /** Drivers found by name as it is typed, with their day price and labels; one opens. */
    @Test
    public void driverSearch() {
        DriverSearchActivity search = open(DriverSearchActivity.class);
        // the whole list loads first, so its answer cannot come after the search's and replace it
        waitUntil(() -> ((RecyclerView) search.findViewById(R.id.rv_driver_list)).getAdapter().getItemCount() > 1);
        type(search, R.id.ed_search, "李");
        RecyclerView rv = rows(search.findViewById(R.id.rv_driver_list), 1);
        // A day in the province: 300 + wear 30 + service 40.
        assertEquals(Arrays.asList("姓名：李明", "¥370.00起", "车型：丰田凯美瑞", "司机标签：熟悉路线  普通话标准  "), Arrays.asList(
                text(row(rv, 0), R.id.tv_name), text(row(rv, 0), R.id.tv_price), text(row(rv, 0), R.id.tv_car_type),
                text(row(rv, 0), R.id.tv_label)));
        assertEquals(4.5f, ((RatingBar) row(rv, 0).findViewById(R.id.rb_star)).getRating(), 0.01f);
        row(rv, 0).performClick();
        next(search, DriverDetailActivity.class);
        type(search, R.id.ed_search, "陈");
        waitUntil(() -> text(row(rows(rv, 1), 0), R.id.tv_name).equals("姓名：陈立"));
        type(search, R.id.ed_search, "没有这个人");
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
    }

    /** MyRoute2Activity: routes by category (none yet: make one) and the collected ones. */
    @Test
    public void myRoutes2() {
        login("13800001101");
        MyRoute2Activity mine = open(MyRoute2Activity.class);
        waitUntil(() -> mine.findViewById(R.id.tv_page_diy_now) != null && mine.findViewById(R.id.tv_page_diy_now).isShown());
        mine.findViewById(R.id.tv_page_diy_now).performClick();
        assertEquals(RouteActivity.class.getName(), started(mine).get(0));
        mine.findViewById(R.id.tv_type2).performClick();
        RecyclerView collected = rows(tabView(mine, R.id.rv), 2);
        assertEquals(Arrays.asList("成都乐山美食两日游", "苏杭经典四日游"), column(collected, R.id.tv_name));
    }

    /** The preview shows the picture handed to it (from the stand-in) and answers OK or cancelled. */
    @Test
    public void imagePreview() throws Exception {
        byte[] png;
        try (InputStream in = new URL(server().baseUrl().replace("index.php/", "") + "img/other/preview.png").openStream()) {
            png = in.readAllBytes();
        }
        Activity preview = open(ImageSimpleBrowseActivity.class, intent(ImageSimpleBrowseActivity.class)
                .putExtras(ImageSimpleBrowseActivity.getBundle(png)));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.image_clip_main_pic_iv)).getDrawable();
        assertEquals(48, shown.getBitmap().getWidth());
        assertEquals("返回", text(preview, R.id.image_clip_main_exit_iv));
        preview.findViewById(R.id.image_clip_main_submit_iv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    /** A picture handed in the static field is still shown after the screen is recreated (rotation). */
    @Test
    public void imagePreviewKeepsPictureOnRotation() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageSimpleBrowseActivity.bis = png.toByteArray();
        ActivityController<ImageSimpleBrowseActivity> preview =
                Robolectric.buildActivity(ImageSimpleBrowseActivity.class, intent(ImageSimpleBrowseActivity.class)).setup();
        preview.recreate();
        ImageView picture = preview.get().findViewById(R.id.image_clip_main_pic_iv);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /** The text of the app's own toast (BaseActivity.toast: a view holding tv_msg) or a plain one. */
    static String toastOf(Activity a) {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null && t.getView().findViewById(R.id.tv_msg) != null) {
            return text(t.getView(), R.id.tv_msg);
        }
        return toast();
    }
}
