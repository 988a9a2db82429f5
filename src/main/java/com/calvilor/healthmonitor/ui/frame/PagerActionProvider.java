/*
 * Feeds a pager activity's toolbar. getActions turns the activity's entries into an action array.
 * selectAction switches the ViewPager to the fragment whose title resource id equals the chosen
 * action id, so toolbar action ids and fragment title ids must use the same values.
 */
package com.calvilor.healthmonitor.ui.frame;

import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

class PagerActionProvider implements ActionProvider {
    final PagerFragmentActivity activity;

    PagerActionProvider(PagerFragmentActivity activity){
        this.activity = activity;
    }

    /**
     * 获取并返回动作信息
     */
    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        ActionItem items[] = this.activity.getEntries();
        // A null entry array yields an empty builder rather than null, so callers always get an
        // object back.
        if(items != null){
            for(int i = 0; i < items.length; i++)
                result.addChild("json_key_action_array", ActionItem.toJson(items[i]));

        }
        Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("result=")).append(result).toString());
        return result;
    }

    @Override
    public void selectAction(int actionId) {
        Logger.logError(PagerFragmentActivity.TAG, (new StringBuilder("actionId=")).append(actionId).toString());
        // Does nothing until both the pager and its fragment list exist.
        if(this.activity.viewPager == null || this.activity.fragments == null)
            return;
        int j = 0;
        do {
            if(j >= this.activity.fragments.size())
                return;
            // For example, if the fragment at index 2 has this title id, page 2 is shown; when no
            // fragment matches, the loop runs out and the page stays unchanged.
            if(actionId == ((ContentFragment)this.activity.fragments.get(j)).getTitleResId()) {
                this.activity.viewPager.setCurrentItem(j);
                return;
            }
            j++;
        } while(true);
    }

}
