/*
 * Walks the join form for carpool 2005: the detail screen is opened straight from an intent, the
 * form is submitted in stages so each validation toast shows, and the saved sub-order is then read
 * from the stub server's store. The passenger rows follow the seat count chosen on a wheel, and an
 * ID photo comes back through a faked gallery result that holds a temp file path. The type helpers
 * set EditText text directly, which fires the screen's text watchers, and png makes the file the
 * gallery hands back.
 */
package com.evvatec.lrtravel.carpool;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.home.CarpoolingActivity;
import com.evvatec.lrtravel.activity.home.PublicSeccessActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply to join a carpool with two passengers and an ID photo. */
public class JoinCarpoolTest extends CarpoolTestBase {

    @Test
    public void applyForTwoSeats() throws IOException {
        login("13900000520");
        Intent intent = new Intent().setClassName("com.evvatec.lrtravel", CarPoolDetailActivity.class.getName())
                .putExtra("carpoolId", "2005");
        CarPoolDetailActivity detail = Robolectric.buildActivity(CarPoolDetailActivity.class, intent).setup().get();
        // The seat text appearing means the detail has loaded; only then does the join button open
        // the form.
        waitUntil(() -> text(detail, R.id.tv_seat).equals("1/4"));
        detail.findViewById(R.id.bt_sure).performClick();
        CarpoolingActivity form = next(detail, CarpoolingActivity.class);
        waitUntil(() -> text(form, R.id.tv_agreement).length() > 0);
        assertEquals("我已阅读《拼车服务协议》", text(form, R.id.tv_agreement));

        form.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入订单联系人姓名", toast());
        type(form, R.id.ed_name, "王先生");
        type(form, R.id.ed_phone, "13900000520");
        form.findViewById(R.id.tv_person_limit).performClick();
        // The wheel's top index is 2, so it offers three counts; index 1 gives 2 seats, as the
        // check below shows.
        assertEquals(3, wheels().get(0).getMaxValue() + 1);
        turn(wheels().get(0), 1);
        dialogText("确认").performClick();
        assertEquals("2", text(form, R.id.tv_person_limit));

        RecyclerView rv = rows(form.findViewById(R.id.rv), 2);
        row(rv, 0).findViewById(R.id.img_font).performClick();
        // Tapping the photo slot starts a GET_CONTENT pick for a result; the reply carries the
        // temp file path under PictureSelector's extra.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ArrayList<String> photo = new ArrayList<>();
        photo.add(png("id_front").getPath());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureSelector.EXTRA_SELECTED_PATHS, photo));

        // The rows are fetched and laid out again, since handling the result may rebind the list.
        rv = rows(form.findViewById(R.id.rv), 2);
        type(row(rv, 0), R.id.ed_passenger_name, "王一");
        type(row(rv, 0), R.id.ed_passenger_card, "510104199001010011");
        row(rv, 0).findViewById(R.id.rb_psex_male).performClick();
        type(row(rv, 1), R.id.ed_passenger_name, "王二");
        // This ten-digit card yields no age for the row, and it is what makes the submit below
        // toast an invalid ID.
        type(row(rv, 1), R.id.ed_passenger_card, "5101042000");
        row(rv, 1).findViewById(R.id.rb_psex_female).performClick();
        assertEquals("", text(row(rv, 1), R.id.tv_age));
        // three seats, then two again: the passengers filled in stay
        for (int seats : new int[]{3, 2}) {
            // Index seats minus one picks each count, as index 1 picked 2 seats above.
            form.findViewById(R.id.tv_person_limit).performClick();
            turn(wheels().get(0), seats - 1);
            dialogText("确认").performClick();
        }
        rv = rows(form.findViewById(R.id.rv), 2);
        assertEquals("王一", text(row(rv, 0), R.id.ed_passenger_name));
        form.findViewById(R.id.cbk).performClick();
        form.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入有效身份证号", toast());

        type(row(rv, 1), R.id.ed_passenger_card, "510104200001010022");
        // The expected age comes from the screen's own IdNOToAge, so the check does not depend on
        // today's date.
        int age = CarpoolingActivity.IdNOToAge("510104200001010022");
        assertEquals(String.valueOf(age), text(row(rv, 1), R.id.tv_age));
        System.out.println("CarpoolingActivity: " + texts(form));
        form.findViewById(R.id.bt_sure).performClick();
        // A valid form finishes the screen and starts the success screen.
        waitUntil(form::isFinishing);
        PublicSeccessActivity done = next(form, PublicSeccessActivity.class);
        System.out.println("PublicSeccessActivity: " + texts(done));

        // Sex 1 and 2 follow the male tap on row 0 and the female tap on row 1, and the stored
        // photo path carries the server's host placeholder.
        JsonObject applied = server().store().where("sub_order", o -> "2005".equals(Store.s(o, "order_id"))).get(0);
        assertEquals("王先生", Store.s(applied, "order_username"));
        assertEquals("240.00", Store.s(applied, "order_amount"));
        JsonObject first = applied.getAsJsonArray("person_info").get(0).getAsJsonObject();
        assertEquals("王一", Store.s(first, "username"));
        assertEquals("1", Store.s(first, "sex"));
        assertTrue(Store.s(first, "card_front").startsWith("{host}img/upload/"));
        assertEquals("2", Store.s(applied.getAsJsonArray("person_info").get(1).getAsJsonObject(), "sex"));

        done.findViewById(R.id.bt_order).performClick();
        CarpoolOrderActivity orders = next(done, CarpoolOrderActivity.class);
        waitUntil(() -> orders.findViewById(R.id.rv) != null
                && ((RecyclerView) orders.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        System.out.println("CarpoolOrderActivity, joined: " + texts(orders));
        // The order list opens on the joined tab, holding just this order with its 240.00 fare.
        assertTrue(orders.findViewById(R.id.tv_join).isSelected());
        List<String> shown = texts(orders.findViewById(R.id.rv));
        assertTrue(shown.toString(), shown.contains("乐山大佛1日游") && shown.contains("行程费用：¥240.00"));
    }

    /**
     * setText fires any TextWatcher on the field, which is how the age text updates after a card
     * number is typed.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    /** A small image file, as the gallery hands back. */
    static File png(String name) throws IOException {
        // Each call makes a new temp file, so the same name can be passed more than once.
        File f = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds a short fixed byte sequence; callers use only its path.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0});
        }
        // deleteOnExit removes the files when the test JVM exits.
        f.deleteOnExit();
        return f;
    }
}
