/*
 * Toolbar fragment that builds one equal-width button per action from its ActionProvider and
 * highlights the button matching the current fragment. createContentView must run before initView,
 * because it finds the container that initView fills; the provider must also be set before
 * initView, or no buttons appear. Button view ids are action ids, which ToolbarClickListener sends
 * back to the provider and onFragmentChanged compares with the fragment's title resource id.
 */
package com.calvilor.healthmonitor.ui.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.ArrayList;

/**
 * 工具栏
 * 
 */
public class ToolbarFragment extends BaseFragment
{
    ActionProvider actionProvider;
    private LinearLayout actionContainer;
    private android.widget.LinearLayout.LayoutParams actionLayoutParams;
    private View.OnClickListener clickListener;

    public ToolbarFragment()
    {
        // Zero width with weight 1 splits the container width equally among the buttons; for
        // example, three buttons each get a third.
        actionLayoutParams = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        clickListener = new ToolbarClickListener(this);
    }

    /**
     * 根据动作信息创建该Action负责显示的view
     * 
     * @param b
     */
    private View createActionView(JsonBuilder b)
    {
        View result = null;
        if (b != null)
        {
            Context context = getHostActivity();
            result = LayoutInflater.from(context).inflate(
                    R.layout.toolbar_action_item, null);

            TextView tvAction = (TextView) result.findViewById(R.id.aiAction);
            // The name is read as a resource id, while the icon and id below are parsed from
            // string values; a non-numeric value throws NumberFormatException.
            tvAction.setText(b.getInt("json_key_action_name"));
            Drawable drawable = context.getResources().getDrawable(
                    Integer.parseInt(b.getValue("json_key_action_fg")));
            int iconWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.toolbar_action_icon_width);
            int iconHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.toolbar_action_icon_height);
            int iconPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.toolbar_action_text_padding);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            // Negative padding pulls the label up toward the icon by the configured amount.
            tvAction.setCompoundDrawablePadding(-iconPadding);
            tvAction.setCompoundDrawables(null, drawable, null, null);
            result.setId(Integer.parseInt(b.getValue("json_key_action_id")));
            result.setOnClickListener(clickListener);
            result.setTag(b);
        }
        return result;
    }

    @Override
    protected View createContentView()
    {
        View view = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.fragment_toolbar, null, false);
        actionContainer = (LinearLayout) view
                .findViewById(R.id.tbActionContainer);
        return view;
    }

    @Override
    protected void initView()
    {
        // Both the container and the provider must exist; otherwise the toolbar stays empty.
        if (actionContainer == null || actionProvider == null)
            return;
        JsonBuilder b = actionProvider.getActions();
        ArrayList actionList = null;
        if (b != null)
            actionList = b.getChildren("json_key_action_array");
        if (actionList == null)
            return;
        Context context = getHostActivity();
        int toolbarIconPadding = context.getResources()
                .getDimensionPixelSize(R.dimen.toolbar_action_icon_padding);
        // 生成一串控件，添加到Layout中
        for (int i = 0; i < actionList.size(); i++)
        {
            JsonBuilder oneAction = (JsonBuilder) actionList.get(i);
            View view = createActionView(oneAction);
            actionContainer.addView(view, actionLayoutParams);
            // Negative top padding shifts each button's content upward by the icon padding.
            view.setPadding(0, -toolbarIconPadding, 0, 0);
            // A separator goes between buttons but not after the last one, so three actions give
            // five children.
            if (i != actionList.size() - 1)
            {
                TextView textbar = new TextView(context);
                textbar.setBackgroundResource(R.drawable.ui_bottom_line);
                actionContainer.addView(textbar);
            }
        }
    }

    protected void onFragmentChanged(BaseFragment fragment)
    {
        if (fragment == null || actionContainer == null)
            return;
        // Separator views have no id set, so they are checked too but never match a resource id.
        int count = actionContainer.getChildCount();
        // 将被选中的按钮为选中状态
        for (int i = 0; i < count; i++)
        {
            View view = actionContainer.getChildAt(i);
            // Buttons whose action id equals the fragment's title resource id are selected and all
            // others deselected, which clears the previous selection.
            boolean selected = view.getId() == fragment.getTitleResId();
            // 该按钮被选中需要自动改变状态
            view.setSelected(selected);
        }

    }

    /**
     * Must be set before initView runs to affect the buttons it builds.
     */
    public void setActionProvider(ActionProvider actionProvider)
    {
        this.actionProvider = actionProvider;
    }
}
