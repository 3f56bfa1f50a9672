/*
 * Event type that passes its ActionRequest to the BackgroundOperationEvent constructor and adds no
 * fields.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;

public class FetchImagesFinishedEvent extends BackgroundOperationEvent{
    public FetchImagesFinishedEvent(ActionRequest req)
    {
        super(req);
    }
}
