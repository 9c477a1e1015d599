package com.syvefen.utility;

/**
 * An EventBus event: an action name and an optional payload.
 */
public class MessageEvent {

    public String action;
    public Object object;

    public MessageEvent(String action, Object object) {
        this.action = action;
        this.object = object;
    }
}
