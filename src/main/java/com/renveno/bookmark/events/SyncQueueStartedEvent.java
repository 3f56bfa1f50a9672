/*
 * Start event built either with no request, through the superclass's no-argument constructor, or
 * with one.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;

public class SyncQueueStartedEvent extends BackgroundOperationEvent {

    public SyncQueueStartedEvent() {
    }

    public SyncQueueStartedEvent(ActionRequest req) {
        super(req);
    }
}
