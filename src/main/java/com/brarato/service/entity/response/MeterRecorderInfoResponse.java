/*
 * Holds one meter reading row. Its identity, place, price and status fields are read-only. A list
 * screen can change the readings (scale, inputScale, scaleForLastRecord), the two dates and the
 * public cuChanged flag. clone gives a shallow copy, so a row can be edited apart from the one it
 * came from. Float and String values are immutable, so reassigning a field on the copy leaves the
 * original unchanged.
 */
package com.brarato.service.entity.response;

import java.io.Serializable;

/**
 * One meter and its readings. scale is the last reading (null = none yet), inputScale the value
 * typed on the list, cuChanged marks rows edited there (kept as a field and an is-getter, both read).
 */
public class MeterRecorderInfoResponse implements Serializable, Cloneable {
    private int id;
    private int meterId;
    private int estateId;
    private String estateName;
    private String addressFull;
    private String address2;
    private String unit;
    /**
     * This field is a boxed Float, so a missing reading stays null and is not mistaken for a real
     * reading of 0.
     */
    private Float scale;
    /**
     * inputScale and scaleForLastRecord are boxed too, so each can be null where a primitive would
     * read as 0.
     */
    private Float inputScale;
    private Float scaleForLastRecord;
    /**
     * scaleDiff and unitPrice are primitive floats, so an absent value reads as 0.
     */
    private float scaleDiff;
    private float unitPrice;
    private String currDate;
    private String preDate;
    private int status;
    private int distStatus;
    public boolean cuChanged;

    public boolean isCuChanged() { return cuChanged; }

    @Override
    public MeterRecorderInfoResponse clone() {
        // Object.clone copies every field as it stands, including cuChanged, so the copy starts
        // with the same edit mark.
        try {
            return (MeterRecorderInfoResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch cannot be reached; the checked
            // exception is rethrown unchecked.
            throw new AssertionError(e);
        }
    }

    public int getId() { return id; }
    public int getMeterId() { return meterId; }
    public int getEstateId() { return estateId; }
    public String getEstateName() { return estateName; }
    public String getAddressFull() { return addressFull; }
    public String getAddress2() { return address2; }
    public String getUnit() { return unit; }
    public Float getScale() { return scale; }
    public void setScale(Float scale) { this.scale = scale; }
    public Float getInputScale() { return inputScale; }
    public void setInputScale(Float inputScale) { this.inputScale = inputScale; }
    public Float getScaleForLastRecord() { return scaleForLastRecord; }
    public void setScaleForLastRecord(Float scaleForLastRecord) { this.scaleForLastRecord = scaleForLastRecord; }
    public float getScaleDiff() { return scaleDiff; }
    public float getUnitPrice() { return unitPrice; }
    public String getCurrDate() { return currDate; }
    public void setCurrDate(String currDate) { this.currDate = currDate; }
    public String getPreDate() { return preDate; }
    public void setPreDate(String preDate) { this.preDate = preDate; }
    public int getStatus() { return status; }
    public int getDistStatus() { return distStatus; }
}
