// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app).
// This is a stand-in written for this project, not the vendor's library.
// Billing stand-in: it never pays. pay() always answers that the payment was not completed
// (resultStatus 6001, the user did not pay).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={支付未完成};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return UNPAID;
    }
}
