package com.selbetor.event;

/**
 * The logged-in user changed: the account button shows the stored name.
 */
public class UpdateUserInfoEvent {
    public final String message;

    public UpdateUserInfoEvent(String message) {
        this.message = message;
    }
}
