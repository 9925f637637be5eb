package com.evvatec.lrtravel.money;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.MainActivity;
import com.evvatec.lrtravel.activity.user.WalletActivity;
import com.evvatec.lrtravel.activity.user.WalletBalanceActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J46 the wallet: balance, withdrawals by status (FliterPop), balance history. */
public class WalletTest extends MoneyTestBase {

    @Test
    public void walletShowsBalanceWithdrawalsByStatusAndHistory() {
        MainActivity main = myTab("13800000001");
        main.findViewById(R.id.ll_wallet).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        RecyclerView rv = wallet.findViewById(R.id.rv);
        waitUntil(() -> count(rv) == 3);
        assertEquals("128.50", text(wallet, R.id.tv_balance_money));
        assertEquals(Arrays.asList(
                "[6222021234567890123, " + date(1717000000) + ", -20.00, 提现中]",
                "[6217001234567895678, " + date(1716000000) + ", -30.00, 已驳回]",
                "[6222021234567890123, " + date(1715000000) + ", -50.00, 已到账]"), rows(rv));

        wallet.findViewById(R.id.tv_filter).performClick();
        PopupWindow filter = latestPopup();
        assertEquals("[全部, 提现中, 已到账, 已驳回]", texts(filter.getContentView()).toString());
        filter.getContentView().findViewById(R.id.tv_finish).performClick();
        assertFalse(filter.isShowing());
        waitUntil(() -> count(rv) == 1);
        assertEquals("[6222021234567890123, " + date(1715000000) + ", -50.00, 已到账]", rows(rv).get(0));
        wallet.findViewById(R.id.tv_filter).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_bohui).performClick();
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
        assertEquals("[提现驳回退回, 订单号：W17160000000002, " + date(1716100000) + ", +30.00]", rows(records).get(1));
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
        waitUntil(() -> texts(history).contains("暂无数据"));
        assertEquals(0, count(history.findViewById(R.id.rv)));
        assertEquals("0.00", text(wallet, R.id.tv_balance_money));
        assertEquals(0, count(rv));
    }
}
