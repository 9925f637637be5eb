/*
 * Drives the car list reached from the My tab: the rows loaded for a logged-in user, the add
 * form's checks, editing through the same form, and deletion. Each action is a screen click, and
 * results are awaited with waitUntil or waitToast because list reloads and toasts arrive only
 * after the server replies.
 */
package com.evvatec.lrtravel.personal;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.user.CarInfoActivity;
import com.evvatec.lrtravel.activity.user.CarInfoAddActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My cars: list, add, edit, delete. */
public class CarInfoTest extends PersonalTestBase {

    /**
     * Joins a row's ordinal label, car type and plate with single spaces, so a whole row can be
     * compared as one string.
     */
    private static String car(RecyclerView rv, int i) {
        return text(row(rv, i), R.id.tv_number) + " " + text(row(rv, i), R.id.tv_car_name) + " " + text(row(rv, i), R.id.tv_car_id);
    }

    private static void save(CarInfoAddActivity add, String type, String number) {
        ((EditText) add.findViewById(R.id.ed_car_name)).setText(type);
        ((EditText) add.findViewById(R.id.ed_car_id)).setText(number);
        add.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void listAddEditDelete() {
        login("13900007001");
        CarInfoActivity cars = open(myTab(), R.id.ll_car_info, CarInfoActivity.class);
        RecyclerView rv = cars.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 2);
        assertEquals("车辆一 大众途观 浙A12345", car(rv, 0));
        assertEquals("车辆二 丰田汉兰达 浙B6D789", car(rv, 1));

        // a plate too short is refused and the form stays; a right one is added at the end
        CarInfoAddActivity add = open(cars, R.id.tv_add, CarInfoAddActivity.class);
        save(add, "宝马X3", "浙C8K5");
        waitToast("车牌号格式不正确");
        assertFalse(add.isFinishing());
        // The lowercase letters entered here come back uppercased in the list row, as the
        // assertion below checks.
        save(add, "宝马X3", "浙c8k520");
        waitToast("添加成功");
        assertTrue(add.isFinishing());
        waitUntil(() -> count(rv) == 3);
        assertEquals("车辆三 宝马X3 浙C8K520", car(rv, 2));

        // edit the first: the form holds its values
        row(rv, 0).findViewById(R.id.im_edit).performClick();
        CarInfoAddActivity edit = open(cars, CarInfoAddActivity.class);
        assertEquals(Arrays.asList("大众途观", "浙A12345"), Arrays.asList(text(edit, R.id.ed_car_name), text(edit, R.id.ed_car_id)));
        save(edit, "大众途观L", "浙A12345");
        waitToast("修改成功");
        waitUntil(() -> car(rv, 0).equals("车辆一 大众途观L 浙A12345"));

        // delete the second: the rows after it move up and are numbered again
        row(rv, 1).findViewById(R.id.im_del).performClick();
        confirmDelete();
        waitUntil(() -> count(rv) == 2);
        assertEquals("车辆二 宝马X3 浙C8K520", car(rv, 1));
    }

    @Test
    public void emptyFieldsAndAPlateTwiceAreRefused() {
        login("13900007101");
        CarInfoActivity cars = open(myTab(), R.id.ll_car_info, CarInfoActivity.class);
        RecyclerView rv = cars.findViewById(R.id.rv);
        idle();
        CarInfoAddActivity add = open(cars, R.id.tv_add, CarInfoAddActivity.class);
        // A type made of one space counts as empty, and the type is checked before the plate, so
        // the empty plate gives no toast until the type is filled in.
        save(add, " ", "");
        waitToast("请输入车型");
        save(add, "奥迪Q5", "");
        waitToast("请输入车牌号");
        save(add, "奥迪Q5", "沪A·D12345");
        waitToast("添加成功");
        waitUntil(() -> count(rv) == 1);
        assertEquals("车辆一 奥迪Q5 沪A·D12345", car(rv, 0));

        // the same plate again, written without the dot
        CarInfoAddActivity again = open(cars, R.id.tv_add, CarInfoAddActivity.class);
        // The save is refused as a duplicate although this text differs from the saved plate, so
        // the comparison drops the dot; the form stays open and the list keeps its one row.
        save(again, "奥迪A6", "沪AD12345");
        waitToast("该车牌号已添加");
        assertFalse(again.isFinishing());
        assertEquals(1, count(rv));
    }
}
