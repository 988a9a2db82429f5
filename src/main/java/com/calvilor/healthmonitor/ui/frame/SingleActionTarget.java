/*
 * Action target for a single-fragment activity: the actions shown and performed are those of the
 * activity's one content fragment, read fresh on each call.
 */
package com.calvilor.healthmonitor.ui.frame;

import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

class SingleActionTarget
    implements ActionTarget
{

    final SingleFragmentActivity activity;

    SingleActionTarget(SingleFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public JsonBuilder getActions()
    {
        // Returns null when no content fragment is set yet.
        JsonBuilder result = null;
        ContentFragment current = activity.contentFragment;
        if (current != null)
        {
            result = current.getActions();
        }
        return result;
    }

    @Override
    public void performAction(int actionId)
    {
        ContentFragment current = activity.contentFragment;
        Logger.logError(SingleFragmentActivity.TAG, (new StringBuilder("actionId=")).append(actionId)
                .append(",current=").append(current).toString());
        // Without a content fragment the action id is only logged and ignored.
        if (current != null)
        {
            current.performAction(actionId);
        }
    }
}
