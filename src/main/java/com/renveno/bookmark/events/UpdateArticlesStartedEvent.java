/*
 * Start event that passes its ActionRequest to BackgroundOperationEvent and adds nothing.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;

public class UpdateArticlesStartedEvent extends BackgroundOperationEvent {

   public UpdateArticlesStartedEvent(ActionRequest req)
   {
       super(req);
   }
}
