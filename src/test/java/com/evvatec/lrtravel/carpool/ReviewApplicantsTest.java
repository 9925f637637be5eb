/*
 * The publisher of a carpool reviews two applicants: the detail screen shows counts, the applicant
 * list opens each member's screen, and the screens still alive beneath are checked to refresh
 * after each decision. Accepting the first applicant takes her two seats; agreeing to the second
 * then fails for lack of seats, so he is rejected. The member list's tabs finally show who waits
 * to pay and who was rejected.
 */
package com.evvatec.lrtravel.carpool;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderDetailActivity;
import com.evvatec.lrtravel.activity.order.MemberDetailActivity;
import com.evvatec.lrtravel.activity.order.MemberList2Activity;
import com.evvatec.lrtravel.activity.order.MemberListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The publisher accepts one applicant, cannot seat the next, rejects them. */
public class ReviewApplicantsTest extends CarpoolTestBase {

    @Test
    public void acceptThenNoSeatThenReject() {
        login("13900000501");
        CarpoolOrderActivity orders = Robolectric.buildActivity(CarpoolOrderActivity.class).setup().get();
        CarpoolOrdersTest.tab(orders, 2);
        // Tab index 2 holds six orders, the first being the one reviewed.
        RecyclerView list = shownRows(orders, R.id.rv, 6);
        assertEquals("苍山洱海3日游", text(row(list, 0), R.id.tv_travel_name));
        row(list, 0).performClick();
        CarpoolOrderDetailActivity detail = next(orders, CarpoolOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_auditing_num).length() > 0);
        System.out.println("CarpoolOrderDetailActivity, 待出行: " + texts(detail));
        assertEquals("待审核人数：2", text(detail, R.id.tv_auditing_num));
        assertEquals("1/7", text(detail, R.id.tv_seat));

        detail.findViewById(R.id.tv_auditing_detail).performClick();
        MemberList2Activity applicants = next(detail, MemberList2Activity.class);
        RecyclerView rv = rows(applicants.findViewById(R.id.rv), 2);
        System.out.println("MemberList2Activity: " + texts(applicants));
        assertEquals("梅女士", text(row(rv, 0), R.id.tv_name));
        assertEquals("2", text(row(rv, 0), R.id.tv_num));

        row(rv, 0).performClick();
        MemberDetailActivity mei = next(applicants, MemberDetailActivity.class);
        // The member screen loads its data after start, so the wait is for the phone text.
        waitUntil(() -> mei.findViewById(R.id.tv_phone) != null && text(mei, R.id.tv_phone).equals("13900000503"));
        assertEquals(View.VISIBLE, mei.findViewById(R.id.ll_handle).getVisibility());
        mei.findViewById(R.id.tv_agree).performClick();
        waitUntil(() -> "伙伴加入成功，等待旅程出发吧！".equals(toast()));
        // The applicant list, still open under the member screen, drops to the one applicant left.
        rv = rows(applicants.findViewById(R.id.rv), 1);
        assertEquals("林先生", text(row(rv, 0), R.id.tv_name));
        waitUntil(() -> text(detail, R.id.tv_join_num).equals("已加入人数：2"));
        // The seat count goes from 1/7 to 3/7: 1 taken plus the 2 seats of the accepted applicant.
        assertEquals("3/7", text(detail, R.id.tv_seat));

        row(rv, 0).performClick();
        MemberDetailActivity lin = next(applicants, MemberDetailActivity.class);
        waitUntil(() -> lin.findViewById(R.id.tv_name) != null && text(lin, R.id.tv_name).equals("小林"));
        lin.findViewById(R.id.tv_agree).performClick();
        // Agreeing is refused with a toast; the reject that follows is what empties the list.
        waitUntil(() -> "剩余座位不足".equals(toast()));
        lin.findViewById(R.id.tv_reject).performClick();
        waitUntil(() -> "您已拒绝该拼车申请，等待旅程出发吧！".equals(toast()));
        waitUntil(() -> ((RecyclerView) applicants.findViewById(R.id.rv)).getAdapter().getItemCount() == 0);
        waitUntil(() -> text(detail, R.id.tv_auditing_num).equals("待审核人数：0"));

        detail.findViewById(R.id.tv_join_detail).performClick();
        MemberListActivity members = next(detail, MemberListActivity.class);
        // The member list's first tab holds no rows here; the second and third tabs show the
        // accepted and the rejected applicant.
        shownRows(members, R.id.rv, 0);
        members.findViewById(R.id.tv_type2).performClick();
        RecyclerView unpaid = shownRows(members, R.id.rv, 1);
        System.out.println("MemberListActivity, 待支付: " + texts(unpaid));
        assertEquals("梅女士", text(row(unpaid, 0), R.id.tv_name));
        members.findViewById(R.id.tv_type3).performClick();
        RecyclerView gone = shownRows(members, R.id.rv, 1);
        assertEquals("林先生", text(row(gone, 0), R.id.tv_name));
    }
}
