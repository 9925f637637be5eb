/*
 * Walks one user's charter orders through the status tabs of the order screen, starting from the
 * home screen's "my" page. An order is cancelled unpaid, and a paid one is cancelled with its
 * penalty and refund checked. A trip under way is finished and a reviewed finished order is
 * deleted. After each action, the list of the tab on show is expected to reload. Rows are found
 * through shown, which picks the visible fragment's list, and compared by order number through
 * numbers.
 */
package com.evvatec.lrtravel.charter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.order.*;
import com.evvatec.lrtravel.bean.order.CharterOrderBean;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.evvatec.lrtravel.charter.FindDriverTest.*;
import static org.junit.Assert.*;

/** My charter orders by status; cancel before and after paying, finish, delete. */
public class CharterOrderTest extends CharterTestBase {

    @Test
    public void ordersMoveThroughTheirStates() throws Exception {
        login("13900006003");
        // MainActivity is built directly and the main looper is idled after switching to the "my"
        // page so its views exist before tv_bc is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        idle();
        main.findViewById(R.id.tv_bc).performClick();
        CharterOrderActivity orders = open(next(main));
        TabLayout tabs = orders.findViewById(R.id.tab);
        assertEquals("待确认", tabs.getTabAt(0).getText().toString());
        // shown returns null until a tab fragment has a view, so the null check must come first.
        waitUntil(() -> shown(orders) != null && numbers(shown(orders)).equals(list("BC202606016001")));
        View waiting = row(shown(orders), 0);
        assertEquals("行程费用：¥ 1740.00", text(waiting, R.id.tv_travel_money));

        // Cancel before paying: the list it came from reloads.
        waiting.performClick();
        CharterOrderDetailActivity detail = open(next(orders));
        waitUntil(() -> detail.findViewById(R.id.bt_cancel).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.bt_cancel).performClick();
        // The cancel button only opens a confirm popup; the order changes only after its sure
        // button.
        popup().findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "已取消".equals(text(detail, R.id.tv_status_str)));
        assertEquals("订单已取消", toast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_del).getVisibility());
        // The pending tab reloads after the cancel and is left empty.
        waitUntil(() -> data(shown(orders)).isEmpty());

        // Cancel a paid order two days before it starts: 20% of the trip fee is kept.
        tabs.getTabAt(2).select();
        waitUntil(() -> numbers(shown(orders)).equals(list("BC202606016002", "BC202606016007")));
        assertEquals("保险费：¥20.00", text(row(shown(orders), 0), R.id.tv_insurance_money));
        row(shown(orders), 0).performClick();
        CharterOrderDetailActivity paid = open(next(orders));
        waitUntil(() -> paid.findViewById(R.id.bt_cancel).getVisibility() == View.VISIBLE);
        assertEquals("联系司机：13700000002", text(paid, R.id.tv_phone));
        // Real pay 1130 includes 20 of insurance (10 per person × 2), so the trip fee is 1110. 20%
        // of 1110 gives the 222 penalty, and 1130 − 222 gives the 908 refund.
        assertEquals("¥1130.00", text(paid, R.id.tv_real_pay));
        assertEquals("¥10.00/人×2", text(row(paid.findViewById(R.id.rv_insurance), 0), R.id.tv_price));
        paid.findViewById(R.id.bt_cancel).performClick();
        popup().findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "已取消".equals(text(paid, R.id.tv_status_str)));
        assertEquals("违约金：-¥222.0", text(paid, R.id.tv_penalty));
        assertEquals("退还金额：¥908.00", text(paid, R.id.tv_refund));
        // Only the cancelled order leaves this tab; 6007 remains.
        waitUntil(() -> numbers(shown(orders)).equals(list("BC202606016007")));

        // Finish the trip under way: it waits for a review.
        tabs.getTabAt(3).select();
        waitUntil(() -> numbers(shown(orders)).equals(list("BC202606016003")));
        row(shown(orders), 0).performClick();
        CharterOrderDetailActivity underWay = open(next(orders));
        waitUntil(() -> underWay.findViewById(R.id.bt_finish).getVisibility() == View.VISIBLE);
        underWay.findViewById(R.id.bt_finish).performClick();
        popup().findViewById(R.id.bt_sure).performClick();
        // Finishing turns the screen into the review state, so the commit button appears in place
        // of the finish one.
        waitUntil(() -> underWay.findViewById(R.id.bt_commit).getVisibility() == View.VISIBLE);
        assertEquals("行程已完成", toast());
        assertTrue(text(underWay, R.id.tv_order_time).startsWith("完成时间："));
        // The amount line shows the daily fee with a day count, 660 × 4.
        assertEquals("行程费用：¥660.00x4", text(underWay, R.id.tv_amount));

        tabs.getTabAt(4).select();
        waitUntil(() -> numbers(shown(orders)).size() == 3);
        // The three finished orders are not assumed to be in a fixed order, so the row is found by
        // order number.
        int done = numbers(shown(orders)).indexOf("BC202606016004");
        row(shown(orders), done).performClick();
        CharterOrderDetailActivity finished = open(next(orders));
        waitUntil(() -> finished.findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, finished.findViewById(R.id.bt_commit).getVisibility()); // already reviewed
        finished.findViewById(R.id.bt_del).performClick();
        waitUntil(finished::isFinishing);
        // Deleting removes the order from the server store, so looking it up by id yields null.
        assertNull(record("charter_order", 6004));
        waitUntil(() -> numbers(shown(orders)).size() == 2);
    }

    /** The list of the tab on show. */
    static RecyclerView shown(CharterOrderActivity a) {
        // Returns the list of the first fragment that is not hidden and has a view. Null before
        // any tab has built its view, which is why callers test for null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) return f.getView().findViewById(R.id.rv);
        }
        return null;
    }

    /**
     * Keeps adapter order, so equality with a list also checks the row order.
     */
    static List<String> numbers(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : data(rv)) out.add(((CharterOrderBean) o).getUser_order_no());
        return out;
    }
}
