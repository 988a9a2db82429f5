/*
 * Forwards title-bar action requests to whichever fragment the pager activity reports as current,
 * so the actions offered follow the visible page.
 */
package com.calvilor.healthmonitor.ui.frame;

import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

class PagerActionTarget
    implements ActionTarget
{

    final PagerFragmentActivity activity;

    PagerActionTarget(PagerFragmentActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public JsonBuilder getActions()
    {
        // Stays null when there is no current fragment, which callers must handle.
        JsonBuilder result = null;
        ContentFragment current = activity.getCurrentFragment();
        if (current != null)
        {
            result = current.getActions();
        }
        return result;
    }

    @Override
    public void performAction(int actionId)
    {
        ContentFragment current = activity.getCurrentFragment();
        Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("actionId=")).append(actionId)
                .append(",current=").append(current).toString());
        // With no current fragment the action is logged and then dropped.
        if (current != null)
        {
            current.performAction(actionId);
        }
    }
}
