/*
 * Exercises the bank card screens reached from the My tab, using helpers from MoneyTestBase. The
 * add helper opens the add form from the card list and types name, number and branch. When a bank
 * is expected, it waits for the bank name that is filled in from the number, then confirms. The
 * tests check which entries are refused by toast while the form stays open. They also check how
 * each row shows the bank, the last four digits and the default mark, how the default moves, and
 * that only a card that is not the default can be deleted, from the list and from the store.
 */
package com.evvatec.lrtravel.money;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.user.BankCardActivity;
import com.evvatec.lrtravel.activity.user.BankCardAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bank cards: list, add (bank looked up from the number), set default, delete. */
public class BankCardTest extends MoneyTestBase {

    /** Fills the add form and confirms; the bank's name is looked up once the number has 19 digits. */
    private static BankCardAddActivity add(BankCardActivity cards, String name, String no, String bank, String addr) {
        cards.findViewById(R.id.ib_add).performClick();
        BankCardAddActivity add = next(cards, BankCardAddActivity.class);
        type(add, R.id.ed_name, name);
        type(add, R.id.ed_bank_number, no);
        // With bank null nothing is awaited, so the same helper serves numbers that are refused or
        // whose bank is not checked before confirming.
        if (bank != null) waitUntil(() -> bank.equals(text(add, R.id.ed_bank_name)));
        type(add, R.id.ed_bank_addr, addr);
        add.findViewById(R.id.bt_sure).performClick();
        return add;
    }

    @Test
    public void addTwoCardsChangeDefaultAndDeleteTheOther() {
        String mobile = "13900009201";
        MainActivity main = myTab(mobile);
        main.findViewById(R.id.ll_bank_card).performClick();
        BankCardActivity cards = next(main, BankCardActivity.class);
        RecyclerView rv = cards.findViewById(R.id.rv);

        BankCardAddActivity first = add(cards, "周明", "6222021111222233334", "中国工商银行", "成都春熙路支行");
        waitToast("添加成功");
        // A saved card closes the form; a refused one leaves it open.
        assertTrue(first.isFinishing());
        waitUntil(() -> count(rv) == 1);

        // An 11-digit number is refused with a toast, and the form stays open for correcting.
        BankCardAddActivity wrong = add(cards, "周明", "62170012345", null, "成都天府支行");
        waitToast("请输入正确的银行卡号");
        assertFalse(wrong.isFinishing());
        // The name is cleared while the number is fixed, so the name check is seen on its own once
        // the number passes.
        type(wrong, R.id.ed_name, "");
        type(wrong, R.id.ed_bank_number, "6217001234567891234");
        waitUntil(() -> "中国建设银行".equals(text(wrong, R.id.ed_bank_name)));
        wrong.findViewById(R.id.bt_sure).performClick();
        waitToast("请输入持卡人姓名");
        type(wrong, R.id.ed_name, "周明");
        wrong.findViewById(R.id.bt_sure).performClick();
        waitToast("添加成功");
        waitUntil(() -> count(rv) == 2);
        // Rows show the bank, the tail of the number, the default label and delete; for example,
        // 6222021111222233334 ends in 3334. The first card added is the default, shown by its
        // selected ll_cbk.
        assertEquals(Arrays.asList("[中国工商银行, 尾号3334, 默认银行卡, 删除]", "[中国建设银行, 尾号1234, 默认银行卡, 删除]"), rows(rv));
        assertTrue(rv.getChildAt(0).findViewById(R.id.ll_cbk).isSelected());
        assertFalse(rv.getChildAt(1).findViewById(R.id.ll_cbk).isSelected());

        // Making the second card the default moves it to the top of the list and selects it there.
        rv.getChildAt(1).findViewById(R.id.ll_cbk).performClick();
        waitUntil(() -> rows(rv).get(0).startsWith("[中国建设银行"));
        assertTrue(rv.getChildAt(0).findViewById(R.id.ll_cbk).isSelected());
        assertFalse(rv.getChildAt(1).findViewById(R.id.ll_cbk).isSelected());

        rv.getChildAt(0).findViewById(R.id.tv_del).performClick();
        // The default card cannot be deleted: the click gives a toast only.
        assertEquals("不能删除默认银行卡", toast());
        // Kept so the dialog opened next can be told apart from any dialog shown before.
        Dialog before = ShadowDialog.getLatestDialog();
        rv.getChildAt(1).findViewById(R.id.tv_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != before && confirm.isShowing());
        assertEquals("[确定要删除吗？, 取消, 确定]", texts(confirm.getWindow().getDecorView()).toString());
        confirm.findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> count(rv) == 1);
        assertEquals(Collections.singletonList("[中国建设银行, 尾号1234, 默认银行卡, 删除]"), rows(rv));
        String userId = user(mobile).get("user_id").getAsString();
        // The store holds one card for this user, the one left in the list.
        assertEquals(1, server().store().where("bank", b -> userId.equals(b.get("user_id").getAsString())).size());
    }

    @Test
    public void unknownBankLetsTheNameBeTypedAndIsRefused() {
        MainActivity main = myTab("13900009202");
        main.findViewById(R.id.ll_bank_card).performClick();
        BankCardActivity cards = next(main, BankCardActivity.class);
        cards.findViewById(R.id.ib_add).performClick();
        BankCardAddActivity add = next(cards, BankCardAddActivity.class);
        EditText bankName = add.findViewById(R.id.ed_bank_name);
        assertFalse(bankName.isEnabled());
        // No bank is found for this 19-digit number: a toast shows, and the bank name field is
        // enabled for typing by hand.
        type(add, R.id.ed_bank_number, "9999990000000000001");
        waitToast("未能识别该银行卡");
        assertTrue(bankName.isEnabled());
        type(add, R.id.ed_name, "周明");
        type(add, R.id.ed_bank_addr, "成都支行");
        // Cleared so the wait below sees the toast from confirming, not the one left from the
        // lookup.
        ShadowToast.reset();
        add.findViewById(R.id.bt_sure).performClick();
        // Confirming is refused with the same message, so the form stays open and the list stays
        // empty.
        waitToast("未能识别该银行卡");
        assertFalse(add.isFinishing());
        assertEquals(0, count(cards.findViewById(R.id.rv)));
    }

    @Test
    public void sixteenDigitCardShowsItsLastFourDigits() {
        MainActivity main = myTab("13900009203");
        main.findViewById(R.id.ll_bank_card).performClick();
        BankCardActivity cards = next(main, BankCardActivity.class);
        RecyclerView rv = cards.findViewById(R.id.rv);
        // 16 digits: the bank name is not awaited here, yet the row shows it together with the
        // last four digits, 5678.
        add(cards, "周明", "6222021111225678", null, "成都春熙路支行");
        waitUntil(() -> count(rv) == 1);
        assertEquals("[中国工商银行, 尾号5678, 默认银行卡, 删除]", rows(rv).get(0));
    }
}
