/*
 * Opens a public carpool's detail, then its member list and one member's page, and checks the
 * texts shown on each, including the party list on the member page's second tab. carried finds
 * that list through its fragment tag, so the test can poll until the tab's fragment and view
 * exist.
 */
package com.evvatec.lrtravel.carpool;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.order.MemberDetailActivity;
import com.evvatec.lrtravel.activity.order.MemberList2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Who rides in a public carpool, and one member's detail. */
public class CarpoolMembersTest extends CarpoolTestBase {

    @Test
    public void publicMembersAndTheirParty() {
        Intent intent = new Intent().putExtra("carpoolId", "2001");
        // The class name is set on the intent, so it names the same component the app itself would
        // start.
        CarPoolDetailActivity detail = Robolectric.buildActivity(CarPoolDetailActivity.class,
                intent.setClassName("com.evvatec.lrtravel", CarPoolDetailActivity.class.getName())).setup().get();
        waitUntil(() -> text(detail, R.id.tv_name).length() > 0);
        detail.findViewById(R.id.bt_member_detail).performClick();
        MemberList2Activity members = next(detail, MemberList2Activity.class);
        RecyclerView list = rows(members.findViewById(R.id.rv), 1);
        System.out.println("MemberList2Activity: " + texts(members));
        View first = row(list, 0);
        assertEquals("林先生", text(first, R.id.tv_name));
        assertEquals("男", text(first, R.id.tv_sex));
        assertEquals("29", text(first, R.id.tv_age));
        assertEquals("2", text(first, R.id.tv_num));

        first.performClick();
        MemberDetailActivity member = next(members, MemberDetailActivity.class);
        waitUntil(() -> member.findViewById(R.id.tv_name) != null && text(member, R.id.tv_name).length() > 0);
        System.out.println("MemberDetailActivity: " + texts(member));
        assertEquals("小林", text(member, R.id.tv_name));
        assertEquals("徒步", text(member, R.id.tv_hobby));
        // The member's phone and handling rows stay hidden on this page.
        assertEquals(View.GONE, member.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.ll_handle).getVisibility());
        rows(member.findViewById(R.id.rv), 2);

        member.findViewById(R.id.tv_type2).performClick();
        // Switching tabs loads the party asynchronously, so the test polls until the fragment
        // exists and its list holds two rows.
        waitUntil(() -> carried(member) != null && carried(member).getAdapter().getItemCount() == 2);
        RecyclerView party = rows(carried(member), 2);
        System.out.println("MemberDetailActivity, party: " + texts(party));
        assertEquals("成员二", text(row(party, 1), R.id.tv_number));
        assertEquals("林二", text(row(party, 1), R.id.tv_name));
        assertEquals("女", text(row(party, 1), R.id.tv_sex));
        assertEquals("27", text(row(party, 1), R.id.tv_age));
    }

    /** The party list of MemberDetailActivity's second tab (its fragment tagged "2"). */
    static RecyclerView carried(FragmentActivity a) {
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("2");
        // Returns null until the fragment is added and has built its view, so waitUntil can call
        // it from the start without failing.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.rv);
    }
}
