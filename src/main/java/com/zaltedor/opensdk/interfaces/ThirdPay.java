/*
 * Base class for third-party payment: subclasses implement the two-argument pay, which reports
 * success or failure through Callback. The one-argument pay required by IPay is given an empty
 * body here, so calling it has no effect.
 */
package com.zaltedor.opensdk.interfaces;

import com.zaltedor.opensdk.IPay;
import com.zaltedor.opensdk.PayParams;

/**
 * 第三方支付
 *
 */

public abstract class ThirdPay implements IPay {

    public interface Callback {
        /**
         * 支付成功
         */
        void onPaySuccess();

        /**
         * 支付失败
         */
        void onPayFailed();
    }

    /**
     * 支付，结果通过callback回调
     *
     * @param payParams 支付参数
     * @param callback  支付的结果
     */
    public abstract void pay(PayParams payParams, Callback callback);

    @Override
    public void pay(PayParams payParams) {

    }

}
