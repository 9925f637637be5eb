/*
 * Checks the wallet screens against the server. The first test reads an existing account that has
 * three withdrawals and five balance records. The other tests create users, add cards through the
 * api with the app's token and set the balance in the store. They then go from WalletActivity
 * through WalletWithdrawActivity, the BankCardActivity chooser and BankVerificationActivity,
 * comparing the texts shown with what the store holds.
 */
package com.evvatec.lrtravel.money;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.user.BankCardActivity;
import com.evvatec.lrtravel.activity.user.BankVerificationActivity;
import com.evvatec.lrtravel.activity.user.WalletActivity;
import com.evvatec.lrtravel.activity.user.WalletWithdrawActivity;
import com.evvatec.lrtravel.activity.user.WalletBalanceActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: balance, withdrawals by status (FliterPop), balance history. Withdraw to a
 * chosen card with an SMS code (WalletWithdrawActivity, BankCardActivity as chooser,
 * BankVerificationActivity).
 */
public class WalletTest extends MoneyTestBase {

    /**
     * Reads user 13800000001's balance, filters its withdrawals by each status in FliterPop, then
     * opens its balance history.
     */
    @Test
    public void walletShowsBalanceWithdrawalsByStatusAndHistory() {
        MainActivity main = myTab("13800000001");
        main.findViewById(R.id.ll_wallet).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        RecyclerView rv = wallet.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 3);
        assertEquals("128.50", text(wallet, R.id.tv_balance_money));
        // Withdrawals are newest first, by times 1717000000, 1716000000 and 1715000000 seconds.
        // Each row shows card number, time, negative amount and status.
        assertEquals(Arrays.asList(
                "[6222021234567890123, " + date(1717000000) + ", -20.00, 提现中]",
                "[6217001234567895678, " + date(1716000000) + ", -30.00, 已驳回]",
                "[6222021234567890123, " + date(1715000000) + ", -50.00, 已到账]"), rows(rv));

