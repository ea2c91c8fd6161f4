// Plain stand-in for the Aliyun ID-card OCR library (OcrApi; OCR service not rebuilt), written for this project.
package com.ocr.aliocrlibrary.http;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.ocr.aliocrlibrary.common.EnumOcrFace;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * No OCR service is called. A recognition answers, on a worker thread, with the reply body set by
 * setAnswer (code 200), or else fails as an unreachable service does.
 */
public class OcrApi {
    private static final OcrApi instance = new OcrApi();
    private static volatile String answer;
    private String appKey;
    private String appSecret;

    public static OcrApi getInstance() {
        return instance;
    }

    /** The reply body (JSON text) of later recognitions; null: they fail. */
    public static void setAnswer(String body) {
        answer = body;
    }

    public void setKey(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void httpTest(File image, EnumOcrFace face, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_BODY, "/ocr/idcard/" + face.getSide());
        String body = answer;
        new Thread(() -> {
            if (appKey == null || appSecret == null) {
                callback.onFailure(request, new IllegalStateException("OcrApi.setKey was not called"));
            } else if (body == null || !image.exists()) {
                callback.onFailure(request, new IOException("OCR service not available"));
            } else {
                ApiResponse response = new ApiResponse(200);
                response.setMessage("OK");
                response.setBody(body.getBytes(StandardCharsets.UTF_8));
                callback.onResponse(request, response);
            }
        }, "ocr").start();
    }
}
