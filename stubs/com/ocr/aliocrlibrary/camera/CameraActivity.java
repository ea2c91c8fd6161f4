// Plain stand-in for the Aliyun ID-card OCR library (CameraActivity; no camera here), written for this project.
package com.ocr.aliocrlibrary.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Would take an ID-card photo into the extra "outputFilePath" and return RESULT_OK with "contentType";
 * the stand-in has no camera, so it returns RESULT_CANCELED at once.
 */
public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
