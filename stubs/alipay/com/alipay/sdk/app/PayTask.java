// Stand-in for Alipay's PayTask: there is no Alipay here, so every payment answers
// "6001" (cancelled by the user, i.e. unpaid) unless a test's own call has set another result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Tests only: the resultStatus the next payV2 answers (e.g. "9000" paid); used once. */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * orderInfo is ignored here, whereas Alipay's payV2 pays with it.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus != null ? nextResultStatus : "6001");
        result.put("result", "");
        result.put("memo", nextResultStatus != null ? "" : "用户取消");
        nextResultStatus = null;
        return result;
    }
}
