/*
 * Mutable holder for one filter option: three Strings (title, rbOn, rbOff) and a DeviceTypeEnum,
 * each read and written through a plain getter and setter with no checks.
 */
package com.brarato.service.entity;

import androidx.annotation.NonNull;

import com.brarato.enumpackage.DeviceTypeEnum;

/**
 * 设备筛选选项实体
 */
public class DeviceFilterBean {
    private String title;
    private String rbOn;
    private String rbOff;
    private DeviceTypeEnum deviceTypeEnum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRbOn() {
        return rbOn;
    }

    public void setRbOn(String rbOn) {
        this.rbOn = rbOn;
    }

    public String getRbOff() {
        return rbOff;
    }

    public void setRbOff(String rbOff) {
        this.rbOff = rbOff;
    }

    public DeviceTypeEnum getDeviceTypeEnum() {
        return deviceTypeEnum;
    }

    public void setDeviceTypeEnum(@NonNull DeviceTypeEnum deviceTypeEnum) {
        this.deviceTypeEnum = deviceTypeEnum;
    }
}
