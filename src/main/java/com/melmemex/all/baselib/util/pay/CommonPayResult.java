/*
 * Callback a payment helper uses to report success, failure or cancellation.
 */
package com.melmemex.all.baselib.util.pay;

public interface CommonPayResult {
    void onPayResult(boolean isSuccess);

    void onPayCancel();
}
