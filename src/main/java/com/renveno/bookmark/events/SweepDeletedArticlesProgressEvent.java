/*
 * Progress event that passes the request and its current and total counts unchanged to
 * ProgressEvent.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;

public class SweepDeletedArticlesProgressEvent extends ProgressEvent {
    public SweepDeletedArticlesProgressEvent(ActionRequest req, int current, int total)
    {
        super(req,current,total);
    }
}
