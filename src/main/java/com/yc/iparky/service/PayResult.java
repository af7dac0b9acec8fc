package com.yc.iparky.service;

import java.util.Map;

/**
 * The result of an Alipay payment, from the map the pay call returns.
 */
public class PayResult {

    private String resultStatus;

    /**
     * rawResult must not be null.
     */
    public PayResult(Map<String, String> rawResult) {
        // Null when the map has no "resultStatus" key.
        resultStatus = rawResult.get("resultStatus");
    }

    /** "9000" paid, "8000" being confirmed, anything else failed. */
    public String getResultStatus() {
        return resultStatus;
    }
}