        wallet.findViewById(R.id.tv_filter).performClick();
        PopupWindow filter = latestPopup();
        assertEquals("[全部, 提现中, 已到账, 已驳回]", texts(filter.getContentView()).toString());
        // tv_finish both closes the filter and keeps only the 已到账 row; tv_bohui keeps 已驳回 and
        // tv_all brings back all three rows.
        filter.getContentView().findViewById(R.id.tv_finish).performClick();
        assertFalse(filter.isShowing());
        waitUntil(() -> count(rv) == 1);
        assertEquals("[6222021234567890123, " + date(1715000000) + ", -50.00, 已到账]", rows(rv).get(0));
        wallet.findViewById(R.id.tv_filter).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_bohui).performClick();
        // Waits on the row text, since the count is 1 both before and after this filter change.
        waitUntil(() -> rows(rv).get(0).contains("已驳回"));
        assertEquals(1, count(rv));
        wallet.findViewById(R.id.tv_filter).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_all).performClick();
        waitUntil(() -> count(rv) == 3);

        wallet.findViewById(R.id.tv_balance_detail).performClick();
        WalletBalanceActivity history = next(wallet, WalletBalanceActivity.class);
        RecyclerView records = history.findViewById(R.id.rv);
        waitUntil(() -> count(records) == 5);
        assertEquals("[提现, 订单号：W17170000000003, " + date(1717000000) + ", -20.00]", rows(records).get(0));
        // The rejected 30.00 withdrawal comes back as a +30.00 record at 1716100000, which is
        // later than the withdrawal itself.
        assertEquals("[提现驳回退回, 订单号：W17160000000002, " + date(1716100000) + ", +30.00]", rows(records).get(1));
        // The fifth and oldest record is a charter refund of +198.50.
        assertEquals("[包车订单退款, 订单号：C17140000000001, " + date(1714000000) + ", +198.50]", rows(records).get(4));
    }

    @Test
    public void newUserHasEmptyWalletAndHistory() {
        MainActivity main = myTab("13900009001");
        main.findViewById(R.id.ll_wallet).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        RecyclerView rv = wallet.findViewById(R.id.rv);
        wallet.findViewById(R.id.tv_balance_detail).performClick();
        WalletBalanceActivity history = next(wallet, WalletBalanceActivity.class);
        // 暂无数据 shows that the history has loaded. The wallet's zero values are checked only after
        // this, since they would look the same before loading.
        waitUntil(() -> texts(history).contains("暂无数据"));
        assertEquals(0, count(history.findViewById(R.id.rv)));
        assertEquals("0.00", text(wallet, R.id.tv_balance_money));
        assertEquals(0, count(rv));
    }

    /** Logs in on the My tab as a user with this balance and these cards (the first one the default). */
    private MainActivity userWithCards(String mobile, String balance, String... cardNumbers) throws Exception {
        MainActivity main = myTab(mobile);
        finishRequests(); // the My tab's user info, before the balance changes
        // The app's own login token is used, so the cards are added to this user exactly as the
        // app would add them.
        String token = UserApplication.application.userLoginBean.getToken();
        for (String no : cardNumbers) {
            post("v1/user/addUserBank", token, "name", "林小川", "bank_no", no, "bank_address", "成都高新支行");
        }
        synchronized (server().store()) {
            user(mobile).addProperty("balance", balance);
        }
        return main;
    }

    /**
     * Withdraws 120.5 of 300.00 to the second card, picked in the chooser. Wrong codes are
     * rejected first, and only the right code takes the money and lists the withdrawal.
     */
    @Test
    public void withdrawToChosenCardWithSmsCode() throws Exception {
        String mobile = "13900009101";
        MainActivity main = userWithCards(mobile, "300.00", "6222020000000001111", "6217000000000002222");
        main.findViewById(R.id.ll_wallet).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        waitUntil(() -> "300.00".equals(text(wallet, R.id.tv_balance_money)));
        wallet.findViewById(R.id.bt_withdraw_cash).performClick();
        WalletWithdrawActivity withdraw = next(wallet, WalletWithdrawActivity.class);
        // The bank name follows the card number here: 6222… shows 中国工商银行, 6217… shows 中国建设银行 and
        // 6228… shows 中国农业银行.
        waitUntil(() -> "中国工商银行".equals(text(withdraw, R.id.tv_bank_name)));
        assertEquals("零钱余额：  ¥300.00", text(withdraw, R.id.tv_money));
        // An amount above the 300.00 balance is dropped as it is typed: 300.01 leaves the field
        // empty.
        type(withdraw, R.id.ed_money, "300.01");
        assertEquals("", text(withdraw, R.id.ed_money));
        withdraw.findViewById(R.id.tv_all_withdraw).performClick();
        // Withdraw-all fills in 300.0, the balance as a number, not the two-decimal text.
        assertEquals("300.0", text(withdraw, R.id.ed_money));

        withdraw.findViewById(R.id.tv_bank_name).performClick();
        // The chooser's intent is kept before next() consumes it, because receiveResult must be
        // given that same intent.
        Intent choose = shadowOf(withdraw).peekNextStartedActivity();
        BankCardActivity cards = next(withdraw, BankCardActivity.class);
        RecyclerView rv = cards.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 2);
        assertEquals(Arrays.asList("[中国工商银行, 尾号1111, 默认银行卡, 删除]", "[中国建设银行, 尾号2222, 默认银行卡, 删除]"), rows(rv));
        // Only the card currently chosen shows im_choice.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.im_choice).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.im_choice).getVisibility());
        // Tapping a row finishes the chooser with a result. The test passes its result code and
        // intent to the withdraw screen by hand.
        rv.getChildAt(1).performClick();
        assertTrue(cards.isFinishing());
        shadowOf(withdraw).receiveResult(choose, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("中国建设银行", text(withdraw, R.id.tv_bank_name));

        type(withdraw, R.id.ed_money, "");
        withdraw.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.ed_money, "120.5");
        withdraw.findViewById(R.id.bt_sure).performClick();
        BankVerificationActivity verify = next(withdraw, BankVerificationActivity.class);
        waitToast("验证码已发送");
        assertEquals("短信已发送到139****9101，请注意查收", text(verify, R.id.tv_phone));
        String code = server().smsCode(mobile);
        // A five-digit code fails the app's own length check at once. A six-digit wrong code is
        // refused asynchronously with 验证码错误 and leaves the balance at 300.00.
        type(verify, R.id.ed_code, "12345");
        verify.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入有效的验证码", toast());
        // Picks a six-digit code that is sure to differ from the real one.
        type(verify, R.id.ed_code, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.bt_sure).performClick();
        waitToast("验证码错误");
        assertEquals("300.00", user(mobile).get("balance").getAsString());

        type(verify, R.id.ed_code, code);
        verify.findViewById(R.id.bt_sure).performClick();
        waitToast("提现申请已提交");
        WalletActivity after = next(verify, WalletActivity.class);
        RecyclerView list = after.findViewById(R.id.rv);
        // 300.00 − 120.50 = 179.50, and the new withdrawal is the only row, made to the chosen
        // card ending 2222.
        waitUntil(() -> count(list) == 1 && "179.50".equals(text(after, R.id.tv_balance_money)));
        String row = rows(list).get(0);
        assertTrue(row, row.startsWith("[6217000000000002222, ") && row.endsWith(", -120.50, 提现中]"));
    }

    /**
     * After the code is sent, the balance drops below the amount, so only the server's own check
     * can refuse it. A second user with no card is told to add one.
     */
    @Test
    public void serverRefusesMoreThanBalanceAndNoCardIsNamed() throws Exception {
        String mobile = "13900009102";
        MainActivity main = userWithCards(mobile, "100.00", "6228480000000003333");
        main.findViewById(R.id.ll_wallet).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        waitUntil(() -> "100.00".equals(text(wallet, R.id.tv_balance_money)));
        wallet.findViewById(R.id.bt_withdraw_cash).performClick();
        WalletWithdrawActivity withdraw = next(wallet, WalletWithdrawActivity.class);
        waitUntil(() -> "中国农业银行".equals(text(withdraw, R.id.tv_bank_name)));
        type(withdraw, R.id.ed_money, "80");
        withdraw.findViewById(R.id.bt_sure).performClick();
        BankVerificationActivity verify = next(withdraw, BankVerificationActivity.class);
        waitToast("验证码已发送");
        synchronized (server().store()) {
            // Lowered between sending the code and checking it, so the app's earlier check against
            // 100.00 had already passed for 80.
            user(mobile).addProperty("balance", "50.00"); // spent meanwhile
        }
        type(verify, R.id.ed_code, server().smsCode(mobile));
        verify.findViewById(R.id.bt_sure).performClick();
        waitToast("余额不足");
        assertEquals("50.00", user(mobile).get("balance").getAsString());
        // On refusal, no screen is started and the balance is left at 50.00.
        assertTrue(started(verify).isEmpty());

        MainActivity other = myTab("13900009103");
        other.findViewById(R.id.ll_wallet).performClick();
        WalletActivity empty = next(other, WalletActivity.class);
        empty.findViewById(R.id.bt_withdraw_cash).performClick();
        WalletWithdrawActivity noCard = next(empty, WalletWithdrawActivity.class);
        waitToast("请先添加银行卡");
        assertEquals("请添加银行卡", text(noCard, R.id.tv_bank_name));
    }
}
