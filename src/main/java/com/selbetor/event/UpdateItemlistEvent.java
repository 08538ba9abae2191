package com.selbetor.event;

/**
 * The to-do items changed: lists reload.
 */
public class UpdateItemlistEvent {
    public final String message;

    public UpdateItemlistEvent(String message) {
        this.message = message;
    }
}
