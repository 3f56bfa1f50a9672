/*
 * Empty marker type with no fields; its class alone identifies the event.
 */
package com.renveno.bookmark.events;

public class AlarmReceivedEvent {
}
