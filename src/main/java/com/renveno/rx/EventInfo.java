/*
 * Pairs a string tag with any payload object in public fields.
 */
package com.renveno.rx;

public class EventInfo {
    public String tag;
    public Object object;

    public EventInfo(String tag, Object object) {
        this.tag = tag;
        this.object = object;
    }
}
