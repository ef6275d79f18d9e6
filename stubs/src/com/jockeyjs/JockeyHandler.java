package com.jockeyjs;

import java.util.Map;

/**
 * Stand-in for JockeyJS's handler of one event type sent by the page.
 */
public abstract class JockeyHandler {

    /**
     * @param payload the event's JSON object as a map (nested objects as JSONObject), never null
     */
    protected abstract void doPerform(Map<Object, Object> payload);

    final void perform(Map<Object, Object> payload) {
        doPerform(payload);
    }
}
