/*
 * Completion event that pairs a request with its result and passes both unchanged to
 * BackgroundOperationFinishedEvent.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;
import com.renveno.bookmark.service.ActionResult;

public class UpdateArticlesFinishedEvent extends BackgroundOperationFinishedEvent {
   public UpdateArticlesFinishedEvent(ActionRequest req, ActionResult res)
   {
       super(req,res);
   }
}
