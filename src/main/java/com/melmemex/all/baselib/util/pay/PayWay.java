/*
 * Single-method contract for starting a payment channel with a PayResult argument.
 */
package com.melmemex.all.baselib.util.pay;

public interface PayWay {
    void start(PayResult mbPayResult);
}
