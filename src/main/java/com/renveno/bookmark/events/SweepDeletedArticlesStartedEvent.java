/*
 * Start event that passes its ActionRequest to BackgroundOperationEvent and holds nothing of its
 * own.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;

public class SweepDeletedArticlesStartedEvent extends BackgroundOperationEvent {
   public SweepDeletedArticlesStartedEvent(ActionRequest req)
   {
       super(req);
   }
}
