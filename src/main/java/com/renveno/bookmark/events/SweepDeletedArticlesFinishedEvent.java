/*
 * Completion event that pairs an ActionRequest with its ActionResult and passes both unchanged to
 * BackgroundOperationFinishedEvent without adding state.
 */
package com.renveno.bookmark.events;

import com.renveno.bookmark.service.ActionRequest;
import com.renveno.bookmark.service.ActionResult;

public class SweepDeletedArticlesFinishedEvent extends BackgroundOperationFinishedEvent {
    public  SweepDeletedArticlesFinishedEvent(ActionRequest req, ActionResult res)
    {
        super(req,res);
    }
}
