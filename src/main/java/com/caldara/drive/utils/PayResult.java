/*
 * Keeps only the resultStatus entry of the payment result map; a missing key leaves the status
 * null.
 */
package com.caldara.drive.utils;

import java.util.Map;

/**
 * 支付宝支付结果，解析PayTask.payV2返回的Map
 * resultStatus为"9000"代表支付成功
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
