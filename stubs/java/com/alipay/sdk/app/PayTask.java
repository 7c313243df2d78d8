/*
 * Billing stand-in for Alipay's PayTask (com.alipay.sdk.app); the payment service is not rebuilt.
 * payV2 reaches no payment service and always answers unpaid: resultStatus "6001" (cancelled), the one key
 * the app's PayResult reads. No setting, start option or path in this stand-in makes it
 * answer paid ("9000"); only test code may do that (for example a Robolectric shadow under src/test).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
