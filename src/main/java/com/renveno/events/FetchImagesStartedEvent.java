/*
 * Event carrying the ActionRequest for an image fetch, passed to the background-operation base.
 */
package com.renveno.events;

import com.renveno.bookmark.events.BackgroundOperationEvent;
import com.renveno.bookmark.service.ActionRequest;

public class FetchImagesStartedEvent extends BackgroundOperationEvent {

    public FetchImagesStartedEvent(ActionRequest request) {
        super(request);
    }

}
