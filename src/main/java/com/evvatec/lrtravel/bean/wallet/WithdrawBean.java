package com.evvatec.lrtravel.bean.wallet;

/**
 * A withdrawal to a bank card. status uses the codes of the wallet filter: 1 in progress, 2 done, 3
 * rejected. created_time is in seconds.
 */
public class WithdrawBean {

    /**
     * The amount as text, shown as given.
     */
    private String money;
    private String bank_no;
    /**
     * Defaults to 0 when never set, which getStatusStr shows as "".
     */
    private int status;
    /**
     * Seconds as text.
     */
    private String created_time;

    /**
     * status as text: 1 gives "提现中", 2 "已到账", 3 "已驳回", anything else "".
     */
    public String getStatusStr() {
        if (status == 1) {
            return "提现中";
        } else if (status == 2) {
            return "已到账";
        } else if (status == 3) {
            return "已驳回";
        } else {
            return "";
        }
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
