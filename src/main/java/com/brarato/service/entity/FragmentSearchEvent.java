package com.brarato.service.entity;

import androidx.annotation.NonNull;

import com.brarato.enumpackage.EventBusEnum;

/**
 * Posted by the search-type popup; position is the index of the chosen search type.
 */
public class FragmentSearchEvent {
    private final EventBusEnum message;
    private int position;

    public FragmentSearchEvent(@NonNull EventBusEnum message) {
        this.message = message;
    }

    public EventBusEnum getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
