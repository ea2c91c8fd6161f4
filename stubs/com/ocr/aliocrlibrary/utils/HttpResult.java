// Plain stand-in for the Aliyun ID-card OCR library (HttpResult), written for this project.
package com.ocr.aliocrlibrary.utils;

import com.alibaba.cloudapi.sdk.model.ApiResponse;

import java.nio.charset.StandardCharsets;

public class HttpResult {
    /** The response as text: code, message and body. */
    public static String getResultString(ApiResponse response) {
        byte[] body = response.getBody();
        return "code: " + response.getCode() + "\nmessage: " + response.getMessage()
                + "\nbody: " + (body == null ? "" : new String(body, StandardCharsets.UTF_8));
    }
}
