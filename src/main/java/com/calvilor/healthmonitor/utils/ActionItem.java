package com.calvilor.healthmonitor.utils;

/**
 * One title-bar action or toolbar tab: its id (handed to performAction / selectAction),
 * the string resource of its name and the drawable resource shown with it.
 */
public class ActionItem {
    private final int actionId;
    private final int nameResId;
    private final int iconResId;

    public ActionItem(int actionId, int nameResId, int iconResId) {
        this.actionId = actionId;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    /** The descriptor the title bar and the toolbar read: ids as int strings, visible by default. */
    public static JsonBuilder toJson(ActionItem item) {
        JsonBuilder result = new JsonBuilder();
        result.putValue("json_key_action_id", String.valueOf(item.actionId));
        result.putValue("json_key_action_name", String.valueOf(item.nameResId));
        result.putValue("json_key_action_fg", String.valueOf(item.iconResId));
        result.putValue("json_key_action_visibility", "0");
        return result;
    }
}
