// Plain stand-in for the Aliyun ID-card OCR library (EnumOcrFace), written for this project.
package com.ocr.aliocrlibrary.common;

/** The side of the ID card: FACE is the front (photo), BACK the back. */
public enum EnumOcrFace {
    FACE("face"), BACK("back");

    private final String side;

    EnumOcrFace(String side) {
        this.side = side;
    }

    public String getSide() {
        return side;
    }
}
