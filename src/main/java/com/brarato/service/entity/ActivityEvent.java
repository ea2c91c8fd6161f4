package com.brarato.service.entity;

import androidx.annotation.NonNull;

import com.brarato.enumpackage.EventBusEnum;

/**
 * EventBus payload between screens: what happened (message, an EventBusEnum) and an optional value
 * (object). getMessage() is typed Object, so receivers compare it with the constants they handle
 * (or cast it) and need not list every constant.
 */
public class ActivityEvent {
    private final EventBusEnum message;
    private final Object object;

    public ActivityEvent(@NonNull EventBusEnum message) {
        this(message, null);
    }

    public ActivityEvent(@NonNull EventBusEnum message, Object object) {
        this.message = message;
        this.object = object;
    }

    public Object getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
