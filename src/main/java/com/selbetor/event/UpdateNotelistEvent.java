package com.selbetor.event;

/**
 * The notes changed: the notes list reloads.
 */
public class UpdateNotelistEvent {
    public final String message;

    public UpdateNotelistEvent(String message) {
        this.message = message;
    }
}
