/*
 * Mutable event object built around an EventBusEnum message passed to its only constructor, with
 * an optional HouseBizTypeEnum type, estateId and position filled in afterwards through setters.
 */
package com.brarato.service.entity;

import androidx.annotation.NonNull;

import com.brarato.enumpackage.EventBusEnum;
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum;

public class FragmentHouseEvent {
    private EventBusEnum message;
    private HouseBizTypeEnum type;
    /**
     * estateId and position are ints that default to 0, so an unset value reads the same as a real
     * 0.
     */
    private int estateId;
    private int position;

    public FragmentHouseEvent(@NonNull EventBusEnum message) {
        this.message = message;
    }

    public EventBusEnum getMessage() {
        return message;
    }

    public void setMessage(@NonNull EventBusEnum message) {
        this.message = message;
    }

    public HouseBizTypeEnum getType() {
        return type;
    }

    public void setType(@NonNull HouseBizTypeEnum type) {
        this.type = type;
    }

    public int getEstateId() {
        return estateId;
    }

    public void setEstateId(int estateId) {
        this.estateId = estateId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
