package com.melmemex.all.baselib.util.pay;

import java.util.Map;

/**
 * Result map returned by the Ali pay SDK's payV2. resultStatus "9000" means paid; result is the
 * signed text the server may verify. A key missing from the map leaves its value null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * rawResult is read once here and not kept; it must not be null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
