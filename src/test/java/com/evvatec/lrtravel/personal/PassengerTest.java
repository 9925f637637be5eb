/*
 * Tests frequent passengers on two pages of one screen, adults at fragment 0 and children at
 * fragment 1, each with its own list. Rows are read as space-joined strings. The add form is one
 * activity whose fields depend on the page it was opened from: the remark on the adults' page, age
 * and height on the children's. The age field is filled from the ID number as it is typed, and
 * expected ages are computed against the current year so the assertions hold whenever the test
 * runs. A save on the children's page also reloads the adults' list, which the edit step waits
 * for.
 */
package com.evvatec.lrtravel.personal;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.user.PassengerActivity;
import com.evvatec.lrtravel.activity.user.PassengerAddActivity;
import com.melmemex.all.baselib.util.BaseAdapter;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Frequent passengers, adults and children: list, add, edit, delete. */
public class PassengerTest extends PersonalTestBase {

    /** The list of the adults' (0) or children's (1) page. */
    private static RecyclerView list(PassengerActivity a, int page) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return f.getView().findViewById(R.id.rv);
    }

    /**
     * An adult row: ordinal label, name, sex, ID number and remark; an empty remark leaves a
     * trailing space.
     */
    private static String adult(RecyclerView rv, int i) {
        View r = row(rv, i);
        return String.join(" ", text(r, R.id.tv_number), text(r, R.id.tv_name), text(r, R.id.tv_sex),
                text(r, R.id.tv_card_id), text(r, R.id.tv_mark));
    }

    /**
     * A child row: like an adult's, but with age and height in place of the remark.
     */
    private static String child(RecyclerView rv, int i) {
        View r = row(rv, i);
        return String.join(" ", text(r, R.id.tv_number), text(r, R.id.tv_name), text(r, R.id.tv_sex),
                text(r, R.id.tv_card_id), text(r, R.id.tv_age), text(r, R.id.tv_height));
    }

    /** The first passenger a list holds (a new object after each reload). */
    private static Object first(RecyclerView rv) {
        // Assumes the adapter is the library's BaseAdapter and the list holds at least one item.
        return ((BaseAdapter<?>) rv.getAdapter()).getDatas().get(0);
    }

    private static void type(PassengerAddActivity add, int id, String value) {
        ((EditText) add.findViewById(id)).setText(value);
    }

    /**
     * The current calendar year minus the given year; the test expects the form's derived age to
     * equal this, with no account of the birthday within the year.
     */
    private static int yearsSince(int year) {
        return Calendar.getInstance().get(Calendar.YEAR) - year;
    }

    @Test
    public void adultsAndChildrenListAddEditDelete() {
        login("13900007002");
        PassengerActivity screen = open(myTab(), R.id.ll_passenger, PassengerActivity.class);
        RecyclerView adults = list(screen, 0), children = list(screen, 1);
        waitUntil(() -> count(adults) == 2 && count(children) == 2);
        assertEquals("成员一 许清和 女 330106199003071228 靠窗座位", adult(adults, 0));
        assertEquals("成员二 周明远 男 33010619870512301X ", adult(adults, 1));
        // Ages in the loaded list are the stored values, while the edit below expects the age
        // computed from the ID number against the current year.
        assertEquals("成员一 周小满 女 330106201505201243 9 135", child(children, 0));
        assertEquals("成员二 周小川 男 330106201809091251 6 118", child(children, 1));

        // an adult: remark, no age or height; an ID number too short is refused
        PassengerAddActivity add = open(screen, R.id.tv_add, PassengerAddActivity.class);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_mark).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ll_age).getVisibility());
        type(add, R.id.ed_name, "陈默");
        type(add, R.id.ed_card_id, "3301061988");
        type(add, R.id.ed_mark, "素食");
        add.findViewById(R.id.tv_save).performClick();
        waitToast("身份证号格式不正确");
        assertFalse(add.isFinishing());
        type(add, R.id.ed_card_id, "330106198811223315");
        // The age is filled even though its row is hidden on the adults' form; characters 7 to 10
        // of this 18-digit number give 1988.
        assertEquals(String.valueOf(yearsSince(1988)), text(add, R.id.ed_age));
        add.findViewById(R.id.tv_save).performClick();
        waitToast("添加成功");
        assertTrue(add.isFinishing());
        waitUntil(() -> count(adults) == 3);
        assertEquals("成员三 陈默 男 330106198811223315 素食", adult(adults, 2));

        // a child on the children's page: age from the ID number, height
        screen.findViewById(R.id.tv_child).performClick();
        add = open(screen, R.id.tv_add, PassengerAddActivity.class);
        assertEquals(View.GONE, add.findViewById(R.id.ll_mark).getVisibility());
        type(add, R.id.ed_name, "陈小禾");
        ((RadioButton) add.findViewById(R.id.rb_2)).setChecked(true);
        type(add, R.id.ed_card_id, "330106201703153322");
        type(add, R.id.ed_height, "121");
        add.findViewById(R.id.tv_save).performClick();
        waitToast("添加成功");
        waitUntil(() -> count(children) == 3);
        assertEquals("成员三 陈小禾 女 330106201703153322 " + yearsSince(2017) + " 121", child(children, 2));
        assertEquals(3, count(adults));

        // edit the first child: the form holds its values; the age is worked out again
        finishRequests(); // the adults' reload after the add ends before a row is taken
        // The adults' first item before the edit, compared by identity below: a reload replaces
        // the data objects, so a different reference means the adults' page has loaded again.
        Object adultBefore = first(adults);
        row(children, 0).findViewById(R.id.im_edit).performClick();
        PassengerAddActivity edit = open(screen, PassengerAddActivity.class);
        assertEquals("周小满", text(edit, R.id.ed_name));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_2)).isChecked());
        assertEquals("135", text(edit, R.id.ed_height));
        type(edit, R.id.ed_height, "138");
        edit.findViewById(R.id.tv_save).performClick();
        waitToast("修改成功");
        waitUntil(() -> child(children, 0).equals("成员一 周小满 女 330106201505201243 " + yearsSince(2015) + " 138"));
        waitUntil(() -> first(adults) != adultBefore); // the adults' page has reloaded too

        // delete the second adult, back on the adults' page
        screen.findViewById(R.id.tv_adult).performClick();
        row(adults, 1).findViewById(R.id.im_del).performClick();
        confirmDelete();
        waitUntil(() -> count(adults) == 2);
        // The adult added third moves up to position 1 with the second ordinal label, and the
        // children's list is untouched.
        assertEquals("成员二 陈默 男 330106198811223315 素食", adult(adults, 1));
        assertEquals(3, count(children));
    }

    @Test
    public void emptyPagesAndANamelessPassenger() {
        login("13900007102");
        PassengerActivity screen = open(myTab(), R.id.ll_passenger, PassengerActivity.class);
        idle();
        for (int page = 0; page < 2; page++) {
            View empty = screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.message_tv);
            // Both the message view and its parent must be visible, since the empty message is
            // only shown when its container is.
            waitUntil(() -> empty.getVisibility() == View.VISIBLE && ((View) empty.getParent()).getVisibility() == View.VISIBLE);
            assertEquals("暂无数据", text(empty, R.id.message_tv));
        }
        PassengerAddActivity add = open(screen, R.id.tv_add, PassengerAddActivity.class);
        type(add, R.id.ed_card_id, "330106199912");
        // A 12-character number gives no age, so the field stays empty.
        assertEquals("", text(add, R.id.ed_age));
        type(add, R.id.ed_card_id, "330106991203002"); // 15 digits: the year is 1999
        assertEquals(String.valueOf(yearsSince(1999)), text(add, R.id.ed_age));
        // A lowercase x as the last character still yields the age, and the saved row shows it
        // uppercased.
        type(add, R.id.ed_card_id, "33010619991203002x");
        assertEquals(String.valueOf(yearsSince(1999)), text(add, R.id.ed_age));
        add.findViewById(R.id.tv_save).performClick();
        // With the ID number valid, the missing name is what stops the save.
        waitToast("请输入姓名");
        type(add, R.id.ed_name, "林一");
        add.findViewById(R.id.tv_save).performClick();
        waitToast("添加成功");
        RecyclerView adults = list(screen, 0);
        waitUntil(() -> count(adults) == 1);
        // No sex was chosen, so the row shows the form's default.
        assertEquals("成员一 林一 男 33010619991203002X ", adult(adults, 0));
        assertEquals(0, count(list(screen, 1)));
    }
}
