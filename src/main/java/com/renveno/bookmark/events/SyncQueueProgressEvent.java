/*
 * Progress event that passes the request and its current and total counts unchanged to
 * ProgressEvent.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;

public class SyncQueueProgressEvent extends ProgressEvent{
    public SyncQueueProgressEvent(ActionRequest request, int current, int total)
    {
        super(request,current,total);
    }
}
