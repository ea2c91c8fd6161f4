package com.brarato.service.entity;

/**
 * EventBus payload keyed by an int action code (e.g. the image picker's request code).
 */
public class ActivityIntEvent {
    private final int message;
    private final Object object;

    public ActivityIntEvent(int message, Object object) {
        this.message = message;
        this.object = object;
    }

    public int getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
