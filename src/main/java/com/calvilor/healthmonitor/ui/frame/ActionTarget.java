package com.calvilor.healthmonitor.ui.frame;

import com.calvilor.healthmonitor.utils.JsonBuilder;

/**
 * 工具栏、菜单栏的事件触发者接口，例如Fragments、Activities
 * 
 */
public interface ActionTarget
{

	/**
	 * 获取ActionTarget的动作信息列表
	 */
	public JsonBuilder getActions();

	/**
	 * 根据ActionId做出动作
	 * 
	 * @param actionId
	 */
	public void performAction(int actionId);
}
