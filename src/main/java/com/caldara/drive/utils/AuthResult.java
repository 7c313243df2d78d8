/*
 * Turns the map from an authorization call into three strings. resultStatus is copied as is. The
 * result string is split on &, each pair is split at its first =, and only the result_code and
 * auth_code values are kept.
 */
package com.caldara.drive.utils;

import java.util.Map;

/**
 * 支付宝授权结果，解析AuthTask返回的Map
 * result形如 success="true"&auth_code="xxx"&result_code="200"
 * resultStatus为"9000"且resultCode为"200"代表授权成功
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 是否去掉取值两端的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // Without a result string, resultCode and authCode stay null.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Only the first = splits, so a value that contains = stays whole. A pair with no = is
            // skipped, and a repeated key keeps its last value.
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // A lone quote both starts and ends with a quote; the length check keeps substring(1, 0)
        // from throwing on it.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
